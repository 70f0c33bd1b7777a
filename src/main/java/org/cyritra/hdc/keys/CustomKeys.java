package org.cyritra.hdc.keys;

/**
 * 自定义事件的参数。
 */
public class CustomKeys extends BaseKeys {
    public static final CustomKeys EVENT_TYPE = new CustomKeys("eventtype");
    public static final CustomKeys EVENT_SUB_TYPE = new CustomKeys("eventsubtype");
    public static final CustomKeys EVENT_STATE = new CustomKeys("eventstate");

    /**
     * Private, so these three are the only CustomKeys.
     */
    private CustomKeys(String key) {
        super(key);
    }
}
