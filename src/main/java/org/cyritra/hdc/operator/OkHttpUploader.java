/*
 * Primary uploader built on OkHttp. Each payload is signed into a header builder that persists
 * across calls, then posted as UTF-8 JSON to the URL read at send time. Success is any 2xx status.
 * The constructor declares Exception and Error so the owner can catch a failed build and fall back
 * to the HttpClient uploader. Both upload methods are synchronized, so signing and sending stay
 * paired on the shared builder.
 */
package org.cyritra.hdc.operator;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cyritra.hdc.config.SdkConfig;
import org.cyritra.hdc.util.CommonUtils;
import org.cyritra.hdc.util.Logger2;
import org.cyritra.hdc.util.OkHttpClientHolder;
import org.json.JSONArray;

public class OkHttpUploader extends EventUploader {
    /**
     * Field initializers run before the constructor body, so the shared client is fetched first.
     */
    private OkHttpClient client = OkHttpClientHolder.getClient();
    private Headers.Builder headers = null;
    public MediaType mediaType;

    protected OkHttpUploader(Context context) throws Exception, Error {
        super(context);
        if (headers == null) {
            headers = new Headers.Builder();
        }
        // set replaces rather than appends, so the game id appears once; it is the value known
        // when this uploader is built.
        headers.set("gameid", String.valueOf(OperatorCenter.getGameId()));
        mediaType = MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * Same signing rule as the HttpClient uploader: MD5 of "HDC", the body and the app key, and an
     * exception when no key is found.
     */
    private void addSignHeaders(String body) {
        String key = OperatorCenter.getAppKey();
        if (TextUtils.isEmpty(key)) {
            CommonUtils.showToast("key is NULL");
            throw new RuntimeException("key is NULL");
        }
        String sign = CommonUtils.md5("HDC" + body + key);
        headers.set("sign", sign);
        if (SdkConfig.enabled && !TextUtils.isEmpty(SdkConfig.token)) {
            headers.set("token", SdkConfig.token);
        }
    }

    /**
     * headers.build() takes a snapshot of the builder, so each request carries the sign header
     * written just before it.
     */
    public boolean postBody(RequestBody requestBody) {
        try {
            Request request = new Request.Builder()
                    .post(requestBody)
                    .headers(headers.build())
                    .url(SdkConfig.getUrl())
                    .build();
            Response response = client.newCall(request).execute();
            // string() reads the whole body; any exception other than IOException, such as a null
            // body, propagates to the caller.
            Logger2.log("网络返回code: " + response.code() + " body: " + response.body().string());
            // isSuccessful accepts any 200 to 299 status.
            return response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public synchronized boolean upload(final BaseEvent event) {
        String body = event.data.toString();
        addSignHeaders(body);
        return postBody(RequestBody.create(mediaType, body));
    }

    @Override
    public synchronized boolean uploadBatch(JSONArray array) {
        String body = array.toString();
        addSignHeaders(body);
        return postBody(RequestBody.create(mediaType, body));
    }

}
