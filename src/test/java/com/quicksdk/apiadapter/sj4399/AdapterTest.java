package com.quicksdk.apiadapter.sj4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    /** Every notifier call, as "name:args", in order. */
    private final List<String> calls = new ArrayList<String>();
    /**
     * The shared OperateCenter singleton. setUp resets its user and paid flag for each test.
     */
    private final OperateCenter channel = OperateCenter.getInstance();
    private Activity activity;

    /** One recorder for all six notifier kinds. */
    private class Recorder implements InitNotifier, LogoutNotifier, ExitNotifier, SwitchAccountNotifier, PayNotifier {
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        public void onSuccess() {
            calls.add(name + ":success");
        }

        public void onSuccess(UserInfo user) {
            calls.add(name + ":success " + user.getUID() + "," + user.getUserName() + "," + user.getToken());
        }

        public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
            calls.add(name + ":success " + sdkOrderID + "," + cpOrderID + "," + extrasParams);
        }

        public void onCancel() {
            calls.add(name + ":cancel");
        }

        public void onCancel(String cpOrderID) {
            calls.add(name + ":cancel " + cpOrderID);
        }

        public void onFailed(String message, String trace) {
            calls.add(name + ":failed " + message);
        }

        public void onFailed(String cpOrderID, String message, String trace) {
            calls.add(name + ":failed " + cpOrderID + "," + message);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig config = AppConfig.getInstance();
        // Config values must be set before init, which reads the orientation and the game key.
        config.setConfigValue("quicksdk_channel_name", "4399");
        config.setConfigValue("screenOrientation", "landscape");
        config.setConfigValue("channel_app_key", "game-key");
        config.setChannelType(12);
        config.setProductCode("ABC");
        QuickSDK.getInstance().setInitNotifier(new Recorder("init")).setLoginNotifier(new Recorder("login"))
                .setLogoutNotifier(new Recorder("logout")).setSwitchAccountNotifier(new Recorder("switch"))
                .setPayNotifier(new Recorder("pay")).setExitNotifier(new Recorder("exit"));
        // Clears any user left signed in by a previous test.
        channel.signIn(null);
        channel.setRechargePaid(false);
        ActivityAdapter.getInstance().onApplicationInit(activity.getApplication());
        SdkAdapter.getInstance().init(activity);
        // The UserAdapter singleton keeps this flag across tests, so it is reset here.
        UserAdapter.getInstance().serverSelected = false;
        // Cleared last, so setUp's own init:success is not counted in any test.
        calls.clear();
    }

    private static GameRoleInfo role(String serverId) {
        GameRoleInfo info = new GameRoleInfo();
        info.setServerID(serverId);
        return info;
    }

    private static OrderInfo order(String cpOrderId, int count, double amount) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderId);
        order.setGoodsName("Gem");
        order.setCount(count);
        order.setAmount(amount);
        order.setExtrasParams("extra");
        return order;
    }

    @Test
    public void applicationInitSetsTagAndResourceLookupUntilDestroy() {
        assertEquals("channel.4399", ActivityAdapter.tag);
        assertEquals(com.zenlemex.quandi.resources.R.string.app_name, ActivityAdapter.getResId("app_name", "string"));
        // After onDestroy the resource lookup has no context left and throws NullPointerException.
        ActivityAdapter.getInstance().onDestroy(activity);
        try {
            ActivityAdapter.getResId("app_name", "string");
            throw new AssertionError("context kept after onDestroy");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void initPassesOrientationAndGameKeyAndNotifies() {
        SdkAdapter.getInstance().init(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, channel.getConfig().getOrientation());
        assertEquals("game-key", channel.getConfig().getGameKey());
        assertEquals("[init:success]", calls.toString());
    }

    @Test
    public void unknownOrientationKeepsThePreviousOneAndMissingOneFailsInit() {
        AppConfig.getInstance().setConfigValue("screenOrientation", "sensorPortrait");
        // "sensorPortrait" is accepted. The unknown "upside-down" still reports success but keeps
        // the orientation already set.
        SdkAdapter.getInstance().init(activity);
        AppConfig.getInstance().setConfigValue("screenOrientation", "upside-down");
        SdkAdapter.getInstance().init(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, channel.getConfig().getOrientation());

        AppConfig.getInstance().setConfigValue("screenOrientation", null);
        SdkAdapter.getInstance().init(activity);
        // calls[0] and calls[1] come from the two runs above. Only the missing value fails init.
        assertEquals("init:success", calls.get(1));
        assertTrue(calls.get(2), calls.get(2).startsWith("init:failed"));
    }

    @Test
    public void loginSucceedsThroughConnectWithTheChannelState() {
        // The channel user's id, name and state show up as UID, user name and token.
        channel.signIn(new User("u1", "Ann", "state-1"));
        UserAdapter.getInstance().login(activity);
        assertEquals("[login:success u1,Ann,state-1]", calls.toString());
        assertEquals("u1", UserAdapter.getInstance().getUserInfo(activity).getUID());
    }

    @Test
    public void loginCancelledIsToldApartFromOtherFailures() {
        channel.cancelLogin();
        // cancelLogin affects only the next login. The second one fails with LOGIN_FAILED.
        UserAdapter.getInstance().login(activity);
        UserAdapter.getInstance().login(activity);
        assertEquals("[login:cancel, login:failed errCode=" + OperateCenter.LOGIN_FAILED + "]", calls.toString());
    }

    @Test
    public void logoutNotifiesAndForgetsTheUser() {
        channel.signIn(new User("u1", "Ann", "state-1"));
        UserAdapter.getInstance().login(activity);
        UserAdapter.getInstance().logout(activity);
        assertEquals("logout:success", calls.get(1));
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
    }

    @Test
    public void switchAccountNeedsBothUidAndState() {
        channel.switchAccount(new User("u2", "Bob", "state-2"));
        // An empty uid or a null state each fail, and the user from the earlier good switch stays.
        channel.switchAccount(new User("", "Nobody", "state-3"));
        channel.switchAccount(new User("u4", "Nobody", null));
        assertEquals("[switch:success u2,Bob,state-2, switch:failed 切换账号失败, switch:failed 切换账号失败]",
                calls.toString());
        assertEquals("u2", UserAdapter.getInstance().getUserInfo(activity).getUID());
    }

    @Test
    public void serverIdIsSentOnceUntilLogout() {
        UserAdapter user = UserAdapter.getInstance();
        // A call with true sends no server. The first call with false sends s1, and later ones are
        // ignored until logout.
        user.setGameRoleInfo(activity, role("s1"), true);
        assertNull(channel.getServer());
        user.setGameRoleInfo(activity, role("s1"), false);
        user.setGameRoleInfo(activity, role("s2"), false);
        assertEquals("s1", channel.getServer());
        user.logout(activity);
        user.setGameRoleInfo(activity, role("s2"), false);
        assertEquals("s2", channel.getServer());
    }

    @Test
    public void payIsAnsweredUnpaidUnlessPaid() {
        PayAdapter pay = PayAdapter.getInstance();
        // With an empty sdk order id, getOrderId falls back to the cp order id. Amount 6.9 shows
        // as 6, and count 5 with "Gem" shows as "5Gem".
        pay.pay(activity, "", "", order("cp-1", 5, 6.9), role("s1"));
        assertEquals("[pay:failed cp-1,errCode=1,errMsg=unpaid: 6 for 5Gem]", calls.toString());
        assertEquals("cp-1", pay.getOrderId());

        channel.setRechargePaid(true);
        pay.pay(activity, "sdk-2", "", order("cp-2", 1, 6), role("s1"));
        assertEquals("pay:success sdk-2,cp-2,extra", calls.get(1));
        assertEquals("Gem", pay.getGoodsDes());
        assertEquals("sdk-2", pay.getOrderId());
    }

    @Test
    public void payWithoutAnOrderFailsAndKeepsThePreviousOrder() {
        PayAdapter pay = PayAdapter.getInstance();
        pay.pay(activity, "sdk-3", "", order("cp-3", 2, 1), role("s1"));
        calls.clear();
        // A null order fails, naming the previous cp order, and leaves the stored order id as it
        // was.
        pay.pay(activity, "sdk-4", "", null, role("s9"));
        assertEquals("[pay:failed cp-3,没有订单信息]", calls.toString());
        assertEquals("sdk-3", pay.getOrderId());
    }

    @Test
    public void exitNotifiesSuccess() {
        SdkAdapter.getInstance().exit(activity);
        assertEquals("[exit:success]", calls.toString());
    }

    @Test
    public void infoCalls() {
        SdkAdapter sdk = SdkAdapter.getInstance();
        assertEquals("2.12.1.5", sdk.getChannelSdkVersion());
        assertEquals("26", sdk.getSdkSubVersion());
        assertTrue(sdk.isShowExitDialog());
        // Built from channel type 12 and product code ABC, both set in setUp.
        assertEquals("http://callback.sdk.quicksdk.net/callback/12/ABC", PayAdapter.getInstance().getCallbackURL());
        assertNull(PayAdapter.getInstance().getPayParams());
        assertEquals("", ExtendAdapter.getInstance().callFunction(activity, 1));
        // Function 1 is not supported, and callFunction returns "" for it.
        assertTrue(!ExtendAdapter.getInstance().isFunctionSupported(1));
    }
}
