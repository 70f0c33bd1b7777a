package com.zenlemex.quandi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import stubserver.CollectorServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** The game's part for the analytics SDK: ids, init, activate, one of each event; prints what the collector got. */
    @Test
    @Config(shadows = RealSleepClock.class)
    public void analytics() throws Exception {
        String appKey = "quandi-hdc-key";
        CollectorServer collector = CollectorServer.start(appKey);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // the device: its id, the game's task on top, the game's version
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2e7b4a61");
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            shadowOf(am).setTasks(Collections.singletonList(task(7)));
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.4.2";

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
                if (upload.accepted() && upload.body.contains("\"eventname\":\"" + eventName + "\"")) {
                    return;
                }
            }
            Thread.sleep(100);
        }
    }
}
