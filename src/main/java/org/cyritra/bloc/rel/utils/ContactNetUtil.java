package org.cyritra.bloc.rel.utils;

import android.content.Context;

import org.cyritra.bloc.rel.result.BaseResult;
import org.cyritra.bloc.rel.result.RelSmsResult;
import org.cyritra.bloc.rel.result.RelStateResult;
import org.cyritra.bloc.usercenter.util.SDKConnectionUtil;
import org.json.JSONArray;

/**
 * 关系模块网络请求. Requests are posted through SDKConnectionUtil, so they carry the common
 * user-centre parameters and the sign. Each call blocks, so it runs off the UI thread, and always
 * returns a result: one that got no reply is not used (BaseResult.isUsed) and not successful.
 */
public class ContactNetUtil {

    private static ContactNetUtil instance;
    private SDKConnectionUtil connection;

    public static synchronized ContactNetUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ContactNetUtil(context.getApplicationContext());
        }
        return instance;
    }

    private ContactNetUtil(Context context) {
        connection = new SDKConnectionUtil(context);
    }

    /**
     * 查询角色的关系激活状态: r_telst (phone) and r_frst (friend number), 0 when activated.
     */
    public RelStateResult checkRelState(String token) {
        return connection.doRequest(RelStateResult.class, Constants.URL.REL_STATE.url(), 1,
                "token", token);
    }

    /**
     * 获取邀请好友的短信内容 (r_gct).
     */
    public RelSmsResult tryFetchSms(String token) {
        return connection.doRequest(RelSmsResult.class, Constants.URL.REL_SMS.url(), 1,
                "token", token);
    }

    /**
     * 上传通讯录. contacts holds one object per contact with "name" and "phone"; it is sent as
     * JSON text in "contacts".
     */
    public BaseResult uploadContacts(String token, JSONArray contacts) {
        return connection.doRequest(BaseResult.class, Constants.URL.REL_UPLOAD.url(), 1,
                "token", token,
                "contacts", contacts.toString());
    }
}
