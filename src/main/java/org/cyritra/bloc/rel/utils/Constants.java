package org.cyritra.bloc.rel.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cyritra.bloc.rel.bean.Contact;
import org.cyritra.bloc.rel.callback.provide.ActSuccessCallback;
import org.cyritra.bloc.rel.callback.provide.FetchResultCallback;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress;

public class Constants {

    /**
     * 邀请短信内容. Empty until the text fetched from the server (RelSmsResult) replaces it.
     */
    public static String SMS = "";

    /**
     * Phone contacts per role and server, keyed by KeyUtil.genKey. Written from worker threads as
     * well as the UI thread.
     */
    public static final Map<String, List<Contact>> ContactMap = new ConcurrentHashMap<String, List<Contact>>();

    /**
     * Set by ContactWebViewActivity.tryStart for the activation screen.
     */
    public static ActSuccessCallback actSuccessCallback;

    /**
     * Set by UserCenterHelper.fetchRelState; told whether both relation states are activated.
     */
    public static FetchResultCallback fetchResultCallback;

    /**
     * Relation requests of the user-centre server. They share the server root of WebAgentAddress
     * (its STRATEGYADDRESS has an empty path), so setDebugURL switches them too.
     */
    public enum URL {
        /** 查询关系(手机号、亲友号)激活状态 */
        REL_STATE("rel/state.html"),
        /** 获取邀请短信内容 */
        REL_SMS("rel/sms.html"),
        /** 上传通讯录 */
        REL_UPLOAD("rel/upload.html");

        String path;

        URL(String path) {
            this.path = path;
        }

        public String url() {
            return WebAgentAddress.AgentAddress.STRATEGYADDRESS.url() + path;
        }
    }
}
