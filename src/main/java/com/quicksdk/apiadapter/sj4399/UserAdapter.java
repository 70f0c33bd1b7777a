package com.quicksdk.apiadapter.sj4399;

import android.app.Activity;
import android.util.Log;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

/**
 * Login, logout, switch account and server selection for this channel. Channel results are passed
 * to the QuickSDK notifiers.
 */
public class UserAdapter implements IUserAdapter {

    private UserInfo userInfo = null;

    private String tag = ActivityAdapter.tag;

    private OperateCenter operateCenter = null;

    private static class AdapterHolder {
        private static final UserAdapter instance = new UserAdapter();
    }

    public static UserAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    /**
     * Set after the server id has been sent once. This stops repeat setServer calls until the next
     * logout.
     */
    public boolean serverSelected = false;

    @Override
    public void login(final Activity activity) {
        Log.d(tag, "login");

        try {
            if (operateCenter == null) {
                operateCenter = OperateCenter.getInstance();
            }

            // 登入账户
            operateCenter.login(activity, new OperateCenter.OnLoginFinishedListener() {
                @Override
                public void onLoginFinished(boolean isSuccess, int resultCode, User user) {
                    if (isSuccess) {
                        // The channel state value becomes the token that Connect sends for
                        // verification. Connect then notifies the login notifier.
                        loginSuccessed(activity, user.getUid(), user.getName(), user.getState());
                    } else {
                        // 判断是否用户主动取消登录
                        if (resultCode == 18) {
                            loginCanceled();
                        } else {
                            StringBuilder log = new StringBuilder();
                            log.append("errCode=").append(resultCode);
                            loginFailed(log.toString());
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    public void loginCanceled() {
        Log.d(tag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    public void loginFailed(String content) {
        Log.e(tag, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void loginFailed(Throwable error) {
        Log.e(tag, "login failed");
        SdkAdapter.printThrowableInfo(error);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(error.getMessage(), "");
        }
    }

    public void loginSuccessed(final Activity activity, String uid, String name, String state) {
        Log.d(tag, "login successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(name);
        userInfo.setToken(state);
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }

    @Override
    public void logout(Activity activity) {
        Log.d(tag, "logout");

        try {
            if (operateCenter == null) {
                operateCenter = OperateCenter.getInstance();
            }
            // Success is reported later, through onUserAccountLogout in the listener that
            // SdkAdapter registers with init.
            operateCenter.logout();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    public void logoutFailed(String content) {
        Log.e(tag, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void logoutFailed(Throwable error) {
        Log.e(tag, "logout failed");
        SdkAdapter.printThrowableInfo(error);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(error.getMessage(), "");
        }
    }

    public void logoutSuccessed() {
        Log.d(tag, "logout successed");
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean logined) {
        Log.d(tag, "setGameRoleInfo");

        CheckGameRoleInfo.setGameRoleInfo(info);

        if (logined) {
            return;
        }

        if (serverSelected) {
            return;
        }
        if (operateCenter == null) {
            operateCenter = OperateCenter.getInstance();
        }
        operateCenter.setServer(CheckGameRoleInfo.getServerID());
        serverSelected = true;
    }

    public void switchAccountCanceled() {
        Log.d(tag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    public void switchAccountFailed(String content) {
        Log.e(tag, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * Works like loginSuccessed, but the verification result goes to the switch-account notifier.
     */
    public void switchAccountSuccessed(Activity activity, String uid, String name, String state) {
        Log.d(tag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(name);
        userInfo.setToken(state);
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }
}
