package org.cyritra.hdc.keys;

/**
 * 登录事件的参数；第三方与游戏用户ID也用作本地存储的键。
 */
public class LoginKeys extends BaseKeys {
    public static final LoginKeys THIRD_USER_ID = new LoginKeys("thirduserid");
    public static final LoginKeys GAME_USER_ID = new LoginKeys("gameuserid");
    public static final LoginKeys ROLE_NAME = new LoginKeys("rolename");
    /**
     * Renaming the Java constant keeps "registdate". Changing the string changes the uploaded
     * field and any value stored under it.
     */
    public static final LoginKeys REGIST_DATE = new LoginKeys("registdate");
    public static final LoginKeys LEVEL = new LoginKeys("level");
    public static final LoginKeys VIP_LEVEL = new LoginKeys("viplevel");
    public static final LoginKeys NET_MODE = new LoginKeys("netmode");

    private LoginKeys(String key) {
        super(key);
    }
}
