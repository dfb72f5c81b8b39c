/*
 * Backend stand-in, part M: the stock page's industry card and the industry plate page, over the market
 * data of mkt_stocks.json ("industries" by market and id, their stocks in "stock_lists", "fundamentals" for the
 * shares). A stock's industries are those whose stock list holds it; with no revenue split by industry in the data,
 * its revenue counts as split evenly over them (scale 1: over 50%, 2: 10%-50%, 3: under 10%). Its main industry is
 * the first of them, with the counts of its stocks up and down from the previous close and the stock's place among
 * them by market value (price times shares). An industry's markets: each market of "market_names" with the count of
 * the industry's stocks listed there.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PartMIndustryCardRoutes {
    private PartMIndustryCardRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject data = PartWRoutes.load();
        JsonArray stocks = data.getAsJsonArray("stocks");
        JsonObject lists = data.getAsJsonObject("stock_lists");

        // {industries: [{counter_id, name, industry_id, scale}], main_industry: {counter_id, industry_name, rise_num, fall_num, rank}}
        server.route("GET", "/v1/quote/stock/industries", (q, body, s) -> {
            String counterId = q.getOrDefault("counter_id", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("industries")) {
                JsonArray members = members(lists, e.getAsJsonObject());
                if (members != null && members.contains(new JsonPrimitive(counterId))) {
                    found.add(e.getAsJsonObject());
                }
            }
            JsonArray industries = new JsonArray();
            for (JsonObject industry : found) {
                JsonObject item = new JsonObject();
                item.addProperty("counter_id", counterOf(industry));
                item.add("name", industry.get("name"));
                item.add("industry_id", industry.get("id"));
                double share = 1.0 / found.size();
                item.addProperty("scale", share > 0.5 ? 1 : share >= 0.1 ? 2 : 3);
                industries.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("industries", industries);
            if (!found.isEmpty()) {
                result.add("main_industry", mainIndustry(data, stocks, found.get(0), counterId));
            }
            return result;
        });

        // {industry_id, name, markets: [{market, market_name, market_count}]}; the industry is industry_id, else that of
        // counter_id (its index BK/<market>/<id>, or a stock of it).
        server.route("GET", "/v1/quote/industry/markets", (q, body, s) -> {
            String id = q.getOrDefault("industry_id", "");
            String counterId = q.getOrDefault("counter_id", "");
            String[] parts = counterId.split("/");
            if (id.isEmpty() && counterId.startsWith("BK/") && parts.length > 2) {
                id = parts[2];
            }
            String name = null;
            for (JsonElement e : data.getAsJsonArray("industries")) {
                JsonObject industry = e.getAsJsonObject();
                JsonArray members = members(lists, industry);
                if (id.isEmpty() && members != null && members.contains(new JsonPrimitive(counterId))) {
                    id = industry.get("id").getAsString();
                }
                if (name == null && industry.get("id").getAsString().equals(id)) {
                    name = industry.get("name").getAsString();
                }
            }
            if (name == null) {
                throw new BackendServer.ApiError(404, "no industry " + id + " " + counterId);
            }
            JsonArray markets = new JsonArray();
            for (Map.Entry<String, JsonElement> market : data.getAsJsonObject("market_names").entrySet()) {
                JsonArray members = lists.getAsJsonArray("industry/" + market.getKey() + "/" + id);
                JsonObject item = new JsonObject();
                item.addProperty("market", market.getKey());
                item.add("market_name", market.getValue());
                item.addProperty("market_count", members == null ? 0 : members.size());
                markets.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("industry_id", id);
            result.addProperty("name", name);
            result.add("markets", markets);
            return result;
        });
    }

    private static JsonArray members(JsonObject lists, JsonObject industry) {
        return lists.getAsJsonArray("industry/" + industry.get("market").getAsString() + "/" + industry.get("id").getAsString());
    }

    private static String counterOf(JsonObject industry) {
        return "BK/" + industry.get("market").getAsString() + "/" + industry.get("id").getAsString();
    }

    /** The industry's index, name, its stocks up and down on the day, and the stock's place by market value (-1: not ranked). */
    private static JsonObject mainIndustry(JsonObject data, JsonArray stocks, JsonObject industry, String counterId) {
        int rise = 0;
        int fall = 0;
        BigDecimal own = null;
        List<BigDecimal> values = new ArrayList<>();
        for (JsonElement id : members(data.getAsJsonObject("stock_lists"), industry)) {
            JsonObject stock = PartWRoutes.find(stocks, id.getAsString());
            int move = new BigDecimal(stock.get("last_done").getAsString()).compareTo(new BigDecimal(stock.get("prev_close").getAsString()));
            rise += move > 0 ? 1 : 0;
            fall += move < 0 ? 1 : 0;
            JsonObject figures = data.getAsJsonObject("fundamentals").getAsJsonObject(id.getAsString());
            if (figures != null) {
                BigDecimal value = new BigDecimal(stock.get("last_done").getAsString()).multiply(new BigDecimal(figures.get("total_shares").getAsString()));
                values.add(value);
                if (id.getAsString().equals(counterId)) {
                    own = value;
                }
            }
        }
        int rank = -1;
        if (own != null) {
            rank = 1;
            for (BigDecimal value : values) {
                rank += value.compareTo(own) > 0 ? 1 : 0;
            }
        }
        JsonObject main = new JsonObject();
        main.addProperty("counter_id", counterOf(industry));
        main.add("industry_name", industry.get("name"));
        main.addProperty("rise_num", rise);
        main.addProperty("fall_num", fall);
        main.addProperty("rank", rank);
        return main;
    }
}
