/*
 * Stand-in for the game's backend and its ad server (servers are not rebuilt): one HTTP server on
 * a loopback port that the JVM's http.proxyHost/http.proxyPort point the game's hosts at. It
 * keeps everything in memory: uploaded scores (each player's best time per level; skips, stars
 * -1, are kept but not ranked), users, remove-ads calls. It has no friend graph: a player's
 * friends are every player who has signed in (sent updateUser), the player included. Ad
 * requests get one house ad whose picture, a placeholder file beside this one, it serves itself.
 */
package com.zalvevik.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    public static final String AD_URL = "http://ads-backend.example/Advertisements/house-ad";
    private static final String AD_IMAGE = "http://ads-backend.example/Advertisements/images/house_ad.png";

    /** One uploaded run. */
    public static class Score {
        public final String fbid, fname;
        public final float score;
        public final int level, stars;

        Score(String fbid, String fname, float score, int level, int stars) {
            this.fbid = fbid;
            this.fname = fname;
            this.score = score;
            this.level = level;
            this.stars = stars;
        }
    }

    public final List<Score> scores = Collections.synchronizedList(new ArrayList<Score>());
    public final Map<String, String> users = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public final List<String> syncs = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> removeAds = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server and points the JVM's HTTP proxy at it. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(backend.server.getAddress().getPort()));
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return values;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange);
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            switch (name) {
                case "uploadScore":
                    scores.add(new Score(q.get("fbid"), q.get("fname"), Float.parseFloat(q.get("score")),
                            Integer.parseInt(q.get("level_no")), Integer.parseInt(q.get("stars"))));
                    reply(exchange, 200, "application/json", "{\"status\":\"ok\"}");
                    break;
                case "fetchGlobalLeaderboard":
                    reply(exchange, 200, "application/json", leaderboard(Integer.parseInt(q.get("level_no")), false));
                    break;
                case "fetchFriendsLeaderboard":
                    reply(exchange, 200, "application/json", leaderboard(Integer.parseInt(q.get("level_no")), true));
                    break;
                case "updateUser":
                    users.put(q.get("fbid"), q.get("fname"));
                    reply(exchange, 200, "application/json", "{\"status\":\"ok\"}");
                    break;
                case "syncUser":
                    syncs.add(q.get("fbid"));
                    reply(exchange, 200, "application/json", "{\"fbid\":" + json(q.get("fbid")) + ",\"fname\":" + json(users.get(q.get("fbid"))) + "}");
                    break;
                case "removeAds":
                    removeAds.add(q.get("fbid"));
                    reply(exchange, 200, "application/json", "{\"status\":\"ok\"}");
                    break;
                case "adRequest":
                    reply(exchange, 200, "application/json", "{\"url\":" + json(AD_URL) + ",\"image_url\":" + json(AD_IMAGE) + "}");
                    break;
                case "house_ad.png":
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    send(exchange, 200, houseAd());
                    break;
                default:
                    reply(exchange, 404, "text/plain", "not found: " + path);
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "text/plain", "bad request: " + e);
        }
    }

    /** Each ranked player's best time on the level, fastest first, at most 101 rows. */
    private String leaderboard(int level, boolean friends) {
        Map<String, Score> best = new LinkedHashMap<String, Score>();
        synchronized (scores) {
            for (Score s : scores)
                if (s.level == level && s.stars >= 0 && (!friends || users.containsKey(s.fbid))
                        && (!best.containsKey(s.fbid) || s.score < best.get(s.fbid).score))
                    best.put(s.fbid, s);
        }
        List<Score> rows = new ArrayList<Score>(best.values());
        rows.sort((a, b) -> Float.compare(a.score, b.score));
        StringBuilder out = new StringBuilder("{\"scores\":[");
        for (int i = 0; i < rows.size() && i < 101; i++) {
            Score s = rows.get(i);
            out.append(i > 0 ? "," : "").append("{\"fbid\":").append(json(s.fbid)).append(",\"fname\":")
                    .append(json(s.fname)).append(",\"score\":").append(s.score).append("}");
        }
        return out.append("]}").toString();
    }

    private static String json(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The placeholder picture beside this file, put on the class path by the build. */
    private static byte[] houseAd() throws IOException {
        try (InputStream png = BackendServer.class.getResourceAsStream("house_ad.png")) {
            return png.readAllBytes();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
