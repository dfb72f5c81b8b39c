/*
 * Stand-in backend endpoint of the quote hub (part B2): the current quotes of counters, kept in
 * server.state "quotes" (counter id -> quote), first read from the stocks of mkt_stocks.json.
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
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the stocks array once at install, keyed by counter_id (a repeated id keeps the last
 * stock), and answers with the quotes for comma-separated counter_ids in request order, skipping
 * unknown ids; with no counter_ids the array is empty.
 */
public final class QuoteRoutes {

    private QuoteRoutes() {
    }

    public static void install(BackendServer server) throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(PartWRoutes.DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, JsonObject> quotes = new ConcurrentHashMap<>();
        for (JsonElement e : data.getAsJsonArray("stocks")) {
            JsonObject stock = e.getAsJsonObject();
            quotes.put(stock.get("counter_id").getAsString(), stock);
        }
        server.state.put("quotes", quotes);
        server.route("GET", "/v1/quote/stocks", (query, body, s) -> {
            JsonArray list = new JsonArray();
            String ids = query.get("counter_ids");
            if (ids != null) {
                for (String id : ids.split(",")) {
                    JsonObject quote = quotes.get(id);
                    if (quote != null) {
                        list.add(quote);
                    }
                }
            }
            return list;
        });
    }
}
