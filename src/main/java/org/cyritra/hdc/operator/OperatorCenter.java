/*
 * Static entry point holding the game, channel, user and role settings. Most getters return the
 * in-memory value and reload it from SharedPreferences when it is empty or unset, so values set in
 * an earlier run survive a restart. init must run first, on the main thread: it stores the
 * context, builds the uploader singleton and starts device registration when needed. commit passes
 * each event through fillEventInfo and then to the uploader. fillEventInfo is synchronized, so
 * concurrent commits draw distinct ids.
 */
package org.cyritra.hdc.operator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Date;

import org.cyritra.hdc.config.SdkConfig;
import org.cyritra.hdc.keys.BaseKeys;
import org.cyritra.hdc.keys.LoginKeys;
import org.cyritra.hdc.util.CommonUtils;
import org.cyritra.hdc.util.DeviceInfo;
import org.cyritra.hdc.util.SpUtils;

public class OperatorCenter {
    /**
     * Every storage read and write goes through this context; it is null until init runs.
     */
    public static Context context;
    public static Handler mainHandler;
    public static Thread mainThread;
    private static final String EVENT_ID_KEY = "event_id";
    private static final String DEVICE_ID_KEY = "device_id";
    /**
     * Stays null until init, so commit throws before that and activate fails.
     */
    static OperatorCenterImpl center = null;
    private static String channelId = null;
    /**
     * Integer.MIN_VALUE means unset here and in gameServerId and vipLevel; a real value equal to
     * it would be treated as missing.
     */
    private static int gameId = Integer.MIN_VALUE;
    private static String appKey = null;
    private static int gameServerId = Integer.MIN_VALUE;
    private static String thirdUserId;
    private static String gameUserId;
    private static String roleId = null;
    private static String roleName = null;
    /**
     * Kept in memory only, so the heartbeat reports Integer.MIN_VALUE after a restart until a
     * login or order sets it again.
     */
    private static int vipLevel = Integer.MIN_VALUE;

    /**
     * An empty cached value triggers a storage read on every call until an id is found.
     */
    public static String getThirdUserId() {
        if (TextUtils.isEmpty(thirdUserId)) {
            thirdUserId = SpUtils.get(context, LoginKeys.THIRD_USER_ID.getKey());
        }
        return thirdUserId;
    }

    public static void setGameId(int gameId) {
        OperatorCenter.gameId = gameId;
    }

    public static void init(Context context) {
        OperatorCenter.context = context;
        // The no-argument Handler binds to the looper of the calling thread, which is one reason
        // init belongs on the main thread.
        mainHandler = new Handler();
        mainThread = Thread.currentThread();

        // A wrong thread only raises a toast; initialization continues.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            CommonUtils.showToast("Need Main Thread.");
        }

        /*---------deviceInfo----------*/
        String deviceId = SpUtils.get(context, DEVICE_ID_KEY);
        // A missing stored device id, or one that no longer matches the device, sets both flags.
        // Registration and activation are then sent again.
        if (TextUtils.isEmpty(deviceId) || !TextUtils.equals(deviceId, DeviceInfo.getDeviceId(context))) {
            SpUtils.put(context, "deviceregister", true);
            SpUtils.put(context, "deviceactive", true);
        }
        // Game and channel ids must be set, or already stored, before init for the config to
        // receive them.
        SdkConfig.init(getGameId(), CommonUtils.getVersionName(context), getChannelId());
        center = OperatorCenterImpl.getInstance(context);
        // The default of true makes a first run register; RegisterThread clears the flag only
        // after a successful send.
        if (SpUtils.get(context, "deviceregister", true)) {
            DeviceRegisterEvent eventDeviceRegister = DeviceRegisterEvent.getInstance(context);
            fillEventInfo(context, eventDeviceRegister);
            RegisterThread thread = new RegisterThread(eventDeviceRegister, context);
            thread.start();
        }
        // Persisting these after init lets the getters restore them in a later run; this happens
        // after the registration thread has started.
        if (gameId != Integer.MIN_VALUE) {
            SpUtils.put(OperatorCenter.context, BaseKeys.GAME_ID.getKey(), gameId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            SpUtils.put(OperatorCenter.context, "key", appKey);
        }
        if (!TextUtils.isEmpty(channelId)) {
            SpUtils.put(OperatorCenter.context, BaseKeys.CHANNEL_ID.getKey(), channelId);
        }
    }

    /**
     * fillEventInfo runs before the null check, so an event committed before init still consumes
     * ids before the exception.
     */
    public static void commit(Context context, BaseEvent event) {
        fillEventInfo(context, event);
        if (center == null) {
            throw new RuntimeException("应用没有初始化。可能是没有调用:HDCCenter.init(this); 或者没有在manifest.xml中配置服务");
        }
        center.report(event);
    }

    public static void setThirdUserId(String thirdUserId) {
        OperatorCenter.thirdUserId = thirdUserId;
        SpUtils.put(OperatorCenter.context, LoginKeys.THIRD_USER_ID.getKey(), thirdUserId);
    }

