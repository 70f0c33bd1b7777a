package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.keys.HeartbeatKeys;

/**
 * 心跳事件
 */
public class HeartbeatEvent extends BaseEvent {
    /**
     * One shared instance: constructor values are read once, and each obtain only overwrites the
     * play time.
     */
    private static HeartbeatEvent instance = null;
    private static String NAME = "heartbeat";

    protected HeartbeatEvent(Context context) {
        super(context, NAME);
        super.put(HeartbeatKeys.THIRD_USER_ID, OperatorCenter.getThirdUserId());
        super.put(HeartbeatKeys.GAME_USER_ID, OperatorCenter.getGameUserId());
        super.put(HeartbeatKeys.VIP_LEVEL, OperatorCenter.getVipLevel());
    }

    /**
     * Later calls return the same object, so user ids and VIP level stay as of the first call.
     */
    public synchronized static HeartbeatEvent obtain(Context context, long onlineTime) {
        if (instance == null) {
            instance = new HeartbeatEvent(context);
        }
        instance.put(HeartbeatKeys.PLAY_TIME, onlineTime);
        return instance;
    }

    @Override
    public String getEventName() {
        return NAME;
    }
}
