/*
 * Backend stand-in, part M: the hot rankings a stock stands on (the stock page's price card's tags),
 * worked out from the hot rankings the hot list page shows ("hot_rank_tags", stock_lists "hot_rank/<key>"); and one
 * stock's unusual moves (the stock page's moves card), from the moves the alert lists show ("quote_changes").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class PartMHotRankRoutes {
    private PartMHotRankRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject data = PartWRoutes.load();
        // {lists: [{key, name, rank}]}: each ranking holding counter_id with its place (from 1), best place first,
        // at most limit of them (all for 0 or none)
        server.route("GET", "/v1/quote/hot_rank/stock", (q, body, s) -> {
            String counterId = q.getOrDefault("counter_id", "");
            List<JsonObject> places = new ArrayList<>();
            for (JsonElement kind : data.getAsJsonArray("hot_rank_tags")) {
                String kindName = kind.getAsJsonObject().get("name").getAsString();
                for (JsonElement tag : kind.getAsJsonObject().getAsJsonArray("second_tags")) {
                    String key = tag.getAsJsonObject().get("key").getAsString();
                    JsonArray ids = data.getAsJsonObject("stock_lists").getAsJsonArray("hot_rank/" + key);
                    int at = -1;
                    for (int i = 0; ids != null && i < ids.size() && at < 0; i++) {
                        if (ids.get(i).getAsString().equals(counterId)) {
                            at = i;
                        }
                    }
                    if (at >= 0) {
                        JsonObject place = new JsonObject();
                        place.addProperty("key", key);
                        place.addProperty("name", kindName + " " + tag.getAsJsonObject().get("name").getAsString());
                        place.addProperty("rank", at + 1);
                        places.add(place);
                    }
                }
            }
            places.sort(Comparator.comparingInt(p -> p.get("rank").getAsInt()));
            int limit = Integer.parseInt(q.getOrDefault("limit", "0"));
            JsonArray lists = new JsonArray();
            for (int i = 0; i < places.size() && (limit <= 0 || i < limit); i++) {
                lists.add(places.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("lists", lists);
            return result;
        });
    

        // {list: [move]}: the moves of counter_id, newest first, named from the stocks; a page of size after the move
        // last_id; has_more when older ones are left
        JsonArray stocks = data.getAsJsonArray("stocks");
        server.route("GET", "/v1/quote/change/stock", (q, body, s) -> {
            String counterId = q.getOrDefault("counter_id", "");
            List<JsonObject> moves = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("quote_changes")) {
                if (e.getAsJsonObject().get("counter_id").getAsString().equals(counterId)) {
                    JsonObject move = e.getAsJsonObject().deepCopy();
                    move.add("name", PartWRoutes.find(stocks, counterId).get("name"));
                    moves.add(move);
                }
            }
            moves.sort(Comparator.comparing((JsonObject m) -> m.get("alert_time").getAsLong()).reversed());
            int from = 0;
            for (int i = 0; i < moves.size(); i++) {
                if (moves.get(i).get("id").getAsString().equals(q.get("last_id"))) {
                    from = i + 1;
                }
            }
            int size = Integer.parseInt(q.getOrDefault("size", "20"));
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(moves.size(), from + size); i++) {
                page.add(moves.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("list", page);
            result.addProperty("has_more", from + size < moves.size());
            return result;
        });
    }
}
