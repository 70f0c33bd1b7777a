/* Stand-in for the analytics collector that org.cyritra.hdc.config.SdkConfig.getUrl() names (http://hdc-api.example/collect):
 * takes each upload (one event or a batch), checks its sign header, MD5 of "HDC" + body + the app key this server was
 * started with, answers 200 for a good sign and 403 otherwise, and keeps every upload it got. Listens on 127.0.0.1:80. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CollectorServer {

    /** One upload as received: its body, and the status it was answered with. */
    public static class Upload {
        public final String body;
        public final int status;

        Upload(String body, int status) {
            this.body = body;
            this.status = status;
        }

        public boolean accepted() {
            return status == 200;
        }

        @Override
        public String toString() {
            return status + " " + body;
        }
    }

    private final HttpServer server;
    private final String appKey;
    private final List<Upload> uploads = new ArrayList<>();

    private CollectorServer(HttpServer server, String appKey) {
        this.server = server;
        this.appKey = appKey;
    }

    public static CollectorServer start(String appKey) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        CollectorServer collector = new CollectorServer(http, appKey);
        http.createContext("/collect", collector::collect);
        http.start();
        return collector;
    }

    public void stop() {
        server.stop(0);
    }

    /** Every upload so far, in the order they came. */
    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    private void collect(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String sign = exchange.getRequestHeaders().getFirst("sign");
        String json;
        int status;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            json = "{\"code\":405,\"msg\":\"POST only\"}";
        } else if (sign != null && sign.equalsIgnoreCase(StubHttp.hex("MD5", "HDC" + body + appKey))) {
            status = 200;
            json = "{\"code\":0,\"msg\":\"ok\",\"size\":" + body.length() + "}";
        } else {
            status = 403;
            json = "{\"code\":403,\"msg\":\"bad sign\"}";
        }
        synchronized (this) {
            uploads.add(new Upload(body, status));
        }
        byte[] reply = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
