/*
 * Part M's endpoints for the stock page's top cards (backend stand-in): the news pinned on top of a stock's page, from
 * m_top_news.json beside this file (by counter id, newest first; each item's "action" names its kind, which the page
 * may ask to leave out), and a stock's group entrances at places of its financials, from m_group_entrances.json (by counter
 * id, then location), a company's one-line intro and profile, from m_one_word.json (by counter id), and a stock's summary
 * labels with the concepts it belongs to, from m_top_info.json (by counter id).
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PartMCardsRoutes {

    private PartMCardsRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject topNews = read("stubs/backend/m_top_news.json").getAsJsonObject();
        // {activities: [StockTopNewsBean]}: the stock's pinned news but those whose action omit_actions lists (comma separated)
        server.route("GET", "/v1/quote/stock/top_news", (q, body, s) -> topNews(topNews, q));
        JsonObject groups = read("stubs/backend/m_group_entrances.json").getAsJsonObject();
        // {list: {location: GroupEntrance}}: the stock's entrances at the locations asked for (comma separated)
        server.route("GET", "/v1/quote/stock/group_entrances", (q, body, s) -> groupEntrances(groups, q));
        JsonObject oneWord = read("stubs/backend/m_one_word.json").getAsJsonObject();
        // CompanyOneWordData: the company's one-line intro, profile, logo and wiki link; {} for a stock it has none of
        server.route("GET", "/v1/quote/stock/one_word", (q, body, s) -> {
            JsonElement company = oneWord.get(String.valueOf(q.get("counter_id")));
            return company != null ? company : new JsonObject();
        });
        JsonObject topInfo = read("stubs/backend/m_top_info.json").getAsJsonObject();
        // StockSummaryInfo {items: [{labels}]}: the stock's summary labels (none for a stock the file lacks)
        server.route("GET", "/v1/quote/stock/summary", (q, body, s) -> summary(topInfo, q));
        // StockConceptTagData {concept: {tags: [{id, counter_id, chg}]}}: the concepts the stock belongs to
        server.route("GET", "/v1/quote/stock/concept_tags", (q, body, s) -> conceptTags(topInfo, q));
    }

    private static JsonElement topNews(JsonObject file, Map<String, String> query) {
        String omit = query.get("omit_actions");
        List<String> omitted = omit == null ? List.of() : Arrays.asList(omit.split(","));
        JsonArray activities = new JsonArray();
        JsonElement all = file.get(String.valueOf(query.get("counter_id")));
        if (all != null) {
            for (JsonElement item : all.getAsJsonArray()) {
                if (!omitted.contains(item.getAsJsonObject().get("action").getAsString())) {
                    activities.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("activities", activities);
        return answer;
    }

    private static JsonElement groupEntrances(JsonObject file, Map<String, String> query) {
        JsonObject list = new JsonObject();
        JsonElement stock = file.get(String.valueOf(query.get("counter_id")));
        if (stock != null) {
            for (String location : query.getOrDefault("locations", "").split(",")) {
                JsonElement entrance = stock.getAsJsonObject().get(location);
                if (entrance != null) {
                    list.add(location, entrance);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static JsonElement summary(JsonObject file, Map<String, String> query) {
        JsonArray items = new JsonArray();
        JsonElement stock = file.get(String.valueOf(query.get("counter_id")));
        if (stock != null) {
            JsonObject item = new JsonObject();
            item.add("labels", stock.getAsJsonObject().get("labels"));
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private static JsonElement conceptTags(JsonObject file, Map<String, String> query) {
        JsonElement stock = file.get(String.valueOf(query.get("counter_id")));
        JsonObject concept = new JsonObject();
        concept.add("tags", stock != null ? stock.getAsJsonObject().get("concepts") : new JsonArray());
        JsonObject answer = new JsonObject();
        answer.add("concept", concept);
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
