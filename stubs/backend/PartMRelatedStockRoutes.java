/*
 * Backend stand-in, part M: the stocks that followers of a stock also follow (the stock
 * page's related module): the other stocks of its market in the quote feed, those the members follow
 * first, then by the size of their move from the previous close. An underlying's option trading by day
 * (the option stats card), paged back from a time, from m_option_trade_stats.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Registers two GET routes on the server. The related-stocks route looks up counter_id in the
 * shared "quotes" state and answers 404001 if it is unknown. It lists the other "ST" counters of
 * the same market, taken from the second slash-separated part of the counter. hotness is 1 only
 * when the watchlist follows the counter. Rows are sorted with followed counters first, then by
 * the largest absolute percent change. The trade-stats route reads its file once, at install. It
 * keeps the days stamped at or before timestamp and returns the last size of them.
 */
public final class PartMRelatedStockRoutes {
    private PartMRelatedStockRoutes() {
    }

    public static void install(BackendServer server) {
        // {stockList: [{counterId, stockName, market, preClose, lastDone, status, rate, hotness, tagColor, hotnessType}]}
        server.route("GET", "/v1/quote/stock/related", (q, body, s) -> {
            String counterId = q.get("counter_id");
            Map<String, JsonObject> quotes = quotes(s);
            if (counterId == null || !quotes.containsKey(counterId)) {
                throw new BackendServer.ApiError(404001, "unknown counter " + counterId);
            }
            String market = counterId.split("/")[1];
            PartWRoutes.Watchlist watchlist = (PartWRoutes.Watchlist) s.state.get("watchlist");
            List<String> followed = watchlist == null ? new ArrayList<>() : watchlist.followed();
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, JsonObject> e : quotes.entrySet()) {
                String[] parts = e.getKey().split("/");
                if (e.getKey().equals(counterId) || !"ST".equals(parts[0]) || !market.equals(parts[1])) {
                    continue;
                }
                JsonObject quote = e.getValue();
                JsonObject row = new JsonObject();
                row.addProperty("counterId", e.getKey());
                row.addProperty("stockName", text(quote, "name"));
                row.addProperty("market", market);
                row.addProperty("preClose", text(quote, "prev_close"));
                row.addProperty("lastDone", text(quote, "last_done"));
                row.addProperty("status", "");
                row.addProperty("rate", rate(text(quote, "prev_close"), text(quote, "last_done")));
                int followers = followed.contains(e.getKey()) ? 1 : 0;
                row.addProperty("hotness", followers);
                row.addProperty("tagColor", "");
                row.addProperty("hotnessType", followers > 0 ? 1 : 0);
                rows.add(row);
            }
            rows.sort(Comparator.comparingInt((JsonObject r) -> -r.get("hotness").getAsInt())
                    .thenComparingDouble(r -> -Math.abs(r.get("rate").getAsDouble())));
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            JsonObject answer = new JsonObject();
            answer.add("stockList", list);
            return answer;
        });
        // {stats: [{timestamp, total_volume, put_call_volume_ratio, total_open_interest, put_call_open_interest_ratio}]}:
        // the last size days at or before timestamp (seconds), oldest first; none for a stock without options
        JsonObject tradeStats = read("stubs/backend/m_option_trade_stats.json").getAsJsonObject();
        server.route("GET", "/v1/quote/option/trade_stats", (q, body, s) -> {
            long until;
            int size;
            try {
                until = Long.parseLong(q.getOrDefault("timestamp", ""));
                size = Integer.parseInt(q.getOrDefault("size", ""));
            } catch (NumberFormatException e) {
                throw new BackendServer.ApiError(400001, "timestamp and size must be numbers");
            }
            if (size < 1) {
                throw new BackendServer.ApiError(400001, "size must be at least 1");
            }
            JsonArray days = tradeStats.has(q.get("counter_id")) ? tradeStats.getAsJsonArray(q.get("counter_id")) : new JsonArray();
            List<JsonElement> kept = new ArrayList<>();
            for (JsonElement day : days) {
                if (day.getAsJsonObject().get("timestamp").getAsLong() <= until) {
                    kept.add(day);
                }
            }
            JsonArray stats = new JsonArray();
            kept.subList(Math.max(0, kept.size() - size), kept.size()).forEach(stats::add);
            JsonObject answer = new JsonObject();
            answer.add("stats", stats);
            return answer;
        });
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The change from prevClose in percent, to 2 places; 0 without both prices. */
    private static double rate(String prevClose, String lastDone) {
        try {
            BigDecimal prev = new BigDecimal(prevClose);
            return new BigDecimal(lastDone).subtract(prev).multiply(BigDecimal.valueOf(100))
                    .divide(prev, 2, RoundingMode.HALF_UP).doubleValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> quotes(BackendServer s) {
        return (Map<String, JsonObject>) s.state.get("quotes");
    }
}
