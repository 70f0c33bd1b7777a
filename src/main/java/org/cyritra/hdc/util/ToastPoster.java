/*
 * Shows the given text as a short toast through OperatorCenter.context, and CommonUtils.showToast
 * runs it on the main thread.
 */
package org.cyritra.hdc.util;

import android.widget.Toast;

import org.cyritra.hdc.operator.OperatorCenter;

final class ToastPoster implements Runnable {
	ToastPoster(final String message) {
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(OperatorCenter.context, message,
				Toast.LENGTH_SHORT).show();
	}

	final String message;
}
