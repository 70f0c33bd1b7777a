/*
 * Logout event. Each create builds a new event holding the current third-party and game user ids.
 * Role name, level, VIP level and remaining stamina come from the setters. commit reports the
 * event and then switches the uploader out of foreground mode.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerLogout;
import org.cyritra.hdc.keys.LogoutKeys;

public class PlayerLogoutEvent extends BaseEvent implements IPlayerLogout {
    private static String NAME = "playerlogout";

    private PlayerLogoutEvent(Context context) {
        super(context, NAME);
        // Ids come from OperatorCenter's memory or storage, as set by login.
        super.put(LogoutKeys.THIRD_USER_ID, OperatorCenter.getThirdUserId());
        super.put(LogoutKeys.GAME_USER_ID, OperatorCenter.getGameUserId());
    }

    public synchronized static PlayerLogoutEvent create(Context context) {
        return new PlayerLogoutEvent(context);
    }

    @Override
    protected void addRequiredKeys() {
        super.addRequiredKeys();
        // Six keys are required on top of the base keys, including the two filled in the
        // constructor.
        super.requireKeys(LogoutKeys.THIRD_USER_ID,
                LogoutKeys.GAME_USER_ID,
                LogoutKeys.ROLE_NAME,
                LogoutKeys.LEVEL,
                LogoutKeys.VIP_LEVEL,
                LogoutKeys.PHY_REMAIN
        );

    }

    @Override
    public String getEventName() {
        return NAME;
    }

    @Override
    public void commit(Context context) {
        super.commit(context);
        // Pausing after the base commit lets the event be handed to the uploader before foreground
        // mode is cleared; if the singleton was released, getInstance builds a new one first.
        OperatorCenterImpl.getInstance(context).pause();
    }

    @Override
    public IPlayerLogout setLevel(int level) {
        super.put(LogoutKeys.LEVEL, level);
        return this;
    }

    @Override
    public IPlayerLogout setPhyRemain(String phyRemain) {
        super.put(LogoutKeys.PHY_REMAIN, phyRemain);
        return this;
    }

    @Override
    public IPlayerLogout setRoleName(String roleName) {
        super.put(LogoutKeys.ROLE_NAME, roleName);
        return this;
    }

    @Override
    public IPlayerLogout setVipLevel(int vipLevel) {
        super.put(LogoutKeys.VIP_LEVEL, vipLevel);
        return this;
    }
}
