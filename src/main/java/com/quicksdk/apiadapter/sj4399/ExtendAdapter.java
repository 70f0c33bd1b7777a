package com.quicksdk.apiadapter.sj4399;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * Copied once at construction; a later change to ActivityAdapter.tag is not seen here.
     */
    private String tag = ActivityAdapter.tag;

    private static class AdapterHolder {
        private static final ExtendAdapter instance = new ExtendAdapter();
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String callFunction(Activity activity, int functionCode) {
        Log.d(tag, "callFunction");
        return "";
    }

    @Override
    public boolean isFunctionSupported(int functionCode) {
        Log.d(tag, "isSupportedFunc");
        return false;
    }

}
