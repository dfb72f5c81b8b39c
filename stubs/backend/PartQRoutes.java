/*
 * Part Q's endpoints on the backend stand-in: the banners QuoteApiWrapper asks for. The banners of
 * each place (key) come from q_banners.json beside this file.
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
import java.util.Map;

public final class PartQRoutes {

    static final String DATA = "stubs/backend/q_banners.json";

    private PartQRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject banners;
        try {
            banners = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
        // {result: {<key>: {banners: [...]}}} for each key asked ("keys", comma separated)
        server.route("GET", "/v1/banners", (query, body, s) -> banners(banners, query));
    }

    private static JsonElement banners(JsonObject data, Map<String, String> query)
            throws BackendServer.ApiError {
        String keys = query.get("keys");
        if (keys == null || keys.isEmpty()) {
            throw new BackendServer.ApiError(400, "keys missing");
        }
        JsonObject result = new JsonObject();
        for (String key : keys.split(",")) {
            JsonObject place = new JsonObject();
            place.add("banners", data.has(key) ? data.getAsJsonArray(key) : new JsonArray());
            result.add(key, place);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }
}
