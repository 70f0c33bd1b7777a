/*
 * Builds, signs and sends form-encoded POST requests to the user-center service and turns the JSON
 * replies into result objects. Each public task method names an endpoint and passes alternating
 * key/value strings to doRequest, which fills in shared device, game and version fields through
 * buildSignedParams and signs them with markReqParams. It then hands off to postAndParseJson,
 * which posts through executeWithRetry, reads the body with readStreamToString and feeds the
 * parsed JSONObject to a new instance of the requested result class. The Context held by the
 * instance supplies the device ID, package name, version fields and the HTTP client.
 */
package org.cyritra.bloc.usercenter.util;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.entry.ModuleControlResult;
import org.cyritra.bloc.usercenter.entry.QueryRoleTokenResult;
import org.cyritra.bloc.usercenter.entry.TaskRequestVerify;
import org.cyritra.bloc.usercenter.entry.TaskRoleAttr;
import org.cyritra.bloc.usercenter.entry.TaskRoleMatch;
import org.cyritra.bloc.usercenter.entry.TaskUploadTime;
import org.cyritra.bloc.usercenter.entry.TaskVerifyBind;
import org.cyritra.bloc.usercenter.general.Constants;
import org.cyritra.bloc.usercenter.webkit.SDKHttpUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKConnectionUtil {

	/**
	 * Used for the device ID, version lookups, the package name and obtaining the HTTP client; set
	 * once by the constructor.
	 */
	private Context mContext;
	
	public SDKConnectionUtil(Context context) {
		mContext = context;
	}
	
	/**
	 * 根据 KV 参数列表生成对应签名
	 * @param kvs
	 * @param appkey
	 * @return
	 */
	public String markReqParams(List<BasicNameValuePair> kvs, String appkey) {
		// Copies the pairs into a map, so a repeated name keeps only its last value before
		// signing.
		HashMap<String, String> map = new HashMap<String, String>();
		for (BasicNameValuePair item : kvs) {
			map.put(item.getName(), item.getValue());
		}
		return markReqParams(map, appkey);
	}
	
	/**
	 * 根据 KV Map 参数列表生成对应签名
	 * @param map
	 * @param appkey
	 * @return
	 */
	public String markReqParams(Map<String, String> map, String appkey) {
		// Make sign.
		List<String> keys = new ArrayList<String>(map.keySet());
		// Any existing sign or signType entries are left out so the signature never covers itself.
		keys.remove("sign");
		keys.remove("signType");
		// Keys are sorted but only values are joined, so the signature depends on key order and
		// value content; e.g. {b=2, a=1, c=""} with appkey K gives the string "Jar&1&2&K", whose
		// MD5 is returned.
		Collections.sort(keys);
		StringBuilder builder = new StringBuilder();
		builder.append("Jar").append('&');
		for (int i = 0; i < keys.size(); i++) {
			String value = map.get(keys.get(i));
			// Null or empty values are skipped entirely and add no separator.
			if (value == null || value.length() <= 0)
				continue;
			builder.append(value).append('&');
		}
		builder.append(appkey);
		return SignUtil.encrypt("MD5", builder.toString());
	}
	
	/**
	 * 根据游戏角色信息生成对应的签名串
	 * @param roleId
	 * @param serverId
	 * @return
	 */
	public static String markSignFlagUser(String roleId, String serverId) {
		// Returns null when either part is null or empty, before anything is hashed.
		if (roleId == null || roleId.length() <= 0 || serverId == null || serverId.length() <= 0)
			return null;
		StringBuffer buf = new StringBuffer(200);
		// Parts are concatenated with no separators, e.g. roleId 12 and serverId 3 hash
		// "Jar123role"; the digest is then lowercased.
		buf.append("Jar")
				.append(roleId).append(serverId).append("role");
		return SignUtil.encrypt("MD5", buf.toString()).toLowerCase();
	}
	
	/**
	 * 提供公用参数
	 * @param kvList
	 */
	public Map<String, String> packHttpParam(HashMap<String, String> kvList) {
		// gid and cid are always overwritten, while the fields below are only filled when the
		// caller left them absent.
		kvList.put("gid", String.valueOf( UserCenterImpl.getGameId() ));
		kvList.put("cid", UserCenterImpl.getChannelId());
		
		if (!kvList.containsKey("devNum")) kvList.put("devNum", Utils.genDeviceID(mContext));
		if (!kvList.containsKey("ts")) kvList.put("ts", Utils.genTimestamp());
		
		if (!kvList.containsKey("plat")) kvList.put("plat", "1"); // Android平台
		
		if (!kvList.containsKey("vc")) kvList.put("vc", Utils.genGameVersion(mContext));
		if (!kvList.containsKey("vs")) kvList.put("vs", String.valueOf( 18 ));
		if (!kvList.containsKey("vo")) kvList.put("vo", Build.VERSION.RELEASE);
		
		// sid and rid are added only when the global values are zero or more, so a negative value
		// leaves them out.
		if (!kvList.containsKey("sid")) {
			if (UserCenterImpl.getServerId() >= 0) 
				kvList.put("sid", String.valueOf( UserCenterImpl.getServerId() ));
		}
		if (!kvList.containsKey("rid")) {
			if (UserCenterImpl.getRoleId() >= 0)
				kvList.put("rid", String.valueOf( UserCenterImpl.getRoleId() ));
		}
		if (!kvList.containsKey("vg")) kvList.put("vg", Utils.genGameVersionName(mContext));
		if (!kvList.containsKey("vsn")) kvList.put("vsn", "2.4.7");
		
		// Make sign
		List<BasicNameValuePair> kvs = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : kvList.entrySet()) {
			if (entry.getValue() == null || entry.getValue().length() <= 0) continue;
			kvs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		String appkey = Utils.getAppKey();
		// Without an app key no sign entry is added and the parameters go out unsigned.
		if (null != appkey) {
			kvList.put("sign", markReqParams(kvs, appkey));
		}
		
		return kvList;
	}
	
	/**
	 * 提供公用参数
	 * @param kvList
	 */
	private List<BasicNameValuePair> buildSignedParams(HashMap<String, String> kvList) {
		// Fills the same defaults as packHttpParam except vsn, but returns a pair list with the
		// sign appended as the last pair instead of a map.
		kvList.put("gid", String.valueOf( UserCenterImpl.getGameId() ));
		kvList.put("cid", UserCenterImpl.getChannelId());
		
		if (!kvList.containsKey("devNum")) kvList.put("devNum", Utils.genDeviceID(mContext));
		if (!kvList.containsKey("ts")) kvList.put("ts", Utils.genTimestamp());
		
		if (!kvList.containsKey("plat")) kvList.put("plat", "1"); // Android平台
		
		if (!kvList.containsKey("vc")) kvList.put("vc", Utils.genGameVersion(mContext));
		if (!kvList.containsKey("vs")) kvList.put("vs", String.valueOf( 18 ));
		if (!kvList.containsKey("vo")) kvList.put("vo", Build.VERSION.RELEASE);
		
		if (!kvList.containsKey("sid")) {
			if (UserCenterImpl.getServerId() >= 0) 
				kvList.put("sid", String.valueOf( UserCenterImpl.getServerId() ));
		}
		if (!kvList.containsKey("rid")) {
			if (UserCenterImpl.getRoleId() >= 0)
				kvList.put("rid", String.valueOf( UserCenterImpl.getRoleId() ));
		}

		if (!kvList.containsKey("vg")) kvList.put("vg", Utils.genGameVersionName(mContext));
		if (!kvList.containsKey("vsn")) kvList.put("vsn", "20170307");

		// Make sign
		List<BasicNameValuePair> kvs = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : kvList.entrySet()) {
			// Entries with null or empty values are dropped here, so optional arguments passed as
			// null (such as r_nsf) are never sent.
			if (entry.getValue() == null || entry.getValue().length() <= 0) {
				continue;
			}
			kvs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		// sign is appended after signing, so it is not part of the signed string.
		String appkey = Utils.getAppKey();
		if (null != appkey) {
			String sign = markReqParams(kvs, appkey);
			kvs.add(new BasicNameValuePair("sign", sign));
		}
		return kvs;
	}
	
	/**
	 * Returns null only if the result class cannot be instantiated. Otherwise it returns the
	 * instance, which stays unparsed when no successful response arrives and is parsed from an
	 * empty JSONObject when the body is not valid JSON. attempt is passed on as the maximum number
	 * of tries.
	 */
	private <T extends JsonParseInterface> T postAndParseJson(Class<T> jsonClz, String httpUrl, List<BasicNameValuePair> kvList, int attempt) {
		T parser = null;
		try {
			parser = jsonClz.newInstance();
			
			JARLog.i("ConnectionUtil", "url:" + httpUrl);
			JARLog.i("ConnectionUtil", "request:" + kvList);

			HttpPost httpPost = new HttpPost(httpUrl);

			if (kvList != null) {
				try {
					// If encoding fails, the post is sent without a body.
					httpPost.setEntity(new UrlEncodedFormEntity(kvList, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					JARLog.d("ConnectionUtil", "UnsupportedEncodingException");
				}
			}

			InputStream stream = executeWithRetry(httpPost, attempt);
			if (stream != null) {
				String content = readStreamToString(stream);
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(content);
					JARLog.i("ConnectionUtil", jsonObj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					JARLog.i("ConnectionUtil", "D: error!");
					jsonObj = new JSONObject();
				}
				
				// Any exception from the request or from parsing is caught below, and the instance
				// is still returned.
				parser.parseJson(jsonObj);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			JARLog.i("ConnectionUtil", "bad class:" + jsonClz);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return parser;
	}
	
	/**
	 * values must alternate key, value; an odd count would index past the end. With no values
	 * kvList stays null, so the POST carries no body and no shared or signed fields.
	 */
	public <T extends JsonParseInterface> T doRequest(Class<T> jsonClz, String httpUrl, int attempt, String... values) {
		HashMap<String, String> kvs = new HashMap<String, String>();
		if(values != null && values.length > 0)
		 for (int i = 0; i < values.length; i += 2) {
			kvs.put(values[i], values[i + 1]);
		}

		List<BasicNameValuePair> kvList = null;
		if (kvs.size() > 0) {
			kvList = buildSignedParams(kvs);
		}
		return postAndParseJson(jsonClz, httpUrl, kvList, attempt);
	}
	
	/**
	 * Tries up to max times, waiting two seconds after each failed attempt; a max of zero or less
	 * sends nothing. Only a 200 status returns the live content stream, which the caller must
	 * close; other statuses, exceptions or a missing client lead to null.
	 */
	private InputStream executeWithRetry(HttpUriRequest request, int max) {
		InputStream stream = null;
		int attempt = 0;
		HttpClient httpClient = HttpUtil.getHttpClient(mContext);
		if (httpClient != null) {
			while (attempt < max) {
				try {
					HttpResponse response = httpClient.execute(request);
					int statusCode = response.getStatusLine().getStatusCode();
					JARLog.d("ConnectionUtil", "status == " + statusCode);
					if (statusCode == 200) {
						return response.getEntity().getContent();
					}
					// Non-200 bodies are consumed so the client's connection is released before
					// the next try.
					EntityUtils.consume(response.getEntity());
				} catch (ClientProtocolException e) {
					JARLog.d("ConnectionUtil", e.getMessage());
				} catch (IOException e) {
					JARLog.d("ConnectionUtil", e.getMessage());
				}
				
				attempt++;
				try {
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
				}
			}
		}
		
		return stream;
	}
	
	/**
	 * Lines are joined without separators, so line breaks in the body are dropped, and the reader
	 * uses the platform default charset. A read error yields null, and both reader and stream are
	 * closed in every case.
	 */
	private String readStreamToString(InputStream stream) {
		String content = null;
		if (stream != null) {
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			try {
				String s = "";
				while ((s = reader.readLine()) != null) {
					sb.append(s);
				}
				content = sb.toString();
			} catch (Exception e) {
				
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return content;
	}
	
	/**
	 * args alternate key and value; a pair whose value is null is dropped and a trailing unpaired
	 * key is ignored, e.g. ("a", 1, "b") sends only a=1. Any exception returns null.
	 */
	public static String doHttpGet(String url, Object... args) {
		String result;
		try {
			Map<String, String> kvBundle = new HashMap<String, String>();
			for (int i = 1; i < args.length; i += 2) {
				String key = String.valueOf(args[i - 1]);
				Object value = args[i];
				if (value != null) {
					kvBundle.put(key, value.toString());
				}
			}
			
			result = SDKHttpUtil.get(url, kvBundle);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 查询角色登录 Token 状态
	 * @param q
	 * @param isNeedSameSF
	 */
	public QueryRoleTokenResult queryRoleToken(String q, boolean isNeedSameSF) {
		String httpUrl = Constants.URL.QUERY_ROLE_TOKEN.url();
		QueryRoleTokenResult result;
		// r_nsf is sent as "1" only when isNeedSameSF is true, because the null it gets otherwise
		// is dropped during signing; only one attempt is made.
		result = doRequest(QueryRoleTokenResult.class, 
				httpUrl, 1, 
				"r_base", q, 
				"r_nsf", isNeedSameSF ? "1" : null);
		
		return result;
	}
	
	/**
	 * 记录游戏角色属性信息
	 * @param base
	 * @param data
	 * @param ext
	 * @return
	 */
	public TaskRoleAttr taskRoleAttr(String base, String data, String ext) {
		// Null base, data or ext values are left out of the request rather than sent empty.
		String httpUrl = Constants.URL.RECORD_ROLE_ATTR.url();
		TaskRoleAttr result = doRequest(TaskRoleAttr.class, httpUrl, 1, 
				"r_base", base,
				"r_data", data,
				"r_ext", ext
				);
		return result;
	}
	
	/**
	 * 查询模块控制信息
	 * @return
	 */
	public ModuleControlResult queryModule() {
		String httpUrl = Constants.URL.SYS_MOD_SDK.url();
		ModuleControlResult result = doRequest(ModuleControlResult.class, httpUrl, 1, 
				"pkg", mContext.getPackageName()
				);
		return result;
	}
	
	/**
	 * 记录跨服对战信息
	 * @param base
	 * @return
	 */
	public TaskRoleMatch taskRoleMatch(String base) {
		String httpUrl = Constants.URL.RECORD_ROLE_MATCH.url();
		TaskRoleMatch result = doRequest(TaskRoleMatch.class, httpUrl, 1, 
				"r_fight", base
				);
		return result;
	}
	
	/**
	 * 记录控制模块使用时间
	 * @param token
	 * @param type
	 * @param duration
	 * @param module
	 * @return
	 */
	public TaskUploadTime taskUploadTime(String token, int type, long duration, String module) {
		String httpUrl = Constants.URL.RECORD_MODLE_DURATION.url();
		// Numbers are turned into strings because doRequest takes only string pairs.
		TaskUploadTime result = doRequest(TaskUploadTime.class, httpUrl, 1, 
				"token", token, 
				"type", String.valueOf(type),
				"module", module,
				"duration", String.valueOf(duration)
				);
		return result;
	}
	
	/**
	 * 请求获取验证码
	 * @param tel
	 * @return
	 */
	public TaskRequestVerify taskRequestVerify(String tel) {
		String httpUrl = Constants.URL.REQUEST_VERIFY.url();
		TaskRequestVerify result = doRequest(TaskRequestVerify.class, httpUrl, 1, 
				"tel", tel
				);
		return result;
	}
	
	/**
	 * 客户端验证成功后提交后台验证绑定
	 * @param tel
	 * @param vcode
	 * @param gameId
	 * @param serverId
	 * @param roleId
	 * @return
	 */
	public TaskVerifyBind taskVerifyBind(String tel, String vcode, int gameId, int serverId, long roleId) {
		String httpUrl = Constants.URL.REQUEST_BIND.url();
		// gameId, serverId and roleId are sent as given, alongside the global gid, sid and rid
		// fields that buildSignedParams adds.
		TaskVerifyBind result = doRequest(TaskVerifyBind.class, httpUrl, 1, 
				"tel", tel, 
				"vcode", vcode,
				"gameId", String.valueOf(gameId),
				"serverId", String.valueOf(serverId),
				"roleId", String.valueOf(roleId)
				);
		return result;
	}
}
