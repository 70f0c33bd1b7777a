package org.cyritra.hdc.keys;

/**
 * 所有事件共有的参数（渠道、游戏、服务器、角色见 BaseKeys）。
 */
public class CommonKeys extends BaseKeys {
    /**
     * getKey gives the lower-case JSON name. For example, OP_TIME.getKey() is "optime".
     */
    public static final CommonKeys PLATFORM_ID = new CommonKeys("platformid");
    public static final CommonKeys DEVICE_ID = new CommonKeys("deviceid");
    public static final CommonKeys EVENT_NAME = new CommonKeys("eventname");
    public static final CommonKeys V_CODE = new CommonKeys("vcode");
    public static final CommonKeys ACTION_ID = new CommonKeys("actionid");
    public static final CommonKeys EVENT_ID = new CommonKeys("eventid");
    public static final CommonKeys OP_TIME = new CommonKeys("optime");

    /**
     * Private, so the constants above are the only CommonKeys.
     */
    private CommonKeys(String key) {
        super(key);
    }
}
