/*
 * Stand-in backend endpoints of part B (shared base): the server's settings and switches.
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
    }
}
