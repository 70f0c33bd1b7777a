package org.cyritra.bloc.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.usercenter.util.ConfigUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.UserCenterServer;

/** B1: set-up, onInit, the started BaseService fetching the module switches, and the switch rules. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterInitTest {
    private static final String KEY = "test-app-key";
    private UserCenterServer server;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clear the static user centre and switch helper first, so nothing a previous test left in
        // memory is seen by this one.
        forgetInstances();
        // the SDK's AsyncTasks run in place; their results reach the main thread when it idles
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // A fixed device id, so every run sees the same value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server signs with KEY and setAppKey below uses the same key; wrongSignCachesNothing
        // breaks this match on purpose.
        server = UserCenterServer.start(KEY);
        UserCenterHelper.setDebugURL(true);
        UserCenterHelper.setAppKey(KEY);
        UserCenterHelper.setGameId(1017);
        UserCenterHelper.setChannelId("4399");
        UserCenterHelper.setGameName("Quandi");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onInitFetchesSwitchesThroughTheService() {
        server.setModule("fight", 0);
        server.setModule("match", 2);
        server.setModule("role", null);
        UserCenterHelper.onInit(activity);
        // onInit only starts BaseService; nothing is fetched until the service is run here.
        runStartedService();

        assertEquals(1, server.received("/sdkapi/module.html").size());
        assertEquals("1017", server.received("/sdkapi/module.html").get(0).params.get("gid"));
        // Switch rules: 0 closes a module, while 2, null and a module the server never named all
        // count as open.
        assertTrue(UserCenterHelper.isCloseStatus("fight"));
        assertFalse(UserCenterHelper.isCloseStatus("match"));
        assertFalse(UserCenterHelper.isCloseStatus("role"));
        assertFalse(UserCenterHelper.isCloseStatus("unknown"));
    }

    @Test
    public void baseClosesAllWhileMissing() {
        UserCenterHelper.onInit(activity);
        // Before the first fetch every module counts as closed.
        assertTrue("nothing fetched yet", UserCenterHelper.isCloseStatus("role"));

        // With "base" missing from the reply, every module stays closed and the whole SDK is
        // closed as well.
        server.setModule("base", null);
        runStartedService();
        assertTrue(UserCenterHelper.isCloseStatus("role"));
        assertTrue(UserCenterImpl.getInstance().isCloseSDK());
    }

    @Test
    public void wrongSignCachesNothing() {
        UserCenterHelper.setAppKey("not-the-key");
        UserCenterHelper.onInit(activity);
        runStartedService();
        // The request is still made, but a reply under the wrong key is not cached, so modules
        // stay closed as before any fetch.
        assertEquals(1, server.received("/sdkapi/module.html").size());
        assertTrue(UserCenterHelper.isCloseStatus("role"));
    }

    @Test
    public void cachedSwitchesRestoredAndFetchedAgainAfter180s() throws Exception {
        server.setModule("fight", 0);
        UserCenterHelper.onInit(activity);
        runStartedService();

        // Same as a new process: memory is gone but the stored switches and time stay.
        forgetInstances();
        UserCenterHelper.onInit(activity);
        assertTrue("restored before any fetch", UserCenterHelper.isCloseStatus("fight"));
        assertFalse(UserCenterHelper.isCloseStatus("role"));
        runStartedService();
        // The stored switches are under 180 s old, so the service does not fetch again.
        assertEquals("fresh cache: no fetch", 1, server.received("/sdkapi/module.html").size());

        // "t.last" holds seconds; setting it 181 s back (now 1000 gives 819) makes the stored
        // switches stale.
        ConfigUtil.writeConfig2SharedPreferences(app, "t.last",
                String.valueOf(System.currentTimeMillis() / 1000 - 181));
        forgetInstances();
        server.setModule("fight", 1);
        UserCenterHelper.onInit(activity);
        runStartedService();
        assertEquals(2, server.received("/sdkapi/module.html").size());
        assertFalse(UserCenterHelper.isCloseStatus("fight"));
    }

    @Test
    public void onInitRefusedWithoutGameIdOrChannelId() {
        // Integer.MIN_VALUE is the unset game id.
        UserCenterHelper.setGameId(Integer.MIN_VALUE);
        UserCenterHelper.onInit(activity);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("请按照正确流程接入", ShadowToast.getTextOfLatestToast());

        UserCenterHelper.setGameId(1017);
        UserCenterHelper.setChannelId(null);
        UserCenterHelper.onInit(activity);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Android's part: runs the service that onInit started. */
    private void runStartedService() {
        Robolectric.buildService(BaseService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        // The service's AsyncTask posts its result to the main thread, so the switches are set
        // only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new process: no user centre and no switch helper in memory (what is stored stays). */
    private static void forgetInstances() throws Exception {
        if (UserCenterImpl.getInstance() != null) {
            UserCenterImpl.getInstance().recycle();
        }
        // ModuleEnabledHelper has no reset, so its static "instance" is cleared by reflection.
        Field helper = ModuleEnabledHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }
}
