/*
 * Backend stand-in, part L: the stocks a member overlays on a stock's chart (the landscape chart's
 * compare sheet), at most two per stock, each drawn as a line (display_type 0) or as candles (1). Kept in
 * server.state for the signed-in member; names and codes come from the quote feed's stocks.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PartLOverlayRoutes {
    private PartLOverlayRoutes() {
    }

    public static void install(BackendServer server) {
        // {stock_items: [{counter_id, name, code, market}], stock_info_map: {counter_id: {display_type}}}
        server.route("GET", "/v1/quote/overlay", (q, body, s) -> {
            String counterId = known(s, q.get("counter_id"));
            JsonArray saved = overlays(s).getOrDefault(counterId, new JsonArray());
            JsonArray items = new JsonArray();
            JsonObject infos = new JsonObject();
            for (JsonElement e : saved) {
                String id = e.getAsJsonObject().get("counter_id").getAsString();
                JsonObject stock = quotes(s).get(id);
                JsonObject item = new JsonObject();
                item.addProperty("counter_id", id);
                for (String key : new String[]{"name", "code", "market"}) {
                    item.add(key, stock.get(key));
                }
                items.add(item);
                JsonObject info = new JsonObject();
                info.add("display_type", e.getAsJsonObject().get("display_type"));
                infos.add(id, info);
            }
            JsonObject answer = new JsonObject();
            answer.add("stock_items", items);
            answer.add("stock_info_map", infos);
            return answer;
        });
        // body {counter_id, stocks: [{counter_id, display_type}]}: replaces the stock's overlays
        server.route("POST", "/v1/quote/overlay", (q, body, s) -> {
            String counterId = known(s, body.has("counter_id") ? body.get("counter_id").getAsString() : null);
            JsonArray stocks = body.has("stocks") ? body.getAsJsonArray("stocks") : new JsonArray();
            if (stocks.size() > 2) {
                throw new BackendServer.ApiError(400001, "at most 2 stocks can be overlaid");
            }
            JsonArray saved = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonElement e : stocks) {
                JsonObject stock = e.getAsJsonObject();
                String id = known(s, stock.has("counter_id") ? stock.get("counter_id").getAsString() : null);
                int type = stock.has("display_type") ? stock.get("display_type").getAsInt() : 0;
                if (id.equals(counterId) || !seen.add(id)) {
                    throw new BackendServer.ApiError(400001, id + " is already on the chart");
                }
                if (type != 0 && type != 1) {
                    throw new BackendServer.ApiError(400001, "display_type must be 0 (line) or 1 (candles)");
                }
                JsonObject kept = new JsonObject();
                kept.addProperty("counter_id", id);
                kept.addProperty("display_type", type);
                saved.add(kept);
            }
            overlays(s).put(counterId, saved);
            return new JsonObject();
        });
    }

    /** counterId, once the member is signed in and the quote feed knows it. */
    private static String known(BackendServer s, String counterId) throws BackendServer.ApiError {
        if (s.state.get("member_id") == null) {
            throw new BackendServer.ApiError(401, "not signed in");
        }
        if (counterId == null || !quotes(s).containsKey(counterId)) {
            throw new BackendServer.ApiError(404001, "unknown counter " + counterId);
        }
        return counterId;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> quotes(BackendServer s) {
        return (Map<String, JsonObject>) s.state.get("quotes");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonArray> overlays(BackendServer s) {
        return (Map<String, JsonArray>) s.state.computeIfAbsent("overlays", k -> new ConcurrentHashMap<String, JsonArray>());
    }
}
