package org.cyritra.hdc;

/**
 * 登录事件：游戏用户、角色、等级、注册时间。
 */
public interface IPlayerLogin extends IBase {
    IPlayerLogin setGameUserId(String userId);

    IPlayerLogin setLevel(int level);

    IPlayerLogin setRegisterTime(String time);

    /**
     * Role id and role name are always set together in one call.
     */
    IPlayerLogin setRole(String roleId, String roleName);

    IPlayerLogin setVipLevel(int vipLevel);
}
