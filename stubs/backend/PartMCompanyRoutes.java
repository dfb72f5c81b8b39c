/*
 * Part M's endpoints for a company's cards (backend stand-in): a stock's dividends, from m_dividends.json beside this
 * file (by counter id, newest first, with its yields by year), and its profile (introduction, industry, offering), from
 * m_profiles.json.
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

public final class PartMCompanyRoutes {

    private PartMCompanyRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject dividends = read("stubs/backend/m_dividends.json").getAsJsonObject();
        // {list, total, year_rate}: the first limit dividends (all for 0 or none given) and the count of all
        server.route("GET", "/v1/quote/stock/dividends", (q, body, s) -> dividends(dividends, q));
        JsonObject profiles = read("stubs/backend/m_profiles.json").getAsJsonObject();
        // {profile, industry, ipo}; {} for a stock with none
        server.route("GET", "/v1/quote/stock/profile", (q, body, s) -> {
            JsonElement profile = profiles.get(String.valueOf(q.get("counter_id")));
            return profile == null ? new JsonObject() : profile;
        });
    }

    private static JsonElement dividends(JsonObject file, Map<String, String> query) {
        JsonObject stock = file.getAsJsonObject(String.valueOf(query.get("counter_id")));
        JsonArray all = stock == null ? new JsonArray() : stock.getAsJsonArray("list");
        int limit;
        try {
            limit = Integer.parseInt(query.getOrDefault("limit", "0"));
        } catch (NumberFormatException e) {
            limit = 0;
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < all.size() && (limit <= 0 || i < limit); i++) {
            list.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("total", all.size());
        answer.add("year_rate", stock == null ? new JsonArray() : stock.getAsJsonArray("year_rate"));
        return answer;
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
