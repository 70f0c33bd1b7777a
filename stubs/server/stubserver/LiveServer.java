/* Stand-in for the live-streaming site's debug server (http://live-dev.example/, WebAgentAddress.LiveAddress): anchor info
 * (sdklive/info.html), pages of live rooms (sdklive/chuonline.html), the bind page (live/bind.html) and the room
 * pictures its lists name. Listens on 127.0.0.2:80 (stubs/hosts maps live-dev.example there; the user-centre stand-in
 * holds 127.0.0.1:80). Keeps the anchors bound through the bind page, the rooms on air and every request it received.
 * API requests must carry the partner key and its MD5 sign (AuthManger's rule). */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;


public class LiveServer {
    public static final String BASE = "http://live-dev.example/";
    /** Rooms in one page of sdklive/chuonline.html. */
    public static final int PAGE_SIZE = 4;

    private final HttpServer server;
    private final String key;
    private final String secret;
    private final Function<String, String> roleOfToken;
    /** "gameid:serverid:roleid" -> the anchor bound to that role. */
    private final Map<String, Map<String, String>> anchors = new HashMap<>();
    /** gameid -> its rooms on air, oldest first. */
    private final Map<String, List<Map<String, String>>> rooms = new HashMap<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /**
     * @param key the partner key the game was given (UserCenterHelper.setLiveKey)
     * @param secret its secret (UserCenterHelper.setLiveSecret), which signs each request
     * @param roleOfToken what the user centre says of a role token: "serverid:roleid" of its role, null for a token
     *            it never issued
     */
    public static LiveServer start(String key, String secret, Function<String, String> roleOfToken) throws IOException {
        LiveServer stub = new LiveServer(key, secret, roleOfToken);
        stub.server.start();
        return stub;
    }

