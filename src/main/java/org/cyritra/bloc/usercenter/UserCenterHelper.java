/*
 * Static entry point that hands an SDK's settings and feature calls to UserCenterImpl, SDKConfig,
 * Constants and Utils. The setters write global state that later calls read, and onInit prepares
 * logging before passing the activity to UserCenterImpl.onGameCreate. Most feature methods look up
 * UserCenterImpl.getInstance() and do nothing when it returns null, so calls made before an
 * instance exists are dropped without error. The rest are helpers that query installed packages,
 * decode intents and wrap SharedPreferences access.
 */
package org.cyritra.bloc.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.rel.callback.provide.ActSuccessCallback;
import org.cyritra.bloc.rel.callback.provide.FetchResultCallback;
import org.cyritra.bloc.usercenter.general.Constants;
import org.cyritra.bloc.usercenter.task.SafeTask;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.Utils;

/**
 * 联赛辅助类: 对外开放的联赛功能入口（初始化、配置、角色数据上传、各功能界面展示、游戏结束等）
 */
public class UserCenterHelper {

    /**
     * 十一以下，并发执行Asynctask的方法
     * @param asyncTask
     * @param params
     * @param <T>
     */
    public static <T> void kit_executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
        // HONEYCOMB is API 11, where plain execute() became serial; passing THREAD_POOL_EXECUTOR
        // explicitly keeps tasks running in parallel there, while older releases already run
        // execute() on a pool.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            asyncTask.execute(params);
    }
    /**
     * Same API-level split as kit_executeAsyncTask, applied to SafeTask; it hands SafeTask the
     * shared AsyncTask thread pool on API 11 and above.
     */
    public static <T> void kit_executeSafeTask(SafeTask<T, ?, ?> asyncTask, T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            asyncTask.execute(params);
    }
    /**
     * 是否开启DEBUG log输出, 默认为关闭状态
     * @param debug true/false
     */
    public static void setDebug(boolean debug){
        // A process-wide static flag; besides logging it also enables the extra-field fallback in
        // readMsgFromIntent.
        SDKConfig.DEBUG = debug;
    }

    /**
     * 强制开启测试环境, 默认为关闭状态
     * @param debug true/false
     */
    public static void setDebugURL(boolean debug) {
        // Both SDKConfig and Constants are updated so the two copies of the test-environment
        // switch agree; setting only one would leave them out of step.
        SDKConfig.DEBUG_URL = debug;
        Constants.setDebugUrl(debug);
    }

    /**
     * 初始化action
     * @param sa
     */
    public static final void onInit(Activity sa) {
        // The application context is passed so the logger does not keep a reference to this
        // activity; logging and the default exception handler are set up before onGameCreate so
        // anything UserCenterImpl logs there reaches an initialized JARLog.
        JARLog.init(sa.getApplicationContext());
        JARLog.initDefaultExceptionHandler();
        UserCenterImpl.onGameCreate(sa);
    }

    /**
     * 强制设置最新版本
     * @param remark true/false
     */
    public static void markRefreshSwitch(boolean remark){
        // Despite the method name, this only writes SDKConfig.DEBUG_SDK_MODULE.
        SDKConfig.DEBUG_SDK_MODULE = remark;
    }

    /**
     * 设置gameid
     * @param gameId
     */
    public static void setGameId(int gameId) {
        UserCenterImpl.setGameId(gameId);
    }

    /**
     * 设置appkey
     * @param key
     */
    public static void setAppKey(String key) {
        Utils.setAppKey(key);
    }

    /**
     * 设置聚合的渠道id
     * @param channelId
     */
    public static void setChannelId(String channelId) {
        UserCenterImpl.setChannelId(channelId);
    }
    /**
     * 设置直播对接的key
     * @param key 没有则为空
     */
    public static void setLiveKey(String key) {
        UserCenterImpl.setLiveKey(key);
    }
    /**
     * 设置直播对接的secret
     * @param secret 没有则为空
     */
    public static void setLiveSecret(String secret) {
        UserCenterImpl.setLiveSecret(secret);
    }

    /**
     * 设置游戏名分享渠道唤起, 如:“炉石传说”
     * @param name
     */
    public static void setGameName(String name) {
        UserCenterImpl.setGameName(name);
    }

    /**
     * 设置事件监听
     * @param observer
     */
    public static void setEventObserver(ISDKCallBack observer) {
        UserCenterImpl.setSDKEventCallback(observer);
    }

    /**
     * 查找到所有符合game特征的应用
     * @param context
     * @return 出错时为null
     */
    public static List<String> findGamePkgName(Context context) {
        List<String> pkgNames = null;
        try {
            // Matches services, not activities, declared for this action; with no matches the
            // result is an empty list, and null is returned only when an exception is thrown.
            Intent intent = new Intent("org.cyritra.league.uc.game.ca");
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 0);
            pkgNames = new ArrayList<String>();
            for (ResolveInfo resolveInfo : resolveInfos) {
                // A package that declares two matching services is added twice; duplicates are not
                // removed.
                pkgNames.add(resolveInfo.serviceInfo.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pkgNames = null;
        }
        return pkgNames;
    }

    /**
     * 查找符合tap特征的应用
     * @param context
     * @return 出错时为null
     */
    public static List<String> findAidePkgName(Context context) {
        List<String> pkgNames = null;
        try {
            // Unlike findGamePkgName, this resolves activities, so package names come from
            // activityInfo rather than serviceInfo.
            Intent intent = new Intent("org.cyritra.league.aide.touch");
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            pkgNames = new ArrayList<String>();
            for (ResolveInfo resolveInfo : resolveInfos) {
                pkgNames.add(resolveInfo.activityInfo.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pkgNames = null;
        }
        return pkgNames;
    }


    /**
     * 解析指令
     * @param intent
     * @return
     */
    public static CAction readActionFromIntent(Intent intent){
        // When the "method" extra is absent, 0 is passed to CAction.fromId; a null intent throws
        // here.
        return CAction.fromId(intent.getIntExtra("method", 0));
    }

    /**
     * Broadcast action and extra-key strings published for callers; nothing in this class sends or
     * reads them.
     */
    public static final String ACTION_BROADCAST_CHECK_ROLE_STATE = "org.cyritra.league.uc.check.role.state.pass";
    public static final String ACTION_BROADCAST_TOUCH_SUCCESS_AIDE = "org.cyritra.league.uc.touch.success_aide";
    public static final String ACTION_BROADCAST_TOUCH_DATA_KEY = "org.cyritra.league.uc.touch.data";

    /**
     * 是否为关闭状态
     * @param key 功能开关标识
     * @return true:关闭 false: 打开
     */
    public static boolean isCloseStatus(String key) {
        UserCenterImpl impl = UserCenterImpl.getInstance();
        // Defaults to false, meaning "open", when there is no UserCenterImpl instance.
        boolean status = false;
        if(impl != null) {
            // isCloseStatus is called once for the log and again for the result, so the logged
            // value comes from a separate call.
            JARLog.i("UserCenterHelper", "key:"+key+" is close ? "+impl.isCloseStatus(key));
            status = impl.isCloseStatus(key);
        }
        return status;
    }


    /**
     * 上传游戏角色属性
     * @param sa 上下文activity
     */
    public static void onGameRoleAttr(Activity sa) {
        // Like the other feature methods below, this does nothing when getInstance() returns null.
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl != null) {
            impl.onUserCenterAttr(sa);
        }
    }

    /**
     * 上传游戏战绩
     * @param sa 上下文activity
     */
    public static void onGameRoleMatch(Activity sa) {
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl != null) {
            impl.tryUploadMatch(sa);
        }
    }

    /**
     * 游戏中
     * @param sa 当前界面
     * @param index 0:对战 1:战术
     * @deprecated
     */
    @Deprecated
    public static final void onGamePlaying(Activity sa, int index) {
        // Only 0 and 1 are handled; any other index is ignored.
        if(index == 1) {
            UserCenterHelper.showTactic(sa);
        } else if(index == 0){
            UserCenterHelper.showMatch(sa);
        }
    }

    /**
     * 下载战术
     * @param sa 当前界面
     */
    public static final void showTactic(Activity sa) {
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl!= null) {
            impl.tryShowTactic(sa);
        }
    }

    /**
     * 现在当前画面
     * @param sa 当前界面
     */
    public static final void showMatch(Activity sa) {
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl!= null) {
            impl.tryShowMatch(sa);
        }
    }

    /**
     * 更新流入导入
     * @param sa
     * @deprecated
     */
    @Deprecated
    public static final void onPullNewContext(Activity sa) {
        // Kept as a deprecated alias that forwards to showSpread.
        UserCenterHelper.showSpread(sa);
    }

    /**
     * 导流入口更新
     * @param sa 当前界面
     */
    public static final void showSpread(Activity sa) {
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl!= null) {
            impl.tryShowSpread(sa);
        }
    }

    /**
     * 显示产品贴吧
     * @param sa 当前界面
     * @param where 入口位置
     */
    public static final void showProduceForum(Activity sa, String where) {
        // The entry position string is passed through unchanged to tryShowProduceForum.
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl!= null) {
            impl.tryShowProduceForum(sa, where);
        }
    }

    /**
     * 显示产品空间
     * @param sa 当前界面
     */
    public static final void showProduceZone(Activity sa) {
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl!= null) {
            impl.tryShowProduceZone(sa);
        }
    }

    /**
     * 显示产品奖品
     * @param sa 当前界面
     */
    public static final void showProduceAward(Activity sa) {
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl!= null) {
            impl.tryShowProduceAward(sa);
        }
    }
    /**
     * 显示直播
     * @param sa 当前界面
     */
    public static final void showLive(Activity sa) {
        UserCenterImpl impl = UserCenterImpl.getInstance();
            if(impl!= null) {
                impl.tryShowLive(sa);
            }
    }

    /**
     * 获取关系信息
     * @param sa 当前界面
     * @param resultCallback 查询回调接口
     */
    public static final void fetchRelState(Activity sa, FetchResultCallback resultCallback) {
        // The callback is stored in a static field before the instance check, so it replaces any
        // earlier callback and stays stored even when no instance exists to run the fetch.
        org.cyritra.bloc.rel.utils.Constants.fetchResultCallback = resultCallback;
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl!= null) {
            impl.tryFetchRelState(sa, resultCallback);
        }
    }

    /**
     * 开启关系
     * @param sa 当前界面
     * @param successCallback 开启成功回调
     */
    public static final void showContactActivate(Activity sa, ActSuccessCallback successCallback) {
        // The success callback goes only to tryShowContactActivate; unlike fetchRelState, it is
        // not stored in a static field.
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl!= null) {
            impl.tryShowContactActivate(sa, successCallback);
        }
    }

    /**
     * 好友邀请
     * @param sa 当前界面
     */
    public static final void showInviteFriend(Activity sa) {
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl!= null) {
            impl.tryShowInviteFriend(sa);
        }
    }

    /**
     * 设置扩展模块
     * @param sa
     * @param jsonkey 扩展协议标识
     * @param json 扩展数据json
     * @param attach 附加数据
     */
    public static final void showExtend(Activity sa, String jsonkey, String json, String attach) {
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl!= null) {
            // The key, JSON and attach strings are passed through without parsing or null checks
            // here.
            impl.showExtend(sa, jsonkey, json, attach);
        }
    }

    /**
     * 游戏退出
     * @param sa 当前界面
     */
    public static final void onGameOver(Activity sa) {
        UserCenterImpl impl = UserCenterImpl.getInstance();
        if(impl!= null) {
            impl.onGameOver(sa);
        }
    }

    /**
     * 解析通知信息
     * @param intent
     * @return 返回序列化参数
     */
    public static UserCenterMsg readMsgFromIntent(Intent intent) {
        // A Parcelable under "msg" takes priority; the field-by-field path below is used only when
        // it is absent.
        UserCenterMsg ucMsg = intent.getParcelableExtra("msg");
        // 调试模式下允许从单独的extra字段拼装消息
        if(ucMsg == null && SDKConfig.DEBUG && intent.getIntExtra("msg.ext", -1) == 1) {
            // Built only when DEBUG is on and "msg.ext" is exactly 1; for example, msg.ext = 0 or
            // a missing extra keeps the result null.
            ucMsg = new UserCenterMsg();
            ucMsg.setRoleToken(intent.getStringExtra("msg.role"));
            ucMsg.setAccToken(intent.getStringExtra("msg.acc"));
            // A missing "msg.auto" reads as -1, so auto-invoke is true only when the extra is
            // exactly 1.
            ucMsg.setAutoInvoke(intent.getIntExtra("msg.auto", -1) == 1);
            ucMsg.setSrcPkg(intent.getStringExtra("msg.pkg"));
        }
        // Null when no "msg" Parcelable exists and the debug fallback did not apply.
        return ucMsg;
    }

    /**
     * 读取sp
     * @param context
     * @param spname sp的名字
     * @return 读取到的值, context为空时为null
     */
    public static String readConfigFromSharedPreferences(Context context, String spname) {
        // A null context returns null without calling Utils.
        String str = null;
        if(context != null) {
            str = Utils.readConfigFromSharedPreferences(context, spname);
        }
        return str;
    }

    /**
     * 写入sp
     * @param context
     * @param spName spname
     * @return 是否创建或者成功
     */
    public static boolean writeConfig2SharedPreferences(Context context, String spName, String spValue) {
        // A null context returns false without calling Utils, the same value a failed write gives.
        boolean isSuccess = false;
        if(context != null) {
            isSuccess = Utils.writeConfig2SharedPreferences(context, spName, spValue);
        }
        return isSuccess;
    }
}
