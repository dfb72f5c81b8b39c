/*
 * Stand-in backend endpoints of part N (lives): the lives about some stocks, the paged list of
 * lives, and booking. The lives live in the server's state, seeded once per server; bookings
 * change that state.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PartNRoutes {

    static final String LIVES = "news.lives";
    /** What the app reported of each payment, in order; the server settles orders itself. */
    static final String PAY_NOTICES = "news.pay_notices";

    private static final String[][] STOCKS = {{"ST/US/AAPL"}, {"ST/HK/700"}, {"ST/US/TSLA", "ST/US/AAPL"}, {"ST/US/NVDA"}};
    private static final int[] STATUSES = {2, 1, 4, 1, 4, 4};
    /** 2026-12-15 12:00:00 UTC; lives are twelve hours apart before and after it. */
    private static final long NOON = 1797336000L;

    private PartNRoutes() {
    }

    public static void install(BackendServer server) {
        List<JsonObject> lives = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            JsonObject live = new JsonObject();
            int status = STATUSES[i % STATUSES.length];
            live.addProperty("id", String.valueOf(500 + i));
            live.addProperty("live_id", String.valueOf(500 + i));
            live.addProperty("status", status);
            live.addProperty("title", "Market talk #" + (i + 1));
            live.addProperty("started_at", status == 1 ? NOON + (i + 1) * 43200L : NOON - (i + 1) * 43200L);
            live.addProperty("duration", status == 4 ? 1800 + 60 * i : 0);
            live.addProperty("watchers_count", 100 * (18 - i));
            live.addProperty("book_count", 10 + i);
            live.addProperty("booked", false);
            live.addProperty("flv_live_url", status == 2 ? "rtmp://127.0.0.1/live/" + (500 + i) : "");
            live.addProperty("replay_url", status == 4 ? "http://127.0.0.1/replay/" + (500 + i) + ".m3u8" : "");
            live.addProperty("replay", status == 4);
            JsonArray stocks = new JsonArray();
            for (String counterId : STOCKS[i % STOCKS.length]) {
                stocks.add(counterId);
            }
            live.add("stocks", stocks);
            JsonObject user = new JsonObject();
            user.addProperty("member_id", String.valueOf(9000 + i % 3));
            user.addProperty("name", "Host " + (i % 3 + 1));
            live.add("user", user);
            lives.add(live);
        }
        server.state.put(LIVES, lives);
        server.state.put(PAY_NOTICES, new java.util.concurrent.CopyOnWriteArrayList<JsonObject>());

        server.route("POST", "/v1/pay/notify", (q, body, s) -> {
            if (!body.has("order_no") || body.get("order_no").isJsonNull()) {
                throw new BackendServer.ApiError(400, "order_no is required");
            }
            @SuppressWarnings("unchecked")
            List<JsonObject> notices = (List<JsonObject>) s.state.get(PAY_NOTICES);
            notices.add(body);
            JsonObject data = new JsonObject();
            data.add("order_no", body.get("order_no"));
            // Reported by the app only; the order stays pending until the pay platform confirms it.
            data.addProperty("status", "pending");
            return data;
        });

        server.route("GET", "/v1/lives/stocks", (q, b, s) -> {
            List<String> counterIds = Arrays.asList(q.getOrDefault("counter_ids", "").split(","));
            int size = number(q, "size", 5);
            JsonArray list = new JsonArray();
            for (JsonObject live : lives(s)) {
                if (list.size() < size && related(live, counterIds)) {
                    list.add(live);
                }
            }
            return page(list, null);
        });
        server.route("GET", "/v1/lives", (q, b, s) -> {
            String counters = q.get("counter_ids");
            List<String> counterIds = counters == null || counters.isEmpty() ? null : Arrays.asList(counters.split(","));
            int limit = number(q, "limit", 20);
            // The tail mark is the index of the first live of the next page.
            int from = q.containsKey("tail_mark") ? number(q, "tail_mark", 0) : 0;
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject live : lives(s)) {
                if (counterIds == null || related(live, counterIds)) {
                    kept.add(live);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(kept.size(), from + limit); i++) {
                list.add(kept.get(i));
            }
            return page(list, from + limit < kept.size() ? String.valueOf(from + limit) : null);
        });
        server.route("POST", "/v1/lives/subscribe", (q, body, s) -> {
            String id = body.has("live_id") ? body.get("live_id").getAsString() : "";
            int type = body.has("type") ? body.get("type").getAsInt() : 0;
            if (type != 1 && type != 2) {
                throw new BackendServer.ApiError(400, "type is 1 (book) or 2 (cancel)");
            }
            for (JsonObject live : lives(s)) {
                if (live.get("id").getAsString().equals(id)) {
                    if (live.get("status").getAsInt() != 1) {
                        throw new BackendServer.ApiError(409, "only an upcoming live can be booked");
                    }
                    boolean booked = live.get("booked").getAsBoolean();
                    if (booked != (type == 1)) {
                        live.addProperty("booked", type == 1);
                        live.addProperty("book_count", live.get("book_count").getAsInt() + (type == 1 ? 1 : -1));
                    }
                    return live;
                }
            }
            throw new BackendServer.ApiError(404, "no live " + id);
        });
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> lives(BackendServer server) {
        return (List<JsonObject>) server.state.get(LIVES);
    }

    private static boolean related(JsonObject live, List<String> counterIds) {
        for (JsonElement stock : live.getAsJsonArray("stocks")) {
            if (counterIds.contains(stock.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject page(JsonArray list, String tailMark) {
        JsonObject data = new JsonObject();
        data.add("lives", list);
        JsonObject meta = new JsonObject();
        meta.addProperty("tail_mark", tailMark);
        data.add("meta", meta);
        return data;
    }

    private static int number(Map<String, String> q, String name, int fallback) throws BackendServer.ApiError {
        String value = q.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, name + " is not a number");
        }
    }
}
