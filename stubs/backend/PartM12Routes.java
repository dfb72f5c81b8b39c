/*
 * Part M12's endpoints on the backend stand-in (the stock page's financial rating): companies' five dimension scores
 * (0-100) from m12_stock_scores.json beside this file. A stock's rating is worked out from them: each score's letter
 * (A from 80, B from 65, C from 50, D from 35, else E), the overall score (their mean) and its letter, its change on
 * the last rating, and the stock's place in its industry, overall and for each dimension. The rating's terms are
 * accepted per member (state "m12_signed": member -> accepted version); only the current version counts. The rating
 * comparison page gets the industry's scores (each dimension's mean), the stock's overall rating by report (its past
 * reports' overall scores in the file, then the current one) and the industry's other rated stocks. A stock's
 * analysis page has the tabs the data here holds for it: its rating, its operating statements (PartMRoutes' file), and
 * those of PartM12AnalysisRoutes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PartM12Routes {

    static final String SCORES = "stubs/backend/m12_stock_scores.json";

    private PartM12Routes() {
    }

    public static void install(BackendServer server) {
        JsonObject file = read(SCORES).getAsJsonObject();
        JsonObject agreement = file.getAsJsonObject("agreement");
        Map<String, Integer> signed = new ConcurrentHashMap<>();
        server.state.put("m12_signed", signed);
        // {stock_score: {multi_letter, multi_score_change_v2, scores: [{type, name, score, letter, rank_txt}]},
        //  industry_name, industry_rank, industry_total, trap_desc, report_period_txt, rating_change_txt, fiscal_year_txt}
        server.route("GET", "/v1/quote/stock/score", (q, body, s) -> rating(file, q.get("counter_id")));
        // {index, title, content, signed}
        server.route("GET", "/v1/quote/stock/score/agreement", (q, body, s) -> {
            JsonObject answer = agreement.deepCopy();
            Integer version = signed.get(member(s));
            answer.addProperty("signed", version != null && version == agreement.get("index").getAsInt());
            return answer;
        });
        JsonObject statements = read(PartMRoutes.OPERATING_STATEMENTS).getAsJsonObject();
        // {tabs: [{name}]}: the stock's analysis tabs, those the data here holds for it (its rating, its statements)
        server.route("GET", "/v1/quote/stock/analysis_tabs", (q, body, s) -> analysisTabs(file, statements, q.get("counter_id")));
        // {xvalues: [{period, score, letter}]}, oldest first
        server.route("GET", "/v1/quote/stock/score/history", (q, body, s) -> history(file, q.get("counter_id")));
        // {list: [{counter_id, name, multi_scores}]}: the other rated stocks of the stock's industry
        server.route("GET", "/v1/quote/stock/score/industry_stocks", (q, body, s) -> industryStocks(file, q.get("counter_id")));
        // {evaluate: {counter_id, name}, rankStr: "place/total"}: the stock's latest rating and its place in its industry
        server.route("GET", "/v1/quote/stock/grade/rank_latest", (q, body, s) -> gradeRank(file, q.get("counter_id")));
        PartM12AnalysisRoutes.install(server);
        PartM12DeepRoutes.install(server);
        server.route("POST", "/v1/quote/stock/score/agreement/sign", (q, body, s) -> {
            int index = body == null || body.get("index") == null ? -1 : body.get("index").getAsInt();
            if (index != agreement.get("index").getAsInt()) {
                throw new BackendServer.ApiError(400, "outdated terms");
            }
            signed.put(member(s), index);
            return new JsonPrimitive("ok");
        });
    }

    private static String member(BackendServer s) {
        return String.valueOf(s.state.getOrDefault("member_id", "guest"));
    }

    static String letter(double score) {
        return score >= 80 ? "A" : score >= 65 ? "B" : score >= 50 ? "C" : score >= 35 ? "D" : "E";
    }

    static double overall(JsonObject stock) {
        double sum = 0;
        int n = 0;
        for (Map.Entry<String, JsonElement> e : stock.getAsJsonObject("scores").entrySet()) {
            sum += e.getValue().getAsDouble();
            n++;
        }
        return n == 0 ? 0 : sum / n;
    }

    /** The place (1: best) of stock's value among its peers' (value: a stock's score). */
    private static int rank(JsonObject stock, List<JsonObject> peers, java.util.function.ToDoubleFunction<JsonObject> value) {
        int place = 1;
        for (JsonObject peer : peers) {
            if (value.applyAsDouble(peer) > value.applyAsDouble(stock)) place++;
        }
        return place;
    }

    private static JsonObject find(JsonObject file, String counterId) {
        for (JsonElement e : file.getAsJsonArray("stocks")) {
            if (e.getAsJsonObject().get("counter_id").getAsString().equals(counterId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> peers(JsonObject file, JsonObject stock) {
        List<JsonObject> peers = new ArrayList<>();
        for (JsonElement e : file.getAsJsonArray("stocks")) {
            if (e.getAsJsonObject().get("industry").equals(stock.get("industry"))) peers.add(e.getAsJsonObject());
        }
        return peers;
    }

    /** A multi score of the given dimension scores (no ranks): their letters and the overall letter. */
    private static JsonObject multiScore(JsonObject file, JsonObject scores) {
        JsonObject dimensions = file.getAsJsonObject("dimensions");
        JsonArray items = new JsonArray();
        double sum = 0;
        for (Map.Entry<String, JsonElement> e : scores.entrySet()) {
            double score = e.getValue().getAsDouble();
            sum += score;
            JsonObject item = new JsonObject();
            item.addProperty("type", Integer.parseInt(e.getKey()));
            item.addProperty("name", dimensions.get(e.getKey()).getAsString());
            item.addProperty("score", score);
            item.addProperty("letter", letter(score));
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("multi_letter", letter(scores.size() == 0 ? 0 : sum / scores.size()));
        answer.add("scores", items);
        return answer;
    }

    static JsonElement history(JsonObject file, String counterId) throws BackendServer.ApiError {
        JsonObject stock = find(file, counterId);
        if (stock == null) throw new BackendServer.ApiError(404, "no rating");
        JsonArray points = new JsonArray();
        if (stock.has("history")) {
            for (JsonElement e : stock.getAsJsonArray("history")) {
                JsonObject point = e.getAsJsonObject().deepCopy();
                point.addProperty("letter", letter(point.get("score").getAsDouble()));
                points.add(point);
            }
        }
        JsonObject now = new JsonObject();
        now.addProperty("period", stock.get("report_period").getAsString());
        now.addProperty("score", Math.round(overall(stock)));
        now.addProperty("letter", letter(overall(stock)));
        points.add(now);
        JsonObject answer = new JsonObject();
        answer.add("xvalues", points);
        return answer;
    }

    static JsonElement industryStocks(JsonObject file, String counterId) {
        JsonObject stock = find(file, counterId);
        JsonArray list = new JsonArray();
        if (stock != null) {
            for (JsonObject peer : peers(file, stock)) {
                if (peer == stock) continue;
                JsonObject row = new JsonObject();
                row.add("counter_id", peer.get("counter_id"));
                row.add("name", peer.get("name"));
                row.add("multi_scores", multiScore(file, peer.getAsJsonObject("scores")));
                list.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** counter_id's rating; an empty one (no stock_score) for a stock the file doesn't score. */
    static JsonElement rating(JsonObject file, String counterId) {
        JsonObject answer = new JsonObject();
        JsonObject stock = null;
        List<JsonObject> peers = new ArrayList<>();
        JsonArray stocks = file.getAsJsonArray("stocks");
        for (JsonElement e : stocks) {
            if (e.getAsJsonObject().get("counter_id").getAsString().equals(counterId)) stock = e.getAsJsonObject();
        }
        if (stock == null) return answer;
        String industry = stock.get("industry").getAsString();
        for (JsonElement e : stocks) {
            if (e.getAsJsonObject().get("industry").getAsString().equals(industry)) peers.add(e.getAsJsonObject());
        }
        JsonObject dimensions = file.getAsJsonObject("dimensions");
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonElement> e : stock.getAsJsonObject("scores").entrySet()) {
            double score = e.getValue().getAsDouble();
            JsonObject item = new JsonObject();
            item.addProperty("type", Integer.parseInt(e.getKey()));
            item.addProperty("name", dimensions.get(e.getKey()).getAsString());
            item.addProperty("score", score);
            item.addProperty("letter", letter(score));
            int place = rank(stock, peers, p -> p.getAsJsonObject("scores").get(e.getKey()).getAsDouble());
            item.addProperty("rank_txt", place + "/" + peers.size());
            items.add(item);
        }
        double overall = overall(stock);
        double last = stock.get("last_score").getAsDouble();
        JsonObject score = new JsonObject();
        score.addProperty("multi_letter", letter(overall));
        score.addProperty("multi_score_change_v2", Double.compare(overall, last));
        score.add("scores", items);
        answer.add("stock_score", score);
        answer.addProperty("industry_name", industry);
        answer.addProperty("industry_rank", rank(stock, peers, PartM12Routes::overall));
        answer.addProperty("industry_total", peers.size());
        if (stock.has("trap")) answer.addProperty("trap_desc", stock.get("trap").getAsString());
        answer.addProperty("report_period_txt", "Based on " + stock.get("report_period").getAsString());
        String was = letter(last);
        answer.addProperty("rating_change_txt", was.equals(letter(overall)) ? "Unchanged at " + was : "Changed from " + was);
        answer.addProperty("fiscal_year_txt", stock.get("fiscal_year").getAsString());
        // the industry: each dimension's mean, and the letters of its stocks' median and mean overall scores
        JsonObject means = new JsonObject();
        List<Double> overalls = new ArrayList<>();
        for (JsonObject peer : peers) {
            overalls.add(overall(peer));
            for (Map.Entry<String, JsonElement> e : peer.getAsJsonObject("scores").entrySet()) {
                double sum = means.has(e.getKey()) ? means.get(e.getKey()).getAsDouble() : 0;
                means.addProperty(e.getKey(), sum + e.getValue().getAsDouble() / peers.size());
            }
        }
        answer.add("industry_score", multiScore(file, means));
        overalls.sort(null);
        int n = overalls.size();
        double median = n % 2 == 1 ? overalls.get(n / 2) : (overalls.get(n / 2 - 1) + overalls.get(n / 2)) / 2;
        answer.addProperty("industry_median_letter", letter(median));
        answer.addProperty("industry_mean_letter", letter(overalls.stream().mapToDouble(Double::doubleValue).average().orElse(0)));
        return answer;
    }

    /** counter_id's latest rating and industry place; empty for a stock the file doesn't score. */
    static JsonElement gradeRank(JsonObject file, String counterId) {
        JsonObject answer = new JsonObject();
        JsonObject stock = find(file, counterId);
        if (stock == null) return answer;
        JsonObject rating = rating(file, counterId).getAsJsonObject();
        JsonObject evaluate = new JsonObject();
        evaluate.add("counter_id", stock.get("counter_id"));
        evaluate.add("name", stock.get("name"));
        answer.add("evaluate", evaluate);
        answer.addProperty("rankStr", rating.get("industry_rank").getAsInt() + "/" + rating.get("industry_total").getAsInt());
        return answer;
    }

    /** counter_id's analysis tabs: its rating when the scores file rates it, its operating statements when it has any, its deep data when it has some. */
    static JsonElement analysisTabs(JsonObject scores, JsonObject statements, String counterId) {
        JsonArray tabs = new JsonArray();
        if (rating(scores, counterId).getAsJsonObject().has("stock_score")) tabs.add(tab("tab_finance"));
        JsonArray given = counterId == null ? null : statements.getAsJsonArray(counterId);
        if (given != null && given.size() > 0) tabs.add(tab("tab_operating_statement"));
        if (counterId != null && PartWRoutes.load(PartWRoutes.DEEP_DATA).getAsJsonArray("stocks").contains(new JsonPrimitive(counterId))) tabs.add(tab("tab_deep_data"));
        PartM12AnalysisRoutes.addTabs(tabs, counterId);
        JsonObject answer = new JsonObject();
        answer.add("tabs", tabs);
        return answer;
    }

    private static JsonObject tab(String name) {
        JsonObject tab = new JsonObject();
        tab.addProperty("name", name);
        return tab;
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
