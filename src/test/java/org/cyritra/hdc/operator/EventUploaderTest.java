package org.cyritra.hdc.operator;

import android.app.Activity;

import org.cyritra.hdc.RealSleepClock;
import org.cyritra.hdc.cache.EventCache;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.CollectorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The uploader loops with SystemClock.sleep; without RealSleepClock its ticks would take no real
 * time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class EventUploaderTest {
    private CollectorServer collector;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The collector accepts only uploads signed with APP_KEY, which gameIds() also sets.
        collector = CollectorServer.start(HdcHost.APP_KEY);
        // This stops uploader threads left by the previous test and clears the static ids.
        HdcHost.newProcess();
        HdcHost.gameIds();
        game = HdcHost.game("dev-a");
    }

    @After
    public void tearDown() throws Exception {
        HdcHost.endProcess();
        // backoffUnitMs is static, so the 500 ms one test sets would leak into later tests; this
        // restores 30 × 1000 = 30000 ms.
        HdcHost.setStatic(EventUploader.class, "backoffUnitMs", 30 * 1000);
        if (collector != null) {
            collector.stop();
        }
    }

    @Test
    public void committedEventsGoOutInSignedBatches() throws Exception {
        OperatorCenter.init(game);
        OperatorCenter.setRole("r-1", "Mo");
        CustomEvent.getInstance(game).setEventType("guide").commit(game);
        GoldObtainEvent.getInstance(game).setAmount(50).commit(game);
        PlayerLoginEvent.create(game).setGameUserId("g-1").commit(game);
        PlayerOrderEvent.create(game, "o-1").setOrderAmount(600).commit(game);
        // getOrCreate with state 1 deals order "o-1"; an undealt order is not sent.
        PlayerOrderEvent.getOrCreate(game, "o-1", 1).commit(game);
        PlayerFightEvent.getInstance(game).setFightMode("pvp").commit(game);
        PlayerLogoutEvent.create(game).setLevel(9).commit(game);

        // Logout is committed last, so once it has arrived the earlier events can be checked
        // without waiting long.
        HdcHost.await(collector, "playerlogout");
        for (String name : new String[] {"custom", "goldobtain", "playerlogin", "playerorder", "playerfight"}) {
            assertEquals("r-1", HdcHost.await(collector, name).getString("roleid"));
        }
        for (CollectorServer.Upload upload : collector.uploads()) {
            assertTrue(upload.toString(), upload.accepted());
            // A batch is a JSON array; only the deviceregister upload may be a single object.
            assertTrue(upload.body.startsWith("[") || upload.body.contains("\"deviceregister\""));
        }
        awaitCacheEmpty();
    }

    @Test
    public void eventCommittedAfterReleaseIsSent() throws Exception {
        OperatorCenter.init(game);
        OperatorCenter.center.release();
        CustomEvent.getInstance(game).setEventType("guide").commit(game);

        assertEquals("guide", HdcHost.await(collector, "custom").getString("eventtype"));
    }

    @Test
    public void failedUploadIsRetriedAndCachedUntilSent() throws Exception {
        // With a 500 ms backoff unit the retry comes within the test's waits.
        HdcHost.setStatic(EventUploader.class, "backoffUnitMs", 500);
        OperatorCenter.setAppKey("not-the-collector-key");
        OperatorCenter.init(game);
        CustomEvent.getInstance(game).setEventType("guide").commit(game);
        // Polls up to 100 × 100 ms = 10 s for the collector to refuse the event.
        for (int i = 0; i < 100 && !refusedCustom(); i++) {
            Thread.sleep(100);
        }
        assertTrue(collector.uploads().toString(), refusedCustom());
        // A refused event stays in the cache.
        assertEquals(1, EventCache.getInstance(game).loadAll().size());

        // Once the key matches, a retry is accepted and the cache then empties.
        OperatorCenter.setAppKey(HdcHost.APP_KEY);
        assertEquals("guide", HdcHost.await(collector, "custom").getString("eventtype"));
        awaitCacheEmpty();
    }

    @Test
    public void nothingIsUploadedWithoutAnAppKey() throws Exception {
        OperatorCenter.setAppKey(null);
        OperatorCenter.init(game);
        CustomEvent.getInstance(game).setEventType("guide").commit(game);
        // 1.5 s covers several 500 ms ticks of the uploader.
        Thread.sleep(1500);

        assertTrue(collector.uploads().toString(), collector.uploads().isEmpty());
        assertEquals(1, EventCache.getInstance(game).loadAll().size());
    }

    @Test
    public void orderIsSentOnlyOnceDealt() throws Exception {
        OperatorCenter.init(game);
        HdcHost.await(collector, "deviceregister");
        PlayerOrderEvent.create(game, "o-7").setOrderAmount(600).commit(game);
        // 1.2 s without a deal: the order must still not have been sent.
        Thread.sleep(1200);
        assertTrue(HdcHost.accepted(collector, "playerorder").isEmpty());

        PlayerOrderEvent.getOrCreate(game, "o-7", 1).commit(game);
        JSONObject order = HdcHost.await(collector, "playerorder");
        assertEquals(600, order.getLong("orderamount"));
        assertEquals(1, order.getInt("state"));
        assertTrue(order.has("ordertime") && order.has("dealtime"));
    }

    @Test
    public void dealingAnotherOrderSendsThatOrder() throws Exception {
        OperatorCenter.init(game);
        PlayerOrderEvent.create(game, "o-7").setOrderAmount(600).commit(game);
        PlayerOrderEvent.getOrCreate(game, "o-8", 1).setOrderAmount(300).commit(game);

        JSONObject order = HdcHost.await(collector, "playerorder");
        assertEquals("o-8", order.getString("orderid"));
        assertEquals(300, order.getLong("orderamount"));
    }

    @Test
    public void heartbeatReportsPlayTimeWithinTheWindowElseAFixedSpan() throws Exception {
        OperatorCenter.init(game);
        OperatorCenter.activate(game);
        // The first heartbeat reports 0 play time.
        assertEquals(0, HdcHost.await(collector, "heartbeat").getLong("playtime"));

        EventUploader uploader = HdcHost.uploader();
        playedSince(uploader, 200);
        long played = HdcHost.await(collector, "heartbeat", 2).get(1).getLong("playtime");
        // About 200 s; the upper bound of 210 allows for delay before the beat goes out.
        assertTrue("play time " + played, played >= 200 && played < 210);

        playedSince(uploader, 1000); // outside 180..420 s: the fixed 300 s
        List<JSONObject> beats = HdcHost.await(collector, "heartbeat", 3);
        assertEquals(300, beats.get(2).getLong("playtime"));
    }

    @Test
    public void heartbeatCarriesIdsGivenAfterTheFirst() throws Exception {
        OperatorCenter.init(game);
        OperatorCenter.activate(game);
        HdcHost.await(collector, "heartbeat");
        OperatorCenter.setThirdUserId("t-1");
        OperatorCenter.setVipLevel(3);

        playedSince(HdcHost.uploader(), 200);
        JSONObject beat = HdcHost.await(collector, "heartbeat", 2).get(1);
        assertEquals("t-1", beat.getString("thirduserid"));
        assertEquals(3, beat.getInt("viplevel"));
    }

    /** As if the last heartbeat went out that many seconds of play ago: the next one is due now. */
    private static void playedSince(EventUploader uploader, long seconds) throws Exception {
        // Moves the count start back by seconds × 1000 ms, e.g. 200 s means 200000 ms earlier.
        HdcHost.set(EventUploader.class, uploader, "countStartMs", System.currentTimeMillis() - seconds * 1000);
        HdcHost.set(EventUploader.class, uploader, "checkCounter", 599);
    }

    private boolean refusedCustom() {
        for (CollectorServer.Upload upload : collector.uploads()) {
            if (!upload.accepted() && upload.body.contains("\"custom\"")) {
                return true;
            }
        }
        return false;
    }

    private void awaitCacheEmpty() throws InterruptedException {
        for (int i = 0; i < 50 && !EventCache.getInstance(game).loadAll().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(0, EventCache.getInstance(game).loadAll().size());
    }
}
