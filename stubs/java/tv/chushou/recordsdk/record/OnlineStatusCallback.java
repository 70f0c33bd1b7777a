/*
 * Stand-in for the Chushou TV recorder SDK's broadcast status callback (tv.chushou.recordsdk):
 * plain, the methods the user centre implements.
 */
package tv.chushou.recordsdk.record;

/**
 * Outcome of starting an online broadcast.
 */
public interface OnlineStatusCallback {

	/** The broadcast went off line. */
	void offline();

	void onFailure(String message);

	/** The broadcast is on line. */
	void onSuccess();
}
