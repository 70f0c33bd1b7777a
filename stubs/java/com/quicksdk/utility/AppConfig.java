/* Stand-in for the QuickSDK framework, the host of the channel adapter: only the members the adapter calls. */
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

/** The channel's configuration, which the host fills before the adapter runs. */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    private final Map<String, String> values = new HashMap<String, String>();
    private int channelType;
    private String productCode;

    public static AppConfig getInstance() {
        return instance;
    }

    /** null for a key that was never set. */
    public String getConfigValue(String key) {
        return values.get(key);
    }

    public void setConfigValue(String key, String value) {
        values.put(key, value);
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
