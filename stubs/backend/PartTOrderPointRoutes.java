/*
 * Stand-in backend endpoints of part T: the member's trades of a counter as the share
 * card's chart marks them (GET /v1/trade/order/points), from the orders part T keeps ("trade_orders").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class PartTOrderPointRoutes {

    private PartTOrderPointRoutes() {
    }

    public static void install(BackendServer server) {
        // {points: [{timestamp, begin_timestamp, end_timestamp, buy, sell}]}, oldest first: the filled orders of
        // counter_id by minute (kline_type "1", the time-share) or by day (the bars), each side's amount, average
        // price and count; the latest count points.
        server.route("GET", "/v1/trade/order/points", (q, body, s) -> {
            @SuppressWarnings("unchecked")
            Map<String, JsonObject> orders = (Map<String, JsonObject>) s.state.get("trade_orders");
            ChronoUnit unit = "1".equals(q.get("kline_type")) ? ChronoUnit.MINUTES : ChronoUnit.DAYS;
            TreeMap<Long, JsonObject> points = new TreeMap<>();
            List<JsonObject> all;
            synchronized (orders) {
                all = new ArrayList<>(orders.values());
            }
            for (JsonObject order : all) {
                if (!q.getOrDefault("counter_id", "").equals(order.get("counter_id").getAsString())
                        || !"Filled".equals(order.get("status").getAsString())) {
                    continue;
                }
                Instant begin = Instant.parse(order.get("created_at").getAsString()).truncatedTo(unit);
                JsonObject point = points.computeIfAbsent(begin.getEpochSecond(), t -> {
                    JsonObject p = new JsonObject();
                    p.addProperty("timestamp", t);
                    p.addProperty("begin_timestamp", t);
                    p.addProperty("end_timestamp", begin.plus(1, unit).getEpochSecond() - 1);
                    return p;
                });
                add(point, order.get("action").getAsInt() == 1 ? "buy" : "sell",
                        new BigDecimal(order.get("executed_quantity").getAsString()), new BigDecimal(order.get("executed_price").getAsString()));
            }
            List<JsonObject> list = new ArrayList<>(points.values());
            int count = Integer.parseInt(q.getOrDefault("count", String.valueOf(list.size())));
            JsonArray latest = new JsonArray();
            for (JsonObject point : list.subList(Math.max(0, list.size() - count), list.size())) {
                latest.add(point);
            }
            JsonObject answer = new JsonObject();
            answer.add("points", latest);
            return answer;
        });
    }

    /** Adds a fill to a side: amount, the quantity behind it (kept to work out the average price) and count. */
    private static void add(JsonObject point, String side, BigDecimal quantity, BigDecimal price) {
        JsonObject trade = point.has(side) ? point.getAsJsonObject(side) : new JsonObject();
        BigDecimal amount = new BigDecimal(trade.has("amount") ? trade.get("amount").getAsString() : "0").add(quantity.multiply(price));
        BigDecimal total = new BigDecimal(trade.has("quantity") ? trade.get("quantity").getAsString() : "0").add(quantity);
        trade.addProperty("amount", amount.toPlainString());
        trade.addProperty("quantity", total.toPlainString());
        trade.addProperty("avg_price", total.signum() == 0 ? "0" : amount.divide(total, 3, RoundingMode.HALF_UP).toPlainString());
        trade.addProperty("trade_counts", String.valueOf((trade.has("trade_counts") ? trade.get("trade_counts").getAsInt() : 0) + 1));
        point.add(side, trade);
    }
}
