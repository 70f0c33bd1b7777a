package org.cyritra.bloc.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.data.LiveData;
import org.cyritra.bloc.usercenter.general.LiveActivity;
import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.cyritra.bloc.usercenter.util.Utils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.LiveServer;
import stubserver.UserCenterServer;
import tv.chushou.recordsdk.ChuShouRecord;

/** UserCenterHelper.showLive as the game calls it: the live screen, its two tabs, the banner. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    private Application app;
    private Activity game;
    private UserCenterServer userCentre;
    private LiveServer liveServer;
    private ActivityController<LiveActivity> screen;
    private ShadowActivity.IntentForResult capture;

    @Before
    public void setUp() throws Exception {
        // Singletons from an earlier test would keep the old application and servers. LiveImpl's
        // instance field is reachable directly; the other two are set through reflection.
        LiveImpl.instance = null;
        ReflectionHelpers.setStaticField(UserBaseImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(ChuShouRecord.class, "instance", null);
        userCentre = UserCenterServer.start("app-key");
        // the user centre's answer for the role token of the one role the game signed in
        liveServer = LiveServer.start("lk", "ls", token -> "7:1001");
        // Six rooms in game 12, ids 12001-12006, which is more than one page: the first page shows
        // four.
        for (int i = 0; i < 6; i++) {
            liveServer.openRoom(12, "anchor" + i, i % 2 == 0 ? "female" : "male", "playing round " + i);
        }
        app = RuntimeEnvironment.getApplication();
        // Some device id is needed, as a real device has one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Each value matches a server started above: "app-key", game 12, live key "lk" and secret
        // "ls".
        UserCenterHelper.setDebugURL(true);
        UserCenterHelper.setAppKey("app-key");
        UserCenterHelper.setGameId(12);
        UserCenterHelper.setChannelId("ch1");
        UserCenterHelper.setLiveKey("lk");
        UserCenterHelper.setLiveSecret("ls");
        UserCenterHelper.onInit(game);
        UserCenter.userBase().setServer(7, "s7").setRole(1001, "Rin");
        UserCenter.toCache();
        // The do-while makes at least one pass even with timeout 0. It drains what onInit started,
        // without waiting on anything.
        pump(() -> false, 0);
    }

    @After
    public void tearDown() {
        userCentre.stop();
        if (liveServer != null) {
            liveServer.stop();
        }
        // The user centre singleton is released so the next test's onInit starts from scratch.
        UserCenterImpl.getInstance().recycle();
    }

    @Test
    public void entryTabListsRoomsPageByPageAndPlaysTheTappedOne() throws Exception {
        open();
        // The progress view being gone means the tabs are up; the entry tab is the default.
        assertEquals(View.GONE, screen.get().findViewById(R.id.usercenter_sdk_live_progress_root).getVisibility());
        assertTrue(((RadioButton) screen.get().findViewById(R.id.usercenter_btn_liveEntry)).isChecked());
        final GridView grid = (GridView) screen.get().findViewById(R.id.rotate_header_grid_view);
        // Rooms load off the main thread, so the wait allows up to 10 s.
        pump(() -> rooms(grid).size() > 0, 10000);
        assertEquals("[12001, 12002, 12003, 12004]", rooms(grid).toString());
        TextView foot = foot(grid);
        // The foot's click loads the next page. The wait ends once more than PAGE_SIZE rooms show.
        foot.performClick();
        pump(() -> rooms(grid).size() > LiveServer.PAGE_SIZE, 10000);
        assertEquals("[12001, 12002, 12003, 12004, 12005, 12006]", rooms(grid).toString());
        // After the last page, the foot reads "no more".
        assertEquals(app.getString(R.string.bloc_live_refresh_foot_nomore), foot.getText().toString());

        // Position 5 is room 12006.
        grid.performItemClick(null, 5, 0);
        assertEquals("play live room 12006", ShadowLog.getLogsForTag("ChuShouTVSDK").get(0).msg);
    }

    @Test
    public void tabTappedBeforeTheTabsAreUpWaitsForThem() throws Exception {
        UserCenterHelper.showLive(game);
        screen = Robolectric.buildActivity(LiveActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pump(() -> LiveImpl.getInstance().observers.size() > 0, 10000); // the anchor query is still to run
        ((RadioButton) screen.get().findViewById(R.id.usercenter_btn_live)).performClick();
        pump(() -> screen.get().findViewById(R.id.usercenter_sdk_live_progress_root).getVisibility() == View.GONE, 10000);
        // The early tap must not leave the anchor tab checked once the tabs come up.
        assertTrue(((RadioButton) screen.get().findViewById(R.id.usercenter_btn_liveEntry)).isChecked());
        assertNotNull(screen.get().findViewById(R.id.rotate_header_grid_view));
    }

    @Test
    public void anchorTabShowsAnchorAndStartsRecorderThenCloses() throws Exception {
        // Binds the phone, nickname and gender first, so the anchor tab finds the player
        // authorised.
        bind();
        open();
        ((RadioButton) screen.get().findViewById(R.id.usercenter_btn_live)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Rin", text(R.id.usercenter_sdk_live_person_nickname));
        assertEquals("13800001111", text(R.id.usercenter_sdk_live_person_number));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.usercenter_sdk_live_person_sex_root).getVisibility());
        assertTrue(text(R.id.usercenter_sdk_live_url).startsWith(LiveServer.BASE + "room/"));
        // The default title is the nickname followed by "的直播间".
        assertEquals("Rin的直播间", text(R.id.usercenter_sdk_live_ed_title));

        screen.get().findViewById(R.id.usercenter_sdk_live_level_one).performClick();
        screen.get().findViewById(R.id.usercenter_sdk_live_start_live).performClick();
        answerScreenCapture();
        // The screen finishes once screen capture is allowed.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void startLiveOpensBindPageWhileAuthorisationIsNeeded() throws Exception {
        open();
        ((RadioButton) screen.get().findViewById(R.id.usercenter_btn_live)).performClick();
        ShadowLooper.idleMainLooper();
        // The address stays hidden until the player is bound.
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.usercenter_sdk_live_address_base).getVisibility());
        screen.get().findViewById(R.id.usercenter_sdk_live_start_live).performClick();

        // the bind page in AuthDialog: the player sends its form, the page tells the app
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.userceter_sdk_live_person_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(LiveServer.BASE + "live/bind.html?gameid=12&token="));
        get(url + "&phone=13800001111&nickname=Rin&gender=female");
        Object bridge = shadowOf(page).getJavascriptInterface("local_obj");
        ReflectionHelpers.callInstanceMethod(bridge, "onOuthCompleted");
        // The request is kept in capture, so answerScreenCapture answers this one rather than
        // looking for another.
        pump(() -> (capture = nextForResult()) != null, 10000);

        assertEquals("Rin", text(R.id.usercenter_sdk_live_person_nickname));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.usercenter_sdk_live_address_base).getVisibility());
        answerScreenCapture();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void cachedAddressStaysHiddenWhileAuthorisationIsNeeded() throws Exception {
        Utils.setCache(app, "bloc.live.acthor.info.address", LiveServer.BASE + "room/12009"); // another role's
        open();
        ((RadioButton) screen.get().findViewById(R.id.usercenter_btn_live)).performClick();
        ShadowLooper.idleMainLooper();
        // An address cached for another role must stay hidden while authorisation is needed.
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.usercenter_sdk_live_address_base).getVisibility());
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        bind();
        open();
        ((RadioButton) screen.get().findViewById(R.id.usercenter_btn_live)).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) screen.get().findViewById(R.id.usercenter_sdk_live_ed_title)).setText(" ");
        screen.get().findViewById(R.id.usercenter_sdk_live_start_live).performClick();
        assertEquals(app.getString(R.string.bloc_live_no_title_tip), ShadowToast.getTextOfLatestToast());
        // A refused title starts no screen capture request.
        assertNull(nextForResult());
    }

    @Test
    public void failedQueryShowsHttpFailAndCloses() throws Exception {
        liveServer.stop();
        // Set to null so tearDown does not stop it a second time.
        liveServer = null;
        open();
        assertEquals(app.getString(R.string.bloc_live_http_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.get().isFinishing());
    }

    /** The banner's "start live" opens the anchor tab and hides the banner for good. */
    @Test
    public void bannerStartLiveOpensAnchorTab() throws Exception {
        open();
        View banner = screen.get().findViewById(R.id.usecenter_sdk_live_banner_root);
        assertEquals(View.VISIBLE, banner.getVisibility());
        screen.get().findViewById(R.id.usecenter_sdk_live_banner_start_live_tv).performClick();
        assertTrue(((RadioButton) screen.get().findViewById(R.id.usercenter_btn_live)).isChecked());
        assertEquals(View.GONE, banner.getVisibility());
        // The banner's hidden state is kept on LiveImpl, not only on the view.
        assertTrue(!LiveImpl.getInstance().isBannerShow());
    }

    @Test
    public void observersAreRemovedWhenTheScreenCloses() throws Exception {
        open();
        ((RadioButton) screen.get().findViewById(R.id.usercenter_btn_live)).performClick();
        ShadowLooper.idleMainLooper();
        // The anchor tab open makes two observers; destroying the screen must remove both.
        assertEquals(2, LiveImpl.getInstance().observers.size());
        screen.pause().stop().destroy();
        assertEquals(0, LiveImpl.getInstance().observers.size());
    }

    /** The game's call; Android starts the screen, the host runs the services it starts until the tabs are up. */
    private void open() throws Exception {
        UserCenterHelper.showLive(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        screen = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        // A finishing screen also ends the wait, which covers a failed query.
        pump(() -> screen.get().isFinishing() || screen.get().findViewById(R.id.usercenter_sdk_live_progress_root)
                .getVisibility() == View.GONE, 10000);
    }

    /** Runs started services and main-thread work until done (or timeout ms). */
    private void pump(BooleanSupplier done, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        // At least one pass, even when done is already true or timeout is 0. Running out of time
        // returns silently; the callers' later asserts catch it.
        do {
            Intent intent;
            // Services run before the looper is idled, so main-thread work they post is run in the
            // same pass.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildService(BaseService.class, intent).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The system's screen capture prompt, allowed. */
    private void answerScreenCapture() {
        if (capture == null) {
            capture = nextForResult();
        }
        assertNotNull(capture);
        // Robolectric matches the result to the request by the request's intent.
        shadowOf(screen.get()).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
    }

    /** The next activity started for a result, passing over plain starts. */
    private ShadowActivity.IntentForResult nextForResult() {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(screen.get()).getNextStartedActivityForResult();
        } while (next != null && next.requestCode < 0);
        return next;
    }

    /** The ids of the rooms the grid shows. */
    private static List<String> rooms(GridView grid) {
        List<String> ids = new ArrayList<String>();
        // The grid may still have no adapter before the first page arrives.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // Only LiveData items are counted, so the foot and any other rows are left out.
            if (grid.getAdapter().getItem(i) instanceof LiveData) {
                ids.add(((LiveData) grid.getAdapter().getItem(i)).getId());
            }
        }
        return ids;
    }

    /** The "more" view in the grid's foot row. */
    private static TextView foot(GridView grid) {
        int i = 0;
        // Assumes the grid has an ignored-type foot row; without one, the loop runs past the
        // adapter's end.
        while (grid.getAdapter().getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            i++;
        }
        // The "more" text is the foot row's first child.
        return (TextView) ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    private void bind() throws Exception {
        get(LiveServer.BASE + "live/bind.html?gameid=12&token=t&phone=13800001111&nickname=Rin&gender=female");
    }

    private static void get(String url) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // The live server must accept the GET, since the test depends on the binding it records.
        assertEquals(200, page.getResponseCode());
        page.disconnect();
    }
}
