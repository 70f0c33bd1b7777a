package org.cyritra.hdc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 读取设备信息：设备ID、型号、屏幕、系统、网络、MAC 地址。
 */
public class DeviceInfo {

    /**
     * 设备唯一值：系统的 ANDROID_ID。
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 电话模块的设备号（IMEI/MEID）；没有权限或读不到时为 null。
     */
    public static String getPhoneIdentifier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Needs READ_PHONE_STATE. Without it a SecurityException is thrown, which becomes null
            // here.
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        // Taken from the application context, so the WifiManager holds no Activity.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    public static String getPhoneModel() {
        // MANUFACTURER and MODEL joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        // Scale against 160 dpi, for example 2.0 on a 320 dpi screen.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 当前网络：WIFI、MOBILE 等网络类型名，无网络时为 NONE。
     */
    public static String getNetMode(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                // Any other type keeps the system's own type name.
                return info.getTypeName();
        }
    }
}
