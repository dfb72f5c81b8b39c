/*
 * Part Q's endpoints on the backend stand-in: the banners QuoteApiWrapper asks for. The banners of
 * each place (key) come from q_banners.json beside this file, less those the member closed; a stock page's banners
 * ("banner_counter") go to the stocks and markets they name.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PartQRoutes {

    static final String DATA = "stubs/backend/q_banners.json";

    private PartQRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject banners;
        try {
            banners = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
        // {result: {<key>: {banners: [...]}}} for each key asked ("keys", comma separated)
        Set<String> closed = ConcurrentHashMap.newKeySet();
        server.route("GET", "/v1/banners", (query, body, s) -> banners(banners, closed, query));
        // {list: [...]}: the banners of a stock page's place (key) for the stock, less those closed; a banner's optional
        // "markets" and "counter_ids" narrow it to those markets and stocks (or their underlying)
        server.route("GET", "/v1/banners/counter", (query, body, s) -> counterBanners(banners, closed, query));
        server.route("POST", "/v1/banners/close", (query, body, s) -> {
            if (!body.has("id") || body.get("id").isJsonNull()) {
                throw new BackendServer.ApiError(400, "id missing");
            }
            closed.add(body.get("id").getAsString());
            return null;
        });
    }

    private static JsonElement counterBanners(JsonObject data, Set<String> closed, Map<String, String> query) {
        JsonArray list = new JsonArray();
        String key = query.getOrDefault("key", "");
        if (data.has(key)) {
            for (JsonElement e : data.getAsJsonArray(key)) {
                JsonObject banner = e.getAsJsonObject();
                if (banner.has("id") && closed.contains(banner.get("id").getAsString())) {
                    continue;
                }
                if (!matches(banner, "markets", query.get("market"), null)
                        || !matches(banner, "counter_ids", query.get("counter_id"), query.get("underlying_counter_id"))) {
                    continue;
                }
                list.add(banner);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** A banner without the field suits all; else one of its values is a or b. */
    private static boolean matches(JsonObject banner, String field, String a, String b) {
        if (!banner.has(field)) {
            return true;
        }
        for (JsonElement v : banner.getAsJsonArray(field)) {
            if (v.getAsString().equals(a) || v.getAsString().equals(b)) {
                return true;
            }
        }
        return false;
    }

    private static JsonElement banners(JsonObject data, Set<String> closed, Map<String, String> query)
            throws BackendServer.ApiError {
        String keys = query.get("keys");
        if (keys == null || keys.isEmpty()) {
            throw new BackendServer.ApiError(400, "keys missing");
        }
        JsonObject result = new JsonObject();
        for (String key : keys.split(",")) {
            JsonObject place = new JsonObject();
            JsonArray shown = new JsonArray();
            if (data.has(key)) {
                for (JsonElement banner : data.getAsJsonArray(key)) {
                    JsonElement id = banner.getAsJsonObject().get("id");
                    if (id == null || !closed.contains(id.getAsString())) {
                        shown.add(banner);
                    }
                }
            }
            place.add("banners", shown);
            result.add(key, place);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }
}
