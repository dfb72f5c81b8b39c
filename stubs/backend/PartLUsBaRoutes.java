/*
 * Backend stand-in, part L14: a US counter's pre-market and after-hours minutes (the live trading room's
 * pre/after-hours chart), made from its quote in the quote feed's state the way /v1/quote/timeshares makes
 * the regular session's.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Map;

public final class PartLUsBaRoutes {
    private PartLUsBaRoutes() {
    }

    public static void install(BackendServer server) {
        // {base_price, timeshares: [{minutes: [{price, average, volume, timestamp}]}]}: trade_session 1 pre-market
        // (04:00-09:30 New York), 2 after hours (16:00-20:00) of US counter_id
        server.route("GET", "/v1/quote/us_ba_timeshares", (query, body, s) -> timeshares(s, query));
    }

    /**
     * One point a minute from the session's last start to now (the whole session once it has ended), going evenly from
     * the session's base (pre-market: the previous close; after hours: the last regular price) to its price (market_price,
     * else the last price); the average is the mean of the prices so far, the session's volume (market_amount) is spread
     * evenly. Timestamps in seconds.
     */
    @SuppressWarnings("unchecked")
    static JsonObject timeshares(BackendServer s, Map<String, String> query) throws BackendServer.ApiError {
        String counterId = query.get("counter_id");
        JsonObject quote = counterId == null ? null : ((Map<String, JsonObject>) s.state.get("quotes")).get(counterId);
        if (quote == null) {
            throw new BackendServer.ApiError(404001, "unknown counter " + counterId);
        }
        if (!"US".equals(counterId.split("/")[1])) {
            throw new BackendServer.ApiError(400001, "no pre/after-hours sessions for " + counterId);
        }
        String session = query.getOrDefault("trade_session", "");
        if (!"1".equals(session) && !"2".equals(session)) {
            throw new BackendServer.ApiError(400001, "trade_session must be 1 (pre-market) or 2 (after hours)");
        }
        boolean pre = "1".equals(session);
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("America/New_York"));
        ZonedDateTime start = now.toLocalDate().atTime(pre ? 4 : 16, 0).atZone(now.getZone());
        if (now.isBefore(start)) {
            start = start.minusDays(1);
        }
        int length = pre ? 330 : 240;
        int count = (int) Math.max(1, Math.min(length, Duration.between(start, now).toMinutes()));
        BigDecimal from = quote.get(pre ? "prev_close" : "last_done").getAsBigDecimal();
        BigDecimal to = quote.has("market_price") ? quote.get("market_price").getAsBigDecimal() : quote.get("last_done").getAsBigDecimal();
        long volume = quote.has("market_amount") ? quote.get("market_amount").getAsLong() / count : 0;
        JsonArray minutes = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 1; i <= count; i++) {
            BigDecimal price = from.add(to.subtract(from).multiply(BigDecimal.valueOf(i))
                    .divide(BigDecimal.valueOf(count), to.scale(), RoundingMode.HALF_UP));
            sum = sum.add(price);
            JsonObject minute = new JsonObject();
            minute.addProperty("price", price.toPlainString());
            minute.addProperty("average", sum.divide(BigDecimal.valueOf(i), to.scale() + 1, RoundingMode.HALF_UP).toPlainString());
            minute.addProperty("volume", volume);
            minute.addProperty("timestamp", start.plusMinutes(i).toEpochSecond());
            minutes.add(minute);
        }
        JsonObject day = new JsonObject();
        day.add("minutes", minutes);
        JsonArray timeshares = new JsonArray();
        timeshares.add(day);
        JsonObject answer = new JsonObject();
        answer.addProperty("base_price", from.toPlainString());
        answer.add("timeshares", timeshares);
        return answer;
    }
}
