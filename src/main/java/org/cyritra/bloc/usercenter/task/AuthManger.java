package org.cyritra.bloc.usercenter.task;

import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.entry.TaskAnchorInfo;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.SignUtil;
import org.cyritra.bloc.usercenter.util.Utils;
import org.cyritra.bloc.usercenter.webkit.SDKHttpUtil;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress;

/**
 * 直播接口请求: 主播授权信息与直播列表. Each request names the current game, server and role,
 * and the live key, signed with the live secret set through UserCenterHelper.setLiveKey /
 * setLiveSecret.
 */
public class AuthManger {

	private static AuthManger instance = null;

	private AuthManger() {
	}

	public static synchronized AuthManger getInstance() {
		if (instance == null) {
			instance = new AuthManger();
		}
		return instance;
	}

	/**
	 * 查询当前角色的主播信息. Returns null when the request fails or the reply is not 2xx, which
	 * LiveImpl reports as a failure that may be retried.
	 */
	public TaskAnchorInfo requestAnchorInfo() {
		try {
			Response response = SDKHttpUtil.call(WebAgentAddress.LiveAddress.LIVEINFO.url(), buildParams());
			if (!response.isSuccessful()) {
				JARLog.e("AuthManger", "anchor info status " + response.code());
				response.body().close();
				return null;
			}
			return TaskAnchorInfo.parseAnchorJson(response);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 直播列表第 page 页 (from 1). The caller checks the status and reads the body.
	 */
	public Response requestEntryData(int page) throws IOException {
		Map<String, String> params = buildParams("page", String.valueOf(page));
		return SDKHttpUtil.call(WebAgentAddress.LiveAddress.CHUONLINE.url(), params);
	}

	/**
	 * The common parameters plus the extra key/value pairs, with "sign" added when a live secret
	 * is set. Unset server or role ids (negative) are left out.
	 */
	private Map<String, String> buildParams(String... extra) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameid", String.valueOf(UserCenterImpl.getGameId()));
		if (UserCenterImpl.getServerId() >= 0) {
			params.put("serverid", String.valueOf(UserCenterImpl.getServerId()));
		}
		if (UserCenterImpl.getRoleId() >= 0) {
			params.put("roleid", String.valueOf(UserCenterImpl.getRoleId()));
		}
		if (UserCenterImpl.getLiveKey() != null) {
			params.put("key", UserCenterImpl.getLiveKey());
		}
		params.put("ts", Utils.genTimestamp());
		for (int i = 1; i < extra.length; i += 2) {
			params.put(extra[i - 1], extra[i]);
		}
		String secret = UserCenterImpl.getLiveSecret();
		if (secret != null) {
			params.put("sign", sign(params, secret));
		}
		return params;
	}

	/**
	 * MD5 of "Jar&" + the non-empty values in key order, each followed by '&', + secret: the same
	 * rule as SDKConnectionUtil.markReqParams, with the live secret as key.
	 */
	private static String sign(Map<String, String> params, String secret) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder builder = new StringBuilder("Jar&");
		for (String key : keys) {
			String value = params.get(key);
			if (value != null && value.length() > 0) {
				builder.append(value).append('&');
			}
		}
		builder.append(secret);
		return SignUtil.encrypt("MD5", builder.toString());
	}
}
