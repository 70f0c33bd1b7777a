package org.cyritra.hdc.util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 共用的 Apache HttpClient：第一次构造时建好，之后 getClient 都返回它。
 * 上报地址是 http，只注册 http：httpclient 的 SSL 工厂与系统自带的旧 org.apache.http 类冲突。
 */
public class HttpClientHolder {
    private static final int TIMEOUT_MS = 15000;
    private static HttpClient client = null;

    /**
     * Only the first construction builds the client. Later ones find it set and do nothing.
     */
    public HttpClientHolder() {
        synchronized (HttpClientHolder.class) {
            if (client == null) {
                RequestConfig config = RequestConfig.custom()
                        .setConnectTimeout(TIMEOUT_MS)
                        .setSocketTimeout(TIMEOUT_MS)
                        .build();
                // Only the http scheme has a socket factory, so this client can reach only http
                // addresses.
                PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
                        RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                                .build());
                client = HttpClients.custom()
                        .setConnectionManager(connections)
                        .setDefaultRequestConfig(config)
                        .build();
            }
        }
    }

    /**
     * null until a HttpClientHolder has been constructed at least once.
     */
    public static HttpClient getClient() {
        return client;
    }
}
