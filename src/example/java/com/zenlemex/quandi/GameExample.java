package com.zenlemex.quandi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.ISDKCallBack;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.usercenter.general.UserCenterActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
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
    public void webScreens() throws Exception {
        UserCenterServer server = UserCenterServer.start("uc-app-key-42");
        try {
            // the SDK's AsyncTasks run in place; their results reach the main thread when it idles
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            UserCenterHelper.setDebugURL(true);
            UserCenterHelper.setAppKey("uc-app-key-42");
            UserCenterHelper.setGameId(1017);
            UserCenterHelper.setChannelId("4399");
            UserCenterHelper.setGameName("Quandi");
            UserCenterHelper.onInit(game);
            runStartedServices();
            UserCenter.userBase().setServer(3, "S3").setRole(5001L, "Hero").setGameUserId("u77");
            UserCenterHelper.onGameRoleAttr(game);
            runStartedServices();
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
                runStartedServices();
                WebView web = screen.findViewById(org.cyritra.bloc.usercenter.R.id.uc_sdk_webview);
                System.out.println(call.getKey() + " loaded: " + shadowOf(web).getLastLoadedUrl());
            }

            // what the spread page does when the player orders: window.local_obj.onResponseCall(json)
            WebView web = screen.findViewById(org.cyritra.bloc.usercenter.R.id.uc_sdk_webview);
            Object bridge = shadowOf(web).getJavascriptInterface("local_obj");
            Method call = bridge.getClass().getMethod("onResponseCall", String.class);
            call.setAccessible(true);
            call.invoke(bridge, "{\"action\":\"toBuy\",\"goods\":\"gem-60\",\"price\":\"6.00\",\"count\":1}");
            System.out.println("spread screen closed after toBuy: " + screen.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** Android's part: runs each service the SDK started, then lets its tasks finish. */
    private static void runStartedServices() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(BaseService.class, started).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
