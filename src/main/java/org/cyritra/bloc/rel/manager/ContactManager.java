/*
 * Singleton that decides whether activation is still needed, based on the relation state
 * ContactNetUtil reports for a token.
 */
package org.cyritra.bloc.rel.manager;

import android.content.Context;

import org.cyritra.bloc.rel.result.RelStateResult;
import org.cyritra.bloc.rel.utils.ContactNetUtil;

/**
 * 管理类
 */
public class ContactManager {

    private static ContactManager instance;
    private Context mContext;

    /**
     * Only the context from the first call is stored; contexts passed in later calls are ignored.
     */
    public static synchronized ContactManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactManager(context);
        }
        return instance;
    }

    private ContactManager(Context context){
        this.mContext = context;
    }

    /**
     * 检查是否需要激活
     */
    public boolean checkNeedAct(String token){
        boolean need = false;
        ContactNetUtil netUtil = ContactNetUtil.getInstance(mContext);
        RelStateResult result = netUtil.checkRelState(token);
        // Activation is reported as not needed only when the result exists, isUsed and isSuccess
        // hold, and isActivate is true; a null result or any failed check yields true.
        if(result != null && result.isUsed() && result.isSuccess()){
            if(!result.isActivate()){
                need = true;
            }
        }else{
            need = true;
        }
        return need;
    }

}
