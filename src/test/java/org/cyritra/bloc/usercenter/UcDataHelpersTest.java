package org.cyritra.bloc.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.entry.BaseResponse;
import org.cyritra.bloc.usercenter.util.ConfigUtil;
import org.cyritra.bloc.usercenter.util.EncryptUtil;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** B11: the small helpers. */
@RunWith(RobolectricTestRunner.class)
public class UcDataHelpersTest {
    private RoleDataHost host;

    @Before
    public void setUp() throws Exception {
        host = new RoleDataHost();
    }

    @After
    public void tearDown() {
        // host is null when the constructor threw.
        if (host != null) host.stop();
    }

    @Test
    public void findsPackagesAnsweringTheActions() {
        // the host's package manager: another game's service and a touch aide's activity
        ShadowPackageManager pm = shadowOf(host.app.getPackageManager());
        ComponentName game = new ComponentName("com.example.othergame", "com.example.othergame.UcService");
        ComponentName aide = new ComponentName("com.example.aide", "com.example.aide.TouchActivity");
        pm.addServiceIfNotPresent(game);
        // Each action has one answering package, so each finder must return exactly that package.
        pm.addIntentFilterForService(game, new IntentFilter("org.cyritra.league.uc.game.ca"));
        pm.addActivityIfNotPresent(aide);
        pm.addIntentFilterForActivity(aide, new IntentFilter("org.cyritra.league.aide.touch"));

        assertEquals(Collections.singletonList("com.example.othergame"), UserCenterHelper.findGamePkgName(host.app));
        assertEquals(Collections.singletonList("com.example.aide"), UserCenterHelper.findAidePkgName(host.app));
    }

    @Test
    public void replyLongReadWithoutADefault() throws Exception {
        class Reply extends BaseResponse {
            /**
             * The subclass only gives access to optLong. Returning Object makes the assert compare
             * boxes: it passes only if optLong yields a Long equal to 1797000000L.
             */
            Object ts(JSONObject json) { return optLong(json, "r_ts"); }
        }
        assertEquals(1797000000L, new Reply().ts(new JSONObject("{\"r_ts\":1797000000}")));
    }

    @Test
    public void sharedPreferenceValueRoundTripsStoredEncrypted() {
        assertTrue(UserCenterHelper.writeConfig2SharedPreferences(host.app, "uc.last.server", "Ember 3"));
        assertEquals("Ember 3", UserCenterHelper.readConfigFromSharedPreferences(host.app, "uc.last.server"));
        // Reads the raw value from the "Utils" preferences. It must not contain the plaintext.
        String stored = host.app.getSharedPreferences("Utils", 0).getString("uc.last.server", null);
        assertFalse(stored, stored.contains("Ember"));
        // A key never written reads as null.
        assertNull(UserCenterHelper.readConfigFromSharedPreferences(host.app, "uc.never.written"));
    }

    @Test
    public void encryptUtilDecryptsWhatItEncryptsAndHashesFilesInFull() throws Exception {
        assertEquals("Ember 3", EncryptUtil.decrypt(EncryptUtil.encrypt("Ember 3")));
        File file = new File(host.app.getFilesDir(), "md5.txt");
        Files.write(file.toPath(), "game6".getBytes("UTF-8")); // MD5 00b3a7c6...
        // Expects the digest of the file's whole contents.
        assertEquals("00b3a7c6ca7f1f2e65759713d6045f25", EncryptUtil.getFileMD5(file));
    }

    @Test
    public void sdCardConfigWrittenTwiceReadsTheLastValue() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file name is the MD5 of the key. readConfigFromSDCard is given the key itself, so it
        // must derive the same name.
        String file = EncryptUtil.MD5Encode("uc.server".getBytes());
        assertTrue(ConfigUtil.writeConfig2SDCard(host.app, file, EncryptUtil.encrypt("Ember 3", "uc.server")));
        // The second write replaces the first, so the read gets "Ember 4".
        assertTrue(ConfigUtil.writeConfig2SDCard(host.app, file, EncryptUtil.encrypt("Ember 4", "uc.server")));
        assertEquals("Ember 4", ConfigUtil.readConfigFromSDCard(host.app, "uc.server"));
    }

    @Test
    public void debugToastsRefusedValues() throws Exception {
        host.init();
        // 23 characters, over the 20 allowed. Without debug, no toast is shown.
        UserCenter.userBase().setRole(7001L, "A role name over twenty");
        assertNull(ShadowToast.getTextOfLatestToast());

        UserCenterHelper.setDebug(true);
        // 24 characters; with debug on, the refusal is toasted.
        UserCenter.userBase().setRole(7002L, "Another name over twenty");
        assertEquals("grn too long(20)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markRefreshSwitchFetchesSwitchesOnEachStart() throws Exception {
        UserCenterHelper.setDebug(true);
        // With this mark, every onInit fetches the module switches again, so two inits make two
        // requests.
        UserCenterHelper.markRefreshSwitch(true);
        host.init();
        host.init();
        assertEquals(2, host.received("/sdkapi/module.html").size());
    }
}
