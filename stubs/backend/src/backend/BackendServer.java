package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST backend (and for the YouTube Data API calls the app makes), which
 * cannot be reached here. A small HTTP server on localhost (the JDK's com.sun.net.httpserver and
 * Gson) serving only the paths that com.tornevo.core.retrofit.Api declares. The catalogue is a
 * made-up seed (resources/seed/*.json); users, OTPs, purchases, leads, orders and the rest are kept
 * in memory. Each area registers its paths from its own *Routes class.
 */
public final class BackendServer {

    /** The port that the app's string resources api_base_url and youtube_api_base_url name. */
    public static final int PORT = 8765;

    private static BackendServer instance;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonElement> seeds = new HashMap<>();
    final Gson gson = new GsonBuilder().serializeNulls().create();

    /** One path's work: returns the reply object (encoded as JSON) or a {@link Reply}. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A reply with an HTTP status other than 200. */
    public static final class Reply {
        final int code;
        final Object body;

        public Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    /** Query, form and JSON-body parameters of one call, merged. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        route("home/tiles", r -> homeTiles());
        StoreRoutes.register(this);
        CounsellingRoutes.register(this);
        SearchRoutes.register(this);
        CurrentAffairsRoutes.register(this);
        MediaRoutes.register(this);
        StudyRoutes.register(this);
        PdfRoutes.register(this);
        YoutubeRoutes.register(this);
        ExamSpecialRoutes.register(this);
        CourseRoutes.register(this);
        EligibilityRoutes.register(this);
        AccountRoutes.register(this);
        MiscRoutes.register(this);
        TestRoutes.register(this);
        VideoRoutes.register(this);
        http.start();
        log("listening on http://localhost:" + PORT + "/");
    }

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        return instance;
    }

    /** Forgets every user, purchase, OTP and the rest kept in memory. */
    public synchronized void reset() {
        tables.clear();
    }

    /** A user as sign-up stores it; the password stays in the stand-in. */
    public synchronized JsonObject createUser(String name, String phone, String email, String username, String password, String state) {
        JsonObject user = new JsonObject();
        user.addProperty("userid", String.valueOf(table("users").size() + 1));
        user.addProperty("name", name);
        user.addProperty("phone", phone);
        user.addProperty("email", email);
        user.addProperty("username", username);
        user.addProperty("password", password);
        user.addProperty("state", state);
        user.addProperty("token", java.util.UUID.randomUUID().toString());
        table("users").add(user);
        return user;
    }

    /** The user with that id, or null. */
    public synchronized JsonObject user(String userId) {
        for (JsonObject user : table("users"))
            if (user.get("userid").getAsString().equals(userId)) return user;
        return null;
    }

    /**
     * Records a purchase. Screens record an initiated purchase with transaction id "0" before the
     * checkout; only a purchase with a real transaction id counts as bought.
     */
    public synchronized JsonObject recordPurchase(String userId, int itemId, int itemType, String transactionId, String amount) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("purchase_id", table("purchases").size() + 1);
        purchase.addProperty("user_id", userId);
        purchase.addProperty("item_id", itemId);
        purchase.addProperty("item_type", itemType);
        purchase.addProperty("transaction_id", transactionId);
        purchase.addProperty("amount", amount);
        table("purchases").add(purchase);
        return purchase;
    }

    public synchronized boolean isBought(String userId, int itemId, int itemType) {
        for (JsonObject purchase : table("purchases"))
            if (purchase.get("user_id").getAsString().equals(userId) && purchase.get("item_id").getAsInt() == itemId
                    && purchase.get("item_type").getAsInt() == itemType && !"0".equals(purchase.get("transaction_id").getAsString()))
                return true;
        return false;
    }

    /** The home's tiles: resources/seed/tiles.txt, one "item id|name" a line. */
    private JsonArray homeTiles() throws IOException {
        JsonArray tiles = new JsonArray();
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed/tiles.txt")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] parts = line.trim().split("\\|");
                if (parts.length < 2) continue;
                JsonObject tile = new JsonObject();
                tile.addProperty("item_id", Integer.parseInt(parts[0]));
                tile.addProperty("name", parts[1]);
                tiles.add(tile);
            }
        }
        return tiles;
    }

    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    /** A table of in-memory records, created empty on first use. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Seed file resources/seed/NAME.json, read once. */
    public synchronized JsonElement seed(String name) {
        return seeds.computeIfAbsent(name, k -> {
            InputStream in = BackendServer.class.getResourceAsStream("/seed/" + k + ".json");
            if (in == null) throw new IllegalArgumentException("no seed " + k);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        });
    }

    /** A copy of the seed array NAME, so that callers may change the objects they reply with. */
    public JsonArray seedArray(String name) {
        return seed(name).deepCopy().getAsJsonArray();
    }

    public static void log(String message) {
        System.out.println("[backend] " + message);
    }

    /** The usual reply: status, message and data. */
    public static JsonObject ok(Object data) {
        return envelope(200, "success", data);
    }

    public static JsonObject envelope(int status, String message, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), path, body);
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, request.params);
        int code = 200;
        Object reply;
        Handler handler = routes.get(path);
        try {
            if (handler == null) {
                code = 404;
                reply = envelope(404, "no such path: " + path, null);
            } else {
                reply = handler.handle(request);
                if (reply instanceof Reply) {
                    code = ((Reply) reply).code;
                    reply = ((Reply) reply).body;
                }
            }
        } catch (Exception e) {
            code = 500;
            reply = envelope(500, String.valueOf(e), null);
            e.printStackTrace();
        }
        log(request.method + " /" + path + " " + request.params + " -> " + code);
        byte[] bytes = (reply instanceof byte[]) ? (byte[]) reply : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }
}
