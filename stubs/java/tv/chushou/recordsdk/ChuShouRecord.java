/*
 * Stand-in for the Chushou TV screen recorder SDK (tv.chushou.recordsdk): plain, with the members
 * the user centre calls.
 */
package tv.chushou.recordsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import tv.chushou.recordsdk.datastruct.GameUserInfo;
import tv.chushou.recordsdk.record.OnlineStatusCallback;

/**
 * The recorder: broadcasts the game screen. Starting asks the system for screen capture; the
 * host activity hands the answer back through onActivityForResult, and the callback then hears
 * whether the broadcast is on line.
 */
public class ChuShouRecord {

	public static final int RESOLUTION_SD = 1;
	public static final int RESOLUTION_HD = 2;
	public static final int RESOLUTION_UHD = 3;

	public static final int ORIENTATION_HORIZONTAL = 0;

	/** Request code of the screen capture request. */
	private static final int REQUEST_SCREEN_CAPTURE = 0x6353;

	private static ChuShouRecord instance;

	private boolean running;
	private OnlineStatusCallback pending;

	public static synchronized ChuShouRecord instance() {
		if (instance == null) {
			instance = new ChuShouRecord();
		}
		return instance;
	}

	public boolean isRecorderRunning(Context context) {
		return running;
	}

	/**
	 * Starts a broadcast for user with the given title. A user without uid or token, or a
	 * broadcast already running, fails at once.
	 */
	public void startOnlineRecord(Activity activity, GameUserInfo user, String gameName, String title,
			int orientation, int resolution, OnlineStatusCallback callback) {
		if (user == null || user.mGameUid == null || user.mGameUid.length() == 0
				|| user.gameToken == null || user.gameToken.length() == 0) {
			callback.onFailure("game user not authorised");
			return;
		}
		if (running) {
			callback.onFailure("recorder already running");
			return;
		}
		pending = callback;
		MediaProjectionManager manager = (MediaProjectionManager) activity
				.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
	}

	/**
	 * The answer to the screen capture request: allowed puts the broadcast on line, refused
	 * fails it. Other request codes are not the recorder's.
	 */
	public void onActivityForResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SCREEN_CAPTURE || pending == null) {
			return;
		}
		OnlineStatusCallback callback = pending;
		pending = null;
		if (resultCode == Activity.RESULT_OK) {
			running = true;
			callback.onSuccess();
		} else {
			callback.onFailure("screen capture refused");
		}
	}
}
