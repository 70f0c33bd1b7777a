package org.cyritra.hdc.util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

/**
 * 共用的 Apache HttpClient：第一次构造时建好，之后 getClient 都返回它。
 */
public class HttpClientHolder {
    private static final int TIMEOUT_MS = 15000;
    private static HttpClient client = null;

    public HttpClientHolder() {
        synchronized (HttpClientHolder.class) {
            if (client == null) {
                RequestConfig config = RequestConfig.custom()
                        .setConnectTimeout(TIMEOUT_MS)
                        .setSocketTimeout(TIMEOUT_MS)
                        .build();
                client = HttpClients.custom().setDefaultRequestConfig(config).build();
            }
        }
    }

    public static HttpClient getClient() {
        return client;
    }
}
