/*
 * Backend stand-in, part M: the stock page's business card. A stock's revenue by business and by region
 * report by report (m_segments.json): each report's total, each segment's share of it and its change on the
 * report before, and the segments the pie shows (those with revenue, largest first); the segment page's history
 * (all reports of a kind, oldest first). A stock's key factors as a tree (with their number and the number of its
 * deep-data charts in w_deep_data.json) and its deep-data module (it has one when w_deep_data.json lists it).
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

public final class PartMBusinessRoutes {
    private PartMBusinessRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject segments = read("stubs/backend/m_segments.json").getAsJsonObject();
        JsonObject deepData = read("stubs/backend/w_deep_data.json").getAsJsonObject();
        JsonObject revenues = segments.getAsJsonObject("revenues");
        JsonObject keyFactors = segments.getAsJsonObject("key_factors");
        // the latest report: {report, report_txt, currency, total, business, regionals, bus_ids, reg_ids}
        server.route("GET", "/v1/quote/stock/revenue", (q, body, s) -> {
            List<JsonObject> reports = reports(revenues, q.get("counter_id"), null);
            if (reports.isEmpty()) {
                throw new BackendServer.ApiError(404001, "no revenue for " + q.get("counter_id"));
            }
            return reports.get(reports.size() - 1);
        });
        // {list: [report...]}: the reports of the kind asked (all when none), oldest first
        server.route("GET", "/v1/quote/stock/revenue/history", (q, body, s) -> {
            JsonArray list = new JsonArray();
            reports(revenues, q.get("counter_id"), q.get("report")).forEach(list::add);
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        // {show, total, more_count, node}: no tree for a stock without key factors
        server.route("GET", "/v1/quote/deep_data/key_factor", (q, body, s) -> {
            String counterId = q.getOrDefault("counter_id", "");
            JsonObject answer = new JsonObject();
            JsonElement node = keyFactors.get(counterId);
            answer.addProperty("show", node != null);
            answer.addProperty("total", node == null ? 0 : count(node.getAsJsonObject()));
            int charts = 0;
            for (JsonElement chart : deepData.getAsJsonArray("charts")) {
                if (counterId.equals(chart.getAsJsonObject().get("counter_id").getAsString())) {
                    charts++;
                }
            }
            answer.addProperty("more_count", charts);
            if (node != null) {
                answer.add("node", node.deepCopy());
            }
            return answer;
        });
        // {exist, base_url, url, chart}: the analysis page's deep-data tab and the stock's first deep-data chart
        server.route("GET", "/v1/quote/deep_data/module", (q, body, s) -> {
            String counterId = q.getOrDefault("counter_id", "");
            JsonObject answer = new JsonObject();
            boolean exist = false;
            for (JsonElement stock : deepData.getAsJsonArray("stocks")) {
                exist |= counterId.equals(stock.getAsString());
            }
            answer.addProperty("exist", exist);
            if (exist) {
                answer.addProperty("base_url", "lb://page");
                answer.addProperty("url", "lb://page/market/stock_analysis_container?counterId=" + counterId + "&defaultTabName=tab_deep_data");
                for (JsonElement chart : deepData.getAsJsonArray("charts")) {
                    JsonObject c = chart.getAsJsonObject();
                    if (counterId.equals(c.get("counter_id").getAsString())) {
                        answer.addProperty("chart", "lb://page/factor_chart/detail?counterId=" + counterId + "&id=" + c.get("id").getAsString());
                        break;
                    }
                }
            }
            return answer;
        });
    }

    /** The stock's reports of the kind (all when null or empty), oldest first, each with its figures worked out. */
    private static List<JsonObject> reports(JsonObject revenues, String counterId, String kind) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject stock = counterId == null ? null : revenues.getAsJsonObject(counterId);
        if (stock == null) {
            return out;
        }
        JsonObject previous = null;
        for (JsonElement e : stock.getAsJsonArray("reports")) {
            JsonObject raw = e.getAsJsonObject();
            if (kind == null || kind.isEmpty() || kind.equals(raw.get("report").getAsString())) {
                JsonObject report = new JsonObject();
                report.add("report", raw.get("report"));
                report.add("report_txt", raw.get("report_txt"));
                report.add("currency", stock.get("currency"));
                report.addProperty("total", sum(raw.getAsJsonArray("business")).toPlainString());
                report.add("business", items(raw.getAsJsonArray("business"), previous == null ? null : previous.getAsJsonArray("business")));
                report.add("regionals", items(raw.getAsJsonArray("regionals"), previous == null ? null : previous.getAsJsonArray("regionals")));
                report.add("bus_ids", shown(raw.getAsJsonArray("business")));
                report.add("reg_ids", shown(raw.getAsJsonArray("regionals")));
                out.add(report);
                previous = raw;
            }
        }
        return out;
    }

    private static BigDecimal sum(JsonArray items) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : items) {
            total = total.add(new BigDecimal(e.getAsJsonObject().get("value").getAsString()));
        }
        return total;
    }

    /** Each segment with its share of the total and its change on the report before (percent, 2 places; none when new). */
    private static JsonArray items(JsonArray items, JsonArray before) {
        BigDecimal total = sum(items);
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            BigDecimal value = new BigDecimal(item.get("value").getAsString());
            item.addProperty("value", value.toPlainString());
            if (total.signum() != 0) {
                item.addProperty("percent", value.multiply(BigDecimal.valueOf(100)).divide(total, 2, RoundingMode.HALF_UP).toPlainString());
            }
            for (JsonElement b : before == null ? new JsonArray() : before) {
                JsonObject old = b.getAsJsonObject();
                BigDecimal oldValue = new BigDecimal(old.get("value").getAsString());
                if (old.get("id").equals(item.get("id")) && oldValue.signum() != 0) {
                    item.addProperty("yoy", value.subtract(oldValue).multiply(BigDecimal.valueOf(100))
                            .divide(oldValue.abs(), 2, RoundingMode.HALF_UP).toPlainString());
                }
            }
            out.add(item);
        }
        return out;
    }

    /** The ids of the segments with revenue, largest first (the pie can't show a loss). */
    private static JsonArray shown(JsonArray items) {
        List<JsonObject> positive = new ArrayList<>();
        for (JsonElement e : items) {
            if (new BigDecimal(e.getAsJsonObject().get("value").getAsString()).signum() > 0) {
                positive.add(e.getAsJsonObject());
            }
        }
        positive.sort((a, b) -> new BigDecimal(b.get("value").getAsString()).compareTo(new BigDecimal(a.get("value").getAsString())));
        JsonArray ids = new JsonArray();
        positive.forEach(o -> ids.add(o.get("id")));
        return ids;
    }

    private static int count(JsonObject node) {
        int n = 1;
        if (node.has("children")) {
            for (JsonElement child : node.getAsJsonArray("children")) {
                n += count(child.getAsJsonObject());
            }
        }
        return n;
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
