/*
 * Part M's endpoints for the stock analysis page's deep data tab (the company's F10 data), on the backend stand-in:
 * a company's shareholders from the holders file PartM2Routes reads (m2_stock_holders.json beside this file): each
 * holder's shares, their change in its last report and that report's date; the securities a company holds (its
 * investment portfolio) from m12_invest_relations.json, most shares first.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PartM12DeepRoutes {

    static final String INVEST_RELATIONS = "stubs/backend/m12_invest_relations.json";

    /** Holders a page of the shareholders module lists. */
    static final int PAGE = 5;

    private PartM12DeepRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject holders = read(PartM2Routes.HOLDERS).getAsJsonObject();
        // {shareholder_list: [{shareholder_name, shares_changed, percent_of_shares, report_date}], total}
        server.route("GET", "/v1/quote/stock/shareholders", (q, body, s) -> shareholders(holders, q));
        JsonObject investments = read(INVEST_RELATIONS).getAsJsonObject();
        // {list: [{counter_id, name, hold_shares, hold_ratio}], counter_id, total}
        server.route("GET", "/v1/quote/stock/invest_relations", (q, body, s) -> investRelations(investments, q.get("counter_id")));
        // {invest_securities: [...]}: all of them, most shares first (the company's investments page)
        server.route("GET", "/v1/quote/stock/invest_financing", (q, body, s) -> investFinancing(investments, q.get("counter_id")));
    }

    /** Whether the data here holds deep data for counterId (the analysis page then has the tab). */
    static boolean hasDeepData(String counterId) {
        return counterId != null && read(PartM2Routes.HOLDERS).getAsJsonObject().has(counterId);
    }

    /**
     * counter_id's holders of the query's type (all; increased: shares rose in their last report; decreased: fell),
     * most shares first, the first page of them, with how many there are in all.
     */
    static JsonElement shareholders(JsonObject all, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        answer.add("shareholder_list", list);
        JsonObject stock = all.getAsJsonObject(String.valueOf(query.get("counter_id")));
        List<JsonObject> rows = new ArrayList<>();
        if (stock != null) {
            String type = String.valueOf(query.getOrDefault("type", "all"));
            for (JsonElement h : stock.getAsJsonArray("holders")) {
                int sign = new BigDecimal(h.getAsJsonObject().get("changed").getAsString()).signum();
                if ("all".equals(type) || ("increased".equals(type) && sign > 0) || ("decreased".equals(type) && sign < 0)) {
                    rows.add(h.getAsJsonObject());
                }
            }
            rows.sort((a, b) -> new BigDecimal(b.get("shares").getAsString()).compareTo(new BigDecimal(a.get("shares").getAsString())));
            BigDecimal total = new BigDecimal(stock.get("total_shares").getAsString());
            for (JsonObject holder : rows.subList(0, Math.min(PAGE, rows.size()))) {
                JsonObject row = new JsonObject();
                row.add("shareholder_name", holder.get("name"));
                row.add("shares_changed", holder.get("changed"));
                row.addProperty("percent_of_shares", new BigDecimal(holder.get("shares").getAsString()).multiply(BigDecimal.valueOf(100))
                        .divide(total, 4, RoundingMode.HALF_UP).toPlainString());
                row.add("report_date", holder.get("report_date"));
                list.add(row);
            }
        }
        answer.addProperty("total", rows.size());
        return answer;
    }

    /** counterId's holdings, most shares first, the first page of them, with how many there are. */
    static JsonElement investRelations(JsonObject all, String counterId) {
        List<JsonObject> rows = holdings(all, counterId);
        JsonArray list = new JsonArray();
        rows.subList(0, Math.min(PAGE, rows.size())).forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("counter_id", counterId);
        answer.addProperty("total", rows.size());
        return answer;
    }

    /** All of counterId's holdings, most shares first. */
    static JsonElement investFinancing(JsonObject all, String counterId) {
        JsonArray list = new JsonArray();
        holdings(all, counterId).forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("invest_securities", list);
        return answer;
    }

    private static List<JsonObject> holdings(JsonObject all, String counterId) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray given = counterId == null ? null : all.getAsJsonArray(counterId);
        if (given != null) {
            given.forEach(e -> rows.add(e.getAsJsonObject()));
        }
        rows.sort((a, b) -> new BigDecimal(b.get("hold_shares").getAsString()).compareTo(new BigDecimal(a.get("hold_shares").getAsString())));
        return rows;
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
