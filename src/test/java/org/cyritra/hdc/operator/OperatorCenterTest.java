package org.cyritra.hdc.operator;

import android.app.Activity;
import android.content.Context;

import org.cyritra.hdc.RealSleepClock;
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
 * The RealSleepClock shadow is on for every test here; registerAndActiveOncePerDeviceId relies on
 * its Thread.sleep to hold off the final counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class OperatorCenterTest {
    private CollectorServer collector;
    private Activity game;

    /**
     * Each test gets its own collector, started before the new process so that nothing the process
     * sends is missed.
     */
    @Before
    public void setUp() throws Exception {
        collector = CollectorServer.start(HdcHost.APP_KEY);
        HdcHost.newProcess();
        HdcHost.gameIds();
        game = HdcHost.game("dev-a");
    }

    /**
     * The process ends before the collector stops, and a collector that failed to start is
     * skipped.
     */
    @After
    public void tearDown() throws Exception {
        HdcHost.endProcess();
        if (collector != null) {
            collector.stop();
        }
    }

    @Test
    public void initRegistersTheDevice() throws Exception {
        OperatorCenter.init(game);

        JSONObject register = HdcHost.await(collector, "deviceregister");
        assertEquals("dev-a", register.getString("deviceid"));
        assertEquals(1001, register.getInt("gameid"));
        assertEquals("4399", register.getString("channelid"));
        assertEquals("MOBILE", register.getString("netmode"));
        assertTrue(register.has("phonemode") && register.has("os") && register.has("screenwidth"));
    }

    @Test
    @Config(qualifiers = "mcc460-mnc00")
    public void registerNamesAnOperatorWhoseNetworkCodeIsZero() throws Exception {
        OperatorCenter.init(game);

        assertEquals("4600", HdcHost.await(collector, "deviceregister").getString("imsi"));
    }

    @Test
    public void activateSendsDeviceActive() throws Exception {
        OperatorCenter.init(game);
        OperatorCenter.activate(game);

        assertEquals("dev-a", HdcHost.await(collector, "deviceactive").getString("deviceid"));
    }

    @Test
    public void settersPersistIdsForLaterStarts() throws Exception {
        OperatorCenter.init(game);
        OperatorCenter.setGameServerId(3);
        OperatorCenter.setRole("r-9", "Mo");
        OperatorCenter.setThirdUserId("t-1");
        OperatorCenter.setGameUserId("g-1");

        HdcHost.newProcess(); // the next start gives no ids: they come from storage
        OperatorCenter.init(game);
        assertEquals("t-1", OperatorCenter.getThirdUserId());
        assertEquals("g-1", OperatorCenter.getGameUserId());
        assertEquals(HdcHost.APP_KEY, OperatorCenter.getAppKey());
        CustomEvent event = CustomEvent.getInstance(game);
        OperatorCenter.fillEventInfo(game, event);
        assertEquals(1001, event.data.getInt("gameid"));
        assertEquals("4399", event.data.getString("channelid"));
        assertEquals(3, event.data.getInt("gameserverid"));
        assertEquals("r-9", event.data.getString("roleid"));
    }

    @Test
    public void registerAndActiveOncePerDeviceId() throws Exception {
        // The first start must be heard through to deviceactive before the second, or the second
        // could be counted as the first.
        start(game);
        HdcHost.await(collector, "deviceactive");
        start(game); // same device: nothing again
        HdcHost.setDeviceId(game, "dev-b");
        start(game);

        List<JSONObject> registers = HdcHost.await(collector, "deviceregister", 2);
        List<JSONObject> actives = HdcHost.await(collector, "deviceactive", 2);
        // The waits above return once two of each have arrived; this pause gives any third,
        // duplicate send time to arrive before the counts.
        Thread.sleep(500);
        assertEquals(2, HdcHost.accepted(collector, "deviceregister").size());
        assertEquals(2, HdcHost.accepted(collector, "deviceactive").size());
        assertEquals("dev-b", registers.get(1).getString("deviceid"));
        assertEquals("dev-b", actives.get(1).getString("deviceid"));
    }

    @Test
    public void actionAndEventIdsAdvanceByTwo() throws Exception {
        OperatorCenter.init(game);
        CustomEvent.getInstance(game).setEventType("a").commit(game);
        CustomEvent.getInstance(game).setEventType("b").commit(game);
        HdcHost.await(collector, "custom", 2);
        HdcHost.newProcess();
        HdcHost.gameIds();
        OperatorCenter.init(game);
        CustomEvent.getInstance(game).setEventType("c").commit(game);
        List<JSONObject> events = HdcHost.await(collector, "custom", 3);

        long last = HdcHost.await(collector, "deviceregister").getLong("eventid");
        for (String type : new String[] {"a", "b", "c"}) {
            JSONObject e = byType(events, type);
            assertEquals(last + 1, e.getLong("actionid"));
            assertEquals(last + 2, e.getLong("eventid"));
            last = e.getLong("eventid");
        }
    }

    /**
     * One app start: a new process with game ids, then init and activate in that order.
     */
    private static void start(Context game) throws Exception {
        HdcHost.newProcess();
        HdcHost.gameIds();
        OperatorCenter.init(game);
        OperatorCenter.activate(game);
    }

    /**
     * Events may arrive in any order, so each is found by its type; a missing one fails the test
     * and lists all that arrived.
     */
    private static JSONObject byType(List<JSONObject> events, String type) {
        for (JSONObject e : events) {
            if (type.equals(e.optString("eventtype"))) {
                return e;
            }
        }
        throw new AssertionError("no custom event " + type + " in " + events);
    }
}
