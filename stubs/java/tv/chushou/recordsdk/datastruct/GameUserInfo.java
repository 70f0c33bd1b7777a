/*
 * Stand-in for the Chushou TV recorder SDK's game user record (tv.chushou.recordsdk): plain, with
 * the members the user centre sets.
 */
package tv.chushou.recordsdk.datastruct;

/**
 * The game user that broadcasts: the Chushou user id and the token that lets the game sign in
 * for it.
 */
public class GameUserInfo {
	public String mGameUid;
	public String gameToken;
}
