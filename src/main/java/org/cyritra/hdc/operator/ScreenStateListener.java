/*
 * Relays screen lock events into the uploader's inKeyguard flag, which pauses active-time counting
 * while it is true.
 */
package org.cyritra.hdc.operator;

class ScreenStateListener implements ScreenMonitor.MonitorListener {
	ScreenStateListener(final EventUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public void onUnlocked() {
		uploader.inKeyguard = false;
	}

	@Override
	public void onResumed() {
		// On resume the flag is read again from KeyguardManager.
		uploader.inKeyguard = uploader.keyguardManager.inKeyguardRestrictedInputMode();
	}

	@Override
	public void onLocked() {
		uploader.inKeyguard = true;
	}

	final EventUploader uploader;
}
