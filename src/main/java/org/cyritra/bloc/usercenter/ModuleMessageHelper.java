/*
 * Tracks which modules have a pending message and forwards them to the single registered
 * ISDKCallBack through a lazily created singleton. parseMessageData accepts a response whose code
 * is 1, merges its data object of module id to state into messageStates, and replays every stored
 * state. setCallBack replays them too when a different callback is set. Only state 1 reaches
 * onReceiveMessage, so a replay can repeat a notice already delivered.
 */
package org.cyritra.bloc.usercenter;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cyritra.bloc.usercenter.util.JARLog;
import org.json.JSONObject;

public class ModuleMessageHelper {
    private static ModuleMessageHelper instance = null;
    private ISDKCallBack callback = null;
    private final Map<String, Integer> messageStates = new HashMap();
    private long lastFetchTime = 0;

    /**
     * The context is not kept.
     */
    private ModuleMessageHelper(Context context){
    }

    public static ModuleMessageHelper getInstance(Context context){
        if( instance == null ){
            synchronized (ModuleMessageHelper.class){
                if( instance == null )
                    instance = new ModuleMessageHelper(context);
            }
        }
        return instance;
    }

    public void setCallBack(ISDKCallBack callBack){
        // Setting the same callback again does not replay; setting null clears it without
        // dispatching.
        if( this.callback != callBack ){
            this.callback = callBack;
            dispatchCachedMessages();
        }
    }

    private void dispatchCachedMessages(){
        if(callback != null) {
            for (Map.Entry<String, Integer> entry : this.messageStates.entrySet())
                handleMessageState(entry.getKey(), entry.getValue());
        }
    }


    private void dispatchMessage(String moduleId,int val){
        if(val == -1)
            return;
        if( this.callback != null && val == 1)
            this.callback.onReceiveMessage(moduleId);
    }

    private void handleMessageState(String moduleId,int val){
        if(val == -1)
            return;
        dispatchMessage(moduleId, val);
    }

    @Deprecated
    public void closeMsgState(String moduleId){
        // Dispatches state 0, which calls nothing, and leaves messageStates unchanged.
        handleMessageState(moduleId, 0);
    }



    boolean parseMessageData(String desc){
        // The fetch time is stamped before parsing, so an empty or failed response still delays
        // shouldRefresh.
        lastFetchTime = System.currentTimeMillis();
        if( desc != null && desc.length() > 0) {
            try {
                JSONObject json = new JSONObject(desc);
                int code = json.optInt("code");
                if( code == 1 ){
                        JSONObject data = json.optJSONObject("data");
                        JARLog.d("ModuleMessageHelper",data.toString());
                        Iterator<String> iter = data.keys();
                        while(iter.hasNext()){
                                String moduleId = String.valueOf(iter.next());
                                // A non-integer state throws ClassCastException. The catch then
                                // returns false with earlier entries stored but not dispatched.
                                Integer state =   (Integer) data.get(moduleId);
                                messageStates.put(moduleId,state);
                        }
                        dispatchCachedMessages();
                        return  true;
                }
                return  false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True once 1,800,000 ms (30 minutes) have passed since lastFetchTime. It then backdates
     * lastFetchTime by 1,680,000 ms, so if no parse follows, the next true comes 120,000 ms later.
     */
    boolean shouldRefresh(){
        long curTime = System.currentTimeMillis();
        if( curTime > lastFetchTime + 1800000L){
            // 下次刷新在两分钟之后
            lastFetchTime = curTime - 1680000L;
            return true;
        }else{
            return false;
        }
    }
}
