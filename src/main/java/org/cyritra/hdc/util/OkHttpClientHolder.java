package org.cyritra.hdc.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 共用的 OkHttpClient，第一次取用时建好。
 */
public class OkHttpClientHolder {
    private static final int TIMEOUT_S = 15;
    private static OkHttpClient client = null;

    /**
     * synchronized, so threads calling at once still build only one client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // The 15-second limit applies separately to connecting, reading and writing.
            client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_S, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_S, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_S, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
