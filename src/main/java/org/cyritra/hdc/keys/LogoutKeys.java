package org.cyritra.hdc.keys;

/**
 * 登出事件的参数。
 */
public class LogoutKeys extends BaseKeys {
    /**
     * These use the same names as in LoginKeys, so login and logout events carry the same user and
     * role fields.
     */
    public static final LogoutKeys THIRD_USER_ID = new LogoutKeys("thirduserid");
    public static final LogoutKeys GAME_USER_ID = new LogoutKeys("gameuserid");
    public static final LogoutKeys ROLE_NAME = new LogoutKeys("rolename");
    public static final LogoutKeys LEVEL = new LogoutKeys("level");
    public static final LogoutKeys VIP_LEVEL = new LogoutKeys("viplevel");
    public static final LogoutKeys PHY_REMAIN = new LogoutKeys("phyremain");

    private LogoutKeys(String key) {
        super(key);
    }
}