    /**
     * Only the role id is persisted; the role name lives in memory and is null after a restart
     * until set again.
     */
    public static void setRole(String roleId, String roleName) {
        OperatorCenter.roleId = roleId;
        OperatorCenter.roleName = roleName;
        SpUtils.put(OperatorCenter.context, BaseKeys.ROLE_ID.getKey(), roleId);
    }

    public static String getGameUserId() {
        if (TextUtils.isEmpty(gameUserId)) {
            gameUserId = SpUtils.get(context, LoginKeys.GAME_USER_ID.getKey());
        }
        return gameUserId;
    }

    public static void setGameServerId(int gameServerId) {
        OperatorCenter.gameServerId = gameServerId;
        SpUtils.put(OperatorCenter.context, BaseKeys.GAME_SERVER_ID.getKey(), gameServerId);
    }

    /**
     * 处理激活行为
     */
    public static void activate(Context context) {
        // center is dereferenced without a check, so init must have run first.
        center.resume();
        if (SpUtils.get(context, "deviceactive", true)) {
            DeviceRegisterEvent eventActive = DeviceRegisterEvent.getInstance(context);
            eventActive.setEventName("deviceactive");
            fillEventInfo(context, eventActive);
            ActiveThread thread = new ActiveThread(eventActive, context);
            thread.start();
        }
    }

    /**
     * Ids come from one stored counter: each event takes two consecutive numbers, an action id and
     * an event id.
     */
    public static synchronized void fillEventInfo(Context context, BaseEvent event) {
        event.setOpTime(new Date());

        // The stored counter falls back to the current time the first time it is read
        long now = System.currentTimeMillis();
        long eventId = SpUtils.get(context, EVENT_ID_KEY, now);

        if (eventId == now) {
            // First read, with now = 5000: action id 5000, event id 5001, and 5001 is stored.
            event.setActionId(String.valueOf(eventId));

            event.setEventId(String.valueOf(eventId + 1));
            SpUtils.put(context, EVENT_ID_KEY, eventId + 1);
        } else {
            // Later reads take the next two numbers: stored 1001 gives action 1002, event 1003,
            // and 1003 is stored.
            eventId++;
            event.setActionId(String.valueOf(eventId));
            eventId++;
            event.setEventId(String.valueOf(eventId));
            SpUtils.put(context, EVENT_ID_KEY, eventId);
        }
        // Unlike gameServerId below, channel, game and role are set on the event only when a value
        // exists.
        if (TextUtils.isEmpty(channelId)) {
            channelId = SpUtils.get(OperatorCenter.context, BaseKeys.CHANNEL_ID.getKey());
        }
        if (!TextUtils.isEmpty(channelId)) {
            event.setChannelId(channelId);
        }
        if (gameId == Integer.MIN_VALUE) {
            gameId = getGameId();
        }
        if (gameId != Integer.MIN_VALUE) {
            event.setGameId(gameId);
        }
        if (gameServerId == Integer.MIN_VALUE) {
            gameServerId = SpUtils.get(OperatorCenter.context, BaseKeys.GAME_SERVER_ID.getKey(), Integer.MIN_VALUE);
        }
        if (gameServerId != Integer.MIN_VALUE) {
            event.setGameServerId(gameServerId);
        }
        if (TextUtils.isEmpty(roleId)) {
            roleId = SpUtils.get(OperatorCenter.context, BaseKeys.ROLE_ID.getKey());
        }
        // roleId is loaded when empty but set whenever non-null, so an empty stored id is still
        // written to the event.
        if (roleId != null) {
            event.setRoleId(roleId);
        }
    }

    public static void setGameUserId(String gameUserId) {
        OperatorCenter.gameUserId = gameUserId;
        SpUtils.put(OperatorCenter.context, LoginKeys.GAME_USER_ID.getKey(), gameUserId);
    }

    /**
     * The app key is stored under "key" by init; until then it exists only if setAppKey was called
     * in this run.
     */
    public static String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = SpUtils.get(context, "key");
        }
        return appKey;
    }

    public static void setVipLevel(int vipLevel) {
        OperatorCenter.vipLevel = vipLevel;
    }

    public static String getRoleName() {
        return roleName;
    }

    public static void setAppKey(String appKey) {
        OperatorCenter.appKey = appKey;
    }

    public static String getChannelId() {
        if (TextUtils.isEmpty(channelId)) {
            channelId = SpUtils.get(context, BaseKeys.CHANNEL_ID.getKey());
        }
        return channelId;
    }

    public static void setChannelId(String channelId) {
        OperatorCenter.channelId = channelId;
    }

    /**
     * Falls back to the stored id; it stays Integer.MIN_VALUE when neither memory nor storage has
     * one.
     */
    public static int getGameId() {
        if (gameId == Integer.MIN_VALUE) {
            gameId = SpUtils.get(context, BaseKeys.GAME_ID.getKey(), Integer.MIN_VALUE);
        }
        return gameId;
    }

    public static int getVipLevel() {
        return vipLevel;
    }
}
