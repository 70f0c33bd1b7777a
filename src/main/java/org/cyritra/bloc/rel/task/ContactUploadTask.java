package org.cyritra.bloc.rel.task;

import android.content.Context;
import android.os.AsyncTask;

import org.cyritra.bloc.rel.callback.ITaskCallBack;
import org.cyritra.bloc.rel.result.BaseResult;
import org.cyritra.bloc.rel.utils.ContactNetUtil;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.json.JSONArray;

/**
 * 上传通讯录: posts the given contacts off the UI thread and hands the server's reply to the
 * callback on the UI thread. A cancelled task does not call back.
 */
public class ContactUploadTask extends AsyncTask<Object, Object, BaseResult> {

    private ITaskCallBack callBack;
    private String token;
    private JSONArray contacts;
    private Context context;

    private ContactUploadTask(ITaskCallBack callBack, String token, JSONArray contacts, Context context) {
        this.callBack = callBack;
        this.token = token;
        this.contacts = contacts;
        this.context = context.getApplicationContext();
    }

    public static ContactUploadTask createAndStart(ITaskCallBack callBack, String token, JSONArray contacts, Context context) {
        ContactUploadTask task = new ContactUploadTask(callBack, token, contacts, context);
        UserCenterHelper.kit_executeAsyncTask(task);
        return task;
    }

    @Override
    protected BaseResult doInBackground(Object... params) {
        return ContactNetUtil.getInstance(context).uploadContacts(token, contacts);
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        if (callBack != null) {
            callBack.onResult(this, result);
        }
    }
}
