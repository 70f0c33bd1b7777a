package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.keys.HeartbeatKeys;

/**
 * 心跳事件
 */
public class HeartbeatEvent extends BaseEvent {
    /**
     * The latest heartbeat; each obtain builds a fresh one, so user ids and VIP level are read
     * anew.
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
     * Each call returns a new object with the current user ids and VIP level.
     */
    public synchronized static HeartbeatEvent obtain(Context context, long onlineTime) {
        instance = new HeartbeatEvent(context);
        instance.put(HeartbeatKeys.PLAY_TIME, onlineTime);
        return instance;
    }

    @Override
    public String getEventName() {
        return NAME;
    }
}
