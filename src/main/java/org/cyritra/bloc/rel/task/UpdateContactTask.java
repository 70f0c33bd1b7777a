package org.cyritra.bloc.rel.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.cyritra.bloc.rel.activity.InviteFriendActivity;
import org.cyritra.bloc.rel.bean.Contact;
import org.cyritra.bloc.rel.helper.ContactDBHelper;
import org.cyritra.bloc.rel.utils.Constants;
import org.cyritra.bloc.rel.utils.ContactUtil;
import org.cyritra.bloc.rel.utils.TimeUtil;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新联系人列表: brings the stored contacts of one role (key from KeyUtil.genKey) up to date with
 * the phone's contacts and has the activity upload the ones that changed.
 */
public class UpdateContactTask extends AsyncTask<Object, Object, JSONArray> {

    private String token;
    private String key;
    private InviteFriendActivity activity;
    private Context context;

    private UpdateContactTask(String token, String key, InviteFriendActivity activity) {
        this.token = token;
        this.key = key;
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public static UpdateContactTask createAndStart(String token, String key, InviteFriendActivity activity) {
        UpdateContactTask task = new UpdateContactTask(token, key, activity);
        UserCenterHelper.kit_executeAsyncTask(task);
        return task;
    }

    /**
     * A role whose contacts were never stored (no time saved under the key, so no table either) is
     * left alone and nothing changes. Otherwise each phone contact missing from the table is
     * inserted and each whose stored name differs is renamed; those contacts are returned, as
     * objects with "name" and "phone". The phone list then replaces the cached one and the time is
     * saved.
     */
    @Override
    protected JSONArray doInBackground(Object... params) {
        JSONArray changed = new JSONArray();
        if (TimeUtil.getTime(context, key) == -1) {
            JARLog.d("update contact task", "no contacts stored for " + key);
            return changed;
        }
        List<Contact> contacts = ContactUtil.getInstance(context).queryPhoneContact();
        ContactDBHelper dbHelper = new ContactDBHelper();
        for (Contact contact : contacts) {
            if (!ContactDBHelper.query(context, key, contact.phone)) {
                ContactDBHelper.insert(context, key, contact.name, contact.phone);
            } else if (!ContactDBHelper.queryNameEquals(context, key, contact.name, contact.phone)) {
                dbHelper.updateName(context, key, contact.name, contact.phone);
            } else {
                continue;
            }
            try {
                JSONObject item = new JSONObject();
                item.put(ContactDBHelper.K_NAME, contact.name);
                item.put(ContactDBHelper.K_PHONE, contact.phone);
                changed.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Constants.ContactMap.put(key, contacts);
        TimeUtil.saveTime(context, key, TimeUtil.getCurTime());
        JARLog.d("update contact task", "changed contacts=" + changed.length());
        return changed;
    }

    @Override
    protected void onPostExecute(JSONArray changed) {
        if (changed.length() > 0) {
            activity.tryUploadContact(token, changed, activity);
        }
    }
}
