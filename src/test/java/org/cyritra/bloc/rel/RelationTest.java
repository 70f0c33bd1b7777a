package org.cyritra.bloc.rel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.rel.activity.ContactWebViewActivity;
import org.cyritra.bloc.rel.activity.InviteFriendActivity;
import org.cyritra.bloc.rel.callback.provide.ActSuccessCallback;
import org.cyritra.bloc.rel.helper.ContactDBHelper;
import org.cyritra.bloc.rel.utils.Constants;
import org.cyritra.bloc.rel.utils.TimeUtil;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.UserCenterServer;

@RunWith(RobolectricTestRunner.class)
public class RelationTest {

    private UserCenterServer server;
    private Activity game;
    private RelHost.Contacts contacts;

    @Before
    public void setUp() throws Exception {
        // Runs before the server and provider are set up, since singletons from the last test
        // still point at the replaced application.
        RelHost.reset();
        server = UserCenterServer.start(RelHost.APP_KEY);
        contacts = RelHost.Contacts.install();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // B6, and the branch before activation

    @Test
    public void fetchRelState_falseUntilActivatedThenTrue() throws Exception {
        // One contact with a phone, so the upload sent on activation carries one row.
        contacts.add("张三", "13800138000");
        ContactWebViewActivity screen = openActivation(() -> { });
        assertEquals(Boolean.FALSE, fetchRelState());
        bridge("requestContacts");
        grantContacts(screen);
        // The state turns true only after the upload request has reached the server, not merely
        // after local storage.
        RelHost.pump(() -> server.received("/rel/upload.html").size() == 1);
        assertEquals(Boolean.TRUE, fetchRelState());
    }

    // B7, with the branch of contacts without a phone

    @Test
    public void contactActivate_storesContactsWithAPhoneAndCallsBack() throws Exception {
        // "138 0013-8000" is expected back as 13800138000. 王五 has no phone and must not be stored,
        // so two rows remain.
        contacts.add("张三", "138 0013-8000").add("王五", null).add("Alice", "13900139000");
        boolean[] activated = new boolean[1];
        ContactWebViewActivity screen = openActivation(() -> activated[0] = true);
        bridge("requestContacts");
        // 123 is the request code the page's requestContacts asks with; grantContacts answers with
        // the same code.
        assertEquals(123, shadowOf(screen).getLastRequestedPermission().requestCode);
        grantContacts(screen);

        RelHost.pump(() -> stored().size() == 2);
        assertEquals("[张三:13800138000, Alice:13900139000]", stored().toString());
        // ContactMap is keyed by the role's table name and must hold the same list as the table.
        assertEquals(stored().toString(), Constants.ContactMap.get(key()).toString());

        bridge("onActivateSuccess");
        assertTrue(activated[0]);

        // Closing the dialog has to finish the activation screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.usercenter_sdk_person_info_close).performClick();
        RelHost.pump(screen::isFinishing);
    }

    @Test
    public void contactActivate_permissionRefused_storesNothing() throws Exception {
        contacts.add("张三", "13800138000");
        ContactWebViewActivity screen = openActivation(() -> { });
        bridge("requestContacts");
        // The refusal goes straight to the screen, and the application is never granted the
        // permission.
        screen.onRequestPermissionsResult(123, new String[] { Manifest.permission.READ_CONTACTS },
                new int[] { PackageManager.PERMISSION_DENIED });
        // One pass, so any read or upload the refusal could start would already have run before
        // the checks.
        RelHost.pump(() -> true);
        assertNull(Constants.ContactMap.get(key()));
        assertTrue(stored().isEmpty());
        assertTrue(server.received("/rel/upload.html").isEmpty());
    }

    @Test
    public void contactTime_elevenHoursIsNotADayButTwentyFiveAre() {
        // saved is a fixed epoch time in ms. saved + 11 h = 1700039600000 is not a day ago; saved
        // + 25 h = 1700090000000 is.
        long hour = 60 * 60 * 1000L, saved = 1700000000000L;
        assertFalse(TimeUtil.isDayAgo(saved, saved + 11 * hour));
        assertTrue(TimeUtil.isDayAgo(saved, saved + 25 * hour));
    }

    // B8

    @Test
    public void inviteFriend_listsByPinyinWithSmsInvite() {
        // Six contacts: 王五 has no phone, so five rows are listed. "123" starts with a digit.
        contacts.add("赵六", "13700000006").add("123", "13700000001").add("王五", null)
                .add("alice", "13700000002").add("张三", "13700000003").add("Bob", "13700000004");
        RelHost.signIn(game, ACTIVATED_ROLE, "张三");
        InviteFriendActivity invite = openInvite();
        ListView list = invite.findViewById(R.id.uc_sdk_contact_activity_invite_listview);
        // five with a phone, and the list's end row
        RelHost.pump(() -> list.getAdapter().getCount() == 6 && !Constants.SMS.isEmpty());

        List<String> rows = new ArrayList<String>();
        // Excludes the footer, which has no catalog or name view.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.uc_sdk_contact_item_txt_catalog);
            TextView name = row.findViewById(R.id.uc_sdk_contact_item_txt_name);
            rows.add((header.getVisibility() == View.VISIBLE ? header.getText() + " " : "") + name.getText());
        }
        // The letter header shows only on a letter's first row. The digit-led name goes under "#"
        // after the letters.
        assertEquals("[A alice, B Bob, Z 赵六, 张三, # 123]", rows.toString());

        View sideBar = invite.findViewById(R.id.uc_sdk_contact_activity_invite_sidrbar);
        // The sidebar has 27 equal slots, A-Z then "#", and 25.5 is the middle of slot 25, "Z".
        // For a height of 540, y = 510.
        float zY = sideBar.getHeight() * 25.5f / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, zY, 0));
        // Position 2 is 赵六, the first "Z" row.
        assertEquals(2, list.getSelectedItemPosition());

        // Row 0 is alice, so the SMS goes to 13700000002.
        list.getAdapter().getView(0, null, list).findViewById(R.id.uc_sdk_contact_item_btn_invite).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000002", sms.getDataString());
        assertEquals(Constants.SMS, sms.getStringExtra("sms_body"));
    }

    @Test
    public void inviteFriend_noContacts_showsNoFriendsText() {
        RelHost.signIn(game, ACTIVATED_ROLE, "张三");
        InviteFriendActivity invite = openInvite();
        View noFriends = invite.findViewById(R.id.uc_sdk_contact_activity_invite_txt_nofriends);
        RelHost.pump(() -> noFriends.getVisibility() == View.VISIBLE);
    }

    /**
     * Role id 7; key() also builds the contact table name from it.
     */
    private static final long ACTIVATED_ROLE = 7;

    private Boolean fetchRelState() {
        Boolean[] state = new Boolean[1];
        // The callback may arrive after a service run, so the null in state[0] means "not yet
        // answered".
        UserCenterHelper.fetchRelState(game, success -> state[0] = success);
        RelHost.pump(() -> state[0] != null);
        return state[0];
    }

    /** The player allows the contacts permission that the page asked for. */
    private static void grantContacts(Activity screen) {
        // Uses the page's own request code and permissions, so the result matches the pending
        // request.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The grant is also recorded in the application, so a later permission check by the SDK
        // agrees with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
    }

    private ContactWebViewActivity openActivation(ActSuccessCallback callback) {
        RelHost.signIn(game, ACTIVATED_ROLE, "张三");
        UserCenterHelper.showContactActivate(game, callback);
        // Robolectric does not start the activity; it is built from the intent the game recorded.
        ContactWebViewActivity screen = Robolectric.buildActivity(ContactWebViewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The activation page shows in a dialog, which bridge() looks up.
        RelHost.pump(() -> ShadowDialog.getLatestDialog() != null);
        return screen;
    }

    private InviteFriendActivity openInvite() {
        UserCenterHelper.showInviteFriend(game);
        return Robolectric.buildActivity(InviteFriendActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Calls the page bridge of the dialog shown as the page's script would. */
    private static void bridge(String method) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.userceter_sdk_live_person_webview);
        // "local_obj" is the name the page's script calls the bridge by.
        Object bridge = shadowOf(web).getJavascriptInterface("local_obj");
        Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        m.invoke(bridge);
        // Runs the work the bridge call queued.
        RelHost.pump(() -> true);
    }

    private static String key() {
        return ContactDBHelper.genTableName(String.valueOf(ACTIVATED_ROLE), String.valueOf(RelHost.SERVER_ID));
    }

    /**
     * The role's contact table, read through a connection of its own (the SDK closes its shared one
     * after each write); empty while the table is not there yet.
     */
    private static List<String> stored() {
        List<String> rows = new ArrayList<String>();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("rel_contact.db").getPath();
        // Opening a missing file read-only would throw. The catch below covers a database that
        // exists but has no table yet.
        if (!new java.io.File(path).exists()) {
            return rows;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                Cursor c = db.rawQuery("select name, phone from " + key(), null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + ":" + c.getString(1));
            }
        } catch (SQLiteException e) {
            // no database or no table yet
        }
        return rows;
    }
}
