/*
 * Backend stand-in, part L (L3): industrial chains. l_chains.json holds each chain's id, name, kind (an industry's
 * chain or not), its stocks' change over the year and its stocks. A chain's related chains are those of its kind
 * that share a stock with it; a stock's chains are those of the kind asked for that hold it. A chain's "parts" put its
 * stocks in links; "figures" holds what is known of a stock's latest report.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

public final class PartLChainRoutes {
    static final String DATA = "stubs/backend/l_chains.json";

    private PartLChainRoutes() {
    }

    public static void install(BackendServer server) {
        JsonArray chains = PartWRoutes.load(DATA).getAsJsonArray("chains");

        server.route("GET", "/v1/quote/industrial_chain/related", (q, body, s) -> {
            String id = q.get("industry_id");
            JsonObject chain = null;
            for (JsonElement e : chains) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    chain = e.getAsJsonObject();
                }
            }
            if (chain == null) {
                return list(chains, c -> false, q.get("is_industry"));
            }
            JsonArray stocks = chain.getAsJsonArray("stocks");
            String self = id;
            return list(chains, c -> !c.get("id").getAsString().equals(self) && shares(c.getAsJsonArray("stocks"), stocks),
                    q.get("is_industry"));
        });

        server.route("GET", "/v1/quote/industrial_chain/stock", (q, body, s) -> {
            JsonElement counter = new com.google.gson.JsonPrimitive(String.valueOf(q.get("counter_id")));
            return list(chains, c -> c.getAsJsonArray("stocks").contains(counter), q.get("is_industry"));
        });

        // A chain's stocks by part and link, each with its name and market and the figures the file has of it.
        server.route("GET", "/v1/quote/industrial_chain/stocks", (q, body, s) -> {
            JsonObject figures = PartWRoutes.load(DATA).getAsJsonObject("figures");
            JsonObject names = new JsonObject();
            for (JsonElement e : PartWRoutes.load(PartWRoutes.DATA).getAsJsonArray("stocks")) {
                names.add(e.getAsJsonObject().get("counter_id").getAsString(), e);
            }
            JsonArray parts = new JsonArray();
            JsonArray ids = new JsonArray();
            for (JsonElement e : chains) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("id").getAsString().equals(q.get("industry_id")) || !c.has("parts")) {
                    continue;
                }
                for (JsonElement p : c.getAsJsonArray("parts")) {
                    JsonArray links = new JsonArray();
                    for (JsonElement l : p.getAsJsonObject().getAsJsonArray("links")) {
                        JsonArray stocks = new JsonArray();
                        for (JsonElement id : l.getAsJsonObject().getAsJsonArray("stocks")) {
                            JsonObject stock = figures.has(id.getAsString()) ? figures.getAsJsonObject(id.getAsString()).deepCopy() : new JsonObject();
                            JsonObject known = names.getAsJsonObject(id.getAsString());
                            stock.add("counter_id", id);
                            stock.add("name", known.get("name"));
                            stock.add("market", known.get("market"));
                            stocks.add(stock);
                            ids.add(id);
                        }
                        JsonObject link = new JsonObject();
                        link.add("name", l.getAsJsonObject().get("name"));
                        link.add("stocks", stocks);
                        links.add(link);
                    }
                    JsonObject part = new JsonObject();
                    part.add("name", p.getAsJsonObject().get("name"));
                    part.add("items", links);
                    parts.add(part);
                }
            }
            JsonObject result = new JsonObject();
            result.add("items", parts);
            result.add("counter_id_list", ids);
            return result;
        });
    }

    /** The market page's chains: the industries' chains, at most limit of them, each with its parts as segments and their links. */
    public static void installList(BackendServer server) {
        JsonArray chains = PartWRoutes.load(DATA).getAsJsonArray("chains");
        server.route("GET", "/v1/quote/industrial_chain/list", (q, body, s) -> {
            int limit = q.get("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(q.get("limit"));
            JsonObject result = list(chains, c -> true, "true");
            JsonArray items = result.getAsJsonArray("items");
            while (items.size() > limit) {
                items.remove(items.size() - 1);
            }
            for (JsonElement row : items) {
                for (JsonElement e : chains) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("id").getAsString().equals(row.getAsJsonObject().get("id").getAsString()) && c.has("parts")) {
                        JsonArray segments = new JsonArray();
                        for (JsonElement p : c.getAsJsonArray("parts")) {
                            JsonArray links = new JsonArray();
                            for (JsonElement l : p.getAsJsonObject().getAsJsonArray("links")) {
                                JsonObject link = new JsonObject();
                                link.add("name", l.getAsJsonObject().get("name"));
                                links.add(link);
                            }
                            JsonObject segment = new JsonObject();
                            segment.add("name", p.getAsJsonObject().get("name"));
                            segment.add("items", links);
                            segments.add(segment);
                        }
                        row.getAsJsonObject().add("items", segments);
                    }
                }
            }
            return result;
        });
    }

    private static boolean shares(JsonArray a, JsonArray b) {
        for (JsonElement e : a) {
            if (b.contains(e)) {
                return true;
            }
        }
        return false;
    }

    /** The chains of the kind asked for ("false": not an industry's; anything else: an industry's) that match. */
    private static JsonObject list(JsonArray chains, Predicate<JsonObject> match, String isIndustry) {
        boolean industry = !"false".equals(isIndustry);
        JsonArray items = new JsonArray();
        for (JsonElement e : chains) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("industry").getAsBoolean() == industry && match.test(c)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", c.get("id").getAsString());
                row.addProperty("name", c.get("name").getAsString());
                row.addProperty("year_chg", c.get("year_chg").getAsString());
                items.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        return result;
    }
}
