// Stands in for the game's servers (device registration, web whitelist, cloud config, emulator
// verdict, A/B settings, CD key and gift exchange, IP location, red packet relation, a speed-test
// file): one HTTP server on 127.0.0.1 answering from data it holds, which a run or test can change.
package com.bytedance.ttgame.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.net.URLDecoder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * start() listens on a free port and sets the system property gsdk.server to url(), which the
 * network layer sends every request to. A path is matched on its last segments ({name} matches
 * any segment), so "/gsdk/web/whitelist" also answers "/api/gsdk/web/whitelist". In bodies,
 * ${server} becomes url() and each ${id} a fresh id (registration hands out a new device id per call).
 */
public final class GameServer {
    private static final String OK = "{\"code\":0,\"message\":\"success\"";
    private static final Map<String, Reply> DEFAULTS = new LinkedHashMap<>();

    static {
        json("/service/2/device_register/", "{\"device_id\":\"${id}\",\"install_id\":\"${id}\",\"new_user\":1}");
        json("/gsdk/web/whitelist", OK + ",\"data\":{\"white_list\":[\"127.0.0.1\",\"localhost\"]}}");
        json("/gsdk/account/request_cloud", OK + ",\"data\":{\"logo_url\":\"\","
                + "\"protocol_url\":\"${server}/protocol/user.html\",\"policy_url\":\"${server}/protocol/privacy.html\","
                + "\"zb_protocol_url\":\"${server}/protocol/zb.html\",\"little_helper\":\"false\",\"display_visitor\":true,"
                + "\"unlimited_visitor_status\":false,\"multi_bind_status\":false,\"game_net_quality_report\":false,"
                + "\"pass_emulator\":false,\"display_visitor_conf\":true,\"gate_type\":0,\"age_limit\":0,\"gate_cd\":0,"
                + "\"protocol_check\":true,\"identity_type\":0,\"hide_login_way\":[],\"login_list\":[1,2],"
                + "\"one_key_conf\":\"\",\"is_can_unbind\":true,\"bind_limit\":3,\"to_resolve_domains\":[\"127.0.0.1\"]}}");
        json("/gsdk/misc/emulator_status", OK + ",\"data\":{\"isEmulator\":false}}");
        json("/act/{appid}/process/exec", OK + ",\"data\":{\"reward\":\"gift pack\"}}");
        json("/gsdk/misc/location/ipinfo", OK + ",\"data\":{\"country\":\"US\",\"ip\":\"127.0.0.1\"}}");
        json("/api/red_packet/build_relation", OK + "}");
        DEFAULTS.put("/files/speed_test.bin", new Reply(200, "application/octet-stream", new byte[64 * 1024]));
    }

    private final HttpServer server;
    private final AtomicLong ids = new AtomicLong(7_100_000_000L + System.currentTimeMillis() % 100_000_000L);
    private final Map<String, Reply> overrides = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> cdkeys = new ConcurrentHashMap<>(Map.of("GSDK2026", "gift pack"));
    private final List<Object[]> bodies = Collections.synchronizedList(new ArrayList<>());

    private GameServer(HttpServer server) {
        this.server = server;
    }

    public static GameServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            GameServer game = new GameServer(http);
            http.createContext("/", game::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "game-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            System.setProperty("gsdk.server", game.url());
            return game;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers path with this JSON from now on. */
    public void answer(String path, String json) {
        overrides.put(path, new Reply(200, "application/json", json.getBytes(StandardCharsets.UTF_8)));
    }

    /** Answers path with this HTTP status and a JSON body carrying it as code. */
    public void fail(String path, int httpCode) {
        String body = "{\"code\":" + httpCode + ",\"message\":\"server error " + httpCode + "\"}";
        overrides.put(path, new Reply(httpCode, "application/json", body.getBytes(StandardCharsets.UTF_8)));
    }

    /** Each request received, as "METHOD path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The body of the last request whose path matches path, or null. */
    public String lastBody(String path) {
        Object[] last = last(path);
        return last == null ? null : (String) last[1];
    }

    /** The value of header name on the last request whose path matches path, or null. */
    public String lastHeader(String path, String name) {
        Object[] last = last(path);
        return last == null ? null : ((Headers) last[2]).getFirst(name);
    }

    private Object[] last(String path) {
        synchronized (bodies) {
            for (int i = bodies.size() - 1; i >= 0; i--) {
                if (matches(path, (String) bodies.get(i)[0])) {
                    return bodies.get(i);
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        bodies.add(new Object[]{path, body, exchange.getRequestHeaders()});
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        Reply reply = find(overrides, path);
        if (reply == null) {
            reply = computed(path, query);
        }
        if (reply == null) {
            reply = find(DEFAULTS, path);
        }
        if (reply == null) {
            reply = new Reply(404, "application/json", "{\"code\":404,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        }
        byte[] out = reply.body;
        if (reply.type.equals("application/json")) {
            String text = new String(out, StandardCharsets.UTF_8).replace("${server}", url());
            while (text.contains("${id}")) {
                text = text.replaceFirst("\\$\\{id}", String.valueOf(ids.incrementAndGet()));
            }
            out = text.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answers that depend on the request: A/B settings per user, CD keys the server knows. */
    private Reply computed(String path, String query) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String body;
        if (matches("/service/settings/v3/", path)) {
            String user = q.getOrDefault("user_unique_id", "");
            String group = user.isEmpty() ? "control" : (Math.floorMod(user.hashCode(), 2) == 0 ? "group_a" : "group_b");
            body = "{\"message\":\"success\",\"data\":{\"settings\":{\"example_experiment\":\"" + group
                    + "\",\"user_register_time\":\"" + q.getOrDefault("user_register_time", "") + "\"},"
                    + "\"vid_info\":{\"example_experiment\":\"" + (group.equals("group_a") ? 1001 : 1002) + "\"}}}";
        } else if (matches("/game/cdkey/api/use/{app_id}", path)) {
            String reward = cdkeys.remove(q.getOrDefault("cdkey", ""));
            body = reward == null ? "{\"code\":40001,\"message\":\"invalid or used cdkey\"}"
                    : OK + ",\"data\":{\"reward\":\"" + reward + "\"}}";
        } else {
            return null;
        }
        return new Reply(200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Makes code a CD key the server knows, good for one exchange. */
    public void addCdkey(String code, String reward) {
        cdkeys.put(code, reward);
    }

    private static Reply find(Map<String, Reply> replies, String path) {
        Reply found = null;
        synchronized (replies) {
            for (Map.Entry<String, Reply> e : replies.entrySet()) {
                if (matches(e.getKey(), path)) {
                    found = e.getValue();
                }
            }
        }
        return found;
    }

    /** key's segments equal path's last segments; "{name}" matches any one segment. */
    private static boolean matches(String key, String path) {
        String[] k = key.replaceAll("^/+|/+$", "").split("/+");
        String[] p = path.replaceAll("^/+|/+$", "").split("/+");
        if (k.length > p.length) {
            return false;
        }
        for (int i = 0; i < k.length; i++) {
            String seg = p[p.length - k.length + i];
            if (!(k[i].startsWith("{") && k[i].endsWith("}")) && !k[i].equals(seg)) {
                return false;
            }
        }
        return true;
    }

    private static void json(String path, String body) {
        DEFAULTS.put(path, new Reply(200, "application/json", body.getBytes(StandardCharsets.UTF_8)));
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }
}
