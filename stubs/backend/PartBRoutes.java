/*
 * Stand-in backend endpoints of part B (shared base): the server's settings and switches, stock
 * details by counter id, and the popups the server wants shown (each once, in order; the meta of
 * each shown popup is kept), option details (protobuf) — from the data files beside this one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import lb.quote.gateway.OptionDetailResponseOuterClass.OptionDetailResponse;
import lb.quote.gateway.StockTemplateOuterClass.StockTemplate;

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

        JsonObject options = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get("stubs/backend/option_details.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server.state.put("option_details", options);
        server.protoRoute("GET", "/v1/quote/option_detail", (query, body, s) -> {
            JsonObject known = (JsonObject) s.state.get("option_details");
            String id = query.get("counter_id");
            if (id == null || !known.has(id)) {
                throw new BackendServer.ApiError(404001, "unknown counter " + id);
            }
            JsonObject o = known.getAsJsonObject(id);
            OptionDetailResponse.Builder detail = OptionDetailResponse.newBuilder().setCounterId(id)
                    .setTpl(StockTemplate.TPL_OPTION).setTradeStatus(o.get("trade_status").getAsInt());
            for (String field : new String[]{"underlying_counter_id", "stock_name", "last_done", "prev_close", "open", "high", "low",
                    "sub_market", "exchange", "direction", "strike_price", "expire_date"}) {
                detail.setField(OptionDetailResponse.getDescriptor().findFieldByName(field), o.get(field).getAsString());
            }
            for (com.google.gson.JsonElement tag : o.getAsJsonArray("tags")) {
                detail.addTags(tag.getAsString());
            }
            return detail.build();
        });

        JsonArray popups = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get("stubs/backend/popups.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        server.state.put("popups", popups);
        server.state.put("popup_metas", new JsonArray());
        server.route("GET", "/v1/popup_event", (query, body, s) -> {
            JsonArray waiting = (JsonArray) s.state.get("popups");
            return waiting.size() == 0 ? JsonNull.INSTANCE : waiting.remove(0);
        });
        server.route("POST", "/v1/popup_event/meta", (query, body, s) -> {
            ((JsonArray) s.state.get("popup_metas")).add(body);
            return JsonNull.INSTANCE;
        });
        server.state.put("banned_speakers", new JsonArray());
        server.route("POST", "/v1/social/ban_speak", (query, body, s) -> {
            ((JsonArray) s.state.get("banned_speakers")).add(body);
            return JsonNull.INSTANCE;
        });
        server.state.put("bookmarks", new JsonObject());
        server.route("POST", "/v1/social/bookmarks", (query, body, s) -> {
            JsonObject request = (JsonObject) body;
            ((JsonObject) s.state.get("bookmarks")).addProperty(
                    request.get("target_type").getAsString() + "/" + request.get("target_id").getAsString(),
                    request.get("bookmarked").getAsBoolean());
            return JsonNull.INSTANCE;
        });
    }
}
