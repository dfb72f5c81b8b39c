/*
 * Stand-in for the AI trading assistant's backend (part P), run in-process on a localhost port:
 * the streamed translation of an answer (server-sent events), chat history, stock orders and
 * holdings, bonds and SPV/REPO products, kept in memory for the life of the server. The
 * translation itself is an outside AI service that can't be had: the stand-in streams the text
 * back word by word, unchanged. Every JSON answer is {"code":200,"result":...,"message":""}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class PandaBackend {

    private final Gson gson = new Gson();
    private HttpServer server;
    /** Actions the app reported (api/v1/actions), oldest first. */
    public final List<Map<String, Object>> actions = new ArrayList<>();

    /** Starts on a free localhost port; returns the base URL, e.g. "http://127.0.0.1:41234/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/v1/", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("translate/stream")) {
                streamTranslation(exchange, query);
                return;
            }
            Object result = handle(exchange.getRequestMethod(), path, query, readBody(exchange));
            reply(exchange, 200, result, "");
        } catch (Failure f) {
            reply(exchange, f.code, null, f.getMessage());
        } catch (RuntimeException e) {
            reply(exchange, 500, null, String.valueOf(e.getMessage()));
        }
    }

    /** A request the store can't serve: answered with this code and message. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    synchronized Object handle(String method, String path, Map<String, String> query, JsonObject body) {
        if (path.equals("actions") && method.equals("POST")) {
            actions.add(gson.fromJson(body, Map.class));
            return null;
        }
        throw new Failure(404, "no such endpoint: " + method + " " + path);
    }

    /** Streams the content back one word per event, then closes the stream. */
    private void streamTranslation(HttpExchange exchange, Map<String, String> query) throws IOException {
        String content = query.get("content");
        if (content == null || content.isEmpty()) {
            reply(exchange, 400, null, "content is missing");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (String word : content.split("(?<=\\s)")) {
                JsonObject event = new JsonObject();
                event.addProperty("type", "content");
                event.addProperty("data", word);
                out.write(("data: " + gson.toJson(event) + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }

    private void reply(HttpExchange exchange, int code, Object result, String message) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("result", result);
        body.put("message", message);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code == 200 ? 200 : (code >= 400 && code < 600 ? code : 400), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject readBody(HttpExchange exchange) {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = gson.fromJson(reader, JsonObject.class);
            return body != null ? body : new JsonObject();
        } catch (IOException | RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
