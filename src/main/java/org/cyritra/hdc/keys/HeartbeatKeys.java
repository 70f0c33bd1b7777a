package org.cyritra.hdc.keys;

/**
 * 心跳事件的参数。
 */
public class HeartbeatKeys extends BaseKeys {
    /**
     * These two share their JSON names with LoginKeys and LogoutKeys.
     */
    public static final HeartbeatKeys THIRD_USER_ID = new HeartbeatKeys("thirduserid");
    public static final HeartbeatKeys GAME_USER_ID = new HeartbeatKeys("gameuserid");
    public static final HeartbeatKeys VIP_LEVEL = new HeartbeatKeys("viplevel");
    public static final HeartbeatKeys PLAY_TIME = new HeartbeatKeys("playtime");

    private HeartbeatKeys(String key) {
        super(key);
    }
}
