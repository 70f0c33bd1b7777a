/*
 * Keeps a player's uid, login token and role id, and turns them into a small JSON cache string and
 * back again. serialize writes them through CreateCache under the keys uid, token and roleid.
 * LoadPlayerCache parses such a string and passes it to fromCahe, so both sides must keep those
 * three keys in step.
 */
package org.cyritra.bloc.usercenter.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoData {
	public static final String K_DATA = "bloc.live.data";

	private String uid;           // wap 用户ID
	private String sChusToken;    // 免密登陆id
	private String rid;			  // 角色id

	public String getRid() {
		return rid;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getsChusToken() {
		return sChusToken;
	}
	public void setsChusToken(String sChusToken) {
		this.sChusToken = sChusToken;
	}

	public String serialize()
	{
		JSONObject obj = CreateCache();
		return null == obj ? null : obj.toString();
	}

	protected JSONObject CreateCache()
	{
		JSONObject cacheObj = null;

		try{

			cacheObj = new JSONObject();
			// Null fields are written as empty strings, so after a round trip a null field comes
			// back as "" rather than null.
			cacheObj.put("uid",this.uid != null ? this.uid : "");
			cacheObj.put("token",this.sChusToken != null ? this.sChusToken : "");
			cacheObj.put("roleid",this.rid != null ? this.rid : "");

		}catch(Exception e){
			// Any failure while building the object returns null, which serialize then passes on
			// as a null string.
			return null;
		}

		return cacheObj;

	}

	/**
	 * Returns null for null input or for text that is not a JSON object; the exception is only
	 * printed. Keys absent from valid JSON leave the matching field null.
	 */
	public static UserInfoData LoadPlayerCache(String pData)
	{
		UserInfoData userInfo = null;
		if(pData != null)
		{
			try{
				JSONObject jo = new JSONObject(pData);
				userInfo = UserInfoData.fromCahe(jo);
			}catch(Exception e){
				e.printStackTrace();
			}
		}


		return userInfo;
	}

	protected static UserInfoData fromCahe(JSONObject jo) throws JSONException
	{
		String aUid = jo.optString("uid",null);
		String aToken = jo.optString("token",null);
		String aRid = jo.optString("roleid",null);

		UserInfoData player = new UserInfoData();
		player.setUid(aUid);
		player.setRid(aRid);
		player.setsChusToken(aToken);

		return player;
	}
}
