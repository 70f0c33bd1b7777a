package com.quicksdk.apiadapter.sj4399;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.m4399.operate.OperateCenter;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

/**
 * Lifecycle hooks for the channel adapter; most only log, while onApplicationInit and onDestroy
 * manage the shared context and the OperateCenter instance.
 */
public class ActivityAdapter implements IActivityAdapter {

    /**
     * Empty until onApplicationInit runs; the other adapters copy this value when their singletons
     * are created, so they keep whatever it held at that moment.
     */
    public static String tag = "";
    private static Context context;

    private static class AdapterHolder {
        private static final ActivityAdapter instance = new ActivityAdapter();
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Throws NullPointerException if called before onApplicationInit or after onDestroy, because
     * context is null then.
     */
    public static int getResId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private OperateCenter operateCenter = null;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(tag, "onActivityResult");
    }

    @Override
    public void onApplicationInit(Context context) {
        // Must be set first: getResId reads this static context, and onDestroy clears it.
        ActivityAdapter.context = context;
        String channel = AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        tag = "channel." + channel;
        Log.i(tag, "onApplicationInit");
        operateCenter = OperateCenter.getInstance();
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(tag, "onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(tag, "onDestroy");
        // Cleared before the OperateCenter is destroyed, so getResId fails from here on.
        context = null;
        if (operateCenter != null) {
            operateCenter.destroy();
            operateCenter = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(tag, "onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(tag, "onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(tag, "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(tag, "onResume");
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(tag, "onStart");
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(tag, "onStop");
    }

}
