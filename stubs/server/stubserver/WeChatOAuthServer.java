/* Stand-in for WeChat's OAuth token endpoint (https://api.weixin.qq.com/sns/oauth2/access_token): trades a sign-in code for
 * a token computed from the code and appid it got. Listens on 127.0.0.1:443 with the self-signed certificate in
 * api.weixin.qq.com.p12 beside this file, which start() makes this JVM's default trust until stop(). */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class WeChatOAuthServer {
    private static final String KEYSTORE = "stubs/server/stubserver/api.weixin.qq.com.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final SSLContext previousDefault;
    private final SSLSocketFactory previousFactory;

    private WeChatOAuthServer(HttpsServer server, SSLContext previousDefault, SSLSocketFactory previousFactory) {
        this.server = server;
        this.previousDefault = previousDefault;
        this.previousFactory = previousFactory;
    }

    public static WeChatOAuthServer start() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/sns/oauth2/access_token", WeChatOAuthServer::accessToken);
        server.start();

        WeChatOAuthServer stub = new WeChatOAuthServer(server, SSLContext.getDefault(),
                HttpsURLConnection.getDefaultSSLSocketFactory());
        SSLContext.setDefault(ssl);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return stub;
    }

    public void stop() {
        server.stop(0);
        SSLContext.setDefault(previousDefault);
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
    }

    private static void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        String code = query.get("code");
        String appid = query.get("appid");
        String json;
        // Any non-empty code succeeds, and the same code always yields the same tokens, whereas
        // WeChat rejects codes that are unknown or already used.
        if (code == null || code.isEmpty()) {
            json = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
        } else {
            // The secret and grant_type are ignored and scope is fixed, whereas WeChat checks the
            // appid and secret and returns the scope actually granted.
            json = "{\"access_token\":\"" + digest("access", appid, code) + "\",\"expires_in\":7200"
                    + ",\"refresh_token\":\"" + digest("refresh", appid, code) + "\""
                    + ",\"openid\":\"" + digest("openid", appid, code).substring(0, 28) + "\""
                    + ",\"scope\":\"snsapi_userinfo\"}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String digest(String kind, String appid, String code) {
        return StubHttp.hex("SHA-256", kind + ":" + appid + ":" + code);
    }
}
