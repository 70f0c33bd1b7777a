package com.zenlemex.quandi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.data.LiveData;
import org.cyritra.bloc.usercenter.general.LiveActivity;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import stubserver.LiveServer;
import stubserver.UserCenterServer;
import stubserver.WeChatOAuthServer;
import tv.chushou.recordsdk.ChuShouRecord;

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
    public void live() throws Exception {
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
            android.app.Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            UserCenterHelper.setDebugURL(true);
            UserCenterHelper.setAppKey("uc-app-key-42");
            UserCenterHelper.setGameId(1017);
            UserCenterHelper.setChannelId("4399");
            UserCenterHelper.setGameName("Quandi");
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
            liveRun(() -> liveRooms(grid).size() > LiveServer.PAGE_SIZE);
            System.out.println("live rooms, after \"" + liveFoot(grid).getText() + "\": " + liveRooms(grid));
            ShadowLog.clear();
            grid.performItemClick(null, 1, 0);
            System.out.println("tapped room 2, player: " + ShadowLog.getLogsForTag("ChuShouTVSDK").get(0).msg);

            // the anchor tab; the role has no anchor bound yet, so "start live" opens the bind page
            screen.findViewById(R.id.usercenter_btn_live).performClick();
            screen.findViewById(R.id.usercenter_sdk_live_start_live).performClick();
            WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.userceter_sdk_live_person_webview);
            String bindUrl = shadowOf(page).getLastLoadedUrl();
            System.out.println("bind page: " + bindUrl);
            // the player sends the page's form; the page then tells the app
            HttpURLConnection form = (HttpURLConnection) new URL(bindUrl
                    + "&phone=13912345678&nickname=Aria&gender=female").openConnection();
            System.out.println("bind form sent: HTTP " + form.getResponseCode());
            form.disconnect();
            ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("local_obj"), "onOuthCompleted");
            final ShadowActivity.IntentForResult[] prompt = new ShadowActivity.IntentForResult[1];
            liveRun(() -> {
                ShadowActivity.IntentForResult next;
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
            shadowOf(screen).receiveResult(prompt[0].intent, Activity.RESULT_OK, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("recorder running: " + ChuShouRecord.instance().isRecorderRunning(screen)
                    + ", toast: " + ShadowToast.getTextOfLatestToast() + ", live screen closing: " + screen.isFinishing());
            for (String request : liveServer.received()) {
                System.out.println("live server received: " + request.replaceAll("&ts=\\d+|ts=\\d+&", ""));
            }
        } finally {
            liveServer.stop();
            userCentre.stop();
        }
    }

    /** Runs the services the code starts and the main thread's work until done, 20 s at most. */
    private static void liveRun(java.util.function.BooleanSupplier done) throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 1000; i++) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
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
        while (grid.getAdapter().getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            i++;
        }
        return (TextView) ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(0);
    }

    /** Lets the SDK's AsyncTasks finish and their results reach the main thread. */
    private static void waitForTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 1000 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
