/*
 * Backend stand-in, part L14: the live trading room's chat. l_live_trading.json seeds the rooms
 * (by counter: the live's status, how many are in, the messages so far); a counter without a room
 * has its live over and no messages. Messages are kept per server: a message sent is added to its
 * room and pushed to the app's sockets as push "5" {"message": ...}, as the room's chat socket reads it.
 * The room also asks which of the account's channels trade its counter.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class PartLLiveRoutes {
    static final String ROOMS = "live_trading.rooms";
    static final String MESSAGES = "live_trading.messages";
    private static final int PAGE = 20;

    private PartLLiveRoutes() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> rooms(BackendServer s) {
        return (Map<String, JsonObject>) s.state.computeIfAbsent(ROOMS, key -> {
            Map<String, JsonObject> rooms = new ConcurrentHashMap<>();
            for (Map.Entry<String, JsonElement> e : PartWRoutes.load("stubs/backend/l_live_trading.json").getAsJsonObject("rooms").entrySet()) {
                rooms.put(e.getKey(), e.getValue().getAsJsonObject());
            }
            return rooms;
        });
    }

    /** The room's messages, kept per server (seeded from its room, if any). */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> messages(BackendServer s, String counterId) {
        Map<String, List<JsonObject>> all = (Map<String, List<JsonObject>>) s.state.computeIfAbsent(MESSAGES, key -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(counterId, key -> {
            List<JsonObject> kept = new CopyOnWriteArrayList<>();
            JsonObject room = rooms(s).get(counterId);
            if (room != null) {
                room.getAsJsonArray("messages").forEach(m -> kept.add(m.getAsJsonObject()));
            }
            return kept;
        });
    }

    private static String param(Map<String, String> q, JsonObject body, String name) {
        if (q.get(name) != null) {
            return q.get(name);
        }
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    static void install(BackendServer server) {
        // The page of up to 20 messages before head_mark (a message id; empty: the newest), oldest
        // first; meta.head_mark marks the page's oldest when older ones remain.
        server.route("GET", "/v1/live_trading/messages", (q, b, s) -> {
            List<JsonObject> all = messages(s, q.get("counter_id"));
            int end = all.size();
            String mark = q.get("head_mark");
            if (mark != null && !mark.isEmpty()) {
                for (int i = 0; i < all.size(); i++) {
                    if (mark.equals(all.get(i).get("id").getAsString())) {
                        end = i;
                    }
                }
            }
            int start = Math.max(0, end - PAGE);
            JsonArray page = new JsonArray();
            all.subList(start, end).forEach(page::add);
            JsonObject meta = new JsonObject();
            if (start > 0) {
                meta.addProperty("head_mark", all.get(start).get("id").getAsString());
            }
            JsonObject data = new JsonObject();
            data.add("messages", page);
            data.add("meta", start > 0 ? meta : null);
            return data;
        });

        // The live's status ("1" on, "2" over) and the room's socket topic.
        server.route("GET", "/v1/live_trading/status", (q, b, s) -> {
            String counterId = q.get("counter_id");
            JsonObject room = rooms(s).get(counterId);
            JsonObject data = new JsonObject();
            data.addProperty("status", room == null ? "2" : room.get("status").getAsString());
            data.addProperty("topic", "live_trading." + counterId);
            return data;
        });

        // The account's channels that trade a counter (channel -> info): its one channel ("lb", as part F's
        // account) for a counter the quote feed knows and doesn't bar from trade ("restricted" 3), else none.
        server.route("GET", "/v1/trade/tradable_channels", (q, b, s) -> {
            String counterId = q.getOrDefault("counter_id", "");
            JsonObject known = (JsonObject) s.state.get("stock_details");
            JsonObject stock = known != null && known.has(counterId) ? known.getAsJsonObject(counterId) : null;
            JsonObject channels = new JsonObject();
            if (stock != null && !(stock.has("restricted") && "3".equals(stock.get("restricted").getAsString()))) {
                JsonObject info = new JsonObject();
                info.addProperty("_va_restrict_region", false);
                channels.add("lb", info);
            }
            JsonObject data = new JsonObject();
            data.add("channel_infos", channels);
            return data;
        });

        // A message of the member signed in (or a guest) to the room, pushed to everyone in it.
        server.route("POST", "/v1/live_trading/message/send", (q, b, s) -> {
            String counterId = param(q, b, "counter_id");
            String content = param(q, b, "content");
            if (counterId == null || content == null || content.isBlank()) {
                throw new BackendServer.ApiError(400, "empty message");
            }
            List<JsonObject> all = messages(s, counterId);
            JsonObject user = new JsonObject();
            Object memberId = s.state.get("member_id");
            user.addProperty("member_id", memberId == null ? "guest" : memberId.toString());
            user.addProperty("name", memberId == null ? "Guest" : memberId.toString());
            JsonObject message = new JsonObject();
            message.addProperty("id", "lt-sent-" + (all.size() + 1));
            message.addProperty("kind", 1);
            message.add("user", user);
            message.addProperty("payload", content);
            all.add(message);
            JsonObject push = new JsonObject();
            push.add("message", message);
            s.push("5", push);
            return message;
        });
    }
}
