/*
 * Part M's endpoints on the backend stand-in (stock detail): the funds holding a stock, from
 * m_hold_funds.json beside this file.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PartMRoutes {

    static final String HOLD_FUNDS = "stubs/backend/m_hold_funds.json";

    private PartMRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject funds;
        try {
            funds = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(HOLD_FUNDS)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + HOLD_FUNDS, e);
        }
        // {lists: [...]}: the funds holding counter_id, largest weight first, at most limit (all when < 0)
        server.route("GET", "/v1/quote/stock/hold_funds", (query, body, s) -> holdFunds(funds, query));
    }

    private static JsonElement holdFunds(JsonObject funds, Map<String, String> query) throws BackendServer.ApiError {
        String counterId = query.get("counter_id");
        if (counterId == null || counterId.isEmpty()) {
            throw new BackendServer.ApiError(400, "counter_id missing");
        }
        List<JsonElement> rows = new ArrayList<>();
        if (funds.has(counterId)) {
            funds.getAsJsonArray(counterId).forEach(rows::add);
        }
        rows.sort((a, b) -> ratio(b).compareTo(ratio(a)));
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : -1;
        JsonArray lists = new JsonArray();
        for (JsonElement row : rows) {
            if (limit >= 0 && lists.size() >= limit) {
                break;
            }
            lists.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("lists", lists);
        return answer;
    }

    private static BigDecimal ratio(JsonElement row) {
        return new BigDecimal(row.getAsJsonObject().get("position_ratio").getAsString());
    }
}
