package com.quicksdk.apiadapter.sj4399;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

    private int orientation;
    static String tag = ActivityAdapter.tag;
    private boolean showExitDialog = true;

    private OperateCenter operateCenter = null;

    private static class AdapterHolder {
        private static final SdkAdapter instance = new SdkAdapter();
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Writes the full stack trace to the error log between marker lines.
     */
    public static void printThrowableInfo(Throwable throwable) {
        Log.e(tag, "====printThrowableInfo begin====");
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        Log.e(tag, writer.toString());
        Log.e(tag, "====printThrowableInfo end====");
    }

    @Override
    public void checkUpdate(Activity activity) {

    }

    /**
     * Success and failure are reported asynchronously by the quit listener. If the user declines
     * to quit, the failure is only logged and no exit notifier is called.
     */
    @Override
    public void exit(final Activity activity) {
        Log.d(tag, "exit");

        try {
            if (operateCenter == null) {
                operateCenter = OperateCenter.getInstance();
            }

            operateCenter.shouldQuitGame(activity, new OperateCenter.OnQuitGameListener() {
                @Override
                public void onQuitGame(boolean isSuccess) {
                    if (isSuccess) {
                        exitSuccessed();
                    } else {
                        Log.e(tag, "退出失败");
                    }
                }
            });
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    public void exitFailed(String content) {
        Log.e(tag, "exit failed :" + content);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void exitFailed(Throwable error) {
        Log.e(tag, "exit failed");
        printThrowableInfo(error);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(error.getMessage(), "");
        }
    }

    public void exitSuccessed() {
        Log.d(tag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    @Override
    public String getChannelSdkVersion() {
        // The channel SDK version reported to the host layer.
        return "2.12.1.5";
    }

    @Override
    public String getSdkSubVersion() {
        return "26";
    }

    @Override
    public void init(final Activity activity) {
        Log.d(tag, "init");

        try {
            if (operateCenter == null) {
                operateCenter = OperateCenter.getInstance();
            }

            // An unrecognised value leaves orientation at its previous value, which is 0 on first
            // use, and that is passed to the config. A null config value throws here and init
            // fails.
            String configOrientation = AppConfig.getInstance().getConfigValue("screenOrientation");
            if (configOrientation.equalsIgnoreCase("portrait")) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (configOrientation.equalsIgnoreCase("landscape")) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (configOrientation.equalsIgnoreCase("sensorLandscape")) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else if (configOrientation.equalsIgnoreCase("sensorPortrait")) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }

            // The game key comes from the channel_app_key configuration entry. Overflow payments
            // are turned off.
            OperateCenterConfig operateCenterConfig = new OperateCenterConfig.Builder(activity)
                    .setOrientation(orientation)
                    .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
                    .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT)
                    .setSupportExcess(false)
                    .setGameKey(AppConfig.getInstance().getConfigValue("channel_app_key"))
                    .build();

            // The config must be set before init, because init reads it.
            operateCenter.setConfig(operateCenterConfig);

            // 初始化
            operateCenter.init(activity, new OperateCenter.OnInitGloabListener() {
                @Override
                public void onInitFinished(boolean isSuccess, User user) {
                    initSuccessed();
                }

                @Override
                public void onSwitchUserAccountFinished(User user) {
                    // A switch is valid only when both uid and state are present. Otherwise it is
                    // reported as a failure and the user data is left unchanged.
                    if (TextUtils.isEmpty(user.getUid()) || TextUtils.isEmpty(user.getState())) {
                        UserAdapter.getInstance().switchAccountFailed("切换账号失败");
                        return;
                    }

                    UserAdapter.getInstance().switchAccountSuccessed(activity,
                            user.getUid(), user.getName(), user.getState());
                }

                @Override
                public void onUserAccountLogout(boolean isSuccess, int resultCode) {
                    // Resets serverSelected so that the next setGameRoleInfo call sends the server
                    // id again.
                    UserAdapter.getInstance().serverSelected = false;
                    UserAdapter.getInstance().logoutSuccessed();
                }
            });
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    public void initFailed(String message) {
        Log.e(tag, "init failed:" + message);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(message == null ? "" : message, "");
        }
    }

    public void initFailed(Throwable error) {
        Log.e(tag, "init failed");
        printThrowableInfo(error);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(error.getMessage(), "");
        }
    }

    public void initSuccessed() {
        Log.d(tag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return showExitDialog;
    }

}
