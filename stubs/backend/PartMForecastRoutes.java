/*
 * Part M's endpoints (backend stand-in): a company's earnings forecasts, from
 * m_performance_forecasts.json beside this file (by counter id, oldest period first), and its dividend card's
 * years, from m_dividend_years.json (dividend per share, yield, payout ratio and earnings per share by year).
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

public final class PartMForecastRoutes {

    private PartMForecastRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject forecasts = read("stubs/backend/m_performance_forecasts.json").getAsJsonObject();
        // {list}: the stock's forecasts, an empty list for a stock with none
        server.route("GET", "/v1/quote/stock/performance_forecast", (q, body, s) -> {
            JsonElement list = forecasts.get(String.valueOf(q.get("counter_id")));
            JsonObject answer = new JsonObject();
            answer.add("list", list == null ? new JsonArray() : list);
            return answer;
        });
        JsonObject dividendYears = read("stubs/backend/m_dividend_years.json").getAsJsonObject();
        // {unit, tabs}: the card's four tabs, each a list of years {period, fp_end, datas: [{value, showValue}]}
        server.route("GET", "/v1/quote/stock/dividend_chart", (q, body, s) -> dividendChart(dividendYears.getAsJsonObject(String.valueOf(q.get("counter_id")))));
    }

    /**
     * The tabs of a stock's years: dividend and yield; payout ratio; the dividend's growth on the year before (none in
     * the first year); earnings and dividend per share. No tabs for a stock without years.
     */
    static JsonObject dividendChart(JsonObject stock) {
        JsonObject answer = new JsonObject();
        JsonArray tabs = new JsonArray();
        if (stock == null) {
            answer.add("tabs", tabs);
            return answer;
        }
        answer.add("unit", stock.get("unit"));
        JsonArray years = stock.getAsJsonArray("years");
        for (int tab = 0; tab < 4; tab++) {
            JsonArray list = new JsonArray();
            for (int i = 0; i < years.size(); i++) {
                JsonObject year = years.get(i).getAsJsonObject();
                double dps = year.get("dps").getAsDouble();
                JsonArray datas = new JsonArray();
                if (tab == 0) {
                    datas.add(value(dps, year.get("dps").getAsString()));
                    datas.add(percent(year.get("yield").getAsDouble()));
                } else if (tab == 1) {
                    datas.add(percent(year.get("payout").getAsDouble()));
                } else if (tab == 2) {
                    if (i == 0) {
                        continue;
                    }
                    double before = years.get(i - 1).getAsJsonObject().get("dps").getAsDouble();
                    datas.add(percent(before == 0 ? 0 : (dps - before) / before));
                } else {
                    datas.add(value(year.get("eps").getAsDouble(), year.get("eps").getAsString()));
                    datas.add(value(dps, year.get("dps").getAsString()));
                }
                JsonObject item = new JsonObject();
                item.add("period", year.get("year"));
                item.add("fp_end", year.get("fp_end"));
                item.add("datas", datas);
                list.add(item);
            }
            tabs.add(list);
        }
        answer.add("tabs", tabs);
        return answer;
    }

    private static JsonObject value(double value, String text) {
        JsonObject v = new JsonObject();
        v.addProperty("value", String.valueOf(value));
        v.addProperty("showValue", text);
        return v;
    }

    private static JsonObject percent(double fraction) {
        return value(fraction * 100, String.format(java.util.Locale.US, "%.2f%%", fraction * 100));
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
