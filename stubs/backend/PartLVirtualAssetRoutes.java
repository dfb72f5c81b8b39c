/*
 * Backend stand-in, part L: the virtual assets the market lists (FictitiousAssetsViewModel):
 * the counters of the quote feed (server.state "quotes") whose market is a virtual-asset one (VA...).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public final class PartLVirtualAssetRoutes {
    private PartLVirtualAssetRoutes() {
    }

    @SuppressWarnings("unchecked")
    public static void install(BackendServer server) {
        // {list: [{counter_id, name, code, market}]}
        server.route("GET", "/v1/quote/virtual_assets", (q, body, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject quote : ((Map<String, JsonObject>) s.state.get("quotes")).values()) {
                String market = quote.has("market") ? quote.get("market").getAsString() : "";
                if (market.toUpperCase().startsWith("VA")) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"counter_id", "name", "code", "market"}) {
                        item.add(key, quote.get(key));
                    }
                    list.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
    }
}
