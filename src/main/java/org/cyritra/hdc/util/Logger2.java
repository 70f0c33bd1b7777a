package org.cyritra.hdc.util;

import android.content.Context;
import android.util.Log;

/**
 * SDK 日志，标签带应用包名；init 之前（正式环境不调用 init）不输出。
 */
public class Logger2 {
    private static String tag = null;

    /**
     * Until this runs, tag is null and log and debug print nothing.
     */
    public static void init(Context context) {
        tag = "HDC-" + context.getPackageName();
    }

    public static void log(String msg) {
        if (tag != null) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String msg) {
        if (tag != null) {
            Log.d(tag, msg);
        }
    }
}
