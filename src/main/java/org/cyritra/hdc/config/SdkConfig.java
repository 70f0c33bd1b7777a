package org.cyritra.hdc.config;

import android.net.Uri;

/**
 * SDK 配置：上报地址、开关与币种。游戏可在 OperatorCenter.init 之前设置这些开关。
 */
public class SdkConfig {

    private static final String URL = "http://hdc-api.example/collect";

    /**
     * 正式环境：上传时带上 token；关闭时 SDK 通过 Logger2 输出日志。
     */
    public static boolean enabled = false;

    /**
     * 调试模式：检查必填参数，并以对话框显示每个上传的事件。
     */
    public static boolean debugMode = false;

    /**
     * 正式环境下随上传发送的 token。
     */
    public static String token = null;

    private static final String CURRENCY = "CNY";
    private static int gameId;
    private static String versionName;
    private static String channelId;

    /**
     * 记下游戏、版本与渠道，上报地址带上它们。
     */
    public static void init(int gameId, String versionName, String channelId) {
        // getUrl reads these, so init must run first. Before init gameId is 0.
        SdkConfig.gameId = gameId;
        SdkConfig.versionName = versionName;
        SdkConfig.channelId = channelId;
    }

    public static String getCurrency() {
        return CURRENCY;
    }

    /**
     * For example, init(5, "1.0 b", "c1") gives ...collect?gameid=5&version=1.0%20b&channelid=c1.
     */
    public static String getUrl() {
        return URL + "?gameid=" + gameId + "&version=" + Uri.encode(versionName)
                + "&channelid=" + Uri.encode(channelId);
    }
}
