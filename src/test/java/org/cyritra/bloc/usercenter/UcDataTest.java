package org.cyritra.bloc.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.cyritra.bloc.IFighter;
import org.cyritra.bloc.IItemCompose;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.util.RSAUtils;
import org.cyritra.bloc.usercenter.util.Utils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.UserCenterServer;

/** B2 role data, B3 match result, B4 red dots, B10 game over, from the game's calls against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UcDataTest {
    private static final String ATTR = "/sdkapi/roleattr.html", MATCH = "/sdkapi/rolematch.html", POT = "/sdkapi/pot.html";
    private RoleDataHost host;
    /**
     * Synchronized because the SDK may call back on another thread than the one that reads the
     * list.
     */
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        host = new RoleDataHost();
    }

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void roleDataUploadedSignedThenCached() throws Exception {
        host.init();
        host.role();
        UserCenter.userData().setLevel(12).setGold1(3400L).setKillData(150, 20, 7.5f, 9f, 5);
        IItemCompose compose = UserCenter.createItemCompose().setCid("c1").setName("Blade").setType(2).setItems(Arrays.asList(4, 5));
        UserCenter.userExt().setTeamName("Wolves");
        UserCenter.userExt().setItems(Arrays.asList(11, 12));
        UserCenter.userExt().setItemComposes(Collections.singletonList(compose));
        UserCenter.userExt().setExtend("title", "Captain");
        UserCenterHelper.onGameRoleAttr(host.activity);
        host.runServices();

        List<UserCenterServer.Request> sent = host.received(ATTR);
        assertEquals(1, sent.size());
        for (String section : new String[] {"r_base", "r_data", "r_ext"}) {
            // Each section is 32 lowercase hex characters followed by at least one more character.
            assertTrue(section, sent.get(0).params.get(section).matches("[0-9a-f]{32}.+"));
        }
        // r_code 0 is the server's acceptance.
        assertEquals(0, new JSONObject(sent.get(0).reply).getInt("r_code"));
        // the stand-in accepted the sign: toCache stored the three sections, so a call with nothing changed sends nothing
        UserCenterHelper.onGameRoleAttr(host.activity);
        host.runServices();
        assertEquals(1, host.received(ATTR).size());
    }

    @Test
    public void onlyChangedSectionsSent() throws Exception {
        host.init();
        host.role();
        UserCenter.userData().setLevel(12);
        UserCenterHelper.onGameRoleAttr(host.activity);
        host.runServices();
        UserCenter.userData().setLevel(13);
        UserCenterHelper.onGameRoleAttr(host.activity);
        host.runServices();

        // The second upload. Only the level changed (12 to 13), so only r_data is sent.
        Map<String, String> second = host.received(ATTR).get(1).params;
        assertNotNull(second.get("r_data"));
        assertNull(second.get("r_base"));
        assertNull(second.get("r_ext"));
    }

    @Test
    public void rejectedUploadNotCachedSoSentAgain() throws Exception {
        host.init();
        host.role();
        // A wrong key makes the server answer -3. The rejected sections are not cached, so r_base
        // goes again once the key is restored.
        UserCenterHelper.setAppKey("not-the-key");
        UserCenterHelper.onGameRoleAttr(host.activity);
        host.runServices();
        UserCenterHelper.setAppKey(RoleDataHost.KEY);
        UserCenterHelper.onGameRoleAttr(host.activity);
        host.runServices();

        assertEquals(-3, new JSONObject(host.received(ATTR).get(0).reply).getInt("r_code"));
        assertEquals(2, host.received(ATTR).size());
        assertNotNull(host.received(ATTR).get(1).params.get("r_base"));
    }

    @Test
    public void closedRoleModuleUploadsNothing() throws Exception {
        // Switched off before init, so the switches fetched during init already carry it.
        host.server.setModule("role", 0);
        host.init();
        host.role();
        UserCenterHelper.onGameRoleAttr(host.activity);
        host.runServices();
        assertEquals(0, host.received(ATTR).size());
    }

    @Test
    public void newRsaKeyPairDecryptsWhatItEncrypts() throws Exception {
        RSAUtils rsa = new RSAUtils(true);
        byte[] plain = new byte[300]; // three blocks
        Arrays.fill(plain, (byte) 'r');
        assertTrue(Arrays.equals(plain, rsa.decode(rsa.pubEncode(plain))));
    }

    @Test
    public void matchResultUploaded() throws Exception {
        host.init();
        host.role();
        // Two fighters. matchOfOneFighterNotSent shows one is not enough for an upload.
        fight(2);
        UserCenterHelper.onGameRoleMatch(host.activity);
        host.runServices();

        List<UserCenterServer.Request> sent = host.received(MATCH);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).params.get("r_fight").matches("[0-9a-f]{32}.+"));
    }

    @Test
    public void matchOfOneFighterNotSent() throws Exception {
        host.init();
        host.role();
        fight(1);
        UserCenterHelper.onGameRoleMatch(host.activity);
        host.runServices();
        assertEquals(0, host.received(MATCH).size());
    }

    @Test
    public void failedMatchUploadTriedOnceMore() throws Exception {
        host.init();
        host.role();
        // the SDK's clock is an hour off the server's: the first upload gets -5 and the server time
        Utils.markErrorTimestamp(true, System.currentTimeMillis() / 1000 - 3600);
        fight(2);
        UserCenterHelper.onGameRoleMatch(host.activity);
        // Only starts the service. runServices would spend its whole 10 s waiting on the task's 30
        // s sleep.
        host.startServices();
        // the upload waits 30 s before its second try: cut the wait short
        Thread worker = host.workers.get(host.workers.size() - 1);
        // Waits up to 10 s for the first answer and for the thread to sleep. The interrupt then
        // cuts the sleep and the retry follows.
        for (int i = 0; i < 500 && !(host.received(MATCH).size() == 1 && worker.getState() == Thread.State.TIMED_WAITING); i++) {
            Thread.sleep(20);
        }
        worker.interrupt();
        worker.join(10000);

        List<UserCenterServer.Request> sent = host.received(MATCH);
        assertEquals(2, sent.size());
        assertEquals(-5, new JSONObject(sent.get(0).reply).getInt("r_code"));
        // The retry resends the same r_fight payload.
        assertEquals(sent.get(0).params.get("r_fight"), sent.get(1).params.get("r_fight"));
        assertEquals("retry carries the server's time", 0, new JSONObject(sent.get(1).reply).getInt("r_code"));
    }

    @Test
    public void redDotReachesObserver() throws Exception {
        host.init();
        host.role();
        fight(2);
        UserCenterHelper.onGameRoleMatch(host.activity);
        host.runServices();
        observe();
        // The reply is the failure message, so a failing run shows what the server sent.
        assertTrue(host.received(POT).get(0).reply, host.received(POT).get(0).reply.contains("\"pot\":0"));
        assertEquals(Collections.singletonList(ISDKCallBack.TYPE_MATCH), messages);
    }

    @Test
    public void closedModuleStateMinusOneNotReported() throws Exception {
        host.server.setModule("match", 0);
        host.init();
        host.role();
        UserCenterHelper.onGameRoleAttr(host.activity);
        host.runServices();
        observe();
        // With the match module closed, the reply carries -1. Only TYPE_SPREAD reaches the
        // observer, not TYPE_MATCH.
        assertTrue(host.received(POT).get(0).reply, host.received(POT).get(0).reply.contains("\"matchspot\":-1"));
        assertEquals(Collections.singletonList(ISDKCallBack.TYPE_SPREAD), messages);
    }

    @Test
    public void gameOverStopsServiceAndClearsRole() throws Exception {
        host.init();
        host.role();
        UserCenterHelper.onGameOver(host.activity);
        // True only if the service stopped by onGameOver was BaseService.
        assertTrue(host.stopService());
        assertEquals(Long.MIN_VALUE, UserCenterImpl.getRoleId());
        assertNull(UserCenterImpl.getRoleName());
        // no role: no red-dot query
        observe();
        assertEquals(0, host.received(POT).size());
    }

    /**
     * Setting the observer starts the red-dot query. runServices lets it finish before the
     * asserts.
     */
    private void observe() throws InterruptedException {
        UserCenterHelper.setEventObserver(new ISDKCallBack() {
            @Override
            public void onReceiveMessage(String type) {
                messages.add(type);
            }

            @Override
            public void onMessageRecharge(JSONObject msgList) {
            }
        });
        host.runServices();
    }

    private static void fight(int fighters) {
        List<IFighter> list = new ArrayList<>();
        for (int i = 0; i < fighters; i++) {
            // Fighter i has role 7001+i, group i, 9-i kills and i deaths; only fighter 0 wins,
            // matching setWinner(0). With two fighters: 7001 wins with 9 kills and 0 deaths, 7002
            // loses with 8 kills and 1 death.
            list.add(UserCenter.createFighter().setServerId(3).setRoleId(7001L + i).setGroupId(i).setKill(9 - i)
                    .setDead(i).setResult(i == 0 ? IFighter.RESULT_WIN : IFighter.RESULT_LOSE));
        }
        // The end time is 600,000 ms (10 minutes) after the start.
        UserCenter.fight().setFightId("f-88").setRoomId("r-2").setType(1).setMode(2).setScene(4).setLevel(3)
                .setSTime(new Date(1700000000000L)).setETime(new Date(1700000600000L)).setWinner(0).setFighter(list);
    }
}
