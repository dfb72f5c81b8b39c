/*
 * Part S's endpoints on the backend stand-in: the server's reading of a link shared into the app
 * (ExternalShareInActivity). A link to a page of the app's own site (this server's host) is taken,
 * any other is refused. The app's guides (GuideManager): the keys of the guides the server offers now
 * (state "app_guides", none at first) and the member's guide task config (state "guide_task_config").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Map;

public final class PartSRoutes {

    private PartSRoutes() {
    }

    public static void install(BackendServer server) {
        server.route("GET", "/v1/social/parse_url", (query, body, s) -> parse(query, URI.create(s.url())));
        server.state.put("app_guides", new JsonArray());
        server.state.put("guide_task_config", new JsonObject());
        server.route("GET", "/v1/app_guides", (query, body, s) -> {
            JsonObject page = new JsonObject();
            page.add("list", (JsonArray) s.state.get("app_guides"));
            page.addProperty("has_more", false);
            return page;
        });
        server.route("GET", "/v1/guide_task_config", (query, body, s) -> (JsonObject) s.state.get("guide_task_config"));
    }

    private static JsonObject parse(Map<String, String> query, URI site) throws BackendServer.ApiError {
        String url = query.get("url");
        URI link;
        try {
            link = URI.create(url == null ? "" : url);
        } catch (IllegalArgumentException e) {
            throw new BackendServer.ApiError(400, "not a link");
        }
        if (!site.getHost().equals(link.getHost()) || site.getPort() != link.getPort()) {
            throw new BackendServer.ApiError(400, "not a link to this site");
        }
        JsonObject result = new JsonObject();
        result.addProperty("url", url);
        return result;
    }
}
