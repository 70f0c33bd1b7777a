package org.cyritra.bloc.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.UserCenter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.LiveServer;

/** LiveImpl as LiveActivity drives it: the anchor query through BaseService, its answer to the observers, the banner. */
@RunWith(RobolectricTestRunner.class)
public class LiveImplTest {
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000. It is a long, so 27 * DAY is
     * computed in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Each callback is recorded as one string, so a test can compare the whole sequence at once,
     * e.g. "[completed false true]".
     */
    private final List<String> heard = new ArrayList<String>();
    private final LiveImpl.LiveObserver observer = new LiveImpl.LiveObserver() {
        public void onFail(String failMsg, boolean needRetry) {
            heard.add("fail " + failMsg + " " + needRetry);
        }

        public void onCompleted(boolean needOauth, boolean firstLoad) {
            heard.add("completed " + needOauth + " " + firstLoad);
        }
    };
    private Application app;
    private Activity game;
    private LiveImpl live;
    private LiveServer server;

    @Before
    public void setUp() throws Exception {
        // Drops the previous test's LiveImpl, so the getInstance call below returns one with only
        // this test's observer and banner state.
        LiveImpl.instance = null;
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UserCenterHelper.setDebugURL(true);
        UserCenterHelper.setGameId(12);
        UserCenterHelper.setChannelId("ch1");
        UserCenterHelper.setLiveKey("lk");
        UserCenterHelper.setLiveSecret("ls");
        UserCenterHelper.onInit(game);
        // Forgets services that onInit started, so query() takes the intent that live.onInit
        // starts.
        shadowOf(app).clearStartedServices();
        // Server 7 and role 1001 match the "7:1001" that the server's token check below returns
        // for "tok-1001".
        UserCenter.userBase().setServer(7, "s7").setRole(1001, "Rin");
        UserCenterHelper.showLive(game);
        live = LiveImpl.getInstance();
        live.registerObserver(observer);
        // The server takes the same live key and secret as UserCenterHelper. Any token other than
        // "tok-1001" maps to null.
        server = LiveServer.start("lk", "ls", token -> token.equals("tok-1001") ? "7:1001" : null);
    }

    @After
    public void tearDown() {
        server.stop();
        UserCenterImpl.getInstance().recycle();
    }

    /** The game's live call reaches LiveImpl through BaseService; a bound role's anchor comes back. */
    @Test
    public void boundAnchorReachesObservers() throws Exception {
        bind("tok-1001");
        query();
        assertEquals("[completed false true]", heard.toString());
        assertFalse(live.isCCNeedOauth());
        assertEquals("13800001111", live.getAnchorInfoData().getUserPhone());
        assertEquals("Rin", live.getAnchorInfoData().getNickname());
    }

    /** A refused sign is neither success nor "not authorised": authorisation stays needed. */
    @Test
    public void unknownStateNeedsAuthorisation() throws Exception {
        bind("tok-1001");
        // Changed after bind, so only the query's sign is refused.
        UserCenterHelper.setLiveSecret("wrong");
        query();
        assertEquals("[completed true true]", heard.toString());
        assertTrue(live.isCCNeedOauth());
    }

    /** Closed: gone for the day, back on any other day (also across a month end); for good: gone. */
    @Test
    public void bannerOncePerDayUntilClosedForGood() throws Exception {
        long now = System.currentTimeMillis();
        assertTrue(live.isBannerShow());
        live.updateBannerTime(false, now);
        assertFalse(live.isBannerShow());
        // A close stamped yesterday hides nothing today.
        live.updateBannerTime(false, now - DAY);
        assertTrue(live.isBannerShow());
        live.updateBannerTime(false, now - 27 * DAY);
        assertTrue(live.isBannerShow());
        // Closing for good hides the banner even when the stamp is from another day.
        live.updateBannerTime(true, now - DAY);
        assertFalse(live.isBannerShow());
    }

    /** The player sends the bind page's form. */
    private void bind(String token) throws Exception {
        // gameid must equal setGameId(12). The phone and nickname are what
        // boundAnchorReachesObservers reads back.
        HttpURLConnection page = (HttpURLConnection) new URL(LiveServer.BASE + "live/bind.html?gameid=12&token=" + token
                + "&phone=13800001111&nickname=Rin&gender=female").openConnection();
        assertEquals(200, page.getResponseCode());
        page.disconnect();
    }

    /** LiveActivity's call; the host runs the service it starts, then waits for the answer. */
    private void query() throws Exception {
        live.onInit(game, true);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BaseService.class, intent).create().startCommand(0, 1);
        // Waits up to 500 * 20 ms = 10 s and stops at the first callback. Idling the main looper
        // lets callbacks posted to it run.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
