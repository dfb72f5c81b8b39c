/*
 * Part M's endpoints for a new listing's IPO timeline (backend stand-in), from m_ipo_timelines.json beside this file:
 * the offering's stages by time, each reached once its time has passed, whether it has begun and may be subscribed
 * (between the first stage and the last day to pay); and the account's subscription orders of a listing.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public final class PartMIpoTimelineRoutes {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC);

    private PartMIpoTimelineRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject file = read("stubs/backend/m_ipo_timelines.json").getAsJsonObject();
        // {timeline: [{name, date, finished}], tags, issue_price, begin, can_subscribe, pay_end_date}; {} for a stock with none
        server.route("GET", "/v1/quote/ipo/timeline", (q, body, s) -> {
            JsonObject offering = file.getAsJsonObject("timelines").getAsJsonObject(String.valueOf(q.get("counter_id")));
            return offering == null ? new JsonObject() : timeline(offering, Instant.now().getEpochSecond());
        });
        // {orders}: the orders of counter_id, of account_channel when one is given and the order names its channel
        server.route("GET", "/v1/ipo/holdings", (q, body, s) -> {
            String channel = q.getOrDefault("account_channel", "");
            JsonArray orders = new JsonArray();
            for (JsonElement e : file.getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                boolean otherChannel = !channel.isEmpty() && order.has("account_channel")
                        && !channel.equals(order.get("account_channel").getAsString());
                if (order.get("counter_id").getAsString().equals(q.get("counter_id")) && !otherChannel) {
                    orders.add(order);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("orders", orders);
            return answer;
        });
    }

    private static JsonObject timeline(JsonObject offering, long now) {
        JsonArray stages = offering.getAsJsonArray("stages");
        JsonArray items = new JsonArray();
        for (JsonElement e : stages) {
            long time = e.getAsJsonObject().get("time").getAsLong();
            JsonObject item = new JsonObject();
            item.add("name", e.getAsJsonObject().get("name"));
            item.addProperty("date", DAY.format(Instant.ofEpochSecond(time)));
            item.addProperty("finished", time <= now);
            items.add(item);
        }
        long start = stages.size() == 0 ? Long.MAX_VALUE : stages.get(0).getAsJsonObject().get("time").getAsLong();
        long payEnd = offering.get("pay_end").getAsLong();
        JsonObject answer = new JsonObject();
        answer.add("timeline", items);
        answer.add("tags", offering.get("tags"));
        answer.add("issue_price", offering.get("issue_price"));
        answer.addProperty("begin", start <= now);
        answer.addProperty("can_subscribe", start <= now && now < payEnd);
        answer.addProperty("pay_end_date", DAY.format(Instant.ofEpochSecond(payEnd)));
        return answer;
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
