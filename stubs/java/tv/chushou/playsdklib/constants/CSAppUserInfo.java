/*
 * Stand-in for the Chushou TV player SDK's app user record (tv.chushou.playsdklib): plain. The
 * user centre only names the type.
 */
package tv.chushou.playsdklib.constants;

/**
 * The player SDK's record of the app's signed-in user.
 */
public class CSAppUserInfo {
}
