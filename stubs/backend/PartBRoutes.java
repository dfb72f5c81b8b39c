/*
 * Stand-in backend endpoints of part B (shared base): the server's settings and switches, and
 * stock details by counter id (from the data files beside this one).
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class PartBRoutes {

    private PartBRoutes() {
    }

    public static void install(BackendServer server) throws IOException {
        JsonObject configs = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get("stubs/backend/configs.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server.state.put("configs", configs);
        server.route("GET", "/v1/configs", (query, body, s) -> (JsonObject) s.state.get("configs"));

        JsonObject details = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get("stubs/backend/stock_details.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server.state.put("stock_details", details);
        server.route("GET", "/v1/quote/stock_detail", (query, body, s) -> {
            JsonObject known = (JsonObject) s.state.get("stock_details");
            String id = query.get("counter_id");
            if (id == null || !known.has(id)) {
                throw new BackendServer.ApiError(404001, "unknown counter " + id);
            }
            return known.get(id);
        });
    }
}
