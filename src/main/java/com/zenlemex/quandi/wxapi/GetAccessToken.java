package com.zenlemex.quandi.wxapi;

import android.util.Log;

import java.util.HashMap;

public class GetAccessToken {
	private static final String AUTH_ADDRESS = "https://api.weixin.qq.com/sns/oauth2/access_token";
	private static final String APPID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	/**
	 * Runs the WeChat OAuth code-for-token exchange on a new thread, because a network call on the
	 * Android main thread throws; the response is only logged, its tokens masked, never returned or stored.
	 */
	public static void getAccessToken(final String code) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 构建参数
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("code", code);
				params.put("appid", APPID);
				params.put("secret", APP_SECRET);
				params.put("grant_type", "authorization_code");
				try {
					Log.d("Unity", "start to get access token");
					// Blocking GET; any failure, including network errors, falls to the catch
					// below and is only logged.
					String result = PlatformUtils.doHttpGetRequest(AUTH_ADDRESS, params);
					Log.d("Unity", result.replaceAll("(token\"\\s*:\\s*\")[^\"]*", "$1***"));
				} catch (Exception e) {
					Log.e("Unity", e.toString());
				}
			}
		});
		thread.start();
	}
}