    private LiveServer(String key, String secret, Function<String, String> roleOfToken) throws IOException {
        this.key = key;
        this.secret = secret;
        this.roleOfToken = roleOfToken;
        server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
        server.createContext("/", this::handle);
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received, as "path?query", oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * Another anchor goes on air with a game: the room then shows in that game's room pages. Returns the room id.
     */
    public synchronized String openRoom(int gameId, String nickname, String gender, String announcement) {
        List<Map<String, String>> list = rooms.computeIfAbsent(String.valueOf(gameId), g -> new ArrayList<>());
        String id = String.valueOf(gameId * 1000 + list.size() + 1);
        Map<String, String> room = new LinkedHashMap<>();
        room.put("id", id);
        room.put("name", nickname + "'s room");
        room.put("cover", BASE + "img/cover/" + id + ".png");
        room.put("anchorAvatar", BASE + "img/avatar/" + id + ".png");
        room.put("anchorGender", gender);
        room.put("anchorNickname", nickname);
        room.put("announcement", announcement);
        room.put("gameName", "game " + gameId);
        room.put("h5url", BASE + "room/" + id + ".html");
        room.put("url", BASE + "room/" + id);
        room.put("onlineCount", String.valueOf(list.size() * 37 % 500 + 1));
        list.add(room);
        return id;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        received.add(path + (raw == null ? "" : "?" + raw));
        Map<String, String> query = new HashMap<>();
        StubHttp.parseForm(raw, query);
        try {
            switch (path) {
                case "/sdklive/info.html":
                    reply(exchange, "application/json", anchorInfo(query).getBytes(StandardCharsets.UTF_8));
                    return;
                case "/sdklive/chuonline.html":
                    reply(exchange, "application/json", roomPage(query).getBytes(StandardCharsets.UTF_8));
                    return;
                case "/live/bind.html":
                    reply(exchange, "text/html", bindPage(query).getBytes(StandardCharsets.UTF_8));
                    return;
                default:
                    if (path.startsWith("/img/") && path.endsWith(".png")) {
                        reply(exchange, "image/png", picture(path));
                        return;
                    }
                    byte[] body = ("no page " + path).getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(404, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
            }
        } finally {
            exchange.close();
        }
    }

    /** code 0 with the anchor for a bound role, -3 while the role has bound nobody. */
    private synchronized String anchorInfo(Map<String, String> query) {
        String refused = checkSign(query);
        if (refused != null) {
            return refused;
        }
        Map<String, String> anchor = anchors.get(roleKey(query));
        if (anchor == null) {
            return "{\"code\":-3,\"msg\":\"role has no bound anchor\"}";
        }
        return "{\"code\":0,\"data\":" + json(anchor) + "}";
    }

    /** The page asked for (from 1) of the game's rooms, PAGE_SIZE each, with the page count. */
    private synchronized String roomPage(Map<String, String> query) {
        String refused = checkSign(query);
        if (refused != null) {
            return refused;
        }
        int page;
        try {
            page = Integer.parseInt(query.get("page"));
        } catch (NumberFormatException e) {
            return "{\"code\":-1,\"msg\":\"bad page\"}";
        }
        List<Map<String, String>> list = rooms.getOrDefault(query.get("gameid"), Collections.emptyList());
        int totalPage = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        StringBuilder items = new StringBuilder();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            items.append(items.length() == 0 ? "" : ",").append(json(list.get(i)));
        }
        return "{\"code\":0,\"data\":{\"page\":" + page + ",\"totalPage\":" + totalPage + ",\"items\":[" + items + "]}}";
    }

    /**
     * Without phone: the form asking the player's phone, nickname and gender. With them (the form sent): binds an
     * anchor to the token's role and answers with a page telling the app (local_obj.onOuthCompleted).
     */
    private synchronized String bindPage(Map<String, String> query) {
        String gameId = query.get("gameid");
        String token = query.get("token");
        String role = token == null ? null : roleOfToken.apply(token);
        if (gameId == null || role == null) {
            return page("Bind failed", "<p>Unknown game or role token.</p>");
        }
        String phone = query.get("phone");
        if (phone == null || phone.isEmpty()) {
            return page("Bind your live account",
                    "<form action=\"/live/bind.html\" method=\"get\">"
                            + "<input type=\"hidden\" name=\"gameid\" value=\"" + html(gameId) + "\">"
                            + "<input type=\"hidden\" name=\"token\" value=\"" + html(token) + "\">"
                            + "<p>Phone <input name=\"phone\"></p><p>Nickname <input name=\"nickname\"></p>"
                            + "<p>Gender <select name=\"gender\"><option>female</option><option>male</option>"
                            + "<option>others</option></select></p><p><button type=\"submit\">Bind</button></p></form>");
        }
        String roleKey = gameId + ":" + role;
        String uid = StubHttp.hex("MD5", "uid:" + roleKey).substring(0, 10);
        Map<String, String> anchor = new LinkedHashMap<>();
        anchor.put("uid", uid);
        anchor.put("nickname", query.getOrDefault("nickname", ""));
        anchor.put("phone", phone);
        anchor.put("gender", query.getOrDefault("gender", "others"));
        anchor.put("avatar", BASE + "img/avatar/" + uid + ".png");
        anchor.put("roomUrl", BASE + "room/" + uid);
        anchor.put("token", StubHttp.hex("MD5", "token:" + uid + ":" + key));
        anchors.put(roleKey, anchor);
        return page("Bound", "<p>" + html(anchor.get("nickname")) + " is bound.</p>"
                + "<script>window.local_obj && window.local_obj.onOuthCompleted();</script>");
    }

    /** A solid placeholder picture whose colour follows its name: covers 320x180, avatars 96x96. */
    private static byte[] picture(String path) throws IOException {
        boolean avatar = path.startsWith("/img/avatar/");
        float hue = (path.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, avatar ? 0.35f : 0.6f, avatar ? 0.95f : 0.8f);
        return avatar ? StubHttp.png(96, 96, rgb) : StubHttp.png(320, 180, rgb);
    }

    /** null when key and sign are right, else the refusal: -1 for an unknown key, -2 for a wrong sign. */
    private String checkSign(Map<String, String> query) {
        if (!key.equals(query.get("key"))) {
            return "{\"code\":-1,\"msg\":\"unknown key\"}";
        }
        if (!StubHttp.jarSign(query, secret).equals(query.get("sign"))) {
            return "{\"code\":-2,\"msg\":\"bad sign\"}";
        }
        return null;
    }

    private static String roleKey(Map<String, String> query) {
        return query.get("gameid") + ":" + query.get("serverid") + ":" + query.get("roleid");
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String json(Map<String, String> map) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            out.append(out.length() == 1 ? "" : ",").append('"').append(entry.getKey()).append("\":\"");
            for (char c : entry.getValue().toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
        return out.append('}').toString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
