/*
 * Backend stand-in, part L: the market page's star supply chains. Each star company of
 * "star_supplies" with its groups: its suppliers, and the other star companies it supplies (its customers).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class PartLStarSupplyRoutes {
    private PartLStarSupplyRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject data = PartWRoutes.load();
        JsonArray stocks = data.getAsJsonArray("stocks");
        JsonArray stars = data.getAsJsonArray("star_supplies");
        // page from 1, size of them; has_more while stars follow.
        server.route("GET", "/v1/quote/supply_chain/star_supplies", (q, body, s) -> {
            int size = Integer.parseInt(q.getOrDefault("size", "10"));
            int from = (Math.max(1, Integer.parseInt(q.getOrDefault("page", "1"))) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(stars.size(), from + size); i++) {
                JsonObject star = stars.get(i).getAsJsonObject();
                String id = star.get("counter_id").getAsString();
                JsonArray customers = new JsonArray();
                for (JsonElement e : stars) {
                    if (e.getAsJsonObject().getAsJsonArray("suppliers").contains(new JsonPrimitive(id))) {
                        customers.add(e.getAsJsonObject().get("counter_id"));
                    }
                }
                JsonArray groups = new JsonArray();
                groups.add(group(stocks, "Suppliers", star.getAsJsonArray("suppliers")));
                if (customers.size() > 0) {
                    groups.add(group(stocks, "Customers", customers));
                }
                JsonObject row = new JsonObject();
                row.addProperty("counter_id", id);
                row.add("name", PartWRoutes.find(stocks, id).get("name"));
                row.add("supplies", groups);
                list.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.addProperty("has_more", from + size < stars.size());
            return result;
        });
    }

    private static JsonObject group(JsonArray stocks, String name, JsonArray ids) {
        JsonArray companies = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject company = new JsonObject();
            company.add("counter_id", id);
            company.add("counter_name", PartWRoutes.find(stocks, id.getAsString()).get("name"));
            companies.add(company);
        }
        JsonObject group = new JsonObject();
        group.addProperty("name", name);
        group.add("companies", companies);
        return group;
    }
}
