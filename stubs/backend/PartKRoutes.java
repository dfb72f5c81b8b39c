/*
 * Part K's endpoints on the backend stand-in (the stock page's chart): a counter's intraday points,
 * made from its quote the way part B's /v1/quote/minutes makes them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public final class PartKRoutes {

    private PartKRoutes() {
    }

    public static void install(BackendServer server) {
        // {base_price, timeshares: [{minutes}]}: today's points of counter_id (the stand-in keeps no earlier days)
        server.route("GET", "/v1/quote/timeshares", (query, body, s) -> timeshares(s, query));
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
