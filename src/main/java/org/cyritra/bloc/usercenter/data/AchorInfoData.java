/*
 * Holds one anchor's profile as plain strings, each with a getter and a setter: user id, nickname,
 * login token, avatar, sex, phone and room URL. Nothing is parsed or validated, every field starts
 * null, and each setter simply overwrites the previous value.
 */
package org.cyritra.bloc.usercenter.data;

public class AchorInfoData {

    private String uid;           // wap 用户ID
    private String nickname;

    private String sChusToken;    // 免密登陆id

    private String userAvatar;   // 头像
    private String userSex;      // 性别
    private String userPhone;

    private String userRoomUrl;
    public String getUserRoomUrl()
    {
        return userRoomUrl;
    }

    public void setUserRoomUrl(String userRoomUrl)
    {
        this.userRoomUrl = userRoomUrl;
    }

    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    /**
     * The getter and setter names keep the field's leading lowercase s, giving getsChusToken
     * rather than getSChusToken, so callers and any bean-style tooling must use this exact
     * spelling.
     */
    public String getsChusToken() {
        return sChusToken;
    }
    public void setsChusToken(String sChusToken) {
        this.sChusToken = sChusToken;
    }

    public String getUserAvatar() { return userAvatar; }
    public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }

    public String getUserSex() {
        return userSex;
    }
    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserPhone() { return userPhone; }
    public void setUserPhone(String userPhone) { this.userPhone = userPhone; }

}
