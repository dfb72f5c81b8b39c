/*
 * Backend stand-in, part L (L11): an underlying's option chain, drawn from the options the quote feed
 * knows (part B's "option_details"): the expiry dates of its options, and for one expiry (or all) its
 * strikes, rising, each with the call's and the put's quote; the underlying's own price comes from
 * its detail (part B's, priced from the quote feed).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class PartLOptionChainRoutes {
    private PartLOptionChainRoutes() {
    }

    public static void install(BackendServer server) {
        server.route("GET", "/v1/quote/option_chain/dates", (q, body, s) -> {
            TreeSet<String> dates = new TreeSet<>();
            for (Map.Entry<String, JsonElement> e : options(s, q.get("counter_id")).entrySet()) {
                dates.add(e.getValue().getAsJsonObject().get("expire_date").getAsString());
            }
            JsonArray list = new JsonArray();
            dates.forEach(list::add);
            return list;
        });

        server.route("GET", "/v1/quote/option_chain", (q, body, s) -> {
            String underlying = q.get("counter_id");
            String date = q.get("expire_date");
            TreeMap<BigDecimal, JsonObject> strikes = new TreeMap<>();
            for (Map.Entry<String, JsonElement> e : options(s, underlying).entrySet()) {
                JsonObject o = e.getValue().getAsJsonObject();
                if (date != null && !date.isEmpty() && !date.equals(o.get("expire_date").getAsString())) {
                    continue;
                }
                String price = o.get("strike_price").getAsString();
                JsonObject strike = strikes.computeIfAbsent(new BigDecimal(price), p -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("price", price);
                    return n;
                });
                JsonObject quote = new JsonObject();
                quote.addProperty("counter_id", e.getKey());
                for (String f : new String[]{"last_done", "prev_close"}) {
                    quote.add(f, o.get(f));
                }
                if (o.has("bid_depths")) {
                    quote.add("bid", o.getAsJsonArray("bid_depths").get(0).getAsJsonObject().get("price"));
                }
                if (o.has("ask_depths")) {
                    quote.add("ask", o.getAsJsonArray("ask_depths").get(0).getAsJsonObject().get("price"));
                }
                strike.add("CALL".equals(o.get("direction").getAsString()) ? "call" : "put", quote);
            }
            JsonObject chain = new JsonObject();
            JsonObject stock = PartBRoutes.detail(s, underlying);
            if (stock != null) {
                chain.add("last_done", stock.get("last_done"));
                chain.add("prev_close", stock.get("prev_close"));
            }
            JsonArray list = new JsonArray();
            strikes.values().forEach(list::add);
            chain.add("strikes", list);
            return chain;
        });
    }

    /** The options of [underlying] the feed knows. */
    private static JsonObject options(BackendServer s, String underlying) {
        JsonObject found = new JsonObject();
        JsonObject all = (JsonObject) s.state.get("option_details");
        if (all == null || underlying == null) {
            return found;
        }
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            if (underlying.equals(e.getValue().getAsJsonObject().get("underlying_counter_id").getAsString())) {
                found.add(e.getKey(), e.getValue());
            }
        }
        return found;
    }
}
