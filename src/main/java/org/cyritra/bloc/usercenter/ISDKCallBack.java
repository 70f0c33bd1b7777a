package org.cyritra.bloc.usercenter;

import org.json.JSONObject;

/**
 * 回调信息
 */
public interface ISDKCallBack {
    /**
     *  收到消息时回调
     * @param type 消息类型
     */
    void onReceiveMessage(String type);

    /**
     * 收到充值信息时回调
     * @param msgList
     */
    void onMessageRecharge(JSONObject msgList);

	//类型说明
	public final static String TYPE_SHOP="shoppot";  //商城红点
	/**
	 * These strings are the values passed to onReceiveMessage(String type).
	 */
	public final static String TYPE_SPREAD="pot";          //传播红点
	public final static String TYPE_TACTIC="gonglvspot";   //攻略红点
	public final static String TYPE_PRODUCE="creategonglvpot";   //创作红点
	public final static String TYPE_PRODUCE_AWARD="bbsawardpot"; //创作奖励红点
	public final static String TYPE_PRODUCE_ZONE="createzonepot"; //空间红点
	/**
	 * The string values must match what the server sends, since a type is only useful if it equals
	 * one of these constants.
	 */
	public final static String TYPE_MATCH = "matchspot";	//赛事红点

}
