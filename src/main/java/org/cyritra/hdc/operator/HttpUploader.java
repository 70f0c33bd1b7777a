/*
 * Signs each JSON payload, whether a single event or a batch, and posts it to the configured URL
 * through Apache HttpClient. Success means status 200 exactly. The signature is the MD5 of the
 * prefix "HDC", the body and the app key. Signing writes headers onto the request object, and
 * posting sets its entity. Both upload methods therefore run sign-then-post as one synchronized
 * unit, so one call's signature cannot pair with another call's body.
 */
package org.cyritra.hdc.operator;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.cyritra.hdc.config.SdkConfig;
import org.cyritra.hdc.util.CommonUtils;
import org.cyritra.hdc.util.HttpClientHolder;
import org.cyritra.hdc.util.Logger2;
import org.json.JSONArray;

/**
 * Apache HttpClient fallback; one HttpPost is reused, so headers and body persist between calls
 * and upload calls run one at a time.
 */
public class HttpUploader extends EventUploader {
    private static final String JSON_CONTENT_TYPE = "application/json";
    private static final String JSON_TEXT_CONTENT_TYPE = "text/json;charset=UTF-8";
    private HttpClient httpClient;
    HttpPost post;

    protected HttpUploader(Context context) {
        super(context);
        new HttpClientHolder();
        httpClient = HttpClientHolder.getClient();
        // The URL is fixed when the request object is built, so a later change to the configured
        // URL does not reach this uploader.
        post = new HttpPost(SdkConfig.getUrl());
        // The game id is read once here: if none was set or stored yet, the header carries
        // Integer.MIN_VALUE for the life of this uploader.
        post.setHeader("gameid", String.valueOf(OperatorCenter.getGameId()));
        post.addHeader("Content-Type", JSON_CONTENT_TYPE);
    }

    /**
     * An empty app key in memory and storage throws before any request goes out; upload and
     * uploadBatch call this outside any try, so callers get the exception rather than false.
     */
    private void addSignHeaders(String body) {
        String key = OperatorCenter.getAppKey();
        if (TextUtils.isEmpty(key)) {
            CommonUtils.showToast("key is NULL");
            throw new RuntimeException("key is NULL");
        }
        // For a body {"a":1} and key k, the hashed string is HDC{"a":1}k.
        String sign = CommonUtils.md5("HDC" + body + key);
        post.setHeader("sign", sign);
        // setHeader replaces any earlier value on the reused request; when the condition fails, a
        // token set by an earlier call is still sent.
        if (SdkConfig.enabled && !TextUtils.isEmpty(SdkConfig.token)) {
            post.setHeader("token", SdkConfig.token);
        }
    }

    /**
     * Returns false on any status other than 200 and on any exception thrown while sending or
     * reading the response.
     */
    public boolean postBody(String json) {
        try {
            StringEntity entity = new StringEntity(json, "UTF-8");
            entity.setContentType(JSON_TEXT_CONTENT_TYPE);
            entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, JSON_CONTENT_TYPE));
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            int returnCode = response.getStatusLine().getStatusCode();
            // The response body is read only to be logged; the result depends on the status code
            // alone.
            String responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
            Logger2.log("网络返回code: " + responseBody);
            return returnCode == HttpStatus.SC_OK;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public synchronized boolean upload(BaseEvent event) {
        String body = event.data.toString();
        addSignHeaders(body);
        return postBody(body);
    }

    @Override
    public synchronized boolean uploadBatch(JSONArray array) {
        String body = array.toString();
        addSignHeaders(body);
        return postBody(body);
    }
}
