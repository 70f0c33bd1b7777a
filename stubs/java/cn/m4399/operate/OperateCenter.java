/* Stand-in for 4399's sign-in and billing SDK: only the members the channel adapter calls, plus the player's own actions in the channel's screens as plain methods. */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * Answers at once, on the caller's thread. login answers with the user that signIn gave, else a
 * failure; recharge answers unpaid unless setRechargePaid(true) was called.
 */
public class OperateCenter {
    public static final int LOGIN_CANCELLED = 18;
    public static final int LOGIN_FAILED = 16;
    public static final int RECHARGE_UNPAID = 1;
    public static final int LOGOUT_BY_PLAYER = 1;

    public interface OnInitGloabListener {
        void onInitFinished(boolean isSuccess, User user);

        void onSwitchUserAccountFinished(User user);

        void onUserAccountLogout(boolean isSuccess, int resultCode);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean isSuccess, int resultCode, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean isSuccess, int resultCode, String resultMessage);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean isSuccess);
    }

    private static final OperateCenter instance = new OperateCenter();

    private OperateCenterConfig config;
    private OnInitGloabListener initListener;
    private User player;
    private User user;
    private boolean cancelled;
    private boolean paid;
    private String server;

    public static OperateCenter getInstance() {
        return instance;
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
    }

    public OperateCenterConfig getConfig() {
        return config;
    }

    public void init(Context context, OnInitGloabListener listener) {
        initListener = listener;
        listener.onInitFinished(config != null && !TextUtils.isEmpty(config.getGameKey()), user);
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        if (cancelled) {
            cancelled = false;
            listener.onLoginFinished(false, LOGIN_CANCELLED, null);
        } else if (player == null) {
            listener.onLoginFinished(false, LOGIN_FAILED, null);
        } else {
            user = player;
            listener.onLoginFinished(true, 0, user);
        }
    }

    public void logout() {
        user = null;
        if (initListener != null) {
            initListener.onUserAccountLogout(true, LOGOUT_BY_PLAYER);
        }
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    public void recharge(Activity activity, int money, String orderId, String goods,
                         OnRechargeFinishedListener listener) {
        if (paid) {
            listener.onRechargeFinished(true, 0, orderId);
        } else {
            listener.onRechargeFinished(false, RECHARGE_UNPAID, "unpaid: " + money + " for " + goods);
        }
    }

    public void shouldQuitGame(Activity activity, OnQuitGameListener listener) {
        listener.onQuitGame(true);
    }

    public void destroy() {
        initListener = null;
        user = null;
        server = null;
    }

    /** The player signs in on the channel's login screen; the next login answers with this user. */
    public void signIn(User player) {
        this.player = player;
    }

    /** The player closes the channel's login screen; the next login answers cancelled. */
    public void cancelLogin() {
        cancelled = true;
    }

    /** The player switches account on the channel's screen. */
    public void switchAccount(User player) {
        this.player = player;
        user = player;
        if (initListener != null) {
            initListener.onSwitchUserAccountFinished(player);
        }
    }

    /** Only a test's own call sets this; the default is unpaid. */
    public void setRechargePaid(boolean paid) {
        this.paid = paid;
    }
}
