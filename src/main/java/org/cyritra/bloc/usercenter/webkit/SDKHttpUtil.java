package org.cyritra.bloc.usercenter.webkit;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cyritra.bloc.usercenter.util.JARLog;

/**
 * GET 请求: 页面数据与直播接口共用一个 OkHttpClient
 */
public class SDKHttpUtil {

	private static final OkHttpClient client = new OkHttpClient();

	static {
		// Set once at class load. This one client, and so these timeouts, serve every call.
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(15, TimeUnit.SECONDS);
	}

	/**
	 * Sends a GET to url with params added to its query, e.g. ("http://h/p.html", {gameid=5})
	 * asks "http://h/p.html?gameid=5". The caller reads and closes the response body.
	 */
	public static Response call(String url, Map<String, String> params) throws IOException {
		HttpUrl base = HttpUrl.parse(url);
		// parse gives null for anything that is not a valid http or https URL. This turns it into
		// an IOException, so callers handle one failure type.
		if (base == null) {
			throw new IOException("bad url: " + url);
		}
		HttpUrl.Builder builder = base.newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Added after any query already in url, encoded, in the map's iteration order. For
				// example, the value "a b" goes out as "a%20b".
				builder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		Request request = new Request.Builder().url(builder.build()).get().build();
		JARLog.i("SDKHttpUtil", "get " + base);
		// Blocks until the reply headers arrive, so it must not run on the main thread.
		return client.newCall(request).execute();
	}

	/**
	 * The body of the GET reply as text; a reply that is not 2xx throws IOException.
	 */
	public static String get(String url, Map<String, String> params) throws IOException {
		Response response = call(url, params);
		if (!response.isSuccessful()) {
			// Closed here because the caller never gets this response.
			response.body().close();
			throw new IOException("HTTP " + response.code() + " for " + url);
		}
		return response.body().string();
	}
}
