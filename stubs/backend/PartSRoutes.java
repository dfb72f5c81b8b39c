/*
 * Part S's endpoints on the backend stand-in: the server's reading of a link shared into the app
 * (ExternalShareInActivity). A link to a page of the app's own site (this server's host) is taken,
 * any other is refused.
 */
package backend;

import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Map;

public final class PartSRoutes {

    private PartSRoutes() {
    }

    public static void install(BackendServer server) {
        server.route("GET", "/v1/social/parse_url", (query, body, s) -> parse(query, URI.create(s.url())));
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
