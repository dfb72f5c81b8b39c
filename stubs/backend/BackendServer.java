/*
 * Stand-in for the app's backend (stubs/backend): a small HTTP server on a free localhost port,
 * started in-process by the tests and the start runner. It answers the endpoints the jobs call from
 * state it keeps, in the envelope the app reads: {"code": 0, "message": "", "data": ...}.
 * Each part adds its endpoints in a class backend.Part<X>Routes (X = the part's letter) with a
 * static install(BackendServer); start() installs every such class that exists.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendServer {

    /** Answers one endpoint; returns the envelope's data or throws ApiError. */
    public interface Route {
        JsonElement handle(Map<String, String> query, JsonObject body, BackendServer server) throws ApiError;
    }

    /** A failure answered as {"code": code, "message": message}. */
    public static final class ApiError extends Exception {
        final int code;
        /** The refusal's data (null: none), e.g. the number a "bound elsewhere" refusal names. */
        final JsonElement data;

        public ApiError(int code, String message) {
            this(code, message, null);
        }

        public ApiError(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private PushSocket pushes;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** State the routes keep between calls, by name. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    /** Answers held back, by path: the next answer to the path waits for its latch (a minute at most), others go meanwhile. */
    public final Map<String, java.util.concurrent.CountDownLatch> holds = new ConcurrentHashMap<>();

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free port and points the app's hosts (ApiConstant) at it. */
    public static BackendServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BackendServer backend = new BackendServer(http);
        http.createContext("/", backend::serve);
        http.start();
        for (char part = 'A'; part <= 'Z'; part++) {
            try {
                Class.forName("backend.Part" + part + "Routes").getMethod("install", BackendServer.class).invoke(null, backend);
                if (part == 'M') {
                    // the stock page's financial statements (part M2)
                    Class.forName("backend.PartM2Routes").getMethod("install", BackendServer.class).invoke(null, backend);
                    // the stock page's financial rating (part M12)
                    Class.forName("backend.PartM12Routes").getMethod("install", BackendServer.class).invoke(null, backend);
                }
                if (part == 'T') {
                    // an option's greeks (part T)
                    Class.forName("backend.PartTOptionGreeksRoutes").getMethod("install", BackendServer.class).invoke(null, backend);
                    // the grid trade share chart's order points (part T)
                    Class.forName("backend.PartTOrderPointRoutes").getMethod("install", BackendServer.class).invoke(null, backend);
                    // the trade requests over the push socket (part T)
                    Class.forName("backend.PartTSocketTradeRoutes").getMethod("install", BackendServer.class).invoke(null, backend);
                }
            } catch (ClassNotFoundException e) {
                // this part has no endpoints
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot install routes of part " + part, e);
            }
        }
        try {
            // The quote feed's endpoints (part B2).
            Class.forName("backend.QuoteRoutes").getMethod("install", BackendServer.class).invoke(null, backend);
        } catch (ClassNotFoundException e) {
            // not in this build
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot install the quote routes", e);
        }
        String host = backend.url();
        System.setProperty("melritec.api.host", host);
        try {
            Class<?> constants = Class.forName("com.melritec.common.global.constant.ApiConstant");
            for (java.lang.reflect.Field f : constants.getFields()) {
                if (f.getType() == String.class && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                    f.set(null, f.getName().contains("WS_URL") ? host.replaceFirst("^http", "ws") : host);
                }
            }
            // The main push socket (WSManager) has its own port: the HTTP server can't upgrade a connection.
            backend.pushes = new PushSocket(backend);
            constants.getField("WS_URL_CN").set(null, backend.pushes.url());
            constants.getField("WS_URL_GLOBAL").set(null, backend.pushes.url());
            // The live rooms' socket (LiveWSManager) hears the same pushes.
            for (String live : new String[] {"LIVE_WS_URL", "LIVE_WS_URL_CN", "LIVE_WS_URL_GLOBAL"}) {
                constants.getField(live).set(null, backend.pushes.url());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try {
            pushes.close();
        } catch (IOException e) {
            // already gone
        }
    }

    /** Pushes {"topic": topic, "type": topic, "data": data} to the app's sockets connected now (main and live rooms'). */
    public void push(String topic, JsonElement data) {
        pushes.push(topic, data);
    }

    /** How many main sockets are connected now. */
    public int pushConnections() {
        return pushes.connections();
    }

    /** Adds an endpoint, e.g. route("GET", "/v1/config", ...). */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    private final Map<String, Object[]> pages = new ConcurrentHashMap<>();

    /** Answers one endpoint with a protobuf message (its bytes, no envelope), built from the request. */
    public interface ProtoRoute {
        com.google.protobuf.MessageLite handle(Map<String, String> query, JsonObject body, BackendServer server) throws ApiError;
    }

    private final Map<String, ProtoRoute> protoRoutes = new ConcurrentHashMap<>();

    /** Adds an endpoint answering application/x-protobuf; its failures are answered in the JSON envelope. */
    public void protoRoute(String method, String path, ProtoRoute route) {
        protoRoutes.put(method + " " + path, route);
    }

    /** Serves a page or file as it is (no envelope), e.g. a web page the app opens. */
    public void page(String path, String contentType, byte[] bytes) {
        pages.put(path, new Object[]{contentType, bytes});
    }

    /** Whether a page or file is served at path (e.g. an upload's key). */
    public boolean hasPage(String path) {
        return path != null && pages.containsKey(path);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Object[] page = pages.get(path);
        if (page != null && "GET".equals(method)) {
            byte[] bytes = (byte[]) page[1];
            exchange.getResponseHeaders().add("Content-Type", (String) page[0]);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                query.merge(k, v, (a, b) -> a + "," + b);
            }
        }
        JsonObject body = new JsonObject();
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!text.isBlank()) {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) {
                    body = parsed.getAsJsonObject();
                }
            }
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        JsonObject envelope = new JsonObject();
        int status = 200;
        Route route = routes.get(method + " " + path);
        ProtoRoute protoRoute = protoRoutes.get(method + " " + path);
        if (protoRoute != null) {
            try {
                byte[] bytes = protoRoute.handle(query, body, this).toByteArray();
                exchange.getResponseHeaders().add("Content-Type", "application/x-protobuf");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            } catch (ApiError e) {
                envelope.addProperty("code", e.code);
                envelope.addProperty("message", e.getMessage());
            }
        } else if (route == null) {
            status = 404;
            envelope.addProperty("code", 404);
            envelope.addProperty("message", "no endpoint " + method + " " + path);
        } else {
            try {
                JsonElement data = route.handle(query, body, this);
                envelope.addProperty("code", 0);
                envelope.addProperty("message", "");
                envelope.add("data", data == null ? JsonNull.INSTANCE : data);
            } catch (ApiError e) {
                envelope.addProperty("code", e.code);
                envelope.addProperty("message", e.getMessage());
                if (e.data != null) envelope.add("data", e.data);
            }
        }
        byte[] bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        java.util.concurrent.CountDownLatch hold = holds.remove(path);
        if (hold != null) {
            int held = status;
            new Thread(() -> {
                try {
                    hold.await(1, java.util.concurrent.TimeUnit.MINUTES);
                    send(exchange, held, bytes);
                } catch (IOException | InterruptedException e) {
                    exchange.close();
                }
            }, "held-answer").start();
            return;
        }
        send(exchange, status, bytes);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers one request the app sends over the push socket: its message's bytes in, the answer message out. */
    public interface SocketRoute {
        com.google.protobuf.MessageLite handle(byte[] request, BackendServer server) throws ApiError, com.google.protobuf.InvalidProtocolBufferException;
    }

    private final Map<String, SocketRoute> socketRoutes = new ConcurrentHashMap<>();

    /** Adds a request the push socket answers, by the frame's "cmd". */
    public void socketRoute(String cmd, SocketRoute route) {
        socketRoutes.put(cmd, route);
    }

    /**
     * The answer {"id", "code", "msg", "data"} to a request frame {"id", "cmd", "data"} of the push socket (data: the
     * protobuf message's bytes in Base64); code 0 carries the answer's bytes. Null for other frames (the live
     * rooms' subscriptions).
     */
    String answerSocket(String frame) {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(frame);
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
        JsonObject request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        if (!request.has("id") || !request.has("cmd")) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("id", request.get("id"));
        SocketRoute route = socketRoutes.get(request.get("cmd").getAsString());
        try {
            if (route == null) {
                throw new ApiError(404, "no socket request " + request.get("cmd").getAsString());
            }
            byte[] bytes = route.handle(java.util.Base64.getDecoder().decode(request.get("data").getAsString()), this).toByteArray();
            answer.addProperty("code", 0);
            answer.addProperty("data", java.util.Base64.getEncoder().encodeToString(bytes));
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            answer.addProperty("code", 400);
            answer.addProperty("msg", e.getMessage());
        }
        return answer.toString();
    }

    /** What the JSON endpoint method path answers to query (its data), as another request of the stand-in asks it. */
    public JsonElement call(String method, String path, Map<String, String> query) throws ApiError {
        Route route = routes.get(method + " " + path);
        if (route == null) {
            throw new ApiError(404, "no endpoint " + method + " " + path);
        }
        return route.handle(query, new JsonObject(), this);
    }
}
