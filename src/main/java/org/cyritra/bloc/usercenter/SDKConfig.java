package org.cyritra.bloc.usercenter;

/**
 * 描述 ：集中处理SDKconfig相关信息
 */
public class SDKConfig {


    static{
        // The debug switches start off; they are not final, so other code can change them at
        // runtime.
        DEBUG = false;
        DEBUG_WEB_ADDRESS  = null;
        DEBUG_URL  = false;
        DEBUG_SDK_MODULE = false;
    }

    /**
     * DEBUG标示模式 ，正式发布该为 false
     */
    public static boolean DEBUG;
    /**
     * DEBUG时的web访问地址
     */
    public static String DEBUG_WEB_ADDRESS;
    /**
     * 是否调用开发调试地址接口
     */
    public static boolean DEBUG_URL;
    /**
     * 是否调试结算模块功能
     */
    public static boolean DEBUG_SDK_MODULE;

    public static final String VERSION_DATE = "20170307";

    public static final String VERSION_NAME = "2.4.8";
    public static final int VERSION_CODE = 19;

    /**
     * Puts "v" before VERSION_CODE, then joins VERSION_NAME and VERSION_DATE with hyphens into one
     * descriptor string.
     */
    public static final String CONFIG_DESC = "v" + VERSION_CODE + "-" + VERSION_NAME + "-" + VERSION_DATE;

    /**
     * 是否支持体验版
     */
    public static final boolean SUPPORT_DEMO = false;

    /**
     * 是否支持云直播模块
     */
    public static final boolean SUPPORT_MODULE_LIVE = false;

}
