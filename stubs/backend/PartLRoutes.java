/*
 * Backend stand-in, part L: market lists. The A/H share pairs and their quotes come from
 * mkt_stocks.json (PartWRoutes.DATA); the premium of each pair is worked out from the two prices.
 * New listings ("ipos" there) are listed by market and stage, with the count of each stage; a
 * market's stocks are ranked by their change from the previous close; corporate actions ("company_acts")
 * are listed per stock by day; "stock_wiki" holds each company's wiki text; "stock_lists" holds the
 * stocks of an index, an industry (market/id) and a category, paged in the order the list asks for;
 * "subjects" are stock themes (by id, or a market's for id 0) with their stocks, listed by type (0 stocks, 1 ETFs); "menus" holds the
 * function menus by type (4: the market page's), group by group (1 is the shortcuts shown first);
 * "quote_change_configs" are the unusual-move alert types by category, which the user turns on and off
 * (kept per server), an uploaded image is served back under its url, a group shared as a stock list keeps its description and cover, "quote_changes" the moves the alert lists show; "concepts" name stock categories of a market and "industries" its industries, each listed by the mean change of its stocks; "stock_flags" mark stocks (margin, short selling ...); "warrants" holds the warrant list's settings and the warrants of some underlyings;
 * "etf_ranks" a market's hot ETF rankings, "etf_attributes" the values by which their filters pick ETFs; "market_ranks" a market's rankings by category and sub-category;
 * "rank_groups" the rankings of each rank group in the server's order; "hot_boards" the hot and concept boards;
 * "daily_closes" some counters' last daily closes; "hot_rank_tags" the hot rankings by kind and market; "screener" the
 * screener's markets, indicator groups, industries and boards; "industry_indicators" the industry rank's indicators and
 * "fundamentals" some stocks' shares and financial figures, by which an industry's stocks are ranked (in any currency of "usd_rates", each one's worth in USD); "star_supplies" the
 * star companies with the counters of their suppliers.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class PartLRoutes {
    private PartLRoutes() {
    }

    private static JsonObject company(JsonArray stocks, String counterId) {
        JsonObject company = new JsonObject();
        company.addProperty("counter_id", counterId);
        company.addProperty("counter_name", PartWRoutes.find(stocks, counterId).get("name").getAsString());
        return company;
    }

    public static void install(BackendServer server) {
        PartLFundRoutes.install(server); // L13: fund orders
        PartLChainRoutes.install(server); // L3: industrial chains
        PartLOptionChainRoutes.install(server); // L11: option chains
        PartLLiveRoutes.install(server); // L14: the live trading room's chat
        PartLUsBaRoutes.install(server); // L14: the room's pre/after-hours minutes
        PartLGroupEditRoutes.install(server); // L9: a watchlist group saved from its editor
        PartLOverlayRoutes.install(server); // the stocks overlaid on a stock's chart
        PartLVirtualAssetRoutes.install(server); // the virtual assets the market lists
        PartLChainRoutes.installList(server); // the market page's chains
        PartLStarSupplyRoutes.install(server); // the market page's star supply chains
        PartLStockConnectRoutes.install(server); // Stock Connect (the market feed's cnhk module)
        JsonObject data = PartWRoutes.load();
        JsonArray stocks = data.getAsJsonArray("stocks");
        BigDecimal hkdCny = new BigDecimal(data.get("hkd_cny").getAsString());

        // A/H pairs by premium: sort 0 highest first, 1 lowest first; offset and limit page the list.
        server.route("GET", "/v1/quote/ah_premium/list", (q, body, s) -> {
            List<JsonObject> pairs = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("ah_pairs")) {
                JsonObject hk = PartWRoutes.find(stocks, e.getAsJsonArray().get(0).getAsString());
                JsonObject cn = PartWRoutes.find(stocks, e.getAsJsonArray().get(1).getAsString());
                BigDecimal hkInCny = new BigDecimal(hk.get("last_done").getAsString()).multiply(hkdCny);
                BigDecimal premium = new BigDecimal(cn.get("last_done").getAsString())
                        .divide(hkInCny, 6, RoundingMode.HALF_UP).subtract(BigDecimal.ONE);
                JsonObject pair = new JsonObject();
                pair.addProperty("name", hk.get("name").getAsString());
                pair.addProperty("hk_counter_id", hk.get("counter_id").getAsString());
                pair.addProperty("cn_counter_id", cn.get("counter_id").getAsString());
                pair.addProperty("ah_premium_rate", premium.setScale(4, RoundingMode.HALF_UP).toPlainString());
                pair.add("hkStock", hk);
                pair.add("cnStock", cn);
                pairs.add(pair);
            }
            Comparator<JsonObject> byPremium = Comparator.comparing(p -> new BigDecimal(p.get("ah_premium_rate").getAsString()));
            pairs.sort("1".equals(q.get("sort")) ? byPremium : byPremium.reversed());
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(pairs.size(), offset + limit); i++) {
                page.add(pairs.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("stocks", page);
            return result;
        });

        // New listings of a market at one stage (subscribing, pre, listing) and the count of each stage.
        server.route("GET", "/v1/quote/ipo/list", (q, body, s) -> {
            String stage = q.getOrDefault("stage", "subscribing");
            JsonArray items = new JsonArray();
            int[] counts = new int[3];
            List<String> stages = List.of("subscribing", "pre", "listing");
            for (JsonElement e : data.getAsJsonArray("ipos")) {
                JsonObject ipo = e.getAsJsonObject();
                // No market (the market tab's feed, whose card and the page it opens are HK's): the HK listings.
                String market = q.getOrDefault("market", "").isEmpty() ? "HK" : q.get("market");
                if (!ipo.get("market").getAsString().equalsIgnoreCase(market)) {
                    continue;
                }
                String at = ipo.get("stage").getAsString();
                counts[stages.indexOf(at)]++;
                if (at.equals(stage)) {
                    items.add(ipo);
                }
            }
            JsonObject result = new JsonObject();
            result.add("items", items);
            result.addProperty("sub_num", String.valueOf(counts[0]));
            result.addProperty("mart_num", String.valueOf(counts[1]));
            result.addProperty("ipo_num", String.valueOf(counts[2]));
            return result;
        });

        // A market's stocks by change from the previous close, highest first; offset and limit page it.
        server.route("GET", "/v1/quote/rank", (q, body, s) -> {
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonElement e : stocks) {
                JsonObject stock = e.getAsJsonObject();
                String market = stock.get("market").getAsString();
                String asked = q.getOrDefault("market", "");
                // CN is the mainland: Shanghai and Shenzhen.
                if ((market.equalsIgnoreCase(asked) || "CN".equalsIgnoreCase(asked) && (market.equals("SH") || market.equals("SZ")))
                        && stock.get("counter_id").getAsString().startsWith("ST/")) {
                    ranked.add(stock);
                }
            }
            ranked.sort(Comparator.comparing((JsonObject st) -> new BigDecimal(st.get("last_done").getAsString())
                    .divide(new BigDecimal(st.get("prev_close").getAsString()), 8, RoundingMode.HALF_UP)).reversed());
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(ranked.size(), offset + limit); i++) {
                page.add(ranked.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("stocks", page);
            return result;
        });

        // A market's hot ETF rankings ("etf_ranks": name, key and the ETFs of each); a ranking's ETFs by change from the
        // previous close (sort_key r_chg; order 1 highest first, 0 lowest first), offset and limit page it, total counts it.
        JsonObject etfRanks = data.getAsJsonObject("etf_ranks");
        server.route("GET", "/v1/quote/etf/rank/config", (q, body, s) -> {
            JsonArray titles = new JsonArray();
            JsonArray ranks = etfRanks.getAsJsonArray(q.getOrDefault("market", "").toUpperCase());
            for (int i = 0; ranks != null && i < ranks.size(); i++) {
                JsonObject title = new JsonObject();
                title.add("name", ranks.get(i).getAsJsonObject().get("name"));
                title.add("key", ranks.get(i).getAsJsonObject().get("key"));
                titles.add(title);
            }
            JsonObject result = new JsonObject();
            result.add("titles", titles);
            return result;
        });
        server.route("POST", "/v1/quote/etf/rank", (q, body, s) -> {
            List<JsonObject> list = new ArrayList<>();
            JsonArray ranks = etfRanks.getAsJsonArray(PartNRoutes.text(body, "market").toUpperCase());
            for (int i = 0; ranks != null && i < ranks.size(); i++) {
                JsonObject rank = ranks.get(i).getAsJsonObject();
                if (rank.get("key").getAsString().equals(PartNRoutes.text(body, "title_key"))) {
                    for (JsonElement id : rank.getAsJsonArray("etfs")) {
                        list.add(PartWRoutes.find(stocks, id.getAsString()));
                    }
                }
            }
            // Each picked filter (key, value) keeps the ETFs whose attribute ("etf_attributes") has that value.
            JsonObject attributes = data.getAsJsonObject("etf_attributes");
            for (JsonElement picked : body.has("filter") ? body.getAsJsonArray("filter") : new JsonArray()) {
                String key = picked.getAsJsonObject().get("key").getAsString();
                int value = picked.getAsJsonObject().get("value").getAsInt();
                list.removeIf(etf -> {
                    JsonObject of = attributes.getAsJsonObject(etf.get("counter_id").getAsString());
                    return of == null || !of.has(key) || of.get(key).getAsInt() != value;
                });
            }
            if (!"r_chg".equals(PartNRoutes.text(body, "sort_key"))) {
                throw new BackendServer.ApiError(400, "ETF rankings sort by r_chg only");
            }
            Comparator<JsonObject> byChange = Comparator.comparing((JsonObject st) -> new BigDecimal(st.get("last_done").getAsString())
                    .divide(new BigDecimal(st.get("prev_close").getAsString()), 8, RoundingMode.HALF_UP));
            list.sort(body.get("order").getAsInt() == 1 ? byChange.reversed() : byChange);
            int offset = body.get("offset").getAsInt();
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(list.size(), offset + body.get("limit").getAsInt()); i++) {
                page.add(list.get(i));
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", list.size());
            result.add("list", page);
            return result;
        });

        // A market's rankings ("market_ranks": categories of a counter type, each with sub-categories ordered by change,
        // order 1 highest first, 0 lowest first); a sub-category's counters of that market and type in its order, paged.
        JsonObject marketRanks = data.getAsJsonObject("market_ranks");
        server.route("GET", "/v1/quote/rank/config", (q, body, s) -> {
            JsonArray ranks = marketRanks.getAsJsonArray(q.getOrDefault("market", "").toUpperCase());
            JsonObject result = new JsonObject();
            result.add("first_categories", ranks == null ? new JsonArray() : ranks.deepCopy());
            return result;
        });
        server.route("GET", "/v1/quote/rank/detail", (q, body, s) -> {
            String market = q.getOrDefault("market", "").toUpperCase();
            JsonObject first = null;
            JsonObject sec = null;
            for (JsonElement f : marketRanks.has(market) ? marketRanks.getAsJsonArray(market) : new JsonArray()) {
                if (!f.getAsJsonObject().get("key").getAsString().equals(q.get("first_category"))) continue;
                first = f.getAsJsonObject();
                for (JsonElement c : first.getAsJsonArray("sec_categories")) {
                    if (c.getAsJsonObject().get("key").getAsString().equals(q.get("sec_category"))) sec = c.getAsJsonObject();
                }
            }
            if (sec == null) {
                throw new BackendServer.ApiError(404, "no ranking " + q.get("first_category") + "/" + q.get("sec_category") + " in " + market);
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : stocks) {
                JsonObject stock = e.getAsJsonObject();
                if (stock.get("market").getAsString().equals(market)
                        && stock.get("counter_id").getAsString().startsWith(first.get("type").getAsString() + "/")) {
                    list.add(stock);
                }
            }
            Comparator<JsonObject> byChange = Comparator.comparing((JsonObject st) -> new BigDecimal(st.get("last_done").getAsString())
                    .divide(new BigDecimal(st.get("prev_close").getAsString()), 8, RoundingMode.HALF_UP));
            list.sort(sec.get("order").getAsInt() == 1 ? byChange.reversed() : byChange);
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(list.size(), offset + Integer.parseInt(q.getOrDefault("limit", "20"))); i++) {
                page.add(list.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("stocks", page);
            return result;
        });

        // A stock's corporate actions by day (the detail pages' company action list).
        server.route("GET", "/v1/quote/company_acts", (q, body, s) -> {
            JsonElement acts = data.getAsJsonObject("company_acts").get(q.getOrDefault("counter_id", ""));
            JsonObject result = new JsonObject();
            result.add("items", acts == null ? new JsonArray() : acts);
            return result;
        });

        // The company's wiki text (the summary page renders it); empty for a stock without one.
        server.route("GET", "/v1/quote/stock_wiki", (q, body, s) -> {
            JsonElement wiki = data.getAsJsonObject("stock_wiki").get(q.getOrDefault("counter_id", ""));
            return wiki == null ? new com.google.gson.JsonPrimitive("") : wiki;
        });

        // An index's constituents, an industry's or a category's stocks; sort 0/1 change down/up, 2/3 price down/up.
        server.route("GET", "/v1/quote/index/constituents", (q, body, s) -> stockList(data, stocks, "index/" + q.get("counter_id"), q));
        server.route("GET", "/v1/quote/industry/stocks", (q, body, s) -> stockList(data, stocks, "industry/" + q.get("market") + "/" + q.get("industry_id"), q));
        server.route("GET", "/v1/quote/category/stocks", (q, body, s) -> stockList(data, stocks, "category/" + q.get("category_id"), q));

        server.route("GET", "/v1/quote/subject/stocks", (q, body, s) -> {
            for (JsonElement e : data.getAsJsonArray("subjects")) {
                JsonObject subject = e.getAsJsonObject();
                if (subject.get("id").getAsString().equals(q.get("subject_id"))
                        || "0".equals(q.get("subject_id")) && subject.get("market").getAsString().equalsIgnoreCase(q.get("market"))) {
                    JsonObject result = subject.deepCopy();
                    JsonArray list = new JsonArray();
                    for (JsonElement id : subject.getAsJsonArray("stocks")) {
                        list.add(PartWRoutes.find(stocks, id.getAsString()));
                    }
                    result.add("stocks", list);
                    return result;
                }
            }
            return com.google.gson.JsonNull.INSTANCE;
        });

        // The subjects of a type, the first size of them (0: all), with their stocks when with_stocks is 1.
        server.route("GET", "/v1/quote/subject/list", (q, body, s) -> {
            int size = Integer.parseInt(q.getOrDefault("size", "0"));
            JsonArray topics = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("subjects")) {
                JsonObject subject = e.getAsJsonObject().deepCopy();
                String type = subject.has("type") ? subject.get("type").getAsString() : "0";
                if (!type.equals(q.getOrDefault("type", "0")) || size > 0 && topics.size() == size) continue;
                JsonArray list = new JsonArray();
                if ("1".equals(q.get("with_stocks"))) {
                    for (JsonElement id : subject.getAsJsonArray("stocks")) list.add(PartWRoutes.find(stocks, id.getAsString()));
                }
                subject.add("stocks", list);
                topics.add(subject);
            }
            JsonObject result = new JsonObject();
            result.addProperty("title", "Themes");
            result.add("topics", topics);
            return result;
        });

        // The marks of a stock ("stock_flags" name the stocks each applies to), in the data's order.
        server.route("GET", "/v1/quote/stock/flags", (q, body, s) -> {
            JsonArray lists = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("stock_flags")) {
                JsonObject flag = e.getAsJsonObject().deepCopy();
                if (flag.remove("stocks").getAsJsonArray().contains(new com.google.gson.JsonPrimitive(q.getOrDefault("counter_id", "")))) {
                    lists.add(flag);
                }
            }
            JsonObject result = new JsonObject();
            result.add("lists", lists);
            return result;
        });

        // The listings of a stock's company: both shares of an A/H pair, else the stock alone.
        server.route("GET", "/v1/quote/stock/markets", (q, body, s) -> {
            String id = q.getOrDefault("counter_id", "");
            JsonArray listed = new JsonArray();
            listed.add(id);
            for (JsonElement e : data.getAsJsonArray("ah_pairs")) {
                if (e.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(id))) {
                    listed = e.getAsJsonArray();
                }
            }
            JsonArray markets = new JsonArray();
            for (JsonElement e : listed) {
                JsonObject stock = PartWRoutes.find(stocks, e.getAsString());
                if (stock != null) {
                    JsonObject market = new JsonObject();
                    market.add("counter_id", stock.get("counter_id"));
                    market.add("name", stock.get("name"));
                    markets.add(market);
                }
            }
            JsonObject result = new JsonObject();
            result.add("markets", markets);
            return result;
        });

        JsonArray alertConfigs = data.getAsJsonArray("quote_change_configs").deepCopy();
        server.route("GET", "/v1/quote/change/configs", (q, body, s) -> {
            JsonObject result = new JsonObject();
            result.add("list", alertConfigs);
            return result;
        });
        server.route("POST", "/v1/quote/change/config/update", (q, body, s) -> {
            String id = body.has("id") ? body.get("id").getAsString() : "";
            for (JsonElement category : alertConfigs) {
                for (JsonElement type : category.getAsJsonObject().getAsJsonArray("alert_types")) {
                    if (type.getAsJsonObject().get("id").getAsString().equals(id)) {
                        type.getAsJsonObject().addProperty("enabled", "1".equals(body.get("enabled").getAsString()));
                        return new JsonObject();
                    }
                }
            }
            throw new BackendServer.ApiError(404, "no alert type " + id);
        });
        // An uploaded image (base64 "data") is served back as it is; the answer is its key (the path) and url.
        server.route("POST", "/v1/upload/image", (q, body, s) -> {
            byte[] bytes = java.util.Base64.getDecoder().decode(body.get("data").getAsString());
            String path = "/uploads/" + System.nanoTime() + "/" + body.get("name").getAsString();
            s.page(path, "image/png", bytes);
            JsonObject result = new JsonObject();
            result.addProperty("key", path);
            result.addProperty("url", s.url() + path);
            return result;
        });

        // A watchlist group shared as a stock list: its description and cover are kept by group id (a new id
        // without one); the answer is the saved group.
        JsonObject sharedLists = new JsonObject();
        server.route("POST", "/v1/watchlist/group/share", (q, body, s) -> {
            if (!body.has("desc") || body.get("desc").getAsString().isEmpty() || !body.has("cover") || body.get("cover").getAsString().isEmpty()) {
                throw new BackendServer.ApiError(400, "a shared list needs a description and a cover");
            }
            String id = body.has("group_id") && !body.get("group_id").isJsonNull() ? body.get("group_id").getAsString() : "list" + (sharedLists.size() + 1);
            JsonObject group = new JsonObject();
            group.addProperty("id", id);
            group.addProperty("name", body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString() : "");
            group.addProperty("custom", true);
            group.add("desc", body.get("desc"));
            group.add("cover", body.get("cover"));
            sharedLists.add(id, group);
            return group;
        });

        // Unusual moves, newest first, of the alert types switched on: of a market (CN: SH and SZ; none: all) or, with
        // is_choice 1, of the followed stocks (the watchlist of PartWRoutes, kept in server.state); a page of
        // size after the move last_id.
        server.route("GET", "/v1/quote/change/list", (q, body, s) -> {
            List<String> enabled = new ArrayList<>();
            for (JsonElement category : alertConfigs) {
                for (JsonElement type : category.getAsJsonObject().getAsJsonArray("alert_types")) {
                    if (type.getAsJsonObject().get("enabled").getAsBoolean()) {
                        enabled.add(type.getAsJsonObject().get("id").getAsString());
                    }
                }
            }
            PartWRoutes.Watchlist watchlist = (PartWRoutes.Watchlist) s.state.get("watchlist");
            List<String> followed = watchlist == null ? new ArrayList<>() : watchlist.followed();
            String market = q.getOrDefault("market", "");
            List<JsonObject> moves = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("quote_changes")) {
                JsonObject move = e.getAsJsonObject().deepCopy();
                String counterId = move.get("counter_id").getAsString();
                String moveMarket = counterId.split("/")[1].replace("SH", "CN").replace("SZ", "CN");
                boolean listed = "1".equals(q.get("is_choice")) ? followed.contains(counterId) : market.isEmpty() || moveMarket.equalsIgnoreCase(market);
                // date (yyyy-MM-dd): only the moves of that trading day, in the market's own time zone.
                String date = q.getOrDefault("date", "");
                ZoneId zone = ZoneId.of("US".equals(moveMarket) ? "America/New_York" : "Asia/Hong_Kong");
                listed &= date.isEmpty() || Instant.ofEpochSecond(move.get("alert_time").getAsLong()).atZone(zone).toLocalDate().toString().equals(date);
                if (listed && enabled.contains(move.get("alert_type").getAsString())) {
                    move.addProperty("name", PartWRoutes.find(stocks, counterId).get("name").getAsString());
                    moves.add(move);
                }
            }
            moves.sort(Comparator.comparing((JsonObject m) -> m.get("alert_time").getAsLong()).reversed());
            int from = 0;
            for (int i = 0; i < moves.size(); i++) {
                if (moves.get(i).get("id").getAsString().equals(q.get("last_id"))) {
                    from = i + 1;
                }
            }
            JsonArray page = new JsonArray();
            int size = Integer.parseInt(q.getOrDefault("size", "20"));
            for (int i = from; i < Math.min(moves.size(), from + size); i++) {
                page.add(moves.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("list", page);
            result.addProperty("has_more", from + size < moves.size());
            result.addProperty("all_off", enabled.isEmpty());
            return result;
        });

        server.route("GET", "/v1/quote/concept/hot", (q, body, s) -> {
            JsonObject result = new JsonObject();
            result.add("concepts", byMeanChange(data, stocks, "concepts", "category/", q.getOrDefault("market", "")));
            return result;
        });

        // A stock's (or an industry's, BK/<market>/<id>) places among its industry's stocks of a market, one row per
        // indicator; an industry's rows hold the indicator's mean.
        server.route("GET", "/v1/quote/industry/rank", (q, body, s) -> {
            String counterId = q.getOrDefault("counter_id", "");
            List<JsonObject> peers = industryPeers(data, stocks, "", counterId, q.get("market"));
            JsonArray indicators = new JsonArray();
            for (JsonElement e : peers.isEmpty() ? new JsonArray() : data.getAsJsonArray("industry_indicators")) {
                String code = e.getAsJsonObject().get("code").getAsString();
                JsonObject row = e.getAsJsonObject().deepCopy();
                List<JsonObject> ranked = rankBy(data, peers, code);
                for (int i = 0; i < ranked.size(); i++) {
                    if (ranked.get(i).get("counter_id").getAsString().equals(counterId)) {
                        row.addProperty("value", ranked.get(i).get("value").getAsString());
                        row.addProperty("ranking", i + 1);
                    }
                }
                if (!row.has("value")) {
                    row.addProperty("value", sum(ranked).divide(BigDecimal.valueOf(ranked.size()), 4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
                }
                indicators.add(row);
            }
            JsonObject result = new JsonObject();
            result.addProperty("currency", peers.isEmpty() ? "" : currency(peers.get(0).get("market").getAsString()));
            result.addProperty("total", peers.size());
            result.add("indicators", indicators);
            return result;
        });

        // The stocks of a counter's industry (or of industry_id) in a market ranked by one indicator, highest first; page
        // and size page the list; the indicator's sum, mean and the counter's place come with it.
        server.route("GET", "/v1/quote/industry/indicator", (q, body, s) -> {
            String counterId = q.getOrDefault("counter_id", "");
            String code = q.getOrDefault("indicator", "market_value");
            JsonObject indicator = null;
            for (JsonElement e : data.getAsJsonArray("industry_indicators")) {
                if (e.getAsJsonObject().get("code").getAsString().equals(code)) indicator = e.getAsJsonObject().deepCopy();
            }
            if (indicator == null) throw new BackendServer.ApiError(400, "no indicator " + code);
            String[] industry = new String[1];
            List<JsonObject> ranked = rankBy(data, industryPeers(data, stocks, q.getOrDefault("industry_id", ""), counterId, q.get("market"), industry), code);
            JsonArray list = new JsonArray();
            int size = Integer.parseInt(q.getOrDefault("size", "20"));
            int from = (Math.max(1, Integer.parseInt(q.getOrDefault("page", "1"))) - 1) * size;
            for (int i = 0; i < ranked.size(); i++) {
                ranked.get(i).addProperty("ranking", i + 1);
                if (ranked.get(i).get("counter_id").getAsString().equals(counterId)) indicator.addProperty("ranking", i + 1);
                if (i >= from && i < from + size) list.add(ranked.get(i));
            }
            BigDecimal total = sum(ranked);
            indicator.addProperty("total", total.stripTrailingZeros().toPlainString());
            indicator.add("intervals", IndustryCard.bands(ranked, counterId));
            if (!ranked.isEmpty()) {
                indicator.addProperty("average", total.divide(BigDecimal.valueOf(ranked.size()), 4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            }
            JsonObject name = new JsonObject();
            name.addProperty("name", industry[0]);
            JsonObject result = new JsonObject();
            result.add("industry", name);
            result.add("indicator", indicator);
            result.addProperty("total", String.valueOf(ranked.size()));
            result.add("list", list);
            return result;
        });

        // The stock page's industry data card: the largest companies of the counter's industry (or industry_id) by one
        // figure (indicator), with the industry's total of it; market is a market, or a counter of the counter's own.
        server.route("GET", "/v1/quote/concept/overview", (q, body, s) -> {
            String code = q.getOrDefault("indicator", "market_value");
            if (!IndustryCard.isFigure(code)) throw new BackendServer.ApiError(400, "no figure " + code);
            String market = q.getOrDefault("market", "");
            List<JsonObject> peers = industryPeers(data, stocks, q.getOrDefault("industry_id", ""), q.getOrDefault("counter_id", ""),
                    market.contains("/") ? null : market);
            return IndustryCard.overview(data, peers, rankBy(data, peers, code));
        });

        // An industry's companies (id: its BK/<market>/<id> counter) with their figures in the currency asked for (through
        // "usd_rates") and each one's share of the industry's market value, by one figure (sort), highest first, paged.
        server.route("GET", "/v1/quote/concept/stocks", (q, body, s) -> {
            JsonObject rates = data.getAsJsonObject("usd_rates");
            String currency = q.getOrDefault("currency", "USD");
            if (!rates.has(currency)) throw new BackendServer.ApiError(400, "no currency " + currency);
            String sort = q.getOrDefault("sort", "market_value");
            List<JsonObject> rows = new ArrayList<>();
            BigDecimal totalValue = BigDecimal.ZERO;
            for (JsonObject stock : industryPeers(data, stocks, "", q.getOrDefault("id", ""), null)) {
                JsonObject values = data.getAsJsonObject("fundamentals").getAsJsonObject(stock.get("counter_id").getAsString());
                if (values == null) continue;
                BigDecimal rate = new BigDecimal(rates.get(currency(stock.get("market").getAsString())).getAsString())
                        .divide(new BigDecimal(rates.get(currency).getAsString()), 10, RoundingMode.HALF_UP);
                JsonObject row = new JsonObject();
                row.add("counter_id", stock.get("counter_id"));
                row.add("name", stock.get("name"));
                BigDecimal marketValue = new BigDecimal(stock.get("last_done").getAsString()).multiply(new BigDecimal(values.get("total_shares").getAsString()));
                row.addProperty("market_value", marketValue.multiply(rate).setScale(0, RoundingMode.HALF_UP).toPlainString());
                for (String figure : new String[]{"total_assets", "operating_revenue", "net_profit"}) {
                    row.addProperty(figure, new BigDecimal(values.get(figure).getAsString()).multiply(rate).setScale(0, RoundingMode.HALF_UP).toPlainString());
                }
                totalValue = totalValue.add(new BigDecimal(row.get("market_value").getAsString()));
                rows.add(row);
            }
            if (!rows.isEmpty() && !rows.get(0).has(sort)) throw new BackendServer.ApiError(400, "no figure " + sort);
            rows.sort(Comparator.comparing((JsonObject r) -> new BigDecimal(r.get(sort).getAsString())).reversed());
            int size = Integer.parseInt(q.getOrDefault("size", "20"));
            int from = (Math.max(1, Integer.parseInt(q.getOrDefault("page", "1"))) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(rows.size(), from + size); i++) {
                JsonObject row = rows.get(i);
                row.addProperty("market_value_percent", new BigDecimal(row.get("market_value").getAsString()).multiply(BigDecimal.valueOf(100))
                        .divide(totalValue, 2, RoundingMode.HALF_UP).toPlainString());
                list.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });

        // A market's industries by the mean change of their stocks (one entry of lists, as the leading-industries card reads it).
        server.route("GET", "/v1/quote/industry/leading", (q, body, s) -> {
            String market = q.getOrDefault("market", "");
            JsonObject item = new JsonObject();
            item.addProperty("market", market);
            item.add("lists", byMeanChange(data, stocks, "industries", "industry/" + market + "/", market));
            JsonArray list = new JsonArray();
            list.add(item);
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });

        // Rank groups by location (4 the user's own rankings, 6 HK, others a market's): "rank_groups" holds the server's
        // order; a save answers the group in the order and visibility sent (is_default: the server's order).
        JsonObject rankGroups = data.getAsJsonObject("rank_groups");
        server.route("POST", "/v1/quote/rank/group/save", (q, body, s) -> {
            JsonObject defaults = rankGroups.getAsJsonObject(body.get("location_id").getAsString());
            if (defaults == null) {
                throw new BackendServer.ApiError(404, "no rank group " + body.get("location_id").getAsString());
            }
            if (body.get("is_default").getAsBoolean()) {
                return defaults.deepCopy();
            }
            JsonArray categories = new JsonArray();
            for (JsonElement setting : com.google.gson.JsonParser.parseString(body.get("settings").getAsString()).getAsJsonArray()) {
                String id = setting.getAsJsonObject().get("id").getAsString();
                JsonObject category = null;
                for (JsonElement c : defaults.getAsJsonArray("categories")) {
                    if (c.getAsJsonObject().get("id").getAsString().equals(id)) category = c.getAsJsonObject().deepCopy();
                }
                if (category == null) {
                    throw new BackendServer.ApiError(400, "no ranking " + id);
                }
                category.add("isShow", setting.getAsJsonObject().get("isShow"));
                categories.add(category);
            }
            JsonObject group = new JsonObject();
            group.add("key", defaults.get("key"));
            group.add("categories", categories);
            return group;
        });

        // Hot boards ("hot_boards": name, introduction, top news, the drawer's extra tabs); a board's stocks under a tab's key
        // are "stock_lists" "hot/<id>/<key>", by change as the other lists.
        JsonObject hotBoards = data.getAsJsonObject("hot_boards");
        server.route("GET", "/v1/quote/hot_board/detail", (q, body, s) -> {
            JsonObject board = hotBoards.getAsJsonObject(q.getOrDefault("id", ""));
            if (board == null) {
                throw new BackendServer.ApiError(404, "no hot board " + q.get("id"));
            }
            JsonObject result = board.deepCopy();
            result.remove("tabs");
            result.addProperty("id", q.get("id"));
            return result;
        });
        server.route("GET", "/v1/quote/concept/ranks", (q, body, s) -> {
            String id = boardId(hotBoards, q.getOrDefault("counter_id", ""));
            JsonObject board = hotBoards.getAsJsonObject(id);
            if (board == null) {
                throw new BackendServer.ApiError(404, "no concept " + id);
            }
            JsonObject result = stockList(data, stocks, "hot/" + id + "/" + q.getOrDefault("key", ""), q);
            result.add("addition_tabs", board.get("tabs").deepCopy());
            return result;
        });
        // A concept board (a "hot_boards" entry with an index and counters), by id or index: its stocks ("hot/<id>/0")
        // counted rising, flat and falling; its own quote joins the quote feed once asked for, for its minute line.
        server.route("GET", "/v1/quote/concept/board", (q, body, s) -> {
            String id = boardId(hotBoards, q.containsKey("concept_id") ? q.get("concept_id") : q.getOrDefault("concept_index", ""));
            JsonObject board = hotBoards.getAsJsonObject(id);
            if (board == null || !board.has("board_counter_id")) {
                throw new BackendServer.ApiError(404, "no concept board " + q);
            }
            JsonObject result = board.deepCopy();
            result.remove("tabs");
            result.remove("board_quote");
            result.addProperty("id", id);
            result.add("concept_index", board.get("index"));
            int[] counts = new int[3];
            for (JsonElement e : stockList(data, stocks, "hot/" + id + "/0", Map.of("limit", "1000")).getAsJsonArray("stocks")) {
                JsonObject st = e.getAsJsonObject();
                counts[1 - new BigDecimal(st.get("last_done").getAsString()).compareTo(new BigDecimal(st.get("prev_close").getAsString()))]++;
            }
            result.addProperty("rise_count", counts[0]);
            result.addProperty("flat_count", counts[1]);
            result.addProperty("down_count", counts[2]);
            JsonObject quote = board.getAsJsonObject("board_quote");
            @SuppressWarnings("unchecked")
            Map<String, JsonObject> quotes = (Map<String, JsonObject>) s.state.get("quotes");
            if (quotes != null) {
                quotes.putIfAbsent(quote.get("counter_id").getAsString(), quote.deepCopy());
            }
            result.add("board_pre_close", quote.get("prev_close"));
            JsonObject index = PartWRoutes.find(stocks, board.get("index_counter_id").getAsString());
            result.add("index_name", index.get("name"));
            result.add("index_pre_close", index.get("prev_close"));
            return result;
        });
        // The last daily closes of a counter ("daily_closes"), at most count of them.
        server.route("GET", "/v1/quote/daily_closes", (q, body, s) -> {
            JsonArray closes = data.getAsJsonObject("daily_closes").getAsJsonArray(q.getOrDefault("counter_id", ""));
            if (closes == null) {
                throw new BackendServer.ApiError(404001, "no daily closes of " + q.get("counter_id"));
            }
            int count = Integer.parseInt(q.getOrDefault("count", "21"));
            JsonArray result = new JsonArray();
            for (int i = Math.max(0, closes.size() - count); i < closes.size(); i++) {
                result.add(closes.get(i));
            }
            return result;
        });

        // Hot rankings ("hot_rank_tags": kinds, each with its rankings by market); a ranking's stocks in the server's
        // order (stock_lists "hot_rank/<key>") with their quotes, and the time of the list (now, in seconds).
        server.route("GET", "/v1/quote/hot_rank/tags", (q, body, s) -> {
            JsonObject result = new JsonObject();
            result.add("list", data.get("hot_rank_tags").deepCopy());
            return result;
        });
        server.route("GET", "/v1/quote/hot_rank/list", (q, body, s) -> {
            JsonArray ids = data.getAsJsonObject("stock_lists").getAsJsonArray("hot_rank/" + q.getOrDefault("key", ""));
            if (ids == null) {
                throw new BackendServer.ApiError(404, "no hot ranking " + q.get("key"));
            }
            JsonArray list = new JsonArray();
            for (JsonElement id : ids) {
                list.add(PartWRoutes.find(stocks, id.getAsString()));
            }
            JsonObject result = new JsonObject();
            result.add("stocks", list);
            result.addProperty("time", System.currentTimeMillis() / 1000);
            return result;
        });

        server.route("GET", "/v1/menu/mine", (q, body, s) -> {
            JsonElement groups = data.getAsJsonObject("menus").get(q.getOrDefault("type", ""));
            JsonObject result = new JsonObject();
            result.add("list", groups == null ? new JsonArray() : groups.deepCopy());
            return result;
        });

        // Star companies ("star_supplies") with their suppliers, named from the stocks; page (from 0) and size page it.
        JsonArray stars = data.getAsJsonArray("star_supplies");
        server.route("GET", "/v1/quote/supply_chain/stars", (q, body, s) -> {
            int size = Integer.parseInt(q.getOrDefault("size", "10"));
            int from = Integer.parseInt(q.getOrDefault("page", "0")) * size;
            JsonArray items = new JsonArray();
            for (int i = from; i < Math.min(stars.size(), from + size); i++) {
                JsonObject star = stars.get(i).getAsJsonObject();
                JsonObject row = company(stocks, star.get("counter_id").getAsString());
                JsonArray suppliers = new JsonArray();
                for (JsonElement id : star.getAsJsonArray("suppliers")) {
                    suppliers.add(company(stocks, id.getAsString()));
                }
                row.add("items", suppliers);
                items.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("items", items);
            return result;
        });

        // Warrants: the list's columns and filters; an underlying's warrants filtered by type (and the
        // switches: a row flag "1"), sorted by a column (sort_type 1 descending, 0 ascending), paged.
        JsonObject warrants = data.getAsJsonObject("warrants");
        server.route("GET", "/v1/quote/warrant/config", (q, body, s) -> warrants.get("config").deepCopy());
        server.route("GET", "/v1/quote/warrant/list", (q, body, s) -> {
            List<String> types = q.containsKey("type") ? List.of(q.get("type").split(",")) : null;
            List<String> flags = q.containsKey("select") ? List.of(q.get("select").split(",")) : List.of();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : warrants.getAsJsonArray("list")) {
                JsonObject w = e.getAsJsonObject();
                JsonObject fields = w.getAsJsonObject("fields");
                if (w.get("underlying").getAsString().equals(q.get("counter_id"))
                        && (types == null || types.contains(fields.get("type").getAsString()))
                        && flags.stream().allMatch(f -> fields.has(f) && "1".equals(fields.get(f).getAsString()))) {
                    rows.add(w);
                }
            }
            String sortIndex = q.getOrDefault("sort_index", "");
            if (!sortIndex.isEmpty() && !q.getOrDefault("sort_type", "").isEmpty()) {
                String key = warrants.getAsJsonObject("config").getAsJsonArray("heads").get(Integer.parseInt(sortIndex)).getAsJsonObject().get("key").getAsString();
                Comparator<JsonObject> order = Comparator.comparing(w -> w.getAsJsonObject("fields").get(key).getAsString(),
                        (a, b) -> a.matches("-?[0-9.]+") && b.matches("-?[0-9.]+") ? new BigDecimal(a).compareTo(new BigDecimal(b)) : a.compareTo(b));
                rows.sort("1".equals(q.get("sort_type")) ? order.reversed() : order);
            }
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(rows.size(), offset + limit); i++) {
                page.add(rows.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("values", page);
            result.addProperty("total", rows.size());
            return result;
        });
        server.route("GET", "/v1/quote/warrant_detail", (q, body, s) -> {
            for (JsonElement e : warrants.getAsJsonArray("list")) {
                JsonObject w = e.getAsJsonObject();
                if (w.get("counter_id").getAsString().equals(q.get("counter_id"))) {
                    JsonObject detail = new JsonObject();
                    detail.addProperty("counter_id", w.get("counter_id").getAsString());
                    detail.addProperty("stock_name", w.get("name").getAsString());
                    detail.addProperty("last_done", w.getAsJsonObject("fields").get("last_done").getAsString());
                    detail.addProperty("underlying_counter_id", w.get("underlying").getAsString());
                    return detail;
                }
            }
            throw new BackendServer.ApiError(404001, "unknown warrant " + q.get("counter_id"));
        });

        // The screener: its markets, indicator groups, and a market's industries and boards ("screener"); the stocks it
        // looks through and their indicator values are the simple picker's (w_screener.json "indicators").
        JsonObject screener = data.getAsJsonObject("screener");
        JsonObject values = PartWRoutes.load(PartWRoutes.SCREENER).getAsJsonObject("indicators");
        server.route("GET", "/v1/quote/screener/markets", (q, body, s) -> listOf(screener.get("markets")));
        server.route("GET", "/v1/quote/screener/indicator_groups", (q, body, s) -> listOf(screener.get("indicator_groups")));
        for (String kind : new String[]{"industries", "boards"}) {
            server.route("GET", "/v1/quote/screener/" + kind, (q, body, s) -> {
                JsonArray list = new JsonArray();
                for (JsonElement e : screener.getAsJsonArray(kind)) {
                    if (e.getAsJsonObject().get("market").getAsString().equals(q.get("market"))) {
                        JsonObject item = new JsonObject();
                        item.add("id", e.getAsJsonObject().get("id"));
                        item.add("name", e.getAsJsonObject().get("name"));
                        list.add(item);
                    }
                }
                return listOf(list);
            });
        }
        // The stocks of a market (CN: Shanghai and Shenzhen), within the industry and board when not 0, that meet every
        // filter ("key:min:max", an empty bound open), sorted by sort_field (1 high first, 0 low first; none: as listed),
        // a page (from 1) of size; each with its value of each filter's indicator.
        BackendServer.Route screen = (q, body, s) -> {
            String market = q.getOrDefault("market", "");
            JsonArray conditions = new JsonArray();
            List<String> keys = new ArrayList<>();
            for (String filter : q.getOrDefault("filters", "").split(",")) {
                String[] parts = filter.split(":", -1);
                if (parts[0].isEmpty()) {
                    continue;
                }
                JsonObject condition = new JsonObject();
                condition.addProperty("indicator", parts[0]);
                if (parts.length > 1 && !parts[1].isEmpty()) condition.addProperty("min", parts[1]);
                if (parts.length > 2 && !parts[2].isEmpty()) condition.addProperty("max", parts[2]);
                conditions.add(condition);
                keys.add(parts[0]);
            }
            JsonArray industry = members(screener.getAsJsonArray("industries"), q.getOrDefault("industry", "0"));
            JsonArray board = members(screener.getAsJsonArray("boards"), q.getOrDefault("board", "0"));
            List<String> found = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                String m = PartWRoutes.find(stocks, entry.getKey()).get("market").getAsString();
                if ((m.equals(market) || "CN".equals(market) && (m.equals("SH") || m.equals("SZ")))
                        && (industry == null || industry.contains(new com.google.gson.JsonPrimitive(entry.getKey())))
                        && (board == null || board.contains(new com.google.gson.JsonPrimitive(entry.getKey())))
                        && PartWRoutes.meets(entry.getValue().getAsJsonObject(), conditions)) {
                    found.add(entry.getKey());
                }
            }
            String field = q.get("sort_field");
            if (field != null && !field.isEmpty()) {
                Comparator<String> byField = Comparator.comparingDouble(id -> values.getAsJsonObject(id).has(field)
                        ? values.getAsJsonObject(id).get(field).getAsDouble() : Double.NEGATIVE_INFINITY);
                found.sort("0".equals(q.get("sort_order")) ? byField : byField.reversed());
            }
            int size = Integer.parseInt(q.getOrDefault("size", "20"));
            int from = (Math.max(1, Integer.parseInt(q.getOrDefault("page", "1"))) - 1) * size;
            JsonArray items = new JsonArray();
            for (String id : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
                JsonObject item = new JsonObject();
                item.addProperty("counter_id", id);
                item.addProperty("name", PartWRoutes.find(stocks, id).get("name").getAsString());
                JsonArray shown = new JsonArray();
                for (String key : keys) {
                    JsonObject value = new JsonObject();
                    value.addProperty("key", key);
                    value.addProperty("value", values.getAsJsonObject(id).has(key) ? values.getAsJsonObject(id).get(key).getAsString() : "");
                    shown.add(value);
                }
                item.add("indicators", shown);
                items.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", found.size());
            result.add("items", items);
            return result;
        };
        server.route("GET", "/v1/quote/screener/screen", screen);
        // The result page's form of it: a page (from 0) of the picked indicators' ranges, sorted by the indicator at
        // sort_column; each value also names its indicator (the page's column titles).
        Map<String, String> names = new java.util.HashMap<>();
        for (JsonElement group : screener.getAsJsonArray("indicator_groups")) {
            for (JsonElement e : group.getAsJsonObject().getAsJsonArray("indicators")) {
                names.put(e.getAsJsonObject().get("key").getAsString(), e.getAsJsonObject().get("name").getAsString());
            }
        }
        server.route("POST", "/v1/quote/screener/results", (q, body, s) -> {
            JsonArray indicators = body.getAsJsonArray("indicators");
            List<String> filters = new ArrayList<>();
            for (JsonElement e : indicators) {
                filters.add(PartNRoutes.text(e.getAsJsonObject(), "key") + ":" + PartNRoutes.text(e.getAsJsonObject(), "min") + ":" + PartNRoutes.text(e.getAsJsonObject(), "max"));
            }
            Map<String, String> asked = new java.util.HashMap<>();
            asked.put("filters", String.join(",", filters));
            int column = body.get("sort_column").getAsInt();
            if (column >= 0 && column < indicators.size()) {
                asked.put("sort_field", PartNRoutes.text(indicators.get(column).getAsJsonObject(), "key"));
            }
            asked.put("sort_order", body.get("sort_order").getAsString());
            asked.put("page", String.valueOf(body.get("page").getAsInt() + 1));
            asked.put("size", body.get("size").getAsString());
            asked.put("market", PartNRoutes.text(body, "market"));
            asked.put("industry", body.get("industry").getAsString());
            JsonObject result = screen.handle(asked, body, s).getAsJsonObject();
            for (JsonElement item : result.getAsJsonArray("items")) {
                for (JsonElement value : item.getAsJsonObject().getAsJsonArray("indicators")) {
                    value.getAsJsonObject().addProperty("name", names.get(value.getAsJsonObject().get("key").getAsString()));
                }
            }
            return result;
        });
        // The signed-in member's saved screeners: a save adds one under a new id, an update replaces one's picks.
        server.route("POST", "/v1/quote/screener/user_screeners", (q, body, s) -> {
            if (PartNRoutes.text(body, "name").isEmpty()) {
                throw new BackendServer.ApiError(400, "a screener needs a name");
            }
            JsonArray mine = userScreeners(s);
            JsonObject saved = body.deepCopy();
            saved.addProperty("id", mine.size() + 1);
            mine.add(saved);
            return saved;
        });
        server.route("POST", "/v1/quote/screener/user_screeners/update", (q, body, s) -> {
            for (JsonElement e : userScreeners(s)) {
                JsonObject saved = e.getAsJsonObject();
                if (saved.get("id").getAsInt() == body.get("id").getAsInt()) {
                    for (String field : new String[]{"market", "industry", "indicators"}) {
                        saved.add(field, body.get(field));
                    }
                    if (!PartNRoutes.text(body, "name").isEmpty()) {
                        saved.add("name", body.get("name"));
                    }
                    return saved;
                }
            }
            throw new BackendServer.ApiError(404, "no screener " + body.get("id"));
        });
    }

    /** The signed-in member's saved screeners (kept by member id in the state "user_screeners"). */
    @SuppressWarnings("unchecked")
    static JsonArray userScreeners(BackendServer s) throws BackendServer.ApiError {
        Object member = s.state.get("member_id");
        if (member == null) {
            throw new BackendServer.ApiError(401, "not signed in");
        }
        Map<String, JsonArray> all = (Map<String, JsonArray>) s.state.computeIfAbsent("user_screeners", k -> new java.util.concurrent.ConcurrentHashMap<>());
        return all.computeIfAbsent(member.toString(), k -> new JsonArray());
    }

    /** {"list": list}, as paged lists come. */
    private static JsonObject listOf(JsonElement list) {
        JsonObject result = new JsonObject();
        result.add("list", list.deepCopy());
        return result;
    }

    /** The counters of the group with this id ("0": no group asked, null). */
    private static JsonArray members(JsonArray groups, String id) throws BackendServer.ApiError {
        if ("0".equals(id)) {
            return null;
        }
        for (JsonElement e : groups) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().getAsJsonArray("counters");
            }
        }
        throw new BackendServer.ApiError(404, "no industry or board " + id);
    }

    /** The key of the board with this id, or with this index (a concept board's drawer asks by index); else the id. */
    private static String boardId(JsonObject boards, String idOrIndex) {
        for (Map.Entry<String, JsonElement> e : boards.entrySet()) {
            JsonElement index = e.getValue().getAsJsonObject().get("index");
            if (index != null && index.getAsString().equals(idOrIndex)) {
                return e.getKey();
            }
        }
        return idOrIndex;
    }

    /** The groups of a market in data[name] (stocks in stock_lists[prefix + id]) with the mean change and the top stock, highest first. */
    static JsonArray byMeanChange(JsonObject data, JsonArray stocks, String name, String prefix, String market) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            JsonObject group = e.getAsJsonObject().deepCopy();
            if (!group.get("market").getAsString().equalsIgnoreCase(market)) {
                continue;
            }
            BigDecimal sum = BigDecimal.ZERO;
            JsonObject lead = null;
            BigDecimal leadChange = null;
            JsonArray ids = data.getAsJsonObject("stock_lists").getAsJsonArray(prefix + group.get("id").getAsString());
            for (JsonElement id : ids) {
                JsonObject stock = PartWRoutes.find(stocks, id.getAsString());
                BigDecimal change = new BigDecimal(stock.get("last_done").getAsString())
                        .divide(new BigDecimal(stock.get("prev_close").getAsString()), 6, RoundingMode.HALF_UP).subtract(BigDecimal.ONE);
                sum = sum.add(change);
                if (leadChange == null || change.compareTo(leadChange) > 0) {
                    lead = stock;
                    leadChange = change;
                }
            }
            group.addProperty("change_rate", sum.divide(BigDecimal.valueOf(ids.size()), 6, RoundingMode.HALF_UP));
            group.add("lead_name", lead.get("name"));
            group.add("lead_counter_id", lead.get("counter_id"));
            groups.add(group);
        }
        groups.sort(Comparator.comparing((JsonObject c) -> c.get("change_rate").getAsBigDecimal()).reversed());
        JsonArray list = new JsonArray();
        groups.forEach(list::add);
        return list;
    }

    private static JsonObject stockList(JsonObject data, JsonArray stocks, String key, java.util.Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray ids = data.getAsJsonObject("stock_lists").getAsJsonArray(key);
        for (int i = 0; ids != null && i < ids.size(); i++) {
            list.add(PartWRoutes.find(stocks, ids.get(i).getAsString()));
        }
        int sort = Integer.parseInt(q.getOrDefault("sort", "0"));
        Comparator<JsonObject> order = sort < 2
                ? Comparator.comparing((JsonObject st) -> new BigDecimal(st.get("last_done").getAsString())
                        .divide(new BigDecimal(st.get("prev_close").getAsString()), 8, RoundingMode.HALF_UP))
                : Comparator.comparing((JsonObject st) -> new BigDecimal(st.get("last_done").getAsString()));
        list.sort(sort % 2 == 0 ? order.reversed() : order);
        int offset = Math.max(0, Integer.parseInt(q.getOrDefault("offset", "0")));
        int limit = Integer.parseInt(q.getOrDefault("limit", "50"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(list.size(), offset + limit); i++) {
            page.add(list.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("stocks", page);
        result.addProperty("total", list.size());
        return result;
    }

    /**
     * The stocks of an industry in a market (the counter's own market when none is given): industryId, else the
     * industry of a BK/<market>/<id> counter, else the one whose stock list holds the stock. name[0] gets its name.
     */
    private static List<JsonObject> industryPeers(JsonObject data, JsonArray stocks, String industryId, String counterId, String market, String... name) {
        String[] parts = counterId.split("/");
        String own = parts.length > 1 ? parts[1] : "";
        String id = industryId;
        if (id.isEmpty() && counterId.startsWith("BK/") && parts.length > 2) id = parts[2];
        for (JsonElement e : data.getAsJsonArray("industries")) {
            JsonObject industry = e.getAsJsonObject();
            JsonArray members = data.getAsJsonObject("stock_lists").getAsJsonArray("industry/" + industry.get("market").getAsString() + "/" + industry.get("id").getAsString());
            if (id.isEmpty() && industry.get("market").getAsString().equals(own) && members != null && members.contains(new com.google.gson.JsonPrimitive(counterId))) {
                id = industry.get("id").getAsString();
            }
        }
        String in = market == null || market.isEmpty() ? own : market;
        List<JsonObject> peers = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("industries")) {
            JsonObject industry = e.getAsJsonObject();
            if (industry.get("id").getAsString().equals(id) && industry.get("market").getAsString().equals(in)) {
                if (name.length > 0) name[0] = industry.get("name").getAsString();
                for (JsonElement member : data.getAsJsonObject("stock_lists").getAsJsonArray("industry/" + in + "/" + id)) {
                    peers.add(PartWRoutes.find(stocks, member.getAsString()));
                }
            }
        }
        return peers;
    }

    /** Rows {counter_id, name, value} of the stocks by an indicator, highest first; market cap is price times shares. */
    private static List<JsonObject> rankBy(JsonObject data, List<JsonObject> stocks, String code) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject stock : stocks) {
            JsonObject values = data.getAsJsonObject("fundamentals").getAsJsonObject(stock.get("counter_id").getAsString());
            if (values == null) continue;
            BigDecimal value = "market_value".equals(code)
                    ? new BigDecimal(stock.get("last_done").getAsString()).multiply(new BigDecimal(values.get("total_shares").getAsString()))
                    : new BigDecimal(values.get(code).getAsString());
            JsonObject row = new JsonObject();
            row.add("counter_id", stock.get("counter_id"));
            row.add("name", stock.get("name"));
            row.addProperty("value", value.stripTrailingZeros().toPlainString());
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> new BigDecimal(r.get("value").getAsString())).reversed());
        return rows;
    }

    private static BigDecimal sum(List<JsonObject> rows) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject row : rows) sum = sum.add(new BigDecimal(row.get("value").getAsString()));
        return sum;
    }

    private static String currency(String market) {
        return "HK".equals(market) ? "HKD" : "US".equals(market) ? "USD" : "CN".equals(market) ? "CNY" : "SGD";
    }
}
