package org.cyritra.hdc.operator;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.CollectorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host around the analytics SDK in tests: the game's activity on a device (its id, the game's task on top), the
 * process (its static state), and what the collector got.
 */
final class HdcHost {
    static final String APP_KEY = "hdc-test-key";

    static Activity game(String deviceId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        setDeviceId(activity, deviceId);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A single running task, so the game's task is the one on top.
        task.id = 7;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        return activity;
    }

    static void setDeviceId(Context context, String deviceId) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    /** The SDK's static state as a new process of the game has it; the app's storage stays. */
    static void newProcess() throws Exception {
        // Stop the uploaders before clearing the statics.
        endProcess();
        setStatic(OperatorCenterImpl.class, "instance", null);
        // center is a static field reached directly from this package.
        OperatorCenter.center = null;
        for (String name : new String[] {"channelId", "appKey", "thirdUserId", "gameUserId", "roleId", "roleName"}) {
            setStatic(OperatorCenter.class, name, null);
        }
        for (String name : new String[] {"gameId", "gameServerId", "vipLevel"}) {
            // Integer.MIN_VALUE is the unset value for the int ids, as null is for the strings.
            setStatic(OperatorCenter.class, name, Integer.MIN_VALUE);
        }
    }

    /** What the game gives before init. */
    static void gameIds() {
        OperatorCenter.setAppKey(APP_KEY);
        OperatorCenter.setGameId(1001);
        OperatorCenter.setChannelId("4399");
    }

    /** Stops the uploader threads, as the end of the process does. */
    static void endProcess() throws InterruptedException {
        // The uploader threads are found among all live threads; each gets up to 5 s to end.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof EventUploader) {
                ((EventUploader) t).requestStop();
                t.join(5000);
            }
        }
    }

    static EventUploader uploader() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof EventUploader && t.isAlive()) {
                return (EventUploader) t;
            }
        }
        // The caller needs init to have started an uploader; with none running this throws.
        throw new IllegalStateException("no uploader running");
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        set(c, null, name, value);
    }

    static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Every event the collector accepted, in order. */
    static List<JSONObject> accepted(CollectorServer collector) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (CollectorServer.Upload upload : collector.uploads()) {
            if (upload.accepted()) {
                // The body is either an array of events or one event; a single one is wrapped so
                // both are read alike.
                Object body = new JSONTokener(upload.body).nextValue();
                JSONArray array = body instanceof JSONArray ? (JSONArray) body : new JSONArray().put(body);
                for (int i = 0; i < array.length(); i++) {
                    events.add(array.getJSONObject(i));
                }
            }
        }
        return events;
    }

    static List<JSONObject> accepted(CollectorServer collector, String eventName) throws Exception {
        List<JSONObject> named = new ArrayList<>();
        for (JSONObject e : accepted(collector)) {
            // optString gives "" when there is no eventname, so such events never match.
            if (eventName.equals(e.optString("eventname"))) {
                named.add(e);
            }
        }
        return named;
    }

    /** Waits up to 10 s for the collector to have accepted {@code count} events of that name; returns them. */
    static List<JSONObject> await(CollectorServer collector, String eventName, int count) throws Exception {
        // Polls up to 100 × 100 ms = 10 s. On timeout it returns what there is, possibly fewer
        // than count, and callers assert on that.
        for (int i = 0; i < 100 && accepted(collector, eventName).size() < count; i++) {
            Thread.sleep(100);
        }
        return accepted(collector, eventName);
    }

    static JSONObject await(CollectorServer collector, String eventName) throws Exception {
        List<JSONObject> events = await(collector, eventName, 1);
        if (events.isEmpty()) {
            // The uploads received so far go into the message to show what arrived instead.
            throw new AssertionError("collector got no " + eventName + ": " + collector.uploads());
        }
        return events.get(0);
    }
}
