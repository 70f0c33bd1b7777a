package com.zenlemex.quandi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.IFighter;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.rel.RelHost;
import org.cyritra.bloc.rel.activity.ContactWebViewActivity;
import org.cyritra.bloc.rel.activity.InviteFriendActivity;
import org.cyritra.bloc.rel.utils.Constants;
import org.cyritra.bloc.rel.utils.KeyUtil;
import org.cyritra.bloc.usercenter.ISDKCallBack;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.data.LiveData;
import org.cyritra.bloc.usercenter.general.LiveActivity;
import org.cyritra.bloc.usercenter.general.UserCenterActivity;
import org.cyritra.hdc.RealSleepClock;
import org.cyritra.hdc.operator.CustomEvent;
import org.cyritra.hdc.operator.GoldObtainEvent;
import org.cyritra.hdc.operator.OperatorCenter;
import org.cyritra.hdc.operator.PlayerFightEvent;
import org.cyritra.hdc.operator.PlayerLoginEvent;
import org.cyritra.hdc.operator.PlayerLogoutEvent;
import org.cyritra.hdc.operator.PlayerOrderEvent;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import tv.chushou.recordsdk.ChuShouRecord;

import stubserver.CollectorServer;
import stubserver.LiveServer;
import stubserver.UserCenterServer;
import stubserver.WeChatOAuthServer;

