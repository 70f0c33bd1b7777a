package com.quicksdk.apiadapter.sj4399;

import android.app.Activity;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the channel adapter: does the QuickSDK framework's part (config, notifiers, the
 * adapter calls) and prints what the notifiers receive. Run: mvn -q test -Dtest=QuickSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSdkExample {

    /**
     * Keep this order: config, notifiers, application init, SDK init, then the user, role and pay
     * calls. Every outcome printed here comes only through the notifiers set below.
     */
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppConfig config = AppConfig.getInstance();
        config.setConfigValue("quicksdk_channel_name", "sj4399");
        config.setConfigValue("screenOrientation", "landscape");
        config.setConfigValue("channel_app_key", "example-game-key");
        config.setChannelType(12);
        config.setProductCode("EXAMPLE");

        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() {
                        System.out.println("init success");
                    }

                    public void onFailed(String message, String trace) {
                        System.out.println("init failed: " + message);
                    }
                })
                .setLoginNotifier(new LoginNotifier() {
                    public void onSuccess(UserInfo user) {
                        System.out.println("login success: uid=" + user.getUID() + " name=" + user.getUserName()
                                + " token=" + user.getToken());
                    }

                    public void onCancel() {
                        System.out.println("login cancelled");
                    }

                    public void onFailed(String message, String trace) {
                        System.out.println("login failed: " + message);
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    public void onSuccess(UserInfo user) {
                        System.out.println("switch account success: uid=" + user.getUID() + " name="
                                + user.getUserName() + " token=" + user.getToken());
                    }

                    public void onCancel() {
                        System.out.println("switch account cancelled");
                    }

                    public void onFailed(String message, String trace) {
                        System.out.println("switch account failed: " + message);
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    public void onSuccess() {
                        System.out.println("logout success");
                    }

                    public void onFailed(String message, String trace) {
                        System.out.println("logout failed: " + message);
                    }
                })
                .setPayNotifier(new PayNotifier() {
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        System.out.println("pay success: " + sdkOrderID + " " + cpOrderID);
                    }

                    public void onCancel(String cpOrderID) {
                        System.out.println("pay cancelled: " + cpOrderID);
                    }

                    public void onFailed(String cpOrderID, String message, String trace) {
                        System.out.println("pay failed: order=" + cpOrderID + " " + message);
                    }
                })
                .setExitNotifier(new ExitNotifier() {
                    public void onSuccess() {
                        System.out.println("exit success");
                    }

                    public void onFailed(String message, String trace) {
                        System.out.println("exit failed: " + message);
                    }
                });

        ActivityAdapter.getInstance().onApplicationInit(activity.getApplication());
        SdkAdapter.getInstance().init(activity);

        // The player signs in on 4399's own login screen.
        OperateCenter.getInstance().signIn(new User("10001", "player-one", "state-abc"));
        // The channel side already holds a signed-in user when login runs, so login has someone to
        // report.
        UserAdapter.getInstance().login(activity);

        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setGameRoleName("hero");
        // Sent twice with the same role and flag. The print after it shows the server the channel
        // ended up holding.
        UserAdapter.getInstance().setGameRoleInfo(activity, role, false);
        UserAdapter.getInstance().setGameRoleInfo(activity, role, false);
        System.out.println("server sent to the channel: " + OperateCenter.getInstance().getServer());

        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-order-1");
        order.setGoodsName("Gem");
        // One order for a count of 60 at an amount of 6. The adapter receives the two as separate
        // values.
        order.setCount(60);
        order.setAmount(6);
        PayAdapter.getInstance().pay(activity, "sdk-order-1", "", order, role);
        // The same call with a null order. Whatever the adapter does with it can surface only
        // through the pay notifier above.
        PayAdapter.getInstance().pay(activity, "sdk-order-2", "", null, role);

        // The player switches account on 4399's own screen.
        OperateCenter.getInstance().switchAccount(new User("10002", "player-two", "state-def"));

        // Teardown runs in the reverse order of setup: user, then SDK, then the activity hooks.
        UserAdapter.getInstance().logout(activity);
        SdkAdapter.getInstance().exit(activity);
        ActivityAdapter.getInstance().onDestroy(activity);
    }
}
