package com.zenlemex.quandi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.rel.RelHost;
import org.cyritra.bloc.rel.activity.ContactWebViewActivity;
import org.cyritra.bloc.rel.activity.InviteFriendActivity;
import org.cyritra.bloc.rel.utils.Constants;
import org.cyritra.bloc.rel.utils.KeyUtil;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

import stubserver.UserCenterServer;
import stubserver.WeChatOAuthServer;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void wechat() throws Exception {
        WeChatOAuthServer server = WeChatOAuthServer.start();
        try {
            ShadowLog.clear();
            com.zenlemex.quandi.wxapi.GetAccessToken.getAccessToken("wx-code-1001");
            System.out.println("wxapi GetAccessToken: " + loggedReply());
            ShadowLog.clear();
            com.zenlemex.quandi.m4399.wxapi.GetAccessToken.getAccessToken("wx-code-2002");
            System.out.println("m4399.wxapi GetAccessToken: " + loggedReply());
        } finally {
            server.stop();
        }
    }

    @Test
    public void userCentre() throws Exception {
        UserCenterServer server = UserCenterServer.start("uc-app-key-42");
        try {
            server.setModule("fight", 0);
            // the SDK's AsyncTasks run in place; their results reach the main thread when it idles
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // the device's own value, which a real device has
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            UserCenterHelper.setDebugURL(true);
            UserCenterHelper.setAppKey("uc-app-key-42");
            UserCenterHelper.setGameId(1017);
            UserCenterHelper.setChannelId("4399");
            UserCenterHelper.setGameName("Quandi");
            UserCenterHelper.onInit(activity);

            // Android's part: run the service that onInit started
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(BaseService.class, started).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();

            for (UserCenterServer.Request request : server.received()) {
                System.out.println("user centre received: " + request);
            }
            for (String key : new String[] {"role", "fight", "match", "no-such-module"}) {
                System.out.println("isCloseStatus(\"" + key + "\"): " + UserCenterHelper.isCloseStatus(key));
            }
        } finally {
            server.stop();
        }
    }

    /** B6-B8: relation state, contact activation through the page's bridge, the invite list. */
    @Test
    public void relations() throws Exception {
        RelHost.reset();
        UserCenterServer server = UserCenterServer.start(RelHost.APP_KEY);
        try {
            // the phone's contacts (the host's contacts provider)
            RelHost.Contacts.install().add("张三", "138 0013-8000").add("Alice", "13900139000")
                    .add("王五", null).add("赵六", "13700137000").add("8号", "13600136000").add("bob", "13500135000");
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            RelHost.signIn(game, 7, "张三");
            System.out.println("fetchRelState before activation: onResult(" + relState(game) + ")");

            UserCenterHelper.showContactActivate(game,
                    () -> System.out.println("ActSuccessCallback.onSuccess()"));
            Intent started = shadowOf(game).getNextStartedActivity();
            System.out.println("showContactActivate started " + started.getComponent().getShortClassName());
            ContactWebViewActivity screen = Robolectric.buildActivity(ContactWebViewActivity.class, started)
                    .setup().get();
            RelHost.pump(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            WebView page = dialog.findViewById(R.id.userceter_sdk_live_person_webview);
            System.out.println("dialog shows " + shadowOf(page).getLastLoadedUrl().replaceAll("token=\\w+", "token=<role token>"));

            // the page asks for the contacts, the player allows it
            callPage(page, "requestContacts");
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            System.out.println("permission asked: " + Arrays.toString(asked.requestedPermissions)
                    + ", request code " + asked.requestCode);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] { PackageManager.PERMISSION_GRANTED });
            RelHost.pump(() -> server.received("/rel/upload.html").size() == 1);
            String table = KeyUtil.genKey("7", String.valueOf(RelHost.SERVER_ID));
            System.out.println("Constants.ContactMap[" + table + "] = " + Constants.ContactMap.get(table));
            System.out.println("uploaded: " + server.received("/rel/upload.html").get(0).params.get("contacts"));
            List<String> rows = new ArrayList<String>();
            for (long end = System.currentTimeMillis() + 10000; rows.size() < 5 && System.currentTimeMillis() < end; ) {
                rows = tableRows(table);
                Thread.sleep(20);
            }
            System.out.println("table " + table + ": " + rows);

            // the page reports the activation, then the player closes the dialog
            callPage(page, "onActivateSuccess");
            dialog.findViewById(R.id.usercenter_sdk_person_info_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("dialog closed, activation screen finishing: " + screen.isFinishing());
            System.out.println("fetchRelState after activation: onResult(" + relState(game) + ")");

            UserCenterHelper.showInviteFriend(game);
            InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            RelHost.pump(() -> !Constants.SMS.isEmpty());
            ListView list = invite.findViewById(R.id.uc_sdk_contact_activity_invite_listview);
            System.out.println("invite list:");
            for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                TextView header = row.findViewById(R.id.uc_sdk_contact_item_txt_catalog);
                TextView name = row.findViewById(R.id.uc_sdk_contact_item_txt_name);
                Button button = row.findViewById(R.id.uc_sdk_contact_item_btn_invite);
                System.out.println((header.getVisibility() == View.VISIBLE ? "  [" + header.getText() + "]\n" : "")
                        + "    " + name.getText() + "  (" + button.getText() + ")");
            }
            View sideBar = invite.findViewById(R.id.uc_sdk_contact_activity_invite_sidrbar);
            sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5,
                    sideBar.getHeight() * 25.5f / 27, 0));
            System.out.println("side bar 'Z' touched: list selection " + list.getSelectedItemPosition());
            list.getAdapter().getView(0, null, list).findViewById(R.id.uc_sdk_contact_item_btn_invite).performClick();
            Intent sms = shadowOf(invite).getNextStartedActivity();
            System.out.println("invite button: " + sms.getAction() + " " + sms.getData()
                    + " sms_body=\"" + sms.getStringExtra("sms_body") + "\"");
        } finally {
            server.stop();
            // the SDK's singletons go, so examples after this one start afresh
            RelHost.reset();
        }
    }

    private static Boolean relState(Activity game) {
        Boolean[] state = new Boolean[1];
        UserCenterHelper.fetchRelState(game, success -> state[0] = success);
        RelHost.pump(() -> state[0] != null);
        return state[0];
    }

    /** What the page's script does: a call on the dialog's "local_obj" bridge. */
    private static void callPage(WebView page, String method) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("local_obj");
        Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        m.invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A role's contact table, read through its own connection. */
    private static List<String> tableRows(String table) {
        List<String> rows = new ArrayList<String>();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("rel_contact.db").getPath();
        if (new java.io.File(path).exists()) {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                    Cursor c = db.rawQuery("select name, phone from " + table, null)) {
                while (c.moveToNext()) {
                    rows.add(c.getString(0) + ":" + c.getString(1));
                }
            } catch (SQLiteException e) {
                // the table is not there yet
            }
        }
        return rows;
    }

    /** What getAccessToken's thread logged under "Unity" after its start line. */
    private static String loggedReply() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                if (!item.msg.equals("start to get access token")) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
        }
        return "(nothing logged in 10 s)";
    }
}
