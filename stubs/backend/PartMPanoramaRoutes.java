/*
 * Part M's endpoints (backend stand-in): a stock's panorama atop its overview, put together
 * from what other routes serve: the company in a line (m_one_word.json), its summary labels and the concepts it
 * belongs to (m_top_info.json, each concept named by its label), and the industry of its market that lists it
 * (mkt_stocks.json "industries" and "stock_lists"), with how many of the industry's stocks rise and fall today and the
 * stock's place among them by market value (price times "fundamentals" total shares).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Map;

public final class PartMPanoramaRoutes {

    private PartMPanoramaRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject oneWord = PartWRoutes.load("stubs/backend/m_one_word.json");
        JsonObject topInfo = PartWRoutes.load("stubs/backend/m_top_info.json");
        JsonObject data = PartWRoutes.load();
        // StockPanorama {logo, tags: [{labels}], concepts: {list}, belonged_industry}; each part absent when the stock has none
        server.route("GET", "/v1/quote/stock/panorama", (q, body, s) -> panorama(oneWord, topInfo, data, q));
    }

    static JsonObject panorama(JsonObject oneWord, JsonObject topInfo, JsonObject data, Map<String, String> query) {
        String counterId = query.getOrDefault("counter_id", "");
        JsonObject answer = new JsonObject();
        answer.add("logo", oneWord.get(counterId));
        JsonArray tags = new JsonArray();
        JsonArray concepts = new JsonArray();
        JsonElement stock = topInfo.get(counterId);
        if (stock != null) {
            JsonArray labels = stock.getAsJsonObject().getAsJsonArray("labels");
            JsonObject group = new JsonObject();
            group.add("labels", labels);
            tags.add(group);
            for (JsonElement e : stock.getAsJsonObject().getAsJsonArray("concepts")) {
                JsonObject concept = new JsonObject();
                concept.add("counter_id", e.getAsJsonObject().get("counter_id"));
                for (JsonElement label : labels) {
                    if (label.getAsJsonObject().get("target_id").equals(e.getAsJsonObject().get("id"))) {
                        concept.add("name", label.getAsJsonObject().get("name"));
                    }
                }
                concepts.add(concept);
            }
        }
        answer.add("tags", tags);
        JsonObject list = new JsonObject();
        list.add("list", concepts);
        answer.add("concepts", list);
        answer.add("belonged_industry", industry(data, counterId));
        return answer;
    }

    /** The industry of the stock's market that lists it; null when none does. */
    private static JsonObject industry(JsonObject data, String counterId) {
        String[] parts = counterId.split("/");
        String market = parts.length > 1 ? parts[1] : "";
        JsonArray stocks = data.getAsJsonArray("stocks");
        for (JsonElement e : data.getAsJsonArray("industries")) {
            JsonObject industry = e.getAsJsonObject();
            String id = industry.get("id").getAsString();
            JsonArray members = data.getAsJsonObject("stock_lists").getAsJsonArray("industry/" + market + "/" + id);
            if (!industry.get("market").getAsString().equals(market) || members == null || !members.contains(new JsonPrimitive(counterId))) {
                continue;
            }
            int rise = 0;
            int fall = 0;
            int rank = 1;
            BigDecimal own = marketValue(data, PartWRoutes.find(stocks, counterId));
            for (JsonElement member : members) {
                JsonObject quote = PartWRoutes.find(stocks, member.getAsString());
                if (quote == null) {
                    continue;
                }
                int move = new BigDecimal(quote.get("last_done").getAsString()).compareTo(new BigDecimal(quote.get("prev_close").getAsString()));
                rise += move > 0 ? 1 : 0;
                fall += move < 0 ? 1 : 0;
                BigDecimal value = marketValue(data, quote);
                if (own != null && value != null && value.compareTo(own) > 0) {
                    rank++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("counter_id", "BK/" + market + "/" + id);
            answer.add("name", industry.get("name"));
            answer.addProperty("rise_num", rise);
            answer.addProperty("fall_num", fall);
            if (own != null) {
                answer.addProperty("rank", rank);
            }
            answer.addProperty("stock_num", members.size());
            return answer;
        }
        return null;
    }

    /** A stock's price times its total shares; null without both. */
    private static BigDecimal marketValue(JsonObject data, JsonObject quote) {
        JsonObject figures = quote == null ? null : data.getAsJsonObject("fundamentals").getAsJsonObject(quote.get("counter_id").getAsString());
        if (figures == null) {
            return null;
        }
        return new BigDecimal(quote.get("last_done").getAsString()).multiply(new BigDecimal(figures.get("total_shares").getAsString()));
    }
}
