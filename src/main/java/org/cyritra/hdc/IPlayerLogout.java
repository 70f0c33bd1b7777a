package org.cyritra.hdc;

/**
 * 登出事件：等级、剩余体力、角色名。
 */
public interface IPlayerLogout extends IBase {
    IPlayerLogout setLevel(int level);

    /**
     * Remaining stamina is passed as a String, not a number.
     */
    IPlayerLogout setPhyRemain(String phyRemain);

    IPlayerLogout setRoleName(String roleName);

    IPlayerLogout setVipLevel(int vipLevel);
}
