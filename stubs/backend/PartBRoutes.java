/*
 * Stand-in backend endpoints of part B (shared base): the server's settings and switches, stock
 * details by counter id (each counter of the quote feed, priced from it), and the popups the server wants shown (each
 * once, in order; the meta of each shown popup is kept), option details (protobuf) — from the data files beside this one —,
 * a counter's minute line today (worked out from its quote: the stand-in has no trades), and
 * stocks' follower counts (from the watchlist).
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
        // The access points' hosts are this server ("{port}": its port), by address and by name.
        JsonObject configs = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/configs.json")),
                StandardCharsets.UTF_8).replace("{port}", server.url().substring(server.url().lastIndexOf(':') + 1))).getAsJsonObject();
        server.state.put("configs", configs);
        server.route("GET", "/v1/configs", (query, body, s) -> (JsonObject) s.state.get("configs"));

        JsonObject details = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get("stubs/backend/stock_details.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server.state.put("stock_details", details);
        server.route("GET", "/v1/quote/stock_detail", (query, body, s) -> {
            JsonObject known = (JsonObject) s.state.get("stock_details");
            JsonObject options = (JsonObject) s.state.get("option_details");
            String id = query.get("counter_id");
            if (id != null && !known.has(id) && options.has(id)) {
                return options.get(id); // an option's quote, as its order page prices against it
            }
            JsonObject detail = id == null ? null : detail(s, id);
            if (detail == null) {
                throw new BackendServer.ApiError(404001, "unknown counter " + id);
            }
            return detail;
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
            // the contract's best bid and ask levels (its order-book module)
            for (String side : new String[]{"bid_depths", "ask_depths"}) {
                for (com.google.gson.JsonElement level : o.has(side) ? o.getAsJsonArray(side) : new JsonArray()) {
                    lb.quote.gateway.DepthOuterClass.Depth depth = lb.quote.gateway.DepthOuterClass.Depth.newBuilder()
                            .setPrice(level.getAsJsonObject().get("price").getAsString()).setVolume(level.getAsJsonObject().get("volume").getAsLong()).build();
                    if (side.equals("bid_depths")) {
                        detail.addBidDepths(depth);
                    } else {
                        detail.addAskDepths(depth);
                    }
                }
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
        server.route("GET", "/v1/quote/minutes", (query, body, s) -> minutes(s, query.get("counter_id")));
        // Follower counts: the members whose watchlist holds the counter (the stand-in has one member).
        server.route("GET", "/v1/quote/stock_stars", (query, body, s) -> {
            PartWRoutes.Watchlist watchlist = (PartWRoutes.Watchlist) s.state.get("watchlist");
            java.util.List<String> followed = watchlist == null ? new java.util.ArrayList<>() : watchlist.followed();
            JsonArray stars = new JsonArray();
            for (String id : query.getOrDefault("counter_ids", "").split(",")) {
                if (!id.isEmpty()) {
                    JsonObject star = new JsonObject();
                    star.addProperty("counter_id", id);
                    star.addProperty("count", followed.contains(id) ? "1" : "0");
                    stars.add(star);
                }
            }
            JsonObject result = new JsonObject();
            result.add("stars", stars);
            return result;
        });
    }

    /**
     * A counter's detail with its last price, previous close, market cap and an A/H share's other share (ah_pairs) from
     * the quote feed, their one source; null if unknown.
     * A counter the feed lists without a detail of its own gets its name, market and currency (see listed).
     */
    @SuppressWarnings("unchecked")
    static JsonObject detail(BackendServer s, String id) {
        JsonObject known = (JsonObject) s.state.get("stock_details");
        java.util.Map<String, JsonObject> quotes = (java.util.Map<String, JsonObject>) s.state.get("quotes");
        JsonObject quote = quotes == null ? null : quotes.get(id);
        if ((known == null || !known.has(id)) && quote == null) {
            return null;
        }
        JsonObject detail = known != null && known.has(id) ? known.getAsJsonObject(id).deepCopy() : listed(quotes, id);
        if (quote != null) {
            detail.add("last_done", quote.get("last_done"));
            detail.add("prev_close", quote.get("prev_close"));
            // the market cap: the last price times the shares of the detail, of the stock's fundamentals or of its quote
            JsonObject data = PartWRoutes.load(), figures = data.getAsJsonObject("fundamentals").getAsJsonObject(id);
            JsonObject shares = detail.has("total_shares") ? detail : figures != null ? figures : quote;
            if (shares.has("total_shares")) {
                detail.addProperty("market_cap", quote.get("last_done").getAsBigDecimal()
                        .multiply(shares.get("total_shares").getAsBigDecimal()).toPlainString());
            }
            for (com.google.gson.JsonElement pair : data.getAsJsonArray("ah_pairs")) {
                JsonArray ids = pair.getAsJsonArray();
                int at = ids.get(0).getAsString().equals(id) ? 1 : ids.get(1).getAsString().equals(id) ? 0 : -1;
                JsonObject other = at < 0 ? null : quotes.get(ids.get(at).getAsString());
                if (other != null) {
                    JsonObject ah = new JsonObject();
                    ah.add("counter_id", other.get("counter_id"));
                    ah.add("last_done", other.get("last_done"));
                    ah.add("prev_close", other.get("prev_close"));
                    detail.add("ah_premium", ah);
                }
            }
        }
        return detail;
    }

    private static final java.util.Map<String, String> CURRENCIES = java.util.Map.of("US", "USD", "HK", "HKD", "SH", "CNY", "SZ", "CNY",
            "SG", "SGD", "JP", "JPY", "UK", "GBP");

    /** The detail of a counter the quote feed lists: its name, market, currency and no session. */
    private static JsonObject listed(java.util.Map<String, JsonObject> quotes, String id) {
        String market = id.split("/")[1];
        JsonObject detail = new JsonObject();
        detail.addProperty("counter_id", id);
        detail.add("stock_name", quotes.get(id).get("name"));
        detail.addProperty("tpl", id.startsWith("IX/") ? 2 : 1);
        detail.addProperty("sub_market", market);
        detail.addProperty("currency", CURRENCIES.getOrDefault(market, ""));
        detail.addProperty("trade_status", "0");
        return detail;
    }

    /**
     * One point a minute from the market's last open to now (the whole regular session once it
     * has closed), going evenly from the previous close to the last price; timestamps in seconds.
     */
    @SuppressWarnings("unchecked")
    static JsonArray minutes(BackendServer s, String counterId) throws BackendServer.ApiError {
        JsonObject quote = counterId == null ? null
                : ((java.util.Map<String, JsonObject>) s.state.get("quotes")).get(counterId);
        if (quote == null) {
            throw new BackendServer.ApiError(404001, "unknown counter " + counterId);
        }
        String market = counterId.split("/")[1];
        String zone = "HK".equals(market) ? "Asia/Hong_Kong" : "SH".equals(market) || "SZ".equals(market) ? "Asia/Shanghai"
                : "SG".equals(market) ? "Asia/Singapore" : "America/New_York";
        int length = "HK".equals(market) ? 330 : "SH".equals(market) || "SZ".equals(market) ? 240 : "SG".equals(market) ? 420 : 390;
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(java.time.ZoneId.of(zone));
        java.time.ZonedDateTime open = now.toLocalDate().atTime(9, "SG".equals(market) ? 0 : 30).atZone(now.getZone());
        if (now.isBefore(open)) {
            open = open.minusDays(1);
        }
        int count = (int) Math.max(1, Math.min(length, java.time.Duration.between(open, now).toMinutes()));
        java.math.BigDecimal from = new java.math.BigDecimal(quote.get("prev_close").getAsString());
        java.math.BigDecimal to = new java.math.BigDecimal(quote.get("last_done").getAsString());
        JsonArray list = new JsonArray();
        for (int i = 1; i <= count; i++) {
            java.math.BigDecimal price = from.add(to.subtract(from).multiply(java.math.BigDecimal.valueOf(i))
                    .divide(java.math.BigDecimal.valueOf(count), to.scale(), java.math.RoundingMode.HALF_UP));
            JsonObject minute = new JsonObject();
            minute.addProperty("price", price.toPlainString());
            minute.addProperty("last_done", price.toPlainString());
            minute.addProperty("timestamp", open.plusMinutes(i).toEpochSecond());
            list.add(minute);
        }
        return list;
    }
}
