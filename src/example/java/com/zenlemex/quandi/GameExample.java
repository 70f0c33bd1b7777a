package com.zenlemex.quandi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import android.content.ComponentName;
import android.content.IntentFilter;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.IFighter;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.ISDKCallBack;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

import stubserver.UserCenterServer;
import stubserver.WeChatOAuthServer;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void wechat() throws Exception {
        WeChatOAuthServer server = WeChatOAuthServer.start();
        try {
            ShadowLog.clear();
            com.zenlemex.quandi.wxapi.GetAccessToken.getAccessToken("wx-code-1001");
            System.out.println("wxapi GetAccessToken: " + loggedReply());
            ShadowLog.clear();
            com.zenlemex.quandi.m4399.wxapi.GetAccessToken.getAccessToken("wx-code-2002");
            System.out.println("m4399.wxapi GetAccessToken: " + loggedReply());
        } finally {
            server.stop();
        }
    }

    @Test
    public void userCentre() throws Exception {
        UserCenterServer server = UserCenterServer.start("uc-app-key-42");
        try {
            server.setModule("fight", 0);
            // the SDK's AsyncTasks run in place; their results reach the main thread when it idles
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // the device's own value, which a real device has
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            UserCenterHelper.setDebugURL(true);
            UserCenterHelper.setAppKey("uc-app-key-42");
            UserCenterHelper.setGameId(1017);
            UserCenterHelper.setChannelId("4399");
            UserCenterHelper.setGameName("Quandi");
            UserCenterHelper.onInit(activity);

            // Android's part: run the service that onInit started
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(BaseService.class, started).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();

            for (UserCenterServer.Request request : server.received()) {
                System.out.println("user centre received: " + request);
            }
            for (String key : new String[] {"role", "fight", "match", "no-such-module"}) {
                System.out.println("isCloseStatus(\"" + key + "\"): " + UserCenterHelper.isCloseStatus(key));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void userData() throws Exception {
        forgetProcess();
        UserCenterServer server = UserCenterServer.start("uc-app-key-42");
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            UserCenterHelper.setDebugURL(true);
            UserCenterHelper.setAppKey("uc-app-key-42");
            UserCenterHelper.setGameId(1017);
            UserCenterHelper.setChannelId("4399");
            UserCenterHelper.setGameName("Quandi");
            UserCenterHelper.onInit(activity);
            runBaseService();

            // the player's role (B2's base section)
            UserCenter.userBase().setGameUserId("g-501").setChannelUserId("c-501").setServer(3, "Ember")
                    .setRole(7001L, "Ayla");

            // B3 match result
            List<IFighter> fighters = new ArrayList<>();
            fighters.add(UserCenter.createFighter().setServerId(3).setRoleId(7001L).setGroupId(1).setKill(9).setDead(2)
                    .setScore(1400).setResult(IFighter.RESULT_WIN));
            fighters.add(UserCenter.createFighter().setServerId(5).setRoleId(8123L).setGroupId(2).setKill(2).setDead(9)
                    .setScore(700).setResult(IFighter.RESULT_LOSE));
            UserCenter.fight().setFightId("f-88").setRoomId("r-2").setType(1).setMode(3).setScene(5).setLevel(2)
                    .setSTime(new Date(System.currentTimeMillis() - 600000)).setETime(new Date()).setWinner(1)
                    .setFighter(fighters);
            UserCenterHelper.onGameRoleMatch(activity);
            runBaseService();
            printExchanges("B3 onGameRoleMatch", server, "/sdkapi/rolematch.html");

            // B4 red dots
            UserCenterHelper.setEventObserver(new ISDKCallBack() {
                @Override
                public void onReceiveMessage(String type) {
                    System.out.println("B4 onReceiveMessage(\"" + type + "\")");
                }

                @Override
                public void onMessageRecharge(JSONObject msgList) {
                    System.out.println("B4 onMessageRecharge(" + msgList + ")");
                }
            });
            runBaseService();
            printExchanges("B4 setEventObserver", server, "/sdkapi/pot.html");

            // B2 role data
            UserCenter.userData().setLevel(12).setLevelExp(5400L).setVipLevel(2).setGold1(3400L)
                    .setKillData(150, 20, 7.5f, 0.1f, 88);
            UserCenter.userExt().setTeamName("Wolves");
            UserCenter.userExt().setItems(Arrays.asList(11, 12));
            UserCenter.userExt().setItemComposes(Collections.singletonList(
                    UserCenter.createItemCompose().setCid("c1").setName("Blade").setType(2).setItems(Arrays.asList(4, 5))));
            UserCenter.userExt().setExtend("title", "Captain");
            UserCenterHelper.onGameRoleAttr(activity);
            runBaseService();
            printExchanges("B2 onGameRoleAttr", server, "/sdkapi/roleattr.html");
            UserCenterHelper.onGameRoleAttr(activity);
            runBaseService();
            System.out.println("B2 onGameRoleAttr again, nothing changed: requests to roleattr "
                    + server.received("/sdkapi/roleattr.html").size());
            UserCenter.userData().setLevel(13);
            UserCenterHelper.onGameRoleAttr(activity);
            runBaseService();
            System.out.println("B2 after userData().setLevel(13), sections sent: "
                    + sections(server.received("/sdkapi/roleattr.html").get(1)));

            // B10 game over
            UserCenterHelper.onGameOver(activity);
            Intent stopped = shadowOf(app).getNextStoppedService();
            System.out.println("B10 onGameOver: stopService(" + (stopped == null ? null : stopped.getComponent()
                    .getShortClassName()) + "), role id " + UserCenterImpl.getRoleId() + ", role name "
                    + UserCenterImpl.getRoleName());
            if (stopped != null && baseService != null) {
                baseService.destroy();
                baseService = null;
            }

            // B11 helpers; the host's package manager knows another game's service and a touch aide
            ShadowPackageManager pm = shadowOf(app.getPackageManager());
            ComponentName game = new ComponentName("com.example.othergame", "com.example.othergame.UcService");
            ComponentName aide = new ComponentName("com.example.aide", "com.example.aide.TouchActivity");
            pm.addServiceIfNotPresent(game);
            pm.addIntentFilterForService(game, new IntentFilter("org.cyritra.league.uc.game.ca"));
            pm.addActivityIfNotPresent(aide);
            pm.addIntentFilterForActivity(aide, new IntentFilter("org.cyritra.league.aide.touch"));
            System.out.println("B11 findGamePkgName: " + UserCenterHelper.findGamePkgName(activity));
            System.out.println("B11 findAidePkgName: " + UserCenterHelper.findAidePkgName(activity));
            System.out.println("B11 writeConfig2SharedPreferences: "
                    + UserCenterHelper.writeConfig2SharedPreferences(activity, "last.server", "Ember 3"));
            System.out.println("B11 stored: " + app.getSharedPreferences("Utils", 0).getString("last.server", null));
            System.out.println("B11 readConfigFromSharedPreferences: "
                    + UserCenterHelper.readConfigFromSharedPreferences(activity, "last.server"));
            UserCenterHelper.setDebug(true);
            UserCenterHelper.markRefreshSwitch(true);
            UserCenterHelper.onInit(activity);
            runBaseService();
            System.out.println("B11 setDebug(true), markRefreshSwitch(true), onInit again: module queries "
                    + server.received("/sdkapi/module.html").size());
            UserCenter.userBase().setRole(7001L, "A role name of more than twenty");
            System.out.println("B11 debug toast after a too long role name: "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            UserCenterHelper.setDebug(false);
            UserCenterHelper.markRefreshSwitch(false);
            server.stop();
            forgetProcess();
        }
    }

    private ServiceController<BaseService> baseService;

    /** Android's part: each intent started so far goes to the one BaseService; its AsyncTasks run in place. */
    private void runBaseService() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (baseService == null) {
                baseService = Robolectric.buildService(BaseService.class, intent).create();
            }
            baseService.withIntent(intent).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Each example method stands for its own process: what another one left in the SDK's singletons goes. */
    private static void forgetProcess() throws Exception {
        for (String name : new String[] {"UserCenterImpl", "ModuleEnabledHelper", "ModuleMessageHelper",
                "pojo.UserBaseImpl", "pojo.UserDataImpl", "pojo.UserExtImpl", "pojo.FightImpl"}) {
            java.lang.reflect.Field f = Class.forName("org.cyritra.bloc.usercenter." + name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        UserCenterImpl.setServerId(Integer.MIN_VALUE);
        UserCenterImpl.setRoleId(Long.MIN_VALUE);
    }

    private static void printExchanges(String call, UserCenterServer server, String path) {
        for (UserCenterServer.Request r : server.received(path)) {
            System.out.println(call + ": stand-in received " + r.path + " " + shorten(r.params));
            System.out.println(call + ": stand-in replied " + r.reply);
        }
    }

    /** The parameters, with the long encrypted sections cut to their sign and a few characters. */
    private static String shorten(java.util.Map<String, String> params) {
        StringBuilder b = new StringBuilder("{");
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            String v = e.getValue();
            b.append(b.length() > 1 ? ", " : "").append(e.getKey()).append('=')
                    .append(v.length() > 48 ? v.substring(0, 48) + "…(" + v.length() + " chars)" : v);
        }
        return b.append('}').toString();
    }

    private static List<String> sections(UserCenterServer.Request r) {
        List<String> list = new ArrayList<>();
        for (String key : new String[] {"r_base", "r_data", "r_ext"}) {
            if (r.params.containsKey(key)) list.add(key);
        }
        return list;
    }

    /** What getAccessToken's thread logged under "Unity" after its start line. */
    private static String loggedReply() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                if (!item.msg.equals("start to get access token")) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
        }
        return "(nothing logged in 10 s)";
    }
}
