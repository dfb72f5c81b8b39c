/*
 * Part C's endpoints on the backend stand-in: the community store (CommunityEndpoints) under
 * /v1/social/. Reads are GET, changes POST. The signed-in member is the one the server keeps in
 * state "member_id" (null for a guest). It also serves the long-post editor's page
 * (src/main/assets/community/rich_editor.html) at CommonConst.Urls.RICH_EDITOR's path.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class PartCRoutes {

    private static final String[] READS = {"share_task", "share_task/rewards", "stocks/trend", "stocks/member_trend", "stocks/member_topics", "stocks/views", "stocks/masters", "stocks/active_speakers", "stocks/darens", "view_history", "topics/hot", "featured", "tips", "feed", "topics/mine", "topics/by_stock", "topics/flash", "topics/detail", "articles/detail", "topics/count", "drafts",
            "comments", "comments/count", "follows", "likes", "notifications", "members/social", "collections", "collections/topics", "collections/detail", "collections/search", "hashtags/groups", "hashtags/mine", "hashtags/search", "hashtags/detail", "subjects/detail", "topics/by_hashtag", "mentions", "users/search", "chatgpt/template",
            "members/followed_by", "members/recommend", "members/stocks", "badges", "badges/setting", "badges/rank_accounts",
            "sharelists/hot", "sharelists/official", "sharelists/followers", "accounts/detail", "stocks/by_target"};
    private static final String[] CHANGES = {"topics/create", "topics/update", "topics/delete", "drafts/update",
            "drafts/delete", "comments/create", "comments/delete", "likes/toggle", "follows/toggle",
            "collections/create", "hashtags/star", "collections/toggle", "collections/rename", "collections/delete", "collections/pin", "votes/submit", "shares/report", "reports/create", "notifications/read",
            "members/cover", "members/description", "members/special_follow", "members/title_display", "badges/setting", "badges/rank_accounts/switch",
            "sharelists/update", "sharelists/delete"};

    private PartCRoutes() {
    }

    public static void install(BackendServer server) throws IOException {
        server.page("/community/rich_editor.html", "text/html; charset=utf-8",
                Files.readAllBytes(Paths.get("src/main/assets/community/rich_editor.html")));
        CommunityEndpoints community = new CommunityEndpoints(server.url(), () -> (JsonObject) server.state.get("bookmarks"));
        for (String path : READS) {
            server.route("GET", "/v1/social/" + path, (query, body, s) -> answer(community, path, query, body, s));
        }
        for (String path : CHANGES) {
            server.route("POST", "/v1/social/" + path, (query, body, s) -> answer(community, path, query, body, s));
        }
        // A member's posts holding a keyword (the member search's posts tab).
        server.route("GET", "/v1/social/topics/search", (query, body, s) -> answer(community, "topics/search", query, body, s));
    }

    private static JsonElement answer(CommunityEndpoints community, String path, Map<String, String> query,
                                      JsonObject body, BackendServer server) throws BackendServer.ApiError {
        Map<String, String> params = new HashMap<>(query);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            JsonElement value = e.getValue();
            if (value.isJsonArray()) {
                StringBuilder joined = new StringBuilder();
                for (JsonElement item : value.getAsJsonArray()) {
                    joined.append(joined.length() == 0 ? "" : ",").append(item.getAsString());
                }
                params.put(e.getKey(), joined.toString());
            } else if (!value.isJsonNull()) {
                params.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        Object member = server.state.get("member_id");
        try {
            return community.handle(path, params, member == null ? null : member.toString());
        } catch (CommunityEndpoints.Failure f) {
            throw new BackendServer.ApiError(f.code, f.getMessage());
        }
    }
}
