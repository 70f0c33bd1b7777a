/*
 * Holds per-module on/off switches as a lazily created singleton bound to the application context.
 * Switches arrive as a JSON object mapping module id to an integer state. cacheModuleSwitches
 * parses them, stamps the fetch time in seconds and saves both to shared preferences; init reloads
 * them at construction unless debug module mode is on. A module counts as closed when the "base"
 * switch is missing or 0, or when its own switch is 0. isFetchExpired tells callers when to fetch
 * again.
 */
package org.cyritra.bloc.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cyritra.bloc.usercenter.util.ConfigUtil;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.json.JSONObject;

public class ModuleEnabledHelper {
    @SuppressLint("StaticFieldLeak")
    private static ModuleEnabledHelper instance = null;
    private Context mContext;
    private long lastFetchTime = 0;
    private Map<String, Integer> moduleSwitches = new HashMap<>();

    private ModuleEnabledHelper(Context context){
        // The application context is kept so the static instance does not hold on to an activity.
        mContext = context.getApplicationContext();
        init();
    }

    public static ModuleEnabledHelper getInstance(Context context){
        if( instance == null ){
            synchronized (ModuleEnabledHelper.class) {
                if( instance == null )
                    instance = new ModuleEnabledHelper(context);
            }
        }
        return instance;
    }

    private void init(){
        lastFetchTime = 0;
        // In debug module mode the cache is skipped, so no switches are loaded and every module
        // reads as closed until a fetch.
        if(!SDKConfig.DEBUG || !SDKConfig.DEBUG_SDK_MODULE) {
            String cacheSwitches = ConfigUtil.readConfigFromSharedPreferences(mContext, "ucsdk.mod");
            String cacheLastFetch = ConfigUtil.readConfigFromSharedPreferences(mContext, "t.last");

            parseModuleSwitches(cacheSwitches);
            restoreLastFetch(cacheLastFetch);
        }
    }

    private void parseModuleSwitches(String desc){
        moduleSwitches.clear();
        try {
            JSONObject json = null;
            if (desc != null && desc.length() > 0)
                json = new JSONObject(desc);
            if (json != null) {
                Iterator<String> iter = json.keys();
                while(iter.hasNext()){
                    String moduleId = String.valueOf(iter.next());
                    // A non-integer value throws ClassCastException, which is caught below;
                    // entries put before it stay in the map.
                    Integer state = (Integer) json.get(moduleId);
                    moduleSwitches.put(moduleId, state);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreLastFetch(String str){
        if( str != null )
            lastFetchTime = Long.valueOf(str);
    }

    private boolean isModuleClosed(String moduleId){
        Integer state = moduleSwitches.get(moduleId);
        return state != null && state == 0;
    }

    void cacheModuleSwitches(String str){
        parseModuleSwitches(str); // 从返回的json中得到SDK各模块开关
        lastFetchTime = System.currentTimeMillis() / 1000;
        JARLog.d("ModuleEnabledHelper","try cache module data " + str);
        JARLog.d("ModuleEnabledHelper", "try cache lastfetch data " + lastFetchTime);
        ConfigUtil.writeConfig2SharedPreferences(mContext, "ucsdk.mod", str);
        ConfigUtil.writeConfig2SharedPreferences(mContext, "t.last", String.valueOf(lastFetchTime));
    }

    /**
     * Expired when the last fetch is more than 180 seconds old or more than 180 seconds ahead, as
     * after a clock change. For example, lastFetchTime 1000 and curTime 1181 give expired. Debug
     * module mode forces expiry.
     */
    boolean isFetchExpired(){
        long curTime = System.currentTimeMillis() / 1000;
        final int expectTime = 180;
        // 误差在三分钟
        return lastFetchTime + expectTime < curTime || curTime + expectTime < lastFetchTime || ( SDKConfig.DEBUG && SDKConfig.DEBUG_SDK_MODULE );
    }

    boolean isBaseModuleClosed(){
        Integer state = moduleSwitches.get("base");
        // A missing base switch counts as closed, unlike isModuleClosed, where only an explicit 0
        // closes a module.
        return state == null || state == 0;
    }

    boolean isCloseStatus(String moduleId){
        return isBaseModuleClosed() || isModuleClosed(moduleId);
    }
}
