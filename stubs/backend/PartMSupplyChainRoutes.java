/*
 * Backend stand-in, part M: a stock's supply chain, worked out from the star companies and their suppliers
 * ("star_supplies") and the industrial chains (l_chains.json): the counters tied to it, its groups of peers (the other
 * stocks of its industries' chains), suppliers and customers, each company with the chains it shares with the stock,
 * and its own supply card; and the stocks its viewers also like: those tied to it, then those of its style
 * (w_recommend.json).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PartMSupplyChainRoutes {
    /** The recommended stocks a page holds. */
    private static final int RECOMMEND_PAGE = 8;

    private PartMSupplyChainRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject data = PartWRoutes.load();
        JsonArray stocks = data.getAsJsonArray("stocks");
        JsonArray stars = data.getAsJsonArray("star_supplies");
        JsonArray chains = PartWRoutes.load(PartLChainRoutes.DATA).getAsJsonArray("chains");
        JsonObject styles = PartWRoutes.load(PartWRoutes.RECOMMEND);

        // {codes}: its suppliers, its customers and the other stocks of the chains it is in
        server.route("GET", "/v1/quote/supply_chain/related_codes", (q, body, s) -> {
            JsonObject result = new JsonObject();
            JsonArray codes = new JsonArray();
            related(stars, chains, q.getOrDefault("counter_id", "")).forEach(codes::add);
            result.add("codes", codes);
            return result;
        });

        // {counter_id, name, supplies: [{name, companies: [{counter_id, counter_name}]}]}: the groups it has
        server.route("GET", "/v1/quote/supply_chain/stock_supply", (q, body, s) -> {
            String id = q.getOrDefault("counter_id", "");
            JsonArray groups = new JsonArray();
            for (Object[] g : new Object[][]{{"Suppliers", suppliers(stars, id)}, {"Customers", customers(stars, id)}}) {
                @SuppressWarnings("unchecked") List<String> ids = (List<String>) g[1];
                if (ids.isEmpty()) {
                    continue;
                }
                JsonArray companies = new JsonArray();
                for (String company : ids) {
                    JsonObject row = new JsonObject();
                    row.addProperty("counter_id", company);
                    row.addProperty("counter_name", name(stocks, company));
                    companies.add(row);
                }
                JsonObject group = new JsonObject();
                group.addProperty("name", (String) g[0]);
                group.add("companies", companies);
                groups.add(group);
            }
            JsonObject supply = new JsonObject();
            supply.addProperty("counter_id", id);
            supply.addProperty("name", name(stocks, id));
            supply.add("supplies", groups);
            return supply;
        });

        // {chains: [{kind, name, text, value_kind 2, chains: [{target_counter_id, target_name, value}]}]}: its peers,
        // suppliers and customers (the groups it has), value the number of chains the company shares with it
        server.route("GET", "/v1/quote/supply_chains", (q, body, s) -> {
            String id = q.getOrDefault("counter_id", "");
            String name = name(stocks, id);
            JsonArray groups = new JsonArray();
            Object[][] kinds = {
                    {"COMPETITOR", "Peers", "Companies in " + name + "'s industry chains", peers(chains, id, true)},
                    {"SUPPLIER", "Suppliers", "Companies that supply " + name, suppliers(stars, id)},
                    {"CUSTOMER", "Customers", "Companies " + name + " supplies", customers(stars, id)}};
            for (Object[] kind : kinds) {
                @SuppressWarnings("unchecked") List<String> ids = (List<String>) kind[3];
                if (ids.isEmpty()) {
                    continue;
                }
                JsonArray companies = new JsonArray();
                for (String company : ids) {
                    JsonObject row = new JsonObject();
                    row.addProperty("target_counter_id", company);
                    row.addProperty("target_name", name(stocks, company));
                    row.addProperty("value", String.valueOf(shared(chains, id, company)));
                    companies.add(row);
                }
                JsonObject group = new JsonObject();
                group.addProperty("kind", (String) kind[0]);
                group.addProperty("name", (String) kind[1]);
                group.addProperty("text", (String) kind[2]);
                group.addProperty("value_kind", 2);
                group.add("chains", companies);
                groups.add(group);
            }
            JsonObject result = new JsonObject();
            result.add("chains", groups);
            return result;
        });

        // {list: [{id, counter_id, name}], has_more}: the page after last_id ("": the first), id a stock's place from 1
        server.route("GET", "/v1/quote/stock/recommend_stocks", (q, body, s) -> {
            String id = q.getOrDefault("counter_id", "");
            Set<String> liked = new LinkedHashSet<>(related(stars, chains, id));
            JsonObject style = styles.getAsJsonObject(id);
            if (style != null) {
                style.getAsJsonArray("stocks").forEach(e -> liked.add(e.getAsString()));
            }
            liked.remove(id);
            List<String> all = new ArrayList<>(liked);
            String lastId = q.getOrDefault("last_id", "");
            int from = lastId.isEmpty() ? 0 : Integer.parseInt(lastId);
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + RECOMMEND_PAGE); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(i + 1));
                row.addProperty("counter_id", all.get(i));
                row.addProperty("name", name(stocks, all.get(i)));
                list.add(row);
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("has_more", from + RECOMMEND_PAGE < all.size());
            return page;
        });
    }

    /** The stock's name, its counter when the data have no name for it. */
    private static String name(JsonArray stocks, String counterId) {
        JsonObject stock = PartWRoutes.find(stocks, counterId);
        return stock == null ? counterId : stock.get("name").getAsString();
    }

    /** Its suppliers: those the star companies' data give for it. */
    private static List<String> suppliers(JsonArray stars, String counterId) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : stars) {
            if (e.getAsJsonObject().get("counter_id").getAsString().equals(counterId)) {
                e.getAsJsonObject().getAsJsonArray("suppliers").forEach(id -> ids.add(id.getAsString()));
            }
        }
        return ids;
    }

    /** Its customers: the star companies it supplies. */
    private static List<String> customers(JsonArray stars, String counterId) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : stars) {
            if (e.getAsJsonObject().getAsJsonArray("suppliers").contains(new JsonPrimitive(counterId))) {
                ids.add(e.getAsJsonObject().get("counter_id").getAsString());
            }
        }
        return ids;
    }

    /** The other stocks of the chains it is in (an industry's only, when industryOnly), in the chains' order. */
    private static List<String> peers(JsonArray chains, String counterId, boolean industryOnly) {
        Set<String> ids = new LinkedHashSet<>();
        JsonPrimitive self = new JsonPrimitive(counterId);
        for (JsonElement e : chains) {
            JsonObject chain = e.getAsJsonObject();
            if ((!industryOnly || chain.get("industry").getAsBoolean()) && chain.getAsJsonArray("stocks").contains(self)) {
                chain.getAsJsonArray("stocks").forEach(id -> ids.add(id.getAsString()));
            }
        }
        ids.remove(counterId);
        return new ArrayList<>(ids);
    }

    /** The counters tied to it: its suppliers, its customers, the other stocks of all its chains. */
    private static List<String> related(JsonArray stars, JsonArray chains, String counterId) {
        Set<String> ids = new LinkedHashSet<>(suppliers(stars, counterId));
        ids.addAll(customers(stars, counterId));
        ids.addAll(peers(chains, counterId, false));
        ids.remove(counterId);
        return new ArrayList<>(ids);
    }

    /** How many chains hold both counters. */
    private static int shared(JsonArray chains, String a, String b) {
        int count = 0;
        for (JsonElement e : chains) {
            JsonArray ids = e.getAsJsonObject().getAsJsonArray("stocks");
            if (ids.contains(new JsonPrimitive(a)) && ids.contains(new JsonPrimitive(b))) {
                count++;
            }
        }
        return count;
    }
}
