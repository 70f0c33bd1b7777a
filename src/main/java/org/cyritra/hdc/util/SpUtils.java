package org.cyritra.hdc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences 读写，按值的类型存取。
 */
public class SpUtils {
    private static final String NAME = "hdc_sp";

    private static SharedPreferences sp(Context context) {
        // One private file for all keys. A key belongs to the type it was put with.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        // A key stored as another type, for example a String, makes getInt throw
        // ClassCastException.
        return sp(context).getInt(key, defValue);
    }

    public static long get(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the value.
        sp(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }
}
