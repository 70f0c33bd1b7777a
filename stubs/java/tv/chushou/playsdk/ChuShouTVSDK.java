/*
 * Stand-in for the Chushou TV live-streaming player SDK (tv.chushou.playsdk): plain, with the
 * members the user centre calls.
 */
package tv.chushou.playsdk;

import android.content.Context;
import android.util.Log;

/**
 * The player: opens a live room for watching.
 */
public class ChuShouTVSDK {

	/**
	 * Opens the room; the stand-in has no player screen and logs the room instead. Returns false
	 * for a missing room id.
	 *
	 * @param offline whether the room is an offline (recorded) one rather than a live one
	 */
	public boolean playLiveRoom(Context context, String roomId, boolean offline) {
		if (context == null || roomId == null || roomId.length() == 0) {
			return false;
		}
		Log.i("ChuShouTVSDK", "play " + (offline ? "offline" : "live") + " room " + roomId);
		return true;
	}
}
