package org.cyritra.hdc.keys;

/**
 * 设备注册与激活事件的参数。
 */
public class DeviceKeys extends BaseKeys {
    public static final DeviceKeys PHONE_MODE = new DeviceKeys("phonemode");
    public static final DeviceKeys SCREEN_WIDTH = new DeviceKeys("screenwidth");
    public static final DeviceKeys SCREEN_HEIGHT = new DeviceKeys("screenheight");
    public static final DeviceKeys DENSITY = new DeviceKeys("density");
    public static final DeviceKeys OS = new DeviceKeys("os");
    /**
     * This shares the JSON name "netmode" with LoginKeys.NET_MODE. They are distinct objects but
     * write the same field.
     */
    public static final DeviceKeys NET_MODE = new DeviceKeys("netmode");
    public static final DeviceKeys MAC = new DeviceKeys("mac");
    public static final DeviceKeys IMSI = new DeviceKeys("imsi");

    private DeviceKeys(String key) {
        super(key);
    }
}
