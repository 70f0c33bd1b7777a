package org.cyritra.hdc.keys;

/**
 * 事件参数名。每个常量带着它在上传的 JSON 中的名字（getKey），也用作本地存储的键。
 * 渠道、游戏、服务器、角色是所有事件共有的几个。
 */
public class BaseKeys {
    public static final BaseKeys GAME_ID = new BaseKeys("gameid");
    public static final BaseKeys CHANNEL_ID = new BaseKeys("channelid");
    public static final BaseKeys GAME_SERVER_ID = new BaseKeys("gameserverid");
    public static final BaseKeys ROLE_ID = new BaseKeys("roleid");

    private final String key;

    /**
     * Protected so subclasses can add keys. Every subclass constructor is private, so each class's
     * set is fixed to its constants.
     */
    protected BaseKeys(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
