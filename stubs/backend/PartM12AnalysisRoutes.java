/*
 * Part M12's endpoints for the stock analysis page's other tabs (backend stand-in), from m12_analysis.json beside this
 * file: the analysts' ratings and targets (a month's counts of each rating, its highest and lowest target, beside that
 * month's close), the valuation (each measure's history; the current value is the latest, placed among the stocks of
 * the same industry in m12_stock_scores.json and against its own history), the investment style (size from the
 * market value, style from the style score, their cell of the 3x3 grid) and the share lists of c_sharelists.json that
 * hold the stock. A stock's analysis page gets a tab for each of these the file holds for it.
 * Also the brief introduction of a stock's industry (the stock page's market value card).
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class PartM12AnalysisRoutes {

    static final String FILE = "stubs/backend/m12_analysis.json";
    private static final String[] RATINGS = {"buy", "over", "hold", "under", "sell"};
    private static final String[] MEASURES = {"pe", "pb", "ps", "dvd_yld"};
    /** The request's type of each measure. */
    private static final String[] TYPES = {"1", "2", "3", "5"};
    private static final java.time.format.DateTimeFormatter DAY =
            java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd").withZone(java.time.ZoneOffset.UTC);

    private PartM12AnalysisRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject file = read(FILE).getAsJsonObject();
        JsonObject scores = read(PartM12Routes.SCORES).getAsJsonObject();
        JsonObject shareLists = read("stubs/backend/c_sharelists.json").getAsJsonObject();
        // {elist: [{date, buy, over, hold, under, sell}], tlist: [{date, close, high_price, low_price}]}, by month
        server.route("GET", "/v1/quote/stock/institutional_view", (q, body, s) -> institutionalView(file, q.get("counter_id")));
        // ValuationV2Entry: cur_x, x_list [{timestamp, x, indmed}] within start_date..end_date (yyyyMMdd), x_value {max, min,
        // median} and avg_x of that span, x_indmed, x_rank, rank_total, x_tips (x: pe, pb, ps, dvd_yld; type 1, 2, 3, 5 one)
        server.route("GET", "/v1/quote/stock/valuation", (q, body, s) ->
                valuation(file, scores, q.get("counter_id"), q.get("type"), q.get("start_date"), q.get("end_date")));
        // StockStyleTextData
        server.route("GET", "/v1/quote/stock/style", (q, body, s) -> style(file, q.get("counter_id")));
        // {intro}: the brief introduction of the stock's industry (its industry in the scores file)
        server.route("GET", "/v1/quote/stock/industry_brief", (q, body, s) -> industryBrief(file, scores, q.get("counter_id")));
        // {sharelists: [StockListInfo]}, at most limit of them (0: all)
        server.route("GET", "/v1/quote/stock/sharelists", (q, body, s) ->
                shareLists(file, shareLists, q.get("counter_id"), q.get("limit") == null ? 0 : Integer.parseInt(q.get("limit"))));
    }

    /** Adds counterId's tabs of this file to the analysis page's tabs. */
    static void addTabs(JsonArray tabs, String counterId) {
        JsonObject file = read(FILE).getAsJsonObject();
        String[][] kinds = {{"ratings", "tab_grade"}, {"valuations", "tab_valuation"}, {"styles", "tab_style"}, {"sharelists", "tab_share_list"}};
        for (String[] kind : kinds) {
            if (counterId != null && file.getAsJsonObject(kind[0]).has(counterId)) {
                JsonObject tab = new JsonObject();
                tab.addProperty("name", kind[1]);
                tabs.add(tab);
            }
        }
    }

    static JsonElement institutionalView(JsonObject file, String counterId) {
        JsonObject answer = new JsonObject();
        JsonArray elist = new JsonArray();
        JsonArray tlist = new JsonArray();
        JsonArray ratings = counterId == null ? null : file.getAsJsonObject("ratings").getAsJsonArray(counterId);
        Map<String, List<JsonObject>> byMonth = new TreeMap<>();
        if (ratings != null) {
            for (JsonElement e : ratings) {
                byMonth.computeIfAbsent(e.getAsJsonObject().get("month").getAsString(), m -> new ArrayList<>()).add(e.getAsJsonObject());
            }
        }
        JsonObject closes = file.getAsJsonObject("closes").getAsJsonObject(counterId == null ? "" : counterId);
        for (Map.Entry<String, List<JsonObject>> month : byMonth.entrySet()) {
            JsonObject counts = new JsonObject();
            counts.addProperty("date", month.getKey());
            for (String rating : RATINGS) counts.addProperty(rating, 0);
            double high = Double.NEGATIVE_INFINITY;
            double low = Double.POSITIVE_INFINITY;
            for (JsonObject r : month.getValue()) {
                String rating = r.get("rating").getAsString();
                counts.addProperty(rating, counts.get(rating).getAsInt() + 1);
                high = Math.max(high, r.get("target").getAsDouble());
                low = Math.min(low, r.get("target").getAsDouble());
            }
            elist.add(counts);
            JsonObject target = new JsonObject();
            target.addProperty("date", month.getKey());
            if (closes != null && closes.has(month.getKey())) target.addProperty("close", format(closes.get(month.getKey()).getAsDouble()));
            target.addProperty("high_price", format(high));
            target.addProperty("low_price", format(low));
            tlist.add(target);
        }
        answer.add("elist", elist);
        answer.add("tlist", tlist);
        return answer;
    }

    static JsonElement valuation(JsonObject file, JsonObject scores, String counterId, String type, String start, String end) {
        JsonObject all = file.getAsJsonObject("valuations");
        JsonObject answer = new JsonObject();
        JsonObject stock = counterId == null ? null : all.getAsJsonObject(counterId);
        if (stock == null) return answer;
        List<JsonObject> peers = new ArrayList<>();
        String industry = industry(scores, counterId);
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            if (industry != null && industry.equals(industry(scores, e.getKey()))) peers.add(e.getValue().getAsJsonObject());
        }
        answer.addProperty("rank_total", String.valueOf(peers.size()));
        for (int m = 0; m < MEASURES.length; m++) {
            String measure = MEASURES[m];
            JsonArray history = stock.getAsJsonArray(measure);
            if (history == null || history.size() == 0 || type != null && !type.equals(TYPES[m])) continue;
            JsonArray points = new JsonArray();
            List<Double> span = new ArrayList<>();
            for (JsonElement p : history) {
                String timestamp = p.getAsJsonArray().get(0).getAsString();
                String day = DAY.format(java.time.Instant.ofEpochSecond(Long.parseLong(timestamp)));
                if (start != null && day.compareTo(start) < 0 || end != null && day.compareTo(end) > 0) continue;
                JsonObject point = new JsonObject();
                point.addProperty("timestamp", timestamp);
                point.addProperty(measure, format(p.getAsJsonArray().get(1).getAsDouble()));
                List<Double> then = new ArrayList<>();
                for (JsonObject peer : peers) {
                    for (JsonElement q : peer.has(measure) ? peer.getAsJsonArray(measure) : new JsonArray()) {
                        if (q.getAsJsonArray().get(0).getAsString().equals(timestamp)) then.add(q.getAsJsonArray().get(1).getAsDouble());
                    }
                }
                if (!then.isEmpty()) point.addProperty("indmed", format(median(then)));
                points.add(point);
                span.add(p.getAsJsonArray().get(1).getAsDouble());
            }
            if (!span.isEmpty()) {
                JsonObject value = new JsonObject();
                value.addProperty("max", format(java.util.Collections.max(span)));
                value.addProperty("min", format(java.util.Collections.min(span)));
                value.addProperty("median", format(median(span)));
                answer.add(measure + "_value", value);
                answer.addProperty("avg_" + measure, format(span.stream().mapToDouble(Double::doubleValue).average().orElse(0)));
            }
            double current = current(stock, measure);
            List<Double> others = new ArrayList<>();
            for (JsonObject peer : peers) {
                if (peer.has(measure) && peer.getAsJsonArray(measure).size() > 0) others.add(current(peer, measure));
            }
            // the cheapest first: the lowest multiple, the highest dividend yield
            boolean higherFirst = measure.equals("dvd_yld");
            int rank = 1;
            for (double other : others) {
                if (higherFirst ? other > current : other < current) rank++;
            }
            int below = 0;
            for (JsonElement p : history) {
                if (p.getAsJsonArray().get(1).getAsDouble() < current) below++;
            }
            String prefix = measure.equals("dvd_yld") ? "dvd" : measure;
            answer.addProperty("cur_" + measure, format(current));
            answer.add(measure + "_list", points);
            answer.addProperty(prefix + "_indmed", format(median(others)));
            answer.addProperty(measure + "_rank", String.valueOf(rank));
            answer.addProperty(measure + "_tips", "Higher than " + Math.round(100.0 * below / history.size()) + "% of its history");
        }
        answer.addProperty("updated_at", stock.get("updated_at").getAsString());
        answer.addProperty("index_show", true);
        // the day bars of /v1/quote/klines (PartKRoutes): the only K-line type the stand-in keeps
        answer.addProperty("kline_type", "1000");
        if (stock.has("ai_info")) answer.add("ai_info", stock.get("ai_info"));
        return answer;
    }

    static JsonElement style(JsonObject file, String counterId) {
        JsonObject stock = counterId == null ? null : file.getAsJsonObject("styles").getAsJsonObject(counterId);
        JsonObject answer = new JsonObject();
        if (stock == null) return answer;
        double value = stock.get("market_value").getAsDouble();
        int size = value >= 1e10 ? 0 : value >= 2e9 ? 1 : 2;
        double score = stock.get("style_score").getAsDouble();
        int style = score < 40 ? 0 : score <= 60 ? 1 : 2;
        String[] sizes = {"Large", "Mid", "Small"};
        String[] styles = {"Value", "Balanced", "Growth"};
        answer.addProperty("scale_txt_name", "Size");
        answer.addProperty("scale_txt_value", sizes[size] + " (" + format(value / 1e9) + "B)");
        answer.addProperty("style_txt_name", "Style");
        answer.addProperty("style_txt_value", styles[style] + " (" + Math.round(score) + ")");
        answer.addProperty("scale_description", sizes[size]);
        answer.addProperty("invest_style_description", styles[style]);
        answer.addProperty("invest_style_grid", size * 3 + style + 1);
        if (stock.has("update_time")) answer.add("update_time", stock.get("update_time"));
        return answer;
    }

    static JsonElement industryBrief(JsonObject file, JsonObject scores, String counterId) {
        JsonObject answer = new JsonObject();
        for (JsonElement stock : scores.getAsJsonArray("stocks")) {
            JsonObject given = stock.getAsJsonObject();
            JsonObject intros = file.getAsJsonObject("industry_intros");
            if (given.get("counter_id").getAsString().equals(counterId) && intros.has(given.get("industry").getAsString())) {
                answer.add("intro", intros.get(given.get("industry").getAsString()));
            }
        }
        return answer;
    }

    static JsonElement shareLists(JsonObject file, JsonObject shareLists, String counterId, int limit) {
        JsonArray ids = counterId == null ? null : file.getAsJsonObject("sharelists").getAsJsonArray(counterId);
        JsonArray lists = new JsonArray();
        if (ids != null) {
            for (JsonElement list : shareLists.getAsJsonArray("sharelists")) {
                JsonObject given = list.getAsJsonObject();
                if (!ids.contains(given.get("id")) || (limit > 0 && lists.size() >= limit)) continue;
                JsonObject info = new JsonObject();
                for (String key : new String[]{"id", "name", "description", "chg", "stocks_count", "created_at"}) {
                    info.add(key, given.get(key));
                }
                info.addProperty("subscribers_count", String.valueOf(given.getAsJsonArray("subscribers").size()));
                lists.add(info);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("sharelists", lists);
        return answer;
    }

    private static String industry(JsonObject scores, String counterId) {
        for (JsonElement e : scores.getAsJsonArray("stocks")) {
            if (e.getAsJsonObject().get("counter_id").getAsString().equals(counterId)) return e.getAsJsonObject().get("industry").getAsString();
        }
        return null;
    }

    private static double current(JsonObject stock, String measure) {
        JsonArray history = stock.getAsJsonArray(measure);
        return history.get(history.size() - 1).getAsJsonArray().get(1).getAsDouble();
    }

    private static double median(List<Double> values) {
        List<Double> sorted = new ArrayList<>(values);
        sorted.sort(null);
        int n = sorted.size();
        return n == 0 ? 0 : n % 2 == 1 ? sorted.get(n / 2) : (sorted.get(n / 2 - 1) + sorted.get(n / 2)) / 2;
    }

    private static String format(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
