/*
 * Stand-in backend endpoints of part A (the member's account and settings), installed by
 * BackendServer.start(). The member's settings are kept in the server's state under
 * "member_settings" (key -> value), as the app saves them.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PartARoutes {

    static final String SETTINGS = "member_settings";

    private PartARoutes() {
    }

    @SuppressWarnings("unchecked")
    public static void install(BackendServer server) {
        server.state.put(SETTINGS, new ConcurrentHashMap<String, String>());
        server.route("POST", "/v1/member/setting", (q, body, s) -> {
            if (!body.has("key") || body.get("key").isJsonNull()) {
                throw new BackendServer.ApiError(400, "key is required");
            }
            String value = body.has("value") && !body.get("value").isJsonNull() ? body.get("value").getAsString() : "";
            ((Map<String, String>) s.state.get(SETTINGS)).put(body.get("key").getAsString(), value);
            return new JsonPrimitive("ok");
        });
    }
}
