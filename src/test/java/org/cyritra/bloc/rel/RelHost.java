package org.cyritra.bloc.rel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.rel.utils.Constants;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the relation jobs (B6-B8): the phone's contacts provider, Android starting
 * BaseService for the intents the SDK sends it, and the game setting up the user centre with a role.
 */
public final class RelHost {

    /**
     * APP_KEY must match the key RelationTest starts UserCenterServer with. RelationTest also
     * builds the contact table name from SERVER_ID.
     */
    public static final String APP_KEY = "rel-app-key";
    public static final int GAME_ID = 1024;
    public static final int SERVER_ID = 3;

    private RelHost() {
    }

    /**
     * The phone's contacts as the contacts provider serves Phone.CONTENT_URI: one row per
     * contact in the order added, NUMBER null for a contact without a phone.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is {name, phone}, kept in the order added; phone may be null.
         */
        private final List<String[]> rows = new ArrayList<String[]>();

        public static Contacts install() {
            // Registered under ContactsContract.AUTHORITY, so the SDK's queries of
            // Phone.CONTENT_URI reach these rows.
            return Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        }

        public Contacts add(String name, String phone) {
            rows.add(new String[] { name, phone });
            return this;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection, args and sort order are ignored: every row comes back, in the order
            // added.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Every column but Phone.NUMBER gets the name, so an id or any other requested
                    // column also reads as the name.
                    values[i] = Phone.NUMBER.equals(projection[i]) ? row[1] : row[0];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return Phone.CONTENT_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes throw, so any write the SDK tries shows up as a test failure.
            throw new UnsupportedOperationException("read only");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException("read only");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException("read only");
        }
    }

    /**
     * Drops the SDK's singletons and relation caches left by an earlier test, whose application
     * (and data folder) Robolectric has replaced.
     */
    public static void reset() throws Exception {
        // Each class's static field of its own type is cleared, as is any static field named
        // "httpClient".
        String[] singletons = { "org.cyritra.bloc.usercenter.UserCenterImpl",
                "org.cyritra.bloc.usercenter.ModuleEnabledHelper",
                "org.cyritra.bloc.usercenter.ModuleMessageHelper",
                "org.cyritra.bloc.usercenter.pojo.UserBaseImpl",
                "org.cyritra.bloc.usercenter.pojo.UserDataImpl",
                "org.cyritra.bloc.usercenter.pojo.UserExtImpl",
                "org.cyritra.bloc.usercenter.util.JResUtil",
                "org.cyritra.bloc.usercenter.util.HttpUtil",
                "org.cyritra.bloc.rel.helper.DatabaseHelper",
                "org.cyritra.bloc.rel.utils.ContactUtil",
                "org.cyritra.bloc.rel.utils.ContactNetUtil" };
        for (String name : singletons) {
            // getDeclaredFields sees only the class's own fields, not inherited ones.
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())
                        && (f.getType().getName().equals(name) || f.getName().equals("httpClient"))) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Role state is static on UserCenterImpl and outlives the instance cleared above.
        UserCenterImpl.setServerId(Integer.MIN_VALUE);
        UserCenterImpl.setRoleId(Long.MIN_VALUE);
        UserCenterImpl.setRoleName(null);
        Constants.ContactMap.clear();
        // RelationTest waits for SMS to become non-empty, so a text left from an earlier test
        // would end that wait too early.
        Constants.SMS = "";
        Constants.actSuccessCallback = null;
        Constants.fetchResultCallback = null;
    }

    /**
     * The game's set-up against the stand-in server: keys, onInit, a role on SERVER_ID, and the
     * role's data uploaded, after which the SDK can get the role's token.
     */
    public static void signIn(Activity game, long roleId, String roleName) {
        // the device's own id, which a real device has
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1a7c0ffee0r0le");
        // These settings come before onInit; APP_KEY matches the key the user centre server was
        // started with.
        UserCenterHelper.setDebugURL(true);
        UserCenterHelper.setAppKey(APP_KEY);
        UserCenterHelper.setGameId(GAME_ID);
        UserCenterHelper.setChannelId("4399");
        UserCenterHelper.onInit(game);
        // role data go up once the module switches have come
        pump(() -> !UserCenterHelper.isCloseStatus("role"));
        // For role 7 this gives game user id "u7" on server 3, "S3".
        UserCenter.userBase().setGameUserId("u" + roleId).setServer(SERVER_ID, "S" + SERVER_ID)
                .setRole(roleId, roleName);
        UserCenterHelper.onGameRoleAttr(game);
        // The upload is done once the role's data are cached; only then can the SDK get the role's
        // token.
        pump(() -> ((UserBaseImpl) UserCenter.userBase()).hasCached());
    }

    /**
     * Runs what Android would until done: the main looper's messages and, for each intent sent
     * to BaseService, the service's start; background threads get their time meanwhile.
     */
    public static void pump(BooleanSupplier done) {
        // Gives up after 15 s with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The main looper runs first, so work already posted there can start services before
            // they are drained.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // Each intent gets a fresh BaseService, started with flags 0 and start id 1.
                Robolectric.buildService(BaseService.class, intent).create().startCommand(0, 1);
                // A service's start may post main-thread work that starts further services, so the
                // looper is idled after each one.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // done is checked only after the queues are drained. pump(() -> true) therefore means
            // "run what is queued now".
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep gives background threads time between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
