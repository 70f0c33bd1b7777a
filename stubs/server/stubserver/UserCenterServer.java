/* Stand-in for the user-centre server (http://sdk-dev.example/, used after UserCenterHelper.setDebugURL(true)): the
 * signed API of org.cyritra.bloc.usercenter.general.Constants.URL and org.cyritra.bloc.rel.utils.Constants.URL, the
 * red-dot query, the phone verify and bind calls, the web pages of WebAgentAddress.AgentAddress, and the agreement page.
 * Listens on 127.0.0.1:80. A signed request gets r_code 0 when its sign is the one SDKConnectionUtil.markReqParams makes
 * with the app key given to start(), -3 (not authorised) otherwise, -5 with the server time when its ts is over 300 s off,
 * -1 when a field the endpoint needs is missing. Pictures the pages name (*.png) are PNGs coloured from their path.
 * Keeps every request it got (path and parameters) and its reply for tests and examples. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterServer {

    /** One request as received: its path (e.g. "/sdkapi/module.html") and its query and form parameters. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;
        /** The body answered, null while unanswered or when the path is unknown (404). */
        public volatile String reply;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private static final String ROOT = "http://sdk-dev.example/";
    private static final String[][] PAGES = {{"/", "tactic"}, {"/match/index.html", "match"},
            {"/sdk/bbs.html", "forum"}, {"/sdk/createzone.html", "zone"}, {"/sdk/bbsaward.html", "award"},
            {"/shop/index.html", "shop"}, {"/live/bind.html", "live bind"}, {"/rel/index.html", "relation"},
            {"/pull/index.html", "spread"}};

    private final HttpServer server;
    private final String appKey;
    private final Map<String, Integer> modules = new LinkedHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    /** "sid:rid" of roles with a match result / role data recorded since their last red-dot query. */
    private final Set<String> newMatch = new HashSet<>(), newAttr = new HashSet<>();
    /** Tokens whose contacts were uploaded: their relations count as activated. */
    private final Set<String> activated = new HashSet<>();

    private UserCenterServer(HttpServer server, String appKey) {
        this.server = server;
        this.appKey = appKey;
        for (String module : new String[] {"base", "role", "fight", "match", "tactic", "spread", "shop"}) {
            modules.put(module, 1);
        }
    }

    /** Starts on 127.0.0.1:80, waiting up to two minutes while another test JVM holds the port. */
    public static UserCenterServer start(String appKey) throws IOException, InterruptedException {
        HttpServer http = null;
        for (int i = 0; http == null; i++) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            } catch (BindException e) {
                if (i == 600) throw e;
                Thread.sleep(200);
            }
        }
        UserCenterServer stub = new UserCenterServer(http, appKey);
        http.createContext("/", stub::handle);
        http.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** The switch answered for a module (1 open, 0 closed); null leaves the module out of the answer. */
    public synchronized void setModule(String module, Integer state) {
        if (state == null) modules.remove(module);
        else modules.put(module, state);
    }

    /** Every request so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests so far to one path, e.g. "/sdkapi/module.html". */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : received()) {
            if (r.path.equals(path)) list.add(r);
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new TreeMap<>();
        StubHttp.parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            StubHttp.parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        if (!p.containsKey("token") && ex.getRequestHeaders().getFirst("token") != null) {
            p.put("token", ex.getRequestHeaders().getFirst("token"));
        }
        String path = ex.getRequestURI().getPath();
        Request request = new Request(path, Collections.unmodifiableMap(p));
        received.add(request);
        String reply;
        try {
            synchronized (this) {
                reply = path.startsWith("/sdkapi/") || path.startsWith("/rel/") && !path.equals("/rel/index.html")
                        ? api(path, p) : page(path, p);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        request.reply = reply;
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        boolean png = path.endsWith(".png");
        byte[] body = png ? picture(path) : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", png ? "image/png"
                : (reply.startsWith("{") ? "application/json" : "text/html") + "; charset=utf-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String api(String path, Map<String, String> p) throws JSONException {
        if (path.equals("/sdkapi/pot.html")) return redDots(p);
        JSONObject r = new JSONObject();
        long now = System.currentTimeMillis() / 1000;
        r.put("r_ts", now);
        String ts = p.get("ts");
        if (!sign(p).equals(p.get("sign"))) {
            return r.put("r_code", -3).put("r_msg", "sign mismatch").toString();
        }
        if (ts != null && ts.matches("\\d+") && Math.abs(Long.parseLong(ts) - now) > 300) {
            return r.put("r_code", -5).put("r_msg", "time out of step").toString();
        }
        String role = p.get("sid") + ":" + p.get("rid"), token = p.get("token");
        boolean complete = true;
        switch (path) {
            case "/sdkapi/module.html":
                r.put("data", new JSONObject(modules));
                break;
            case "/sdkapi/roletoken.html":
                complete = p.get("r_base") != null;
                if (complete) {
                    String roleToken = StubHttp.hex("MD5", "role&" + p.get("r_base") + "&" + appKey);
                    r.put("r_token", roleToken).put("r_expires", String.valueOf(now + 7200));
                    if ("1".equals(p.get("r_nsf"))) r.put("sf", roleToken.substring(0, 8));
                }
                break;
            case "/sdkapi/roleattr.html":
                complete = p.containsKey("r_base") || p.containsKey("r_data") || p.containsKey("r_ext");
                if (complete) newAttr.add(role);
                break;
            case "/sdkapi/rolematch.html":
                complete = p.get("r_fight") != null;
                if (complete) newMatch.add(role);
                break;
            case "/sdkapi/duration.html":
                complete = token != null && p.get("module") != null && p.getOrDefault("duration", "").matches("\\d+");
                break;
            case "/sdkapi/verify.html":
                complete = p.getOrDefault("tel", "").matches("1\\d{10}");
                break;
            case "/sdkapi/bind.html":
                complete = p.get("tel") != null && verifyCode(p.get("tel")).equals(p.get("vcode"));
                break;
            case "/rel/state.html":
                complete = token != null;
                r.put("r_telst", activated.contains(token) ? 0 : 1).put("r_frst", activated.contains(token) ? 0 : 1);
                break;
            case "/rel/sms.html":
                complete = token != null;
                r.put("r_gct", "Come and play game " + p.get("gid") + " with me: " + ROOT + "rel/index.html?gameid="
                        + p.get("gid") + "&from=" + (complete ? StubHttp.hex("MD5", token).substring(0, 8) : ""));
                break;
            case "/rel/upload.html":
                complete = token != null && p.get("contacts") != null;
                if (complete) {
                    r.put("r_count", new JSONArray(p.get("contacts")).length());
                    activated.add(token);
                }
                break;
            default:
                return null;
        }
        if (!complete) {
            return new JSONObject().put("r_ts", now).put("r_code", -1).put("r_msg", "missing field").toString();
        }
        return r.put("r_code", 0).put("r_msg", "SUCCESS").toString();
    }

    /** Red dots of a role (unsigned GET): matchspot for match results, pot for role data; 1 when some came since the
     *  role's last query, 0 when none, -1 while the module ("match", "role") is closed. */
    private String redDots(Map<String, String> p) throws JSONException {
        String sid = p.get("serverid"), rid = p.get("roleid");
        if (p.get("gameid") == null || sid == null || rid == null) {
            return new JSONObject().put("code", 0).put("msg", "no role").toString();
        }
        String role = sid + ":" + rid;
        JSONObject data = new JSONObject()
                .put("matchspot", Integer.valueOf(0).equals(modules.get("match")) ? -1 : newMatch.remove(role) ? 1 : 0)
                .put("pot", Integer.valueOf(0).equals(modules.get("role")) ? -1 : newAttr.remove(role) ? 1 : 0);
        return new JSONObject().put("code", 1).put("data", data).toString();
    }

    private static String page(String path, Map<String, String> p) {
        String title = null;
        if (path.equals("/sdk/agreement.html")) {
            return "<html><head><title>agreement</title></head><body><h1>Live agreement</h1>"
                    + "<p>Game " + esc(p.get("gameid")) + ": broadcasting from this game follows the live service's"
                    + " rules.</p></body></html>";
        }
        for (String[] page : PAGES) {
            if (page[0].equals(path)) title = page[1];
        }
        if (title == null) title = path.substring(1);
        return "<html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>"
                + "<p>token: <span id=\"token\">" + esc(p.get("token")) + "</span></p>"
                + "<p>gameid: <span id=\"gameid\">" + esc(p.get("gameid")) + "</span></p>"
                + (p.containsKey("data") ? "<p>data: <span id=\"data\">" + esc(p.get("data")) + "</span></p>" : "")
                + "<span id=\"shareurl\">" + ROOT + path.substring(1) + "?gameid=" + esc(p.get("gameid")) + "</span>"
                + "</body></html>";
    }

    /** A picture a page shows: 32x32 PNG in one colour computed from its path. */
    private static byte[] picture(String path) throws IOException {
        return StubHttp.png(32, 32, path.hashCode() & 0xffffff);
    }

    /** The sign of SDKConnectionUtil.markReqParams: "Jar&", each non-empty value by sorted key and '&', the app key. */
    private String sign(Map<String, String> p) {
        return StubHttp.jarSign(p, appKey);
    }

    /** The code the server texts to a phone for binding. */
    private String verifyCode(String tel) {
        return String.valueOf(Long.parseLong(StubHttp.hex("MD5", tel + appKey).substring(0, 8), 16) % 1000000);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
