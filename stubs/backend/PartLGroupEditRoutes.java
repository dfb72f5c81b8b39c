/*
 * Backend stand-in, part L (L9): a watchlist group saved from its editor. The group (of the watchlist that
 * PartWRoutes keeps in server.state) takes the given order; its stocks left out leave it, and leave every
 * group (are unfollowed) when it is the all group.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class PartLGroupEditRoutes {
    private PartLGroupEditRoutes() {
    }

    public static void install(BackendServer server) {
        server.route("POST", "/v1/watchlist/group/update", (q, body, s) -> {
            PartWRoutes.Watchlist watchlist = (PartWRoutes.Watchlist) s.state.get("watchlist");
            if (!body.has("id") || !body.has("counter_ids")) {
                throw new BackendServer.ApiError(400, "missing id or counter_ids");
            }
            String id = body.get("id").getAsString();
            List<String> kept = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray("counter_ids")) {
                kept.add(e.getAsString());
            }
            synchronized (watchlist) {
                PartWRoutes.Group group = watchlist.group(id);
                List<String> removed = new ArrayList<>(group.counterIds);
                removed.removeAll(kept);
                watchlist.remove(removed, List.of(id), "all".equals(id));
                group.counterIds.sort(Comparator.comparingInt(kept::indexOf));
            }
            return new JsonObject();
        });
    }
}
