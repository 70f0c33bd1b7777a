package org.cyritra.bloc.usercenter.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.ISDKCallBack;
import org.cyritra.bloc.usercenter.ModuleEnabledHelper;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.cyritra.bloc.usercenter.pojo.UserDataImpl;
import org.cyritra.bloc.usercenter.pojo.UserExtImpl;
import org.cyritra.bloc.usercenter.util.ConfigUtil;
import org.cyritra.bloc.usercenter.util.Utils;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.UserCenterServer;

/** B5: the web screens the game opens through UserCenterHelper, against the user-centre stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private static final String KEY = "web-app-key";
    private static final String ROOT = "http://sdk-dev.example/";
    /**
     * One server for the whole class, so request counts add up across tests; tests that count
     * requests compare against a "before" value.
     */
    private static UserCenterServer server;
    private Application app;
    private Activity game;
    private final List<JSONObject> orders = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = UserCenterServer.start(KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A fresh game process: onInit (its service fetches the module switches), a role with its base cached. */
    @Before
    public void setUp() throws Exception {
        // Drop the static singletons so each test starts as a fresh process would.
        for (Class<?> c : new Class<?>[] {ModuleEnabledHelper.class, UserBaseImpl.class, UserDataImpl.class,
                UserExtImpl.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field lastClick = Utils.class.getDeclaredField("lastClickTime"); // no tap for seconds
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        if (UserCenterImpl.getInstance() != null) UserCenterImpl.getInstance().recycle();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a6b7c8d9e0f1a2b");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UserCenterHelper.setDebugURL(true);
        UserCenterHelper.setAppKey(KEY);
        UserCenterHelper.setGameId(1017);
        UserCenterHelper.setChannelId("4399");
        UserCenterHelper.onInit(game);
        // Runs the service onInit started, so the module switches are fetched before any screen
        // opens.
        runServices();
        UserCenter.userBase().setServer(3, "S3").setRole(5001L, "Hero").setGameUserId("u77");
        UserCenter.toCache();
        // onMessageRecharge collects every order the page hands over; other messages are ignored.
        UserCenterHelper.setEventObserver(new ISDKCallBack() {
            @Override public void onReceiveMessage(String type) { }
            @Override public void onMessageRecharge(JSONObject order) { orders.add(order); }
        });
    }

    @Test
    public void tactic() throws Exception {
        UserCenterActivity screen = open(() -> UserCenterHelper.showTactic(game)).get();
        String url = loadedUrl(screen);
        // The token is 32 lowercase hex digits, and gameid is the 1017 given in setUp.
        assertTrue(url, url.matches("http://sdk-dev\\.example/\\?token=[0-9a-f]{32}&gameid=1017"));
    }

    @Test
    public void match() throws Exception {
        // Only the part up to "token=" is compared, because the token differs from run to run.
        assertEquals(ROOT + "match/index.html?token=", prefix(loadedUrl(open(() -> UserCenterHelper.showMatch(game)).get())));
    }

    @Test
    public void spread() throws Exception {
        assertEquals(ROOT + "pull/index.html?token=", prefix(loadedUrl(open(() -> UserCenterHelper.showSpread(game)).get())));
    }

    @Test
    public void forumCarriesWhere() throws Exception {
        String url = loadedUrl(open(() -> UserCenterHelper.showProduceForum(game, "hall")).get());
        // The "hall" argument goes last, in the data parameter.
        assertTrue(url, url.startsWith(ROOT + "sdk/bbs.html?token=") && url.endsWith("&gameid=1017&data=hall"));
    }

    @Test
    public void zoneAndAward() throws Exception {
        assertEquals(ROOT + "sdk/createzone.html?token=", prefix(loadedUrl(open(() -> UserCenterHelper.showProduceZone(game)).get())));
        assertEquals(ROOT + "sdk/bbsaward.html?token=", prefix(loadedUrl(open(() -> UserCenterHelper.showProduceAward(game)).get())));
    }

    @Test
    public void extendAppendsActionToTacticAddress() throws Exception {
        // The action "7" becomes the data parameter, and the relative address is resolved against
        // ROOT.
        String url = loadedUrl(open(() -> UserCenterHelper.showExtend(game, "guide", "sdk/guide.html", "7")).get());
        assertTrue(url, url.startsWith(ROOT + "sdk/guide.html?token=") && url.endsWith("&gameid=1017&data=7"));
    }

    @Test
    public void closedModuleOpensNothing() throws Exception {
        // This must be set before setUp runs again. The finally block puts it back because the
        // server is shared with later tests.
        server.setModule("match", 0);
        try {
            // Without clearing, the switches stored a moment ago are still fresh and would be
            // restored instead of fetched.
            ConfigUtil.getSharedPreferences(app).edit().clear().commit();
            setUp(); // the game starts anew with no switches stored, so they are fetched again
            UserCenterHelper.showMatch(game);
            // A closed module starts no activity.
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            server.setModule("match", 1);
        }
    }

    @Test
    public void extendWithoutActionGivesNoPage() throws Exception {
        // With no address the screen loads nothing, shows the retry toast and finishes itself.
        UserCenterActivity screen = open(() -> UserCenterHelper.showExtend(game, "guide", null, null)).get();
        assertNull(shadowOf(webView(screen)).getLastLoadedUrl());
        assertEquals("请稍候重试!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void toBuyHandsOrderToGameAndCloses() throws Exception {
        UserCenterActivity screen = open(() -> UserCenterHelper.showTactic(game)).get();
        // The page's whole toBuy JSON reaches the game's observer, and the screen closes.
        page(screen, "onResponseCall", "{\"action\":\"toBuy\",\"goods\":\"gem-60\",\"price\":6}");
        assertEquals(1, orders.size());
        assertEquals("gem-60", orders.get(0).getString("goods"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkWithinTheSiteLoadsHereAnotherSiteOpensInTheBrowser() throws Exception {
        UserCenterActivity screen = open(() -> UserCenterHelper.showTactic(game)).get();
        WebView web = webView(screen);
        // A link on ROOT's host loads in this WebView; the one to another host leaves the loaded
        // URL as it was and starts an ACTION_VIEW intent instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ROOT + "match/index.html");
        assertEquals(ROOT + "match/index.html", loadedUrl(screen));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/news.html");
        assertEquals(ROOT + "match/index.html", loadedUrl(screen));
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/news.html", browser.getDataString());
    }

    @Test
    public void orderModeKeepsBackAndForwardOffRefreshAndShareWork() throws Exception {
        UserCenterActivity screen = open(() -> UserCenterHelper.showSpread(game)).get();
        WebView web = webView(screen);
        // The WebView reports it can go back, yet on the spread screen back stays disabled and
        // goBack is never called.
        shadowOf(web).setCanGoBack(true);
        screen.findViewById(R.id.uc_sdk_webviewtool_back).performClick();
        assertFalse(screen.findViewById(R.id.uc_sdk_webviewtool_back).isEnabled());
        assertFalse(screen.findViewById(R.id.uc_sdk_webviewtool_forward).isEnabled());
        assertTrue(screen.findViewById(R.id.uc_sdk_webviewtool_refresh).isEnabled());
        assertEquals(0, shadowOf(web).getGoBackInvocations());

        screen.findViewById(R.id.uc_sdk_webviewtool_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        screen.findViewById(R.id.uc_sdk_webviewtool_share).performClick();
        // The share chooser is started from a post to the main thread.
        idle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text ends with the page now loaded.
        assertTrue(text, text.endsWith(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void shareCopyLinkAndSavePicture() throws Exception {
        UserCenterActivity screen = open(() -> UserCenterHelper.showTactic(game)).get();
        // Here "data" is a JSON string inside the JSON, so it is escaped twice; the shared text is
        // the title, two spaces, then the link.
        page(screen, "onResponseCall", "{\"action\":\"share\",\"type\":1,\"data\":"
                + "\"{\\\"title\\\":\\\"Cup\\\",\\\"link\\\":\\\"" + ROOT + "match/index.html\\\"}\"}");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("Cup  " + ROOT + "match/index.html",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        page(screen, "onResponseCopyLink", ROOT + "sdk/bbs.html?gameid=1017");
        // The copy runs on the bridge's worker thread, so the test polls for its toast.
        waitFor(() -> "已复制到粘贴板".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ROOT + "sdk/bbs.html?gameid=1017", clip.getPrimaryClip().getItemAt(0).getText().toString());

        Thread.sleep(2000); // the bridge takes one copy or save per 2 s
        page(screen, "onResponseSavePic", ROOT + "sdk/poster.png");
        // Fixed target path; the name ends in .jpg whatever the downloaded bytes are.
        File saved = new File(Environment.getExternalStorageDirectory(), "bloc/share/saveData.jpg");
        waitFor(() -> saved.length() > 0);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(head));
        }
        // Bytes 1 to 3 of a PNG file read "PNG", so the saved file holds the server's PNG bytes as
        // they were.
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
    }

    @Test
    public void pictureSavedAfterTheScreenClosedShowsNoTip() throws Exception {
        UserCenterActivity screen = open(() -> UserCenterHelper.showTactic(game)).get();
        page(screen, "onResponseSavePic", ROOT + "sdk/poster.png");
        screen.findViewById(R.id.uc_sdk_webviewtool_close).performClick(); // while the picture downloads
        File saved = new File(Environment.getExternalStorageDirectory(), "bloc/share/saveData.jpg");
        waitFor(() -> saved.length() > 0);
        // Gives a tip posted after the download time to be queued; the idle below would then run
        // it.
        Thread.sleep(200);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileChooserAnswersPickedFileOrNothing() throws Exception {
        UserCenterActivity screen = open(() -> UserCenterHelper.showTactic(game)).get();
        final List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;
        File picked = new File(app.getCacheDir(), "pick.png");
        new FileOutputStream(picked).close();

        shadowOf(webView(screen)).getWebChromeClient().onShowFileChooser(webView(screen), page, null);
        // Item 0 leads to the gallery pick, started for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Uri.fromFile(picked), answers.get(0)[0]);

        shadowOf(webView(screen)).getWebChromeClient().onShowFileChooser(webView(screen), page, null);
        // A cancelled dialog still answers the page, with null.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertNull(answers.get(1));

        shadowOf(webView(screen)).getWebChromeClient().onShowFileChooser(webView(screen), page, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A picked file that does not exist is answered with null, not its Uri.
        Uri gone = Uri.fromFile(new File(app.getCacheDir(), "gone.png")); // a picked file no longer there
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(gone));
        assertNull(answers.get(2));
    }

    @Test
    public void touchPageShowsOnceLoaded() throws Exception {
        WebTouchHelper touch = new WebTouchHelper(game, ROOT + "sdk/guide.html");
        touch.Bind2WEB();
        Field view = WebTouchHelper.class.getDeclaredField("mWebView");
        view.setAccessible(true);
        WebView web = (WebView) view.get(touch);
        shadowOf(web).getWebViewClient().onPageFinished(web, ROOT + "sdk/guide.html");
        // The page view becomes visible only once the page has finished loading.
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void stayOver2sUploadedOnClosePausesIncluded() throws Exception {
        // Earlier tests on the shared server may already have sent stays.
        int before = server.received("/sdkapi/duration.html").size();
        ActivityController<UserCenterActivity> screen = open(() -> UserCenterHelper.showTactic(game));
        // Each half alone is under 2 s; only the sum of 3.2 s passes the threshold, so time spent
        // paused counts.
        Thread.sleep(1600);
        screen.pause().resume(); // e.g. the share chooser was on top
        Thread.sleep(1600);
        close(screen);
        List<UserCenterServer.Request> stays = server.received("/sdkapi/duration.html");
        assertEquals(before + 1, stays.size());
        assertEquals("tactic", stays.get(before).params.get("module"));
        // The duration is in whole seconds: 3.2 s gives at least 3.
        assertTrue(Integer.parseInt(stays.get(before).params.get("duration")) >= 3);
    }

    @Test
    public void stayOf2sOrLessNotUploaded() throws Exception {
        int before = server.received("/sdkapi/duration.html").size();
        // Closed at once, so the stay is well under 2 s.
        close(open(() -> UserCenterHelper.showTactic(game)));
        assertEquals(before, server.received("/sdkapi/duration.html").size());
    }

    /** The game's call, then Android's part: start the activity it names and the services it starts. */
    private ActivityController<UserCenterActivity> open(Runnable gameCall) throws Exception {
        gameCall.run();
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<UserCenterActivity> screen =
                Robolectric.buildActivity(UserCenterActivity.class, intent).setup();
        // Robolectric loads no real pages; this fires the WebViewClient's page-load callbacks.
        shadowOf(webView(screen.get())).performSuccessfulPageLoadClientCallbacks(); // pages load
        runServices();
        return screen;
    }

    /** The toolbar's close, then Android ends the finished activity. */
    private void close(ActivityController<UserCenterActivity> screen) throws Exception {
        screen.get().findViewById(R.id.uc_sdk_webviewtool_close).performClick();
        // The close button only finishes the activity; the controller drives the lifecycle to
        // destroy, then any services started on the way are run.
        screen.pause().stop().destroy();
        runServices();
    }

    private void runServices() {
        idle();
        // Each service run may start another one, so loop until none is left.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(BaseService.class, started).create().startCommand(0, 1);
            idle();
        }
    }

    /** Runs what the main thread has queued, delayed posts included (the SDK's AsyncTasks run in place). */
    private static void idle() {
        // Unlike idle(), runToEndOfTasks also runs posts delayed into the future.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** Waits for what the bridge hands to its worker thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 × 20 ms = 5 s. No failure here on timeout; the caller's asserts report it.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static WebView webView(Activity screen) {
        return screen.findViewById(R.id.uc_sdk_webview);
    }

    private static String loadedUrl(Activity screen) {
        return shadowOf(webView(screen)).getLastLoadedUrl();
    }

    private static String prefix(String url) {
        // 6 is the length of "token=": "a/?token=ab" gives "a/?token=".
        return url.substring(0, url.indexOf("token=") + 6);
    }

    /** What the page does: calls a method of the bridge object it sees as window.local_obj. */
    private static void page(Activity screen, String method, String arg) throws Exception {
        // "local_obj" is the name the bridge is registered under in the WebView.
        Object bridge = shadowOf(webView(screen)).getJavascriptInterface("local_obj");
        Method m = bridge.getClass().getMethod(method, String.class);
        // The bridge's class may not be public, and invoking its method would then fail without
        // this.
        m.setAccessible(true);
        m.invoke(bridge, arg);
        idle();
    }
}
