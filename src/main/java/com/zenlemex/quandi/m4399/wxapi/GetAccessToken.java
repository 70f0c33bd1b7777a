/*
 * Exchanges an authorization code for an access token on a background thread by sending the code,
 * app id, secret and grant type as GET parameters. The response is only logged, with token values
 * masked, and nothing is returned to the caller.
 */
package com.zenlemex.quandi.m4399.wxapi;

import android.util.Log;
import com.zenlemex.quandi.wxapi.PlatformUtils;

import java.util.HashMap;

public class GetAccessToken
{
	private static final String APPID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	
	private static final String AUTH_ADDRESS = "https://api.weixin.qq.com/sns/oauth2/access_token";

	/**
	 * Returns at once and starts a new thread on each call, so repeated calls make parallel
	 * requests.
	 */
	public static void getAccessToken(final String code)
	{
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("code", code);
				params.put("appid", APPID);
				params.put("secret", APP_SECRET);
				params.put("grant_type", "authorization_code"); 
				
				try
				{
					Log.d("Unity", "start to get access token");
					String result = PlatformUtils.doHttpGetRequest(AUTH_ADDRESS, params);
					// Masks the value after any key ending in token: "access_token":"abc" is
					// logged as "access_token":"***".
					Log.d("Unity", result.replaceAll("(token\"\\s*:\\s*\")[^\"]*", "$1***"));
					
				}
				catch (Exception e)
				{
					// Any exception is only logged, including the NullPointerException a null
					// result would raise.
					Log.e("Unity", e.toString());
				}
			}
		});
		thread.start();
	}
	
}
