/*
 * Part K's endpoints on the backend stand-in (the stock page's chart): a counter's intraday points,
 * made from its quote the way part B's /v1/quote/minutes makes them, and its day bars: the past days
 * from k_day_klines.json, today's from its detail.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public final class PartKRoutes {

    private PartKRoutes() {
    }

    /** The day K-line type (the chart's "day" tab). */
    private static final int DAY = 1000;

    public static void install(BackendServer server) throws IOException {
        // {base_price, timeshares: [{minutes}]}: today's points of counter_id (the stand-in keeps no earlier days)
        server.route("GET", "/v1/quote/timeshares", (query, body, s) -> timeshares(s, query));
        JsonObject dayBars = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/k_day_klines.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // {klines: [{timestamp, open, high, low, close, volume}]}: the latest count day bars of counter_id, oldest first
        server.route("GET", "/v1/quote/klines", (query, body, s) -> klines(s, dayBars, query));
    }

    @SuppressWarnings("unchecked")
    private static JsonObject klines(BackendServer s, JsonObject dayBars, Map<String, String> query) throws BackendServer.ApiError {
        String counterId = query.get("counter_id");
        JsonObject quote = counterId == null ? null : ((Map<String, JsonObject>) s.state.get("quotes")).get(counterId);
        if (quote == null || !dayBars.has(counterId)) {
            throw new BackendServer.ApiError(404001, "no bars for counter " + counterId);
        }
        if (!String.valueOf(DAY).equals(query.get("kline_type"))) {
            throw new BackendServer.ApiError(400001, "the stand-in keeps day bars (kline_type " + DAY + ") only");
        }
        JsonArray bars = dayBars.getAsJsonArray(counterId).deepCopy();
        // today's bar: the day's open, high, low and last price, from the stock's detail
        JsonArray minutes = PartBRoutes.minutes(s, counterId);
        JsonObject detail = PartBRoutes.detail(s, counterId);
        JsonObject today = new JsonObject();
        today.add("timestamp", minutes.get(minutes.size() - 1).getAsJsonObject().get("timestamp"));
        today.add("open", detail.get("open"));
        today.add("high", detail.get("high"));
        today.add("low", detail.get("low"));
        today.add("close", detail.get("last_done"));
        today.addProperty("volume", 0);
        bars.add(today);
        int count = Integer.parseInt(query.getOrDefault("count", String.valueOf(bars.size())));
        JsonArray latest = new JsonArray();
        for (int i = Math.max(0, bars.size() - count); i < bars.size(); i++) {
            latest.add(bars.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("klines", latest);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static JsonObject timeshares(BackendServer s, Map<String, String> query) throws BackendServer.ApiError {
        String counterId = query.get("counter_id");
        JsonArray minutes = PartBRoutes.minutes(s, counterId);
        JsonObject quote = ((Map<String, JsonObject>) s.state.get("quotes")).get(counterId);
        JsonObject day = new JsonObject();
        day.add("minutes", minutes);
        JsonArray timeshares = new JsonArray();
        timeshares.add(day);
        JsonObject answer = new JsonObject();
        answer.add("base_price", quote.get("prev_close"));
        answer.add("timeshares", timeshares);
        return answer;
    }
}
