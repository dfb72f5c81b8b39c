/*
 * Backend stand-in, part M (MB): the stock page's industry data card. Its distribution: the span from the lowest to
 * the highest value of an indicator over the industry's stocks is cut into up to five equal bands; each band names its
 * bounds, counts its stocks and says whether the asked counter is one of them. Its largest companies: the five with
 * the most of a figure, their figures and part of the industry's market value, and the industry's total of the figure.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

final class IndustryCard {

    private static final int MAX_BANDS = 5;

    private IndustryCard() {
    }

    /** rows: the industry's stocks with their "value" (as rankBy makes them), in any order. */
    static JsonArray bands(List<JsonObject> rows, String counterId) {
        JsonArray bands = new JsonArray();
        if (rows.isEmpty()) return bands;
        BigDecimal min = null;
        BigDecimal max = null;
        for (JsonObject row : rows) {
            BigDecimal v = new BigDecimal(row.get("value").getAsString());
            min = min == null || v.compareTo(min) < 0 ? v : min;
            max = max == null || v.compareTo(max) > 0 ? v : max;
        }
        int count = max.compareTo(min) == 0 ? 1 : Math.min(MAX_BANDS, rows.size());
        BigDecimal width = max.subtract(min).divide(BigDecimal.valueOf(count), 10, RoundingMode.HALF_UP);
        int[] counts = new int[count];
        int current = -1;
        for (JsonObject row : rows) {
            BigDecimal v = new BigDecimal(row.get("value").getAsString());
            int band = width.signum() == 0 ? 0
                    : Math.min(count - 1, v.subtract(min).divide(width, 0, RoundingMode.FLOOR).intValue());
            counts[band]++;
            if (row.get("counter_id").getAsString().equals(counterId)) current = band;
        }
        for (int i = 0; i < count; i++) {
            JsonObject band = new JsonObject();
            BigDecimal from = min.add(width.multiply(BigDecimal.valueOf(i)));
            band.addProperty("name", count == 1 ? compact(min) : compact(from) + "-" + compact(from.add(width)));
            band.addProperty("count", counts[i]);
            band.addProperty("current", i == current);
            bands.add(band);
        }
        return bands;
    }

    private static final List<String> FIGURES = Arrays.asList("market_value", "total_assets", "operating_revenue", "net_profit");

    static boolean isFigure(String code) {
        return FIGURES.contains(code);
    }

    /**
     * ranked: the industry's stocks by the figure, highest first (PartLRoutes.rankBy), stocks: the same stocks; each of
     * the five largest with all its figures and its part (percent) of the industry's market value.
     */
    static JsonObject overview(JsonObject data, List<JsonObject> stocks, List<JsonObject> ranked) {
        JsonArray list = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal marketValue = BigDecimal.ZERO;
        for (JsonObject row : ranked) {
            total = total.add(new BigDecimal(row.get("value").getAsString()));
        }
        for (JsonObject stock : stocks) {
            JsonObject values = data.getAsJsonObject("fundamentals").getAsJsonObject(stock.get("counter_id").getAsString());
            if (values != null) marketValue = marketValue.add(marketValue(stock, values));
        }
        for (JsonObject row : ranked.subList(0, Math.min(5, ranked.size()))) {
            JsonObject stock = stocks.stream().filter(st -> st.get("counter_id").equals(row.get("counter_id"))).findFirst().get();
            JsonObject values = data.getAsJsonObject("fundamentals").getAsJsonObject(row.get("counter_id").getAsString());
            JsonObject item = new JsonObject();
            item.add("counter_id", row.get("counter_id"));
            item.add("name", row.get("name"));
            BigDecimal value = marketValue(stock, values);
            item.addProperty("market_value", value.stripTrailingZeros().toPlainString());
            for (String figure : FIGURES.subList(1, FIGURES.size())) {
                item.addProperty(figure, new BigDecimal(values.get(figure).getAsString()).toPlainString());
            }
            item.addProperty("market_value_percent", marketValue.signum() == 0 ? "0"
                    : value.multiply(BigDecimal.valueOf(100)).divide(marketValue, 2, RoundingMode.HALF_UP).toPlainString());
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("total", total.stripTrailingZeros().toPlainString());
        return result;
    }

    private static BigDecimal marketValue(JsonObject stock, JsonObject values) {
        return new BigDecimal(stock.get("last_done").getAsString()).multiply(new BigDecimal(values.get("total_shares").getAsString()));
    }

    /** 1234567 as "1.23M": two decimals with K/M/B units. */
    private static String compact(BigDecimal value) {
        String[] units = {"", "K", "M", "B"};
        int unit = 0;
        BigDecimal v = value;
        while (unit < units.length - 1 && v.abs().compareTo(BigDecimal.valueOf(1000)) >= 0) {
            v = v.divide(BigDecimal.valueOf(1000), 10, RoundingMode.HALF_UP);
            unit++;
        }
        return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
