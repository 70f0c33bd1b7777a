/*
 * Login event. The constructor fills the third-party user id and the network mode. Setters for
 * game user id, role and VIP level also pass the value to OperatorCenter, where later heartbeat
 * and logout events read it. commit then overwrites role name and game user id with
 * OperatorCenter's values before the base commit.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerLogin;
import org.cyritra.hdc.keys.LoginKeys;
import org.cyritra.hdc.util.DeviceInfo;

public class PlayerLoginEvent extends BaseEvent implements IPlayerLogin {
    private static PlayerLoginEvent instance = null;
    private static String NAME = "playerlogin";

    private PlayerLoginEvent(Context context) {
        super(context, NAME);
        // Both values are read at construction; an instance reused through getInstance keeps the
        // ones it was built with.
        super.put(LoginKeys.THIRD_USER_ID, OperatorCenter.getThirdUserId());
        super.put(LoginKeys.NET_MODE, DeviceInfo.getNetMode(context));
    }

    /**
     * Returns the cached event, keeping every key set on it by earlier calls; create replaces it
     * with a fresh one.
     */
    public synchronized static PlayerLoginEvent getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerLoginEvent(context);
        }
        return instance;
    }

    public synchronized static PlayerLoginEvent create(Context context) {
        instance = new PlayerLoginEvent(context);
        return instance;
    }

    @Override
    protected void addRequiredKeys() {
        super.addRequiredKeys();
        super.requireKeys(
                LoginKeys.THIRD_USER_ID,
                LoginKeys.GAME_USER_ID,
                LoginKeys.ROLE_NAME,
                LoginKeys.REGIST_DATE,
                LoginKeys.LEVEL,
                LoginKeys.VIP_LEVEL,
                LoginKeys.NET_MODE
        );

    }

    @Override
    public String getEventName() {
        return NAME;
    }

    @Override
    public void commit(Context context) {
        // Overwrites whatever setRole put with OperatorCenter's role name, which is null if
        // setRole was never called in this run.
        super.put(LoginKeys.ROLE_NAME, OperatorCenter.getRoleName());
        super.put(LoginKeys.GAME_USER_ID, OperatorCenter.getGameUserId());
        super.commit(context);
    }

    @Override
    public IPlayerLogin setGameUserId(String userId) {
        // Storing the id centrally lets the heartbeat and logout events include it without the
        // caller passing it again.
        OperatorCenter.setGameUserId(userId);
        super.put(LoginKeys.GAME_USER_ID, userId);
        return this;
    }

    @Override
    public IPlayerLogin setLevel(int level) {
        super.put(LoginKeys.LEVEL, level);
        return this;
    }

    @Override
    public IPlayerLogin setRegisterTime(String time) {
        super.put(LoginKeys.REGIST_DATE, time);
        return this;
    }

    @Override
    public IPlayerLogin setRole(String roleId, String roleName) {
        // The role id goes only to OperatorCenter, which persists it; the event itself carries
        // just the role name.
        OperatorCenter.setRole(roleId, roleName);
        super.put(LoginKeys.ROLE_NAME, roleName);
        return this;
    }

    @Override
    public IPlayerLogin setVipLevel(int vipLevel) {
        OperatorCenter.setVipLevel(vipLevel);
        super.put(LoginKeys.VIP_LEVEL, vipLevel);
        return this;
    }
}