import static org.robolectric.Shadows.shadowOf;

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
        forgetProcess();
        UserCenterServer server = UserCenterServer.start("uc-app-key-42");
        try {
            server.setModule("fight", 0);
            // the SDK's AsyncTasks run in place; their results reach the main thread when it idles
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Activity activity = startGame();
            UserCenterHelper.onInit(activity);

            runBaseService();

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
    public void live() throws Exception {
        forgetProcess();
        UserCenterServer userCentre = UserCenterServer.start("uc-app-key-42");
        // the live site learns a role token's role from the user centre: here the one role the game signs in below
        LiveServer liveServer = LiveServer.start("live-key-7", "live-secret-7", token -> "3:880001");
        try {
            // other anchors on air with this game
            String[][] anchors = {{"Mika", "female"}, {"Joe", "male"}, {"Lan", "female"}, {"Ode", "others"},
                    {"Pia", "female"}, {"Kai", "male"}};
            for (String[] anchor : anchors) {
                liveServer.openRoom(1017, anchor[0], anchor[1], anchor[0] + " plays ranked");
            }
            Activity activity = startGame();
            UserCenterHelper.setLiveKey("live-key-7");
            UserCenterHelper.setLiveSecret("live-secret-7");
            UserCenterHelper.onInit(activity);
            UserCenter.userBase().setServer(3, "S3").setRole(880001, "Aria");
            UserCenter.toCache();

            UserCenterHelper.showLive(activity);
            // Android's part: start the screen, run the services it starts
            Intent intent = shadowOf(activity).getNextStartedActivity();
            final LiveActivity screen = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
            liveRun(() -> screen.findViewById(R.id.rotate_header_grid_view) != null
                    && liveRooms((GridView) screen.findViewById(R.id.rotate_header_grid_view)).size() > 0);
            final GridView grid = (GridView) screen.findViewById(R.id.rotate_header_grid_view);
            System.out.println("live: progress hidden: "
                    + (screen.findViewById(R.id.usercenter_sdk_live_progress_root).getVisibility() == View.GONE)
                    + ", banner shown: "
                    + (screen.findViewById(R.id.usecenter_sdk_live_banner_root).getVisibility() == View.VISIBLE));
            System.out.println("live rooms, page 1: " + liveRooms(grid));
            liveFoot(grid).performClick();
            // The foot's click asks for the next page. The wait ends once more than one page of
            // rooms is listed.
            liveRun(() -> liveRooms(grid).size() > LiveServer.PAGE_SIZE);
            System.out.println("live rooms, after \"" + liveFoot(grid).getText() + "\": " + liveRooms(grid));
            ShadowLog.clear();
            // Position 1 is the second room. The log is cleared just before, so entry 0 under that
            // tag is this tap's.
            grid.performItemClick(null, 1, 0);
            System.out.println("tapped room 2, player: " + ShadowLog.getLogsForTag("ChuShouTVSDK").get(0).msg);

            // the anchor tab; the role has no anchor bound yet, so "start live" opens the bind page
            screen.findViewById(R.id.usercenter_btn_live).performClick();
            screen.findViewById(R.id.usercenter_sdk_live_start_live).performClick();
            WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.userceter_sdk_live_person_webview);
            // The form fields below are joined to this URL with "&", so it must already carry a
            // query string.
            String bindUrl = shadowOf(page).getLastLoadedUrl();
            System.out.println("bind page: " + bindUrl);
            // the player sends the page's form; the page then tells the app
            HttpURLConnection form = (HttpURLConnection) new URL(bindUrl
                    + "&phone=13912345678&nickname=Aria&gender=female").openConnection();
            System.out.println("bind form sent: HTTP " + form.getResponseCode());
            form.disconnect();
            // Does what the page's script would do once the form is sent: calls the bridge method
            // on "local_obj".
            ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("local_obj"), "onOuthCompleted");
            final ShadowActivity.IntentForResult[] prompt = new ShadowActivity.IntentForResult[1];
            liveRun(() -> {
                ShadowActivity.IntentForResult next;
                // A plain startActivity reaches the shadow as a for-result start with request code
                // -1. This loop skips those and keeps the first real for-result start, the
                // recorder's screen-capture prompt. If none has come yet it yields null, and
                // liveRun polls again.
                while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null && next.requestCode < 0) {
                }
                prompt[0] = next;
                return next != null;
            });
            for (int id : new int[] {R.id.usercenter_sdk_live_person_nickname, R.id.usercenter_sdk_live_person_number,
                    R.id.usercenter_sdk_live_url, R.id.usercenter_sdk_live_ed_title}) {
                System.out.println("anchor tab " + screen.getResources().getResourceEntryName(id) + ": "
                        + ((TextView) screen.findViewById(id)).getText());
            }
            System.out.println("anchor tab sex shown: "
                    + (screen.findViewById(R.id.usercenter_sdk_live_person_sex_root).getVisibility() == View.VISIBLE));
            // the recorder asked the system for screen capture; the player allows it
            System.out.println("recorder start: asks " + prompt[0].intent.getComponent().flattenToShortString());
            // The player allows the capture. Result OK with an empty intent, then the main thread
            // idles so the recorder reacts before the prints.
            shadowOf(screen).receiveResult(prompt[0].intent, Activity.RESULT_OK, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("recorder running: " + ChuShouRecord.instance().isRecorderRunning(screen)
                    + ", toast: " + ShadowToast.getTextOfLatestToast() + ", live screen closing: " + screen.isFinishing());
            for (String request : liveServer.received()) {
                // Drops the ts parameter so the printed requests match between runs.
                // "a=1&ts=17&b=2" becomes "a=1&b=2", and "ts=17&a=1" becomes "a=1". A ts standing
                // alone is kept.
                System.out.println("live server received: " + request.replaceAll("&ts=\\d+|ts=\\d+&", ""));
            }
        } finally {
            liveServer.stop();
            userCentre.stop();
        }
    }

    /** Runs the services the code starts and the main thread's work until done, 20 s at most. */
    private static void liveRun(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Rounds of draining started services, idling the main thread and checking done, with a 20
        // ms sleep between: 1000 × 20 ms is about 20 s. On timeout it returns silently, and the
        // caller carries on.
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 1000; i++) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                // Each started intent gets a fresh BaseService here, unlike runBaseService, which
                // keeps one service across intents.
                Robolectric.buildService(BaseService.class, started).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** The anchors of the rooms the grid lists, with their room ids. */
    private static java.util.List<String> liveRooms(GridView grid) {
        java.util.List<String> rooms = new java.util.ArrayList<String>();
        // The adapter can still be null before the first load. Only LiveData items count, so
        // header and foot rows are left out.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) instanceof LiveData) {
                LiveData room = (LiveData) grid.getAdapter().getItem(i);
                rooms.add(room.getId() + " " + room.getAnchorNickname() + " (" + room.getAnchorGender() + ")");
            }
        }
        return rooms;
    }

    /** The "more" view in the grid's foot row. */
    private static TextView liveFoot(GridView grid) {
        int i = 0;
        // The foot row is the first item whose view type is IGNORE. Its first child is the "more"
        // text. The grid must have such a row.
        while (grid.getAdapter().getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            i++;
        }
        return (TextView) ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(0);
    }

    /** Lets the SDK's AsyncTasks finish and their results reach the main thread. */
    private static void waitForTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // At most 1000 rounds of 20 ms, while the pool has a task running or queued.
        for (int i = 0; i < 1000 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle delivers the results posted after the last task ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userData() throws Exception {
        forgetProcess();
        UserCenterServer server = UserCenterServer.start("uc-app-key-42");
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            Activity activity = startGame();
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
            // The start time is 600000 ms, 10 minutes, before the end time.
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
            // Nothing changed since the last send. The count printed shows whether a second
            // request went out.
            UserCenterHelper.onGameRoleAttr(activity);
            runBaseService();
            System.out.println("B2 onGameRoleAttr again, nothing changed: requests to roleattr "
                    + server.received("/sdkapi/roleattr.html").size());
            UserCenter.userData().setLevel(13);
            UserCenterHelper.onGameRoleAttr(activity);
            runBaseService();
            // get(1) is the second roleattr request. It is the one after setLevel(13) only if the
            // unchanged call above sent nothing.
            System.out.println("B2 after userData().setLevel(13), sections sent: "
                    + sections(server.received("/sdkapi/roleattr.html").get(1)));

            // B10 game over
            UserCenterHelper.onGameOver(activity);
            // onGameOver should have stopped the service. Null means no stop was asked.
            Intent stopped = shadowOf(app).getNextStoppedService();
            System.out.println("B10 onGameOver: stopService(" + (stopped == null ? null : stopped.getComponent()
                    .getShortClassName()) + "), role id " + UserCenterImpl.getRoleId() + ", role name "
                    + UserCenterImpl.getRoleName());
            // The shared controller is dropped, so the next runBaseService builds a fresh service.
            if (stopped != null && baseService != null) {
                baseService.destroy();
                baseService = null;
            }

            // B11 helpers; the host's package manager knows another game's service and a touch aide
            ShadowPackageManager pm = shadowOf(app.getPackageManager());
            ComponentName game = new ComponentName("com.example.othergame", "com.example.othergame.UcService");
            ComponentName aide = new ComponentName("com.example.aide", "com.example.aide.TouchActivity");
            // The package manager knows no other packages unless they are registered here. Each
            // component needs the action its finder queries, or that finder gets nothing.
            pm.addServiceIfNotPresent(game);
            pm.addIntentFilterForService(game, new IntentFilter("org.cyritra.league.uc.game.ca"));
            pm.addActivityIfNotPresent(aide);
            pm.addIntentFilterForActivity(aide, new IntentFilter("org.cyritra.league.aide.touch"));
            System.out.println("B11 findGamePkgName: " + UserCenterHelper.findGamePkgName(activity));
            System.out.println("B11 findAidePkgName: " + UserCenterHelper.findAidePkgName(activity));
            System.out.println("B11 writeConfig2SharedPreferences: "
                    + UserCenterHelper.writeConfig2SharedPreferences(activity, "last.server", "Ember 3"));
            // Reads the "Utils" preferences file directly, to show where the write went.
            System.out.println("B11 stored: " + app.getSharedPreferences("Utils", 0).getString("last.server", null));
            System.out.println("B11 readConfigFromSharedPreferences: "
                    + UserCenterHelper.readConfigFromSharedPreferences(activity, "last.server"));
            // Process-wide flags. The finally block turns them off so later examples start without
            // them.
            UserCenterHelper.setDebug(true);
            UserCenterHelper.markRefreshSwitch(true);
            UserCenterHelper.onInit(activity);
            runBaseService();
            System.out.println("B11 setDebug(true), markRefreshSwitch(true), onInit again: module queries "
                    + server.received("/sdkapi/module.html").size());
            // A role name over twenty characters. With debug on, the SDK's complaint shows as a
            // toast.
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

    /**
     * JUnit makes a new instance per test method, so this is null at the start of each example.
     */
    private ServiceController<BaseService> baseService;

    /** Android's part: each intent started so far goes to the one BaseService; its AsyncTasks run in place. */
    private void runBaseService() {
        // AsyncTasks run on the calling thread, so a command's work is done when startCommand
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // One controller serves every intent, so the service keeps its state between commands,
            // as one running service would.
            if (baseService == null) {
                baseService = Robolectric.buildService(BaseService.class, intent).create();
            }
            baseService.withIntent(intent).startCommand(0, 1);
            // Results posted to the main thread land before the next intent is handled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Each example method stands for its own process: what another one left in the SDK's singletons goes. */
    /** The game's screen on a device with its own id, and the user centre's settings (debug server, key, ids, name). */
    private static Activity startGame() {
        // A fixed device id keeps the ids in the requests the same on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserCenterHelper.setDebugURL(true);
        // Must equal the key the user-centre server was started with.
        UserCenterHelper.setAppKey("uc-app-key-42");
        UserCenterHelper.setGameId(1017);
        UserCenterHelper.setChannelId("4399");
        UserCenterHelper.setGameName("Quandi");
        return activity;
    }

    private static void forgetProcess() throws Exception {
        for (String name : new String[] {"UserCenterImpl", "ModuleEnabledHelper", "ModuleMessageHelper",
                "pojo.UserBaseImpl", "pojo.UserDataImpl", "pojo.UserExtImpl", "pojo.FightImpl"}) {
            // Each listed class must keep a static field named "instance". A rename fails here
            // with NoSuchFieldException.
            java.lang.reflect.Field f = Class.forName("org.cyritra.bloc.usercenter." + name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The stored server and role ids are reset as well, because they live outside the
        // singletons cleared above.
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
            // Values over 48 characters are cut. A 200-character value prints as its first 48
            // characters then "…(200 chars)". The length check skips the comma before the first
            // entry.
            b.append(b.length() > 1 ? ", " : "").append(e.getKey()).append('=')
                    .append(v.length() > 48 ? v.substring(0, 48) + "…(" + v.length() + " chars)" : v);
        }
        return b.append('}').toString();
    }

    private static List<String> sections(UserCenterServer.Request r) {
        List<String> list = new ArrayList<>();
        // Fixed order, so the printed list does not depend on the map's order.
        for (String key : new String[] {"r_base", "r_data", "r_ext"}) {
            if (r.params.containsKey(key)) list.add(key);
        }
        return list;
    }

    @Test
    public void webScreens() throws Exception {
        forgetProcess();
        UserCenterServer server = UserCenterServer.start("uc-app-key-42");
        try {
            // the SDK's AsyncTasks run in place; their results reach the main thread when it idles
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            final Activity game = startGame();
            UserCenterHelper.onInit(game);
            runBaseService();
            UserCenter.userBase().setServer(3, "S3").setRole(5001L, "Hero").setGameUserId("u77");
            UserCenterHelper.onGameRoleAttr(game);
            runBaseService();
            UserCenterHelper.setEventObserver(new ISDKCallBack() {
                @Override
                public void onReceiveMessage(String type) {
                    System.out.println("game got message: " + type);
                }

                @Override
                public void onMessageRecharge(JSONObject order) {
                    System.out.println("game got order: " + order);
                }
            });

            // Insertion order keeps the screens opening and printing as listed. The last one,
            // showSpread, is the screen used after the loop.
            Map<String, Runnable> calls = new LinkedHashMap<>();
            calls.put("showTactic", () -> UserCenterHelper.showTactic(game));
            calls.put("showMatch", () -> UserCenterHelper.showMatch(game));
            calls.put("showProduceForum", () -> UserCenterHelper.showProduceForum(game, "hall"));
            calls.put("showProduceZone", () -> UserCenterHelper.showProduceZone(game));
            calls.put("showProduceAward", () -> UserCenterHelper.showProduceAward(game));
            calls.put("showExtend", () -> UserCenterHelper.showExtend(game, "guide", "sdk/guide.html", "lv12"));
            calls.put("showSpread", () -> UserCenterHelper.showSpread(game));
            UserCenterActivity screen = null;
            for (Map.Entry<String, Runnable> call : calls.entrySet()) {
                call.getValue().run();
                // Android's part: start the activity the call named, then the service it started for the token
                Intent started = shadowOf(game).getNextStartedActivity();
                screen = Robolectric.buildActivity(UserCenterActivity.class, started).setup().get();
                // Each screen's token comes from a service the screen starts, so the page is
                // loaded only after this runs.
                runBaseService();
                WebView web = screen.findViewById(org.cyritra.bloc.usercenter.R.id.uc_sdk_webview);
                System.out.println(call.getKey() + " loaded: " + shadowOf(web).getLastLoadedUrl());
            }

            // what the spread page does when the player orders: window.local_obj.onResponseCall(json)
            WebView web = screen.findViewById(org.cyritra.bloc.usercenter.R.id.uc_sdk_webview);
            Object bridge = shadowOf(web).getJavascriptInterface("local_obj");
            Method call = bridge.getClass().getMethod("onResponseCall", String.class);
            // The bridge is an instance of a class outside this package. Invoking its public
            // method through reflection needs this.
            call.setAccessible(true);
            call.invoke(bridge, "{\"action\":\"toBuy\",\"goods\":\"gem-60\",\"price\":\"6.00\",\"count\":1}");
            System.out.println("spread screen closed after toBuy: " + screen.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** B6-B8: relation state, contact activation through the page's bridge, the invite list. */
    @Test
    public void relations() throws Exception {
        // Relation state is process-wide. It is cleared before and after, so no other example sees
        // it.
        RelHost.reset();
        UserCenterServer server = UserCenterServer.start(RelHost.APP_KEY);
        try {
            // the phone's contacts (the host's contacts provider)
            RelHost.Contacts.install().add("张三", "138 0013-8000").add("Alice", "13900139000")
                    .add("王五", null).add("赵六", "13700137000").add("8号", "13600136000").add("bob", "13500135000");
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            RelHost.signIn(game, 7, "张三");
            System.out.println("fetchRelState before activation: onResult(" + relState(game) + ")");

            UserCenterHelper.showContactActivate(game,
                    () -> System.out.println("ActSuccessCallback.onSuccess()"));
            Intent started = shadowOf(game).getNextStartedActivity();
            System.out.println("showContactActivate started " + started.getComponent().getShortClassName());
            ContactWebViewActivity screen = Robolectric.buildActivity(ContactWebViewActivity.class, started)
                    .setup().get();
            RelHost.pump(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            WebView page = dialog.findViewById(R.id.userceter_sdk_live_person_webview);
            // The token differs between runs, so it is masked to keep the output stable.
            System.out.println("dialog shows " + shadowOf(page).getLastLoadedUrl().replaceAll("token=\\w+", "token=<role token>"));

            // the page asks for the contacts, the player allows it
            callPage(page, "requestContacts");
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            System.out.println("permission asked: " + Arrays.toString(asked.requestedPermissions)
                    + ", request code " + asked.requestCode);
            // The permission is granted before the result is delivered, so a check by the screen
            // itself also passes.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] { PackageManager.PERMISSION_GRANTED });
            RelHost.pump(() -> server.received("/rel/upload.html").size() == 1);
            // The contact table's name comes from the role id 7 signed in above and the server id.
            String table = KeyUtil.genKey("7", String.valueOf(RelHost.SERVER_ID));
            System.out.println("Constants.ContactMap[" + table + "] = " + Constants.ContactMap.get(table));
            System.out.println("uploaded: " + server.received("/rel/upload.html").get(0).params.get("contacts"));
            List<String> rows = new ArrayList<String>();
            // Polls for up to 10 s until at least five rows exist. Rows may be written after the
            // upload is seen.
            for (long end = System.currentTimeMillis() + 10000; rows.size() < 5 && System.currentTimeMillis() < end; ) {
                rows = tableRows(table);
                Thread.sleep(20);
            }
            System.out.println("table " + table + ": " + rows);

            // the page reports the activation, then the player closes the dialog
            callPage(page, "onActivateSuccess");
            dialog.findViewById(R.id.usercenter_sdk_person_info_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("dialog closed, activation screen finishing: " + screen.isFinishing());
            System.out.println("fetchRelState after activation: onResult(" + relState(game) + ")");

            UserCenterHelper.showInviteFriend(game);
            InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            RelHost.pump(() -> !Constants.SMS.isEmpty());
            ListView list = invite.findViewById(R.id.uc_sdk_contact_activity_invite_listview);
            System.out.println("invite list:");
            // Footer rows are left out. Only contact rows have the header, name and button views.
            for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                TextView header = row.findViewById(R.id.uc_sdk_contact_item_txt_catalog);
                TextView name = row.findViewById(R.id.uc_sdk_contact_item_txt_name);
                Button button = row.findViewById(R.id.uc_sdk_contact_item_btn_invite);
                System.out.println((header.getVisibility() == View.VISIBLE ? "  [" + header.getText() + "]\n" : "")
                        + "    " + name.getText() + "  (" + button.getText() + ")");
            }
            View sideBar = invite.findViewById(R.id.uc_sdk_contact_activity_invite_sidrbar);
            // Touches the middle of the 26th of 27 equal bands of the side bar. With a bar 540 px
            // high, y is 510.
            sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5,
                    sideBar.getHeight() * 25.5f / 27, 0));
            System.out.println("side bar 'Z' touched: list selection " + list.getSelectedItemPosition());
            list.getAdapter().getView(0, null, list).findViewById(R.id.uc_sdk_contact_item_btn_invite).performClick();
            Intent sms = shadowOf(invite).getNextStartedActivity();
            System.out.println("invite button: " + sms.getAction() + " " + sms.getData()
                    + " sms_body=\"" + sms.getStringExtra("sms_body") + "\"");
        } finally {
            server.stop();
            // the SDK's singletons go, so examples after this one start afresh
            RelHost.reset();
        }
    }

    private static Boolean relState(Activity game) {
        // An array lets the callback set the value. Null means no answer yet, which is what the
        // pump waits on.
        Boolean[] state = new Boolean[1];
        UserCenterHelper.fetchRelState(game, success -> state[0] = success);
        RelHost.pump(() -> state[0] != null);
        return state[0];
    }

    /** What the page's script does: a call on the dialog's "local_obj" bridge. */
    private static void callPage(WebView page, String method) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("local_obj");
        Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        m.invoke(bridge);
        // Work the bridge posted to the main thread runs before the caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A role's contact table, read through its own connection. */
    private static List<String> tableRows(String table) {
        List<String> rows = new ArrayList<String>();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("rel_contact.db").getPath();
        // A read-only open does not create the file, so a missing database gives an empty list
        // rather than an error.
        if (new java.io.File(path).exists()) {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                    Cursor c = db.rawQuery("select name, phone from " + table, null)) {
                while (c.moveToNext()) {
                    rows.add(c.getString(0) + ":" + c.getString(1));
                }
            } catch (SQLiteException e) {
                // the table is not there yet
            }
        }
        return rows;
    }

    /** The game's part for the analytics SDK: ids, init, activate, one of each event; prints what the collector got. */
    @Test
    @Config(shadows = RealSleepClock.class)
    public void analytics() throws Exception {
        String appKey = "quandi-hdc-key";
        CollectorServer collector = CollectorServer.start(appKey);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // the device: its id, the game's task on top
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2e7b4a61");
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // The game's task, id 7, is on top. The uploader watches which task is on top.
            shadowOf(am).setTasks(Collections.singletonList(task(7)));

            OperatorCenter.setAppKey(appKey);
            OperatorCenter.setGameId(1001);
            OperatorCenter.setChannelId("4399");
            OperatorCenter.init(activity);
            OperatorCenter.activate(activity);

            OperatorCenter.setThirdUserId("m4399-88001");
            OperatorCenter.setGameServerId(3);
            OperatorCenter.setRole("r-5521", "Lanyue");

            CustomEvent.getInstance(activity).setEventType("guide").setEventSubType("step3").setEventState("done")
                    .setEventProperty("seconds", 42).commit(activity);
            GoldObtainEvent.getInstance(activity).setAmount(120).setReason(2).setSubReason("daily-task")
                    .setGoldDetailFree(120).setGoldCurrentFree(860).setGoldCurrentCharge(300)
                    .setRoleName("Lanyue").setLevel(18).setVipLevel(2).commit(activity);
            PlayerLoginEvent.create(activity).setGameUserId("g-77120").setRole("r-5521", "Lanyue")
                    .setLevel(18).setVipLevel(2).setRegisterTime("20240301120000").commit(activity);
            PlayerOrderEvent.create(activity, "ord-20240611-0001").setOrderAmount(600).setCharge(60).setDonate(6)
                    .setGoldType(1).setOrderType("gem-pack").setThirdOrderId("m4399-pay-3301")
                    .setRoleName("Lanyue").setLevel(18).setVipLevel(2).commit(activity);
            // The same order id as the order above, so this fetches that order again rather than
            // making a new one.
            PlayerOrderEvent.getOrCreate(activity, "ord-20240611-0001", 1).commit(activity);
            PlayerFightEvent.getInstance(activity).setFightType(1).setFightMode("pvp").setFightMap("canyon")
                    .setFightMusic("drums").setFightLevel(5).commit(activity);
            waitFor(collector, "heartbeat"); // the player plays on until the first heartbeat
            PlayerLogoutEvent.create(activity).setRoleName("Lanyue").setLevel(18).setVipLevel(2).setPhyRemain("35")
                    .commit(activity);

            waitFor(collector, "playerlogout");
            // the player leaves: another app's task is on top, and the uploader ends
            shadowOf(am).setTasks(Collections.singletonList(task(8)));
            Thread.sleep(2500);

            int n = 0;
            for (CollectorServer.Upload upload : collector.uploads()) {
                Object body = new org.json.JSONTokener(upload.body).nextValue();
                // An upload is either one JSON object or an array of events. A single object is
                // wrapped, so both print the same way.
                JSONArray events = body instanceof JSONArray ? (JSONArray) body : new JSONArray().put(body);
                System.out.println("collector upload " + (++n) + ": " + upload.status + ", "
                        + (body instanceof JSONArray ? "batch of " + events.length() : "single event"));
                for (int i = 0; i < events.length(); i++) {
                    JSONObject e = events.getJSONObject(i);
                    System.out.println("  " + e.optString("eventname") + " gameid=" + e.opt("gameid")
                            + " channelid=" + e.opt("channelid") + " roleid=" + e.opt("roleid")
                            + " actionid=" + e.opt("actionid") + " eventid=" + e.opt("eventid"));
                    System.out.println("    " + e);
                }
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HDC-" + activity.getPackageName())) {
                System.out.println("sdk log: " + item.msg);
            }
        } finally {
            collector.stop();
        }
    }

    private static ActivityManager.RunningTaskInfo task(int id) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.id = id;
        return task;
    }

    private static void waitFor(CollectorServer collector, String eventName) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (CollectorServer.Upload upload : collector.uploads()) {
                // Only accepted uploads count. The match needs the exact text "eventname":"x" with
                // no spaces. After 100 × 100 ms, 10 s, it returns silently.
                if (upload.accepted() && upload.body.contains("\"eventname\":\"" + eventName + "\"")) {
                    return;
                }
            }
            Thread.sleep(100);
        }
    }

    /** What getAccessToken's thread logged under "Unity" after its start line. */
    private static String loggedReply() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                // The first line under "Unity" other than the start line is the reply. The log is
                // polled 200 × 50 ms, about 10 s.
                if (!item.msg.equals("start to get access token")) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
        }
        return "(nothing logged in 10 s)";
    }
}
