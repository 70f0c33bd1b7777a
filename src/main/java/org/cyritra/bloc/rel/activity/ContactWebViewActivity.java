package org.cyritra.bloc.rel.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.util.Date;
import java.util.List;

import org.cyritra.bloc.BaseActivity;
import org.cyritra.bloc.rel.bean.Contact;
import org.cyritra.bloc.rel.callback.provide.ActSuccessCallback;
import org.cyritra.bloc.rel.helper.ContactDBHelper;
import org.cyritra.bloc.rel.task.ContactUploadTask;
import org.cyritra.bloc.rel.utils.Constants;
import org.cyritra.bloc.rel.utils.ContactUtil;
import org.cyritra.bloc.rel.utils.TimeUtil;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.general.AuthDialog;
import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.JResUtil;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactWebViewActivity extends BaseActivity {

    private AuthDialog authDialog;
    private String token;

    @Override
    protected void onInit() {
        UserCenterImpl.tryStartFetchToken(this, new UserCenterImpl.LoadObserver() {
            @Override
            public void onLoadCompleted(String token) {
                ContactWebViewActivity.this.token = token;
                String url = WebAgentAddress.AgentAddress.USERCENTERREL.url();
                StringBuilder strBuilder = new StringBuilder(url);
                if (url.indexOf('?') > 0) {
                    strBuilder.append('&');
                } else {
                    strBuilder.append('?');
                }
                strBuilder.append("token=").append(token).append("&gameid=")
                        .append(UserCenterImpl.getGameId());
                url = strBuilder.toString();
                // log the address without the token query
                JARLog.d("contactWebActivity", "url=" + url.substring(0, url.indexOf("token=")));
                authDialog = new AuthDialog(true, ContactWebViewActivity.this, url, token);
                // The dialog is the activity's whole visible content, so dismissing it finishes
                // the activity.
                authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ContactWebViewActivity.this.finish();
                    }
                });
                authDialog.show();
            }
        });
    }

    @Override
    protected int setContentView() {
        return JResUtil.instance(this).ID(R.layout.usercenter_sdk_contact_activity_web);
    }

    @Override
    protected void onClean() {
        if (authDialog != null) {
            authDialog.dismiss();
            authDialog = null;
        }
    }

    /**
     * The callback is kept in a static field before the intent is built, so it outlives this call.
     * The caller still has to start the returned intent. CLEAR_TOP brings an existing instance
     * back to the top instead of stacking a second one.
     */
    public static Intent tryStart(Context context, ActSuccessCallback callback) {
        Constants.actSuccessCallback = callback;
        Intent intent = new Intent(context, ContactWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 123 belongs to this screen. Only a granted READ_CONTACTS triggers an
            // upload, and other granted permissions are ignored. Any other code goes to the base
            // class.
            case 123:
                JARLog.d("contact web activity onPermissionResult", permissions.toString());
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    JARLog.d("contact web activity onPermissionResult", permission);
                    int result = grantResults[i];
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        if (Manifest.permission.READ_CONTACTS.equals(permission)) {
                            JARLog.i("web activity permission result allow read contact", "");
                            tryUploadContacts();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void tryUploadContacts() {
        final List<Contact> contacts = ContactUtil.getInstance(this).queryPhoneContact();
        JARLog.d("web activity query contacts result", contacts.toString());
        // The cache key joins both ids with fixed labels. For example, role 7 on server 3 gives
        // "roleId7servId3".
        final String roleId = "" + UserBaseImpl.getInstance(this).getRoleId();
        final String serverId = "" + UserBaseImpl.getInstance(this).getServerId();
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("roleId").append(roleId);
        strBuilder.append("servId").append(serverId);
        String key = strBuilder.toString();
        JARLog.d("web activity put list to map", "map key=" + key);
        // The in-memory cache and the saved timestamp are written on the calling thread, before
        // the database work starts.
        Constants.ContactMap.put(key, contacts);
        TimeUtil.saveTime(this, key, new Date().getTime());
        // The server gets them all now; the invite screen later uploads only the changed ones.
        JSONArray array = new JSONArray();
        for (Contact contact : contacts) {
            try {
                array.put(new JSONObject().put(ContactDBHelper.K_NAME, contact.name).put(ContactDBHelper.K_PHONE, contact.phone));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ContactUploadTask.createAndStart(null, token, array, this);
        JARLog.d("web activity upload onUploadReuslt", "roleId=" + roleId + ",servId=" + serverId);
        // The database writes run off the UI thread. The table for this role and server is created
        // before any row is inserted, one row per contact.
        new Thread() {
            @Override
            public void run() {
                JARLog.d("web activity upload onUploadReuslt", "try insert db");
                ContactDBHelper.createTable(ContactWebViewActivity.this, roleId, serverId);
                for (int i = 0, len = contacts.size(); i < len; i++) {
                    ContactDBHelper.insert(ContactWebViewActivity.this, roleId, serverId, contacts.get(i).name, contacts.get(i).phone);
                }
            }
        }.start();
    }
}
