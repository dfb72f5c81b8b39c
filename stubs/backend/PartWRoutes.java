/*
 * Backend stand-in, part W: stock search, the watchlist (groups and the stocks in them), the widgets' market indexes and the
 * global overview's market tabs, rise/fall distributions, hot ETFs and industry heat maps (from the quotes now). The
 * stocks, the first groups, the markets' indexes and the industry map come from mkt_stocks.json beside this file, a stock's notices from w_notices.json,
 * the stocks that have deep data, their deep-data charts and articles and the markets' temperature from w_deep_data.json, the simple stock picker's markets, themes and the stocks'
 * indicators from w_screener.json, the options' trades (unusual big orders and volumes, the option lists) from w_option_changes.json and w_options_lists.json, the companies'
 * figures and revenue by business from w_supply.json, the stocks' style peers from w_recommend.json, the markets'
 * trading status from their trading hours and the clock; what the user adds,
 * removes, creates or renames is kept in the server's state for as long as it runs.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PartWRoutes {
    static final String DATA = "stubs/backend/mkt_stocks.json";
    static final String NOTICES = "stubs/backend/w_notices.json";
    static final String DEEP_DATA = "stubs/backend/w_deep_data.json";
    static final String SCREENER = "stubs/backend/w_screener.json";
    static final String OPTION_CHANGES = "stubs/backend/w_option_changes.json";
    static final String SUPPLY = "stubs/backend/w_supply.json";
    static final String RECOMMEND = "stubs/backend/w_recommend.json";
    static final String OPTIONS_LISTS = "stubs/backend/w_options_lists.json";
    private static final String ALL_GROUP = "all";

    private PartWRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject data = load();
        Watchlist watchlist = new Watchlist(data.getAsJsonArray("groups"));
        server.state.put("watchlist", watchlist);
        JsonArray stocks = data.getAsJsonArray("stocks");

        server.route("GET", "/v1/search/product", (q, body, s) -> {
            JsonObject page = new JsonObject();
            page.add("product_list", search(stocks, q.get("k"), q.get("market"), q.get("counter_types")));
            return page;
        });
        server.route("GET", "/v1/search/home", (q, body, s) -> data.get("search_home"));
        server.route("GET", "/v1/search/signal", (q, body, s) -> {
            String k = q.getOrDefault("k", "").trim();
            for (JsonElement e : data.getAsJsonArray("keyword_signals")) {
                if (e.getAsJsonObject().get("keyword").getAsString().equalsIgnoreCase(k)) {
                    return e;
                }
            }
            return JsonNull.INSTANCE;
        });

        // Suggestions for a short watchlist: the listed stocks the user doesn't follow yet.
        server.route("GET", "/v1/novice_guide/get_stock_from_media", (q, body, s) -> {
            JsonArray suggested = new JsonArray();
            List<String> followed = watchlist.followed();
            for (JsonElement e : data.getAsJsonArray("may_follow")) {
                JsonObject stock = find(stocks, e.getAsString());
                if (stock != null && !followed.contains(e.getAsString())) {
                    suggested.add(stock);
                }
            }
            JsonObject info = new JsonObject();
            info.add("stocks", suggested);
            return info;
        });
        // Then the share lists the member subscribed to ("collect": true): none unless a test puts a JsonArray of them here.
        server.route("GET", "/v1/watchlist/groups", (q, body, s) -> {
            JsonArray list = watchlist.toJson();
            if (s.state.get("watchlist.shared_groups") instanceof JsonArray shared) {
                list.addAll(shared);
            }
            return list;
        });
        server.route("GET", "/v1/watchlist/stocks", (q, body, s) -> {
            JsonArray followed = new JsonArray();
            for (String id : watchlist.followed()) {
                JsonObject stock = find(stocks, id);
                if (stock != null) {
                    followed.add(stock);
                }
            }
            return followed;
        });
        server.route("POST", "/v1/watchlist/group/create", (q, body, s) -> watchlist.create(string(body, "name")));
        server.route("POST", "/v1/watchlist/group/rename", (q, body, s) -> {
            watchlist.group(string(body, "id")).name = string(body, "name");
            return null;
        });
        server.route("POST", "/v1/watchlist/group/delete", (q, body, s) -> {
            for (String id : strings(body, "ids")) {
                watchlist.delete(id);
            }
            return null;
        });
        server.route("POST", "/v1/watchlist/group/clear", (q, body, s) -> {
            Group group = watchlist.group(string(body, "id"));
            watchlist.remove(new ArrayList<>(group.counterIds), List.of(group.id), body.has("remove_all") && body.get("remove_all").getAsBoolean());
            return null;
        });
        server.route("POST", "/v1/watchlist/counters/add", (q, body, s) -> {
            List<String> ids = strings(body, "counter_ids");
            for (String id : ids) {
                if (find(stocks, id) == null) {
                    throw new BackendServer.ApiError(404, "unknown stock " + id);
                }
            }
            watchlist.add(ids, strings(body, "group_ids"));
            return null;
        });
        server.route("POST", "/v1/watchlist/counters/remove", (q, body, s) -> {
            watchlist.remove(strings(body, "counter_ids"), strings(body, "group_ids"),
                    body.has("remove_all") && body.get("remove_all").getAsBoolean());
            return null;
        });
        server.route("POST", "/v1/watchlist/counters/move", (q, body, s) -> {
            watchlist.move(string(body, "counter_id"), string(body, "to_counter_id"));
            return null;
        });

        // The stocks with deep data, of a market (CN: Shanghai and Shenzhen) or of the watchlist ("watch", in its order).
        List<String> deepData = new ArrayList<>();
        load(DEEP_DATA).getAsJsonArray("stocks").forEach(e -> deepData.add(e.getAsString()));
        server.route("GET", "/v1/quote/deep_data/stocks", (q, body, s) -> {
            String market = q.getOrDefault("market", "");
            JsonArray found = new JsonArray();
            for (String id : "watch".equals(market) ? watchlist.followed() : deepData) {
                JsonObject stock = find(stocks, id);
                String m = stock == null ? "" : stock.get("market").getAsString();
                if (deepData.contains(id) && ("watch".equals(market) || m.equals(market)
                        || "CN".equals(market) && (m.equals("SH") || m.equals("SZ")))) {
                    found.add(stock);
                }
            }
            JsonObject page = new JsonObject();
            page.add("stocks", found);
            return page;
        });

        // A stock's deep-data chart, by its key on the stock or by the chart's id (max_years: only the last years'
        // quarters).
        JsonArray charts = load(DEEP_DATA).getAsJsonArray("charts");
        server.route("GET", "/v1/quote/factor_chart", (q, body, s) -> {
            for (JsonElement e : charts) {
                JsonObject c = e.getAsJsonObject();
                if (q.containsKey("id") ? c.get("id").getAsString().equals(q.get("id"))
                        : c.get("counter_id").getAsString().equals(q.get("counter_id")) && c.get("key").getAsString().equals(q.get("key"))) {
                    return chart(c, q.containsKey("max_years") ? Integer.parseInt(q.get("max_years")) * 4 : Integer.MAX_VALUE);
                }
            }
            throw new BackendServer.ApiError(404, "no such chart");
        });

        // A stock's deep-data articles, newest first: the selected ones (selected=true) or all, a page of size after
        // last_id (the previous page's next_params).
        JsonArray articles = load(DEEP_DATA).getAsJsonArray("articles");
        server.route("GET", "/v1/quote/deep_data/articles", (q, body, s) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : articles) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("counter_id").getAsString().equals(q.get("counter_id"))
                        && (!"true".equals(q.get("selected")) || a.get("selected").getAsBoolean())) found.add(a);
            }
            int from = 0;
            for (int i = 0; i < found.size(); i++) {
                if (found.get(i).get("id").getAsString().equals(q.get("last_id"))) from = i + 1;
            }
            int to = Math.min(found.size(), from + Integer.parseInt(q.getOrDefault("size", "10")));
            JsonArray list = new JsonArray();
            found.subList(from, to).forEach(list::add);
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("has_more", to < found.size());
            if (to > from) page.addProperty("next_params", found.get(to - 1).get("id").getAsString());
            return page;
        });

        // A stock's style peers (the style list page): the stocks of its style in the data file's order, each with its
        // place as id, a page of size after the one last_id (0: the first page).
        JsonObject styles = load(RECOMMEND);
        server.route("GET", "/v1/quote/stock/style_recommend", (q, body, s) -> {
            JsonObject style = styles.getAsJsonObject(q.getOrDefault("counter_id", ""));
            JsonArray items = new JsonArray();
            int after = Integer.parseInt(q.getOrDefault("last_id", "0"));
            int size = Integer.parseInt(q.getOrDefault("size", "10"));
            JsonArray peers = style == null ? new JsonArray() : style.getAsJsonArray("stocks");
            for (int i = after; i < peers.size() && items.size() < size; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("id", i + 1);
                item.add("counter_id", peers.get(i));
                item.add("name", find(stocks, peers.get(i).getAsString()).get("name"));
                item.add("reason", style.get("style"));
                items.add(item);
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            return page;
        });

        // Each market's trade status and time now.
        server.route("GET", "/v1/quote/market_times", (q, body, s) -> {
            JsonArray times = new JsonArray();
            java.time.Instant now = java.time.Instant.now();
            for (Object[] market : SESSIONS) {
                JsonObject time = new JsonObject();
                time.addProperty("market", (String) market[0]);
                time.addProperty("trade_status", marketStatus((String) market[0], now));
                time.addProperty("timestamp", now.getEpochSecond());
                times.add(time);
            }
            return times;
        });

        // The markets' temperature now (each market, or the one asked for), and one market's history between two dates:
        // the data hold a value a month, the last one this month's.
        JsonObject temperature = load(DEEP_DATA).getAsJsonObject("temperature");
        server.route("GET", "/v1/quote/market/temperature", (q, body, s) -> {
            JsonObject found = new JsonObject();
            for (Map.Entry<String, JsonElement> e : temperature.entrySet()) {
                if (!q.containsKey("market") || q.get("market").equals(e.getKey())) {
                    JsonObject m = e.getValue().getAsJsonObject();
                    JsonObject now = new JsonObject();
                    for (String[] part : new String[][]{{"temp", "temperature"}, {"pe", "valuation"}, {"up", "sentiment"}}) {
                        JsonArray values = m.getAsJsonArray(part[0]);
                        now.add(part[1], values.get(values.size() - 1));
                    }
                    now.add("description", m.get("description"));
                    found.add(e.getKey(), now);
                }
            }
            return found;
        });
        server.route("GET", "/v1/quote/market/temperature/history", (q, body, s) -> {
            JsonObject m = temperature.getAsJsonObject(q.getOrDefault("market", ""));
            if (m == null) {
                throw new BackendServer.ApiError(404, "no such market");
            }
            LocalDate start = LocalDate.parse(q.get("start_date"));
            LocalDate end = LocalDate.parse(q.get("end_date"));
            LocalDate month = LocalDate.now().withDayOfMonth(1);
            JsonObject history = new JsonObject();
            for (String part : new String[]{"temp", "pe", "up"}) {
                JsonArray values = m.getAsJsonArray(part);
                JsonArray points = new JsonArray();
                for (int i = 0; i < values.size(); i++) {
                    LocalDate date = month.minusMonths(values.size() - 1 - i);
                    if (!date.isBefore(start) && !date.isAfter(end)) {
                        JsonObject point = new JsonObject();
                        point.addProperty("date", date.toString());
                        point.add("value", values.get(i));
                        points.add(point);
                    }
                }
                history.add(part + "_list", points);
            }
            return history;
        });

        // The global overview's market tabs: the rank groups whose key is a market (type 5), from offset.
        server.route("GET", "/v1/quote/rank/groups", (q, body, s) -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("rank_groups").entrySet()) {
                if (!"all".equals(e.getValue().getAsJsonObject().get("key").getAsString())) list.add(e.getValue());
            }
            JsonArray page = new JsonArray();
            for (int i = Integer.parseInt(q.getOrDefault("offset", "0")); i < list.size(); i++) page.add(list.get(i));
            JsonObject result = new JsonObject();
            result.add("list", page);
            return result;
        });

        // A market's rise/fall distribution from its stocks' quotes now (CN: Shanghai and Shenzhen), change in percent
        // by band; a market without stocks has no distribution.
        server.route("GET", "/v1/quote/market/distribution", (q, body, s) -> {
            @SuppressWarnings("unchecked")
            Map<String, JsonObject> quotes = (Map<String, JsonObject>) s.state.get("quotes");
            String market = q.getOrDefault("market", "");
            String[] bands = {"fall_more_than_seven", "fall_five_to_seven", "fall_three_to_five", "fall_less_than_three", "flatline",
                    "rise_less_than_three", "rise_three_to_five", "rise_five_to_seven", "rise_more_than_seven"};
            int[] counts = new int[bands.length];
            int total = 0;
            for (JsonElement e : stocks) {
                String id = e.getAsJsonObject().get("counter_id").getAsString();
                boolean in = "CN".equals(market) ? id.startsWith("ST/SH/") || id.startsWith("ST/SZ/") : id.startsWith("ST/" + market + "/");
                if (!in) continue;
                JsonObject quote = quotes.getOrDefault(id, e.getAsJsonObject());
                double change = (new BigDecimal(quote.get("last_done").getAsString()).doubleValue()
                        / new BigDecimal(quote.get("prev_close").getAsString()).doubleValue() - 1) * 100;
                double size = Math.abs(change);
                int band = size > 7 ? 3 : size > 5 ? 2 : size > 3 ? 1 : 0;
                counts[change == 0 ? 4 : change > 0 ? 5 + band : 3 - band]++;
                total++;
            }
            if (total == 0) return JsonNull.INSTANCE;
            JsonObject info = new JsonObject();
            for (int i = 0; i < bands.length; i++) info.addProperty(bands[i], counts[i]);
            info.addProperty("timestamp", System.currentTimeMillis() / 1000);
            return info;
        });

        // Hong Kong's ETFs from their quotes now: "hot" the five that move most today (the size of their change rate),
        // "all" every one by code.
        server.route("GET", "/v1/quote/etf/hk", (q, body, s) -> {
            @SuppressWarnings("unchecked")
            Map<String, JsonObject> quotes = (Map<String, JsonObject>) s.state.get("quotes");
            List<JsonObject> etfs = new ArrayList<>();
            for (JsonElement e : stocks) {
                String id = e.getAsJsonObject().get("counter_id").getAsString();
                if (id.startsWith("ETF/HK/")) {
                    etfs.add(quotes == null || quotes.get(id) == null ? e.getAsJsonObject() : quotes.get(id));
                }
            }
            etfs.sort(Comparator.comparing(etf -> Integer.parseInt(etf.get("counter_id").getAsString().substring(7))));
            if ("hot".equals(q.get("type"))) {
                etfs.sort(Comparator.comparing((JsonObject etf) -> Math.abs(new BigDecimal(etf.get("last_done").getAsString())
                        .divide(new BigDecimal(etf.get("prev_close").getAsString()), 6, RoundingMode.HALF_UP)
                        .subtract(BigDecimal.ONE).doubleValue())).reversed());
                etfs = etfs.subList(0, Math.min(5, etfs.size()));
            }
            JsonArray list = new JsonArray();
            for (JsonObject etf : etfs) {
                JsonObject row = new JsonObject();
                row.add("counter_id", etf.get("counter_id"));
                row.add("name", find(stocks, etf.get("counter_id").getAsString()).get("name"));
                list.add(row);
            }
            JsonObject page = new JsonObject();
            page.add("stocks", list);
            page.addProperty("total", list.size());
            return page;
        });

        // A market's hot ETFs for its overview page: the size that move most today (the size of their change), from their quotes now.
        server.route("GET", "/v1/quote/etf/hot", (q, body, s) -> {
            @SuppressWarnings("unchecked")
            Map<String, JsonObject> quotes = (Map<String, JsonObject>) s.state.get("quotes");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : stocks) {
                String id = e.getAsJsonObject().get("counter_id").getAsString();
                if (!id.startsWith("ETF/" + q.getOrDefault("market", "") + "/")) continue;
                JsonObject quote = quotes == null || quotes.get(id) == null ? e.getAsJsonObject() : quotes.get(id);
                JsonObject row = new JsonObject();
                row.addProperty("counter_id", id);
                row.add("name", e.getAsJsonObject().get("name"));
                row.add("last_done", quote.get("last_done"));
                row.addProperty("change_rate", new BigDecimal(quote.get("last_done").getAsString())
                        .divide(new BigDecimal(quote.get("prev_close").getAsString()), 6, RoundingMode.HALF_UP).subtract(BigDecimal.ONE));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("change_rate").getAsBigDecimal().abs()).reversed());
            JsonArray list = new JsonArray();
            rows.stream().limit(Integer.parseInt(q.getOrDefault("size", "5"))).forEach(list::add);
            JsonObject page = new JsonObject();
            page.add("list", list);
            return page;
        });

        // A market's industries for its heat map: each with the mean change of its stocks, highest first.
        server.route("GET", "/v1/quote/industry/heat_map", (q, body, s) -> {
            String market = q.getOrDefault("market", "");
            JsonObject page = new JsonObject();
            page.add("list", PartLRoutes.byMeanChange(data, stocks, "industries", "industry/" + market + "/", market));
            return page;
        });

        // The country-market widget: each market's indexes with their names.
        server.route("GET", "/v1/quote/market/indices", (q, body, s) -> {
            JsonArray markets = new JsonArray();
            for (Map.Entry<String, JsonElement> market : data.getAsJsonObject("market_indices").entrySet()) {
                JsonArray indices = new JsonArray();
                for (JsonElement id : market.getValue().getAsJsonArray()) {
                    JsonObject index = new JsonObject();
                    index.addProperty("counter_id", id.getAsString());
                    index.add("name", find(stocks, id.getAsString()).get("name"));
                    indices.add(index);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("market", market.getKey());
                entry.add("stockIndices", indices);
                markets.add(entry);
            }
            return markets;
        });

        // The industry map: the markets that have industries, and the industries of the market asked for (else the first).
        server.route("GET", "/v1/quote/industry/map", (q, body, s) -> {
            JsonArray markets = new JsonArray();
            List<String> codes = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("industries")) {
                String code = e.getAsJsonObject().get("market").getAsString();
                if (!codes.contains(code)) {
                    codes.add(code);
                    JsonObject market = new JsonObject();
                    market.addProperty("code", code);
                    market.add("name", data.getAsJsonObject("market_names").get(code));
                    markets.add(market);
                }
            }
            String market = codes.contains(q.get("market")) ? q.get("market") : codes.isEmpty() ? "" : codes.get(0);
            JsonArray industries = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("industries")) {
                if (e.getAsJsonObject().get("market").getAsString().equals(market)) {
                    industries.add(e);
                }
            }
            JsonObject map = new JsonObject();
            map.add("markets", markets);
            map.add("industries", industries);
            return map;
        });

        // A stock's notices (the detail page's announce tab): the kinds, then one kind's notices, newest first, a page at a time.
        JsonObject notices = load(NOTICES);
        server.route("GET", "/v1/stock/notice/categories", (q, body, s) -> notices.get("categories"));
        server.route("GET", "/v1/stock/notices", (q, body, s) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : notices.getAsJsonArray("notices")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("counter_id").getAsString().equals(q.get("counter_id")) && n.get("category").getAsString().equals(q.get("category"))) {
                    found.add(n);
                }
            }
            found.sort((x, y) -> Long.compare(y.get("published_at").getAsLong(), x.get("published_at").getAsLong()));
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
            JsonArray page = new JsonArray();
            found.stream().skip(offset).limit(limit).forEach(page::add);
            return page;
        });

        // The simple stock picker: its markets and themes, its entrances, and the stocks of a market (CN: Shanghai and Shenzhen) that meet
        // every condition of a theme, in the theme's order of its first indicator.
        JsonObject screener = load(SCREENER);
        server.route("GET", "/v1/quote/screener/simple/config", (q, body, s) -> {
            JsonObject config = new JsonObject();
            config.add("markets", screener.get("markets"));
            config.add("themes", screener.get("themes"));
            return config;
        });
        // The ways into the picker shown at the stock page's places (locations, comma-separated).
        server.route("GET", "/v1/quote/screener/entrances", (q, body, s) -> {
            List<String> locations = List.of(q.getOrDefault("locations", "").split(","));
            JsonArray lists = new JsonArray();
            for (JsonElement e : screener.getAsJsonArray("entrances")) {
                if (locations.contains(e.getAsJsonObject().get("location").getAsString())) {
                    lists.add(e);
                }
            }
            JsonObject entrances = new JsonObject();
            entrances.add("lists", lists);
            return entrances;
        });
        server.route("GET", "/v1/quote/screener/simple/stocks", (q, body, s) -> {
            JsonObject theme = null;
            for (JsonElement e : screener.getAsJsonArray("themes")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(q.get("theme_id"))) {
                    theme = e.getAsJsonObject();
                }
            }
            if (theme == null) {
                throw new BackendServer.ApiError(404, "no theme " + q.get("theme_id"));
            }
            String market = q.getOrDefault("market", "");
            JsonArray conditions = theme.getAsJsonArray("conditions");
            String first = conditions.get(0).getAsJsonObject().get("indicator").getAsString();
            List<JsonObject> found = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : screener.getAsJsonObject("indicators").entrySet()) {
                JsonObject stock = find(stocks, entry.getKey());
                String m = stock == null ? "" : stock.get("market").getAsString();
                if ((m.equals(market) || "CN".equals(market) && (m.equals("SH") || m.equals("SZ")))
                        && meets(entry.getValue().getAsJsonObject(), conditions)) {
                    JsonObject hit = stock.deepCopy();
                    hit.add(first, entry.getValue().getAsJsonObject().get(first));
                    found.add(hit);
                }
            }
            int sign = "asc".equals(theme.get("order").getAsString()) ? 1 : -1;
            found.sort((x, y) -> sign * Double.compare(x.get(first).getAsDouble(), y.get(first).getAsDouble()));
            JsonArray list = new JsonArray();
            found.forEach(list::add);
            JsonObject page = new JsonObject();
            page.add("stocks", list);
            page.addProperty("total", list.size());
            return page;
        });

        // Unusual options of an underlying on a day (the latest day traded when none is asked): its big orders, newest
        // first, and its contracts whose day's volume is a multiple of their average, largest multiple first; a page
        // at a time. The day's last trade time comes with each page. The list of underlyings: each one with such rows
        // on its latest day, with their count, most first. Served to signed-in members only.
        JsonObject changes = load(OPTION_CHANGES);
        server.route("GET", "/v1/quote/options/unusual/big_orders", (q, body, s) -> {
            signedIn(s);
            List<JsonObject> trades = optionTrades(changes, q.get("underlying_counter_id"), q.get("date"));
            return optionPage(bigOrders(changes, trades), trades, q);
        });
        server.route("GET", "/v1/quote/options/unusual/volumes", (q, body, s) -> {
            signedIn(s);
            List<JsonObject> trades = optionTrades(changes, q.get("underlying_counter_id"), q.get("date"));
            return optionPage(unusualVolumes(changes, trades), trades, q);
        });
        server.route("GET", "/v1/quote/options/unusual/underlyings", (q, body, s) -> {
            signedIn(s);
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> all = new ArrayList<>();
            changes.getAsJsonObject("contracts").entrySet().stream().map(e -> e.getValue().getAsJsonObject().get("underlying").getAsString())
                    .distinct().forEach(underlying -> {
                        List<JsonObject> trades = optionTrades(changes, underlying, null);
                        int count = ("volume".equals(q.get("type")) ? unusualVolumes(changes, trades) : bigOrders(changes, trades)).size();
                        if (count > 0) {
                            JsonObject row = new JsonObject();
                            row.addProperty("counter_id", underlying);
                            row.addProperty("code", underlying.substring(underlying.lastIndexOf('/') + 1));
                            row.add("date", trades.get(0).get("date"));
                            row.addProperty("count", count);
                            rows.add(row);
                            all.addAll(trades);
                        }
                    });
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("count").getAsInt()).reversed());
            return optionPage(rows, all, q);
        });

        optionLists(server, changes, load(OPTIONS_LISTS));

        // A company's supply chain: its figures (revenue the sum of its businesses, P/E from its price, shares and
        // profit) and two groups, its suppliers and the star companies it supplies ("star_supplies"); and its revenue
        // by business, each with its share of the total.
        JsonObject supply = load(SUPPLY);
        JsonArray stars = data.getAsJsonArray("star_supplies");
        server.route("GET", "/v1/quote/supply_chain/detail", (q, body, s) -> {
            String id = q.getOrDefault("counter_id", "");
            JsonObject stock = find(stocks, id);
            if (stock == null) {
                throw new BackendServer.ApiError(404, "unknown stock " + id);
            }
            JsonObject figures = supply.getAsJsonObject("figures").getAsJsonObject(id);
            JsonObject company = new JsonObject();
            company.addProperty("counter_id", id);
            company.add("counter_name", stock.get("name"));
            if (figures != null) {
                BigDecimal profit = new BigDecimal(figures.get("net_profit").getAsString());
                company.addProperty("pe", new BigDecimal(stock.get("last_done").getAsString())
                        .multiply(new BigDecimal(figures.get("total_shares").getAsString())).divide(profit, 2, RoundingMode.HALF_UP).toPlainString());
                company.add("roe", figures.get("roe"));
                company.addProperty("net_profit", profit.toPlainString());
                company.addProperty("revenue", revenue(supply, id).toPlainString());
            }
            JsonArray suppliers = new JsonArray();
            JsonArray customers = new JsonArray();
            for (JsonElement e : stars) {
                JsonObject star = e.getAsJsonObject();
                if (star.get("counter_id").getAsString().equals(id)) {
                    star.getAsJsonArray("suppliers").forEach(sup -> suppliers.add(member(stocks, sup.getAsString())));
                } else if (star.getAsJsonArray("suppliers").contains(new com.google.gson.JsonPrimitive(id))) {
                    customers.add(member(stocks, star.get("counter_id").getAsString()));
                }
            }
            JsonArray groups = new JsonArray();
            for (Object[] g : new Object[][]{{"Suppliers", suppliers}, {"Customers", customers}}) {
                if (((JsonArray) g[1]).size() > 0) {
                    JsonObject group = new JsonObject();
                    group.addProperty("type", 2);
                    group.addProperty("name", (String) g[0]);
                    group.add("items", (JsonArray) g[1]);
                    groups.add(group);
                }
            }
            JsonObject result = new JsonObject();
            result.add("company", company);
            result.add("groups", groups);
            return result;
        });
        server.route("GET", "/v1/quote/stock/main_businesses", (q, body, s) -> {
            String id = q.getOrDefault("counter_id", "");
            BigDecimal total = revenue(supply, id);
            JsonArray list = new JsonArray();
            JsonArray businesses = supply.getAsJsonObject("main_businesses").getAsJsonArray(id);
            for (JsonElement e : businesses == null ? new JsonArray() : businesses) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("percent", new BigDecimal(b.get("value").getAsString()).multiply(BigDecimal.valueOf(100))
                        .divide(total, 2, RoundingMode.HALF_UP).toPlainString());
                list.add(b);
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", total.toPlainString());
            result.add("business", list);
            return result;
        });
    }

    /** The sum of a company's businesses; zero without them. */
    private static BigDecimal revenue(JsonObject supply, String counterId) {
        BigDecimal total = BigDecimal.ZERO;
        JsonArray businesses = supply.getAsJsonObject("main_businesses").getAsJsonArray(counterId);
        for (JsonElement e : businesses == null ? new JsonArray() : businesses) {
            total = total.add(new BigDecimal(e.getAsJsonObject().get("value").getAsString()));
        }
        return total;
    }

    /** A company of a supply chain group: its counter and name. */
    private static JsonObject member(JsonArray stocks, String counterId) {
        JsonObject company = new JsonObject();
        company.addProperty("counter_id", counterId);
        company.add("counter_name", find(stocks, counterId).get("name"));
        return company;
    }

    /** Refuses a request made without a session. */
    private static void signedIn(BackendServer s) throws BackendServer.ApiError {
        if (s.state.get("member_id") == null) {
            throw new BackendServer.ApiError(401, "not signed in");
        }
    }

    /**
     * The option lists: their tabs (the extended-hours ones only when extend is true), and the contracts ranked by an
     * indicator on the latest day traded: volume and turnover (price x volume x multiplier) of the day's trades, with
     * the extended-hours trades too when type is "extend", the extended-hours volume alone, or open interest.
     */
    private static void optionLists(BackendServer server, JsonObject changes, JsonObject lists) {
        server.route("GET", "/v1/quote/options/rank/tabs", (q, body, s) -> {
            JsonArray tabs = new JsonArray();
            boolean extend = Boolean.parseBoolean(q.get("extend"));
            for (JsonElement e : lists.getAsJsonArray("tabs")) {
                JsonObject tab = e.getAsJsonObject();
                if (extend || !tab.has("extend")) tabs.add(tab);
            }
            JsonObject page = new JsonObject();
            page.add("list", tabs);
            return page;
        });
        server.route("GET", "/v1/quote/options/rank/list", (q, body, s) -> {
            String indicator = q.getOrDefault("indicator", "");
            boolean extend = "extend".equals(q.get("type"));
            String latest = "";
            for (JsonElement e : changes.getAsJsonArray("trades")) {
                latest = e.getAsJsonObject().get("date").getAsString().compareTo(latest) > 0 ? e.getAsJsonObject().get("date").getAsString() : latest;
            }
            List<JsonObject> rows = new ArrayList<>();
            Map<String, BigDecimal> values = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> c : changes.getAsJsonObject("contracts").entrySet()) {
                JsonObject contract = c.getValue().getAsJsonObject();
                BigDecimal value;
                if ("open_interest".equals(indicator)) {
                    value = contract.get("open_interest").getAsBigDecimal();
                } else {
                    List<JsonElement> trades = new ArrayList<>();
                    if (!"extend_volume".equals(indicator)) changes.getAsJsonArray("trades").forEach(trades::add);
                    if (extend || "extend_volume".equals(indicator)) lists.getAsJsonArray("extend_trades").forEach(trades::add);
                    value = BigDecimal.ZERO;
                    for (JsonElement e : trades) {
                        JsonObject t = e.getAsJsonObject();
                        if (!t.get("counter_id").getAsString().equals(c.getKey()) || !t.get("date").getAsString().equals(latest)) continue;
                        BigDecimal volume = t.get("volume").getAsBigDecimal();
                        value = value.add("turnover".equals(indicator)
                                ? volume.multiply(t.get("price").getAsBigDecimal()).multiply(contract.get("multiplier").getAsBigDecimal()) : volume);
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("counter_id", c.getKey());
                row.add("name", contract.get("name"));
                row.addProperty("value", "turnover".equals(indicator) ? value.setScale(2, RoundingMode.HALF_UP).toPlainString() : value.toPlainString());
                values.put(c.getKey(), value);
                rows.add(row);
            }
            Comparator<JsonObject> byValue = Comparator.comparing((JsonObject r) -> values.get(r.get("counter_id").getAsString()));
            rows.sort("asc".equals(q.get("order")) ? byValue : byValue.reversed());
            int offset = Math.min(rows.size(), Integer.parseInt(q.getOrDefault("offset", "0")));
            JsonArray list = new JsonArray();
            rows.subList(offset, Math.min(rows.size(), offset + Integer.parseInt(q.getOrDefault("limit", "20")))).forEach(list::add);
            JsonObject page = new JsonObject();
            page.add("list", list);
            return page;
        });
    }

    /** The trades of underlying's options on date, or on the latest date they traded (date null or empty). */
    private static List<JsonObject> optionTrades(JsonObject changes, String underlying, String date) {
        JsonObject contracts = changes.getAsJsonObject("contracts");
        List<JsonObject> ofUnderlying = new ArrayList<>();
        String latest = "";
        for (JsonElement e : changes.getAsJsonArray("trades")) {
            JsonObject t = e.getAsJsonObject();
            if (contracts.getAsJsonObject(t.get("counter_id").getAsString()).get("underlying").getAsString().equals(underlying)) {
                ofUnderlying.add(t);
                latest = t.get("date").getAsString().compareTo(latest) > 0 ? t.get("date").getAsString() : latest;
            }
        }
        String day = date == null || date.isEmpty() ? latest : date;
        ofUnderlying.removeIf(t -> !t.get("date").getAsString().equals(day));
        return ofUnderlying;
    }

    /** The trades of at least the big-order volume, with the contract's name and the turnover, newest first. */
    private static List<JsonObject> bigOrders(JsonObject changes, List<JsonObject> trades) {
        List<JsonObject> big = new ArrayList<>();
        for (JsonObject t : trades) {
            if (t.get("volume").getAsInt() >= changes.get("big_order_min_volume").getAsInt()) {
                JsonObject row = t.deepCopy();
                JsonObject contract = changes.getAsJsonObject("contracts").getAsJsonObject(t.get("counter_id").getAsString());
                row.add("name", contract.get("name"));
                row.addProperty("turnover", new BigDecimal(t.get("price").getAsString())
                        .multiply(BigDecimal.valueOf(t.get("volume").getAsLong() * contract.get("multiplier").getAsLong())).toPlainString());
                big.add(row);
            }
        }
        big.sort(Comparator.comparing((JsonObject t) -> t.get("time").getAsString()).reversed());
        return big;
    }

    /** The contracts whose volume in trades is at least the unusual multiple of their average, largest multiple first. */
    private static List<JsonObject> unusualVolumes(JsonObject changes, List<JsonObject> trades) {
        Map<String, Long> volumes = new LinkedHashMap<>();
        trades.forEach(t -> volumes.merge(t.get("counter_id").getAsString(), t.get("volume").getAsLong(), Long::sum));
        List<JsonObject> unusual = new ArrayList<>();
        volumes.forEach((id, volume) -> {
            JsonObject contract = changes.getAsJsonObject("contracts").getAsJsonObject(id);
            BigDecimal ratio = BigDecimal.valueOf(volume).divide(contract.get("avg_volume").getAsBigDecimal(), 2, RoundingMode.HALF_UP);
            if (ratio.compareTo(changes.get("unusual_volume_ratio").getAsBigDecimal()) >= 0) {
                JsonObject row = new JsonObject();
                row.addProperty("counter_id", id);
                row.add("name", contract.get("name"));
                row.addProperty("volume", volume);
                row.add("avg_volume", contract.get("avg_volume"));
                row.addProperty("volume_ratio", ratio.toPlainString());
                row.add("open_interest", contract.get("open_interest"));
                unusual.add(row);
            }
        });
        unusual.sort(Comparator.comparing((JsonObject r) -> new BigDecimal(r.get("volume_ratio").getAsString())).reversed());
        return unusual;
    }

    /** Rows page (from 1) of size, whether more follow, and the day's last trade time. */
    private static JsonObject optionPage(List<JsonObject> rows, List<JsonObject> trades, Map<String, String> q) {
        int size = Integer.parseInt(q.getOrDefault("size", "20"));
        int from = Math.min(rows.size(), (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size);
        JsonArray list = new JsonArray();
        rows.subList(from, Math.min(rows.size(), from + size)).forEach(list::add);
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("has_more", from + size < rows.size());
        trades.stream().map(t -> t.get("date").getAsString() + " " + t.get("time").getAsString()).max(String::compareTo)
                .ifPresent(time -> page.addProperty("update_time", time));
        return page;
    }

    /**
     * The last [limit] quarters of a chart: the quarters' names, and each series' values with their change on the
     * quarter before (month_on_month) and on the same quarter a year before (year_on_year), in percent.
     */
    static JsonObject chart(JsonObject c, int limit) {
        String first = c.get("first_period").getAsString();
        int firstQuarter = Integer.parseInt(first.substring(0, 4)) * 4 + first.charAt(5) - '1';
        JsonArray items = c.getAsJsonArray("items");
        int count = items.get(0).getAsJsonObject().getAsJsonArray("values").size();
        int from = Math.max(0, count - limit);
        JsonArray dates = new JsonArray();
        for (int i = from; i < count; i++) {
            dates.add((firstQuarter + i) / 4 + "Q" + ((firstQuarter + i) % 4 + 1));
        }
        JsonArray series = new JsonArray();
        for (JsonElement e : items) {
            JsonArray v = e.getAsJsonObject().getAsJsonArray("values");
            JsonArray values = new JsonArray();
            for (int i = from; i < count; i++) {
                JsonObject value = new JsonObject();
                value.addProperty("value", v.get(i).getAsString());
                if (i >= 1) {
                    value.addProperty("month_on_month", change(v, i, 1));
                }
                if (i >= 4) {
                    value.addProperty("year_on_year", change(v, i, 4));
                }
                values.add(value);
            }
            JsonObject item = new JsonObject();
            item.add("title", e.getAsJsonObject().get("title"));
            item.add("values", values);
            series.add(item);
        }
        JsonObject chart = new JsonObject();
        chart.add("name", c.get("name"));
        chart.add("dates", dates);
        chart.add("items", series);
        return chart;
    }

    private static String change(JsonArray values, int i, int back) {
        BigDecimal before = values.get(i - back).getAsBigDecimal();
        return values.get(i).getAsBigDecimal().subtract(before).multiply(BigDecimal.valueOf(100))
                .divide(before.abs(), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Whether a stock's indicators lie within every condition's bounds (a missing indicator fails). */
    static boolean meets(JsonObject values, JsonArray conditions) {
        for (JsonElement e : conditions) {
            JsonObject c = e.getAsJsonObject();
            JsonElement v = values.get(c.get("indicator").getAsString());
            if (v == null || c.has("min") && v.getAsDouble() < c.get("min").getAsDouble()
                    || c.has("max") && v.getAsDouble() > c.get("max").getAsDouble()) {
                return false;
            }
        }
        return true;
    }

    /** Each market's time zone and its sessions on a weekday: {from, to (minutes of the day), trade status}. */
    private static final Object[][] SESSIONS = {
            {"US", "America/New_York", new int[][]{{240, 570, 201}, {570, 960, 202}, {960, 1200, 203}}},
            {"HK", "Asia/Hong_Kong", new int[][]{{570, 720, 202}, {780, 960, 202}}},
            {"SH", "Asia/Shanghai", new int[][]{{570, 690, 202}, {780, 900, 202}}},
            {"SZ", "Asia/Shanghai", new int[][]{{570, 690, 202}, {780, 900, 202}}},
            {"SG", "Asia/Singapore", new int[][]{{540, 720, 202}, {780, 1020, 202}}},
    };

    /** The market's trade status at the instant: pre-market 201, trading 202, post-market 203, else closed 204. */
    public static int marketStatus(String market, java.time.Instant at) {
        for (Object[] m : SESSIONS) {
            if (m[0].equals(market)) {
                java.time.ZonedDateTime time = at.atZone(java.time.ZoneId.of((String) m[1]));
                int minute = time.getHour() * 60 + time.getMinute();
                for (int[] session : (int[][]) m[2]) {
                    if (time.getDayOfWeek().getValue() <= 5 && minute >= session[0] && minute < session[1]) {
                        return session[2];
                    }
                }
            }
        }
        return 204;
    }

    static JsonObject load() {
        return load(DATA);
    }

    static JsonObject load(String file) {
        Path path = Paths.get(file);
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path.toAbsolutePath(), e);
        }
    }

    /** Stocks whose code starts with the keyword or whose name holds it, best match first. */
    static JsonArray search(JsonArray stocks, String keyword, String market, String counterTypes) {
        JsonArray found = new JsonArray();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return found;
        }
        List<JsonObject> byCode = new ArrayList<>();
        List<JsonObject> byName = new ArrayList<>();
        for (JsonElement e : stocks) {
            JsonObject stock = e.getAsJsonObject();
            String counterId = stock.get("counter_id").getAsString();
            if (market != null && !market.isEmpty() && !market.equalsIgnoreCase(stock.get("market").getAsString())) {
                continue;
            }
            if (counterTypes != null && !counterTypes.isEmpty()
                    && !("," + counterTypes + ",").contains("," + counterId.substring(0, counterId.indexOf('/')) + ",")) {
                continue;
            }
            if (stock.get("code").getAsString().toLowerCase(Locale.ROOT).startsWith(k)) {
                byCode.add(stock);
            } else if (stock.get("name").getAsString().toLowerCase(Locale.ROOT).contains(k)) {
                byName.add(stock);
            }
        }
        int score = byCode.size() + byName.size();
        for (List<JsonObject> list : List.of(byCode, byName)) {
            for (JsonObject stock : list) {
                JsonObject hit = stock.deepCopy();
                hit.addProperty("score", score--);
                found.add(hit);
            }
        }
        return found;
    }

    static JsonObject find(JsonArray stocks, String counterId) {
        for (JsonElement e : stocks) {
            if (e.getAsJsonObject().get("counter_id").getAsString().equals(counterId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject body, String key) throws BackendServer.ApiError {
        if (!body.has(key) || body.get(key).isJsonNull()) {
            throw new BackendServer.ApiError(400, "missing " + key);
        }
        return body.get(key).getAsString();
    }

    private static List<String> strings(JsonObject body, String key) {
        List<String> list = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    static final class Group {
        final String id;
        String name;
        final boolean custom;
        boolean options;
        /** The account's holdings (PartFRoutes.HELD), whatever is followed. */
        boolean holding;
        final List<String> counterIds = new ArrayList<>();

        Group(String id, String name, boolean custom) {
            this.id = id;
            this.name = name;
            this.custom = custom;
        }
    }

    /**
     * The groups in their order. The "all" group holds every followed stock; a stock added without a
     * group also goes to the system group of its market (US, HK) when there is one, an option to the options group;
     * the holding group lists what the account holds.
     */
    static final class Watchlist {
        private final Map<String, Group> groups = new LinkedHashMap<>();
        private final Map<String, String> showNames = new LinkedHashMap<>();
        private int nextId;

        Watchlist(JsonArray initial) {
            for (JsonElement e : initial) {
                JsonObject g = e.getAsJsonObject();
                String id = g.get("id").getAsString();
                Group group = new Group(id, g.get("name").getAsString(), false);
                group.options = g.has("options") && g.get("options").getAsBoolean();
                group.holding = g.has("holding") && g.get("holding").getAsBoolean();
                groups.put(id, group);
                showNames.put(id, g.get("show_name").getAsString());
                if (id.matches("\\d+")) {
                    nextId = Math.max(nextId, Integer.parseInt(id));
                }
            }
        }

        synchronized Group group(String id) throws BackendServer.ApiError {
            Group group = groups.get(id);
            if (group == null) {
                throw new BackendServer.ApiError(404, "no group " + id);
            }
            return group;
        }

        private Group all() {
            for (Group g : groups.values()) {
                if (ALL_GROUP.equals(g.id)) {
                    return g;
                }
            }
            throw new IllegalStateException("no all group");
        }

        synchronized JsonObject create(String name) throws BackendServer.ApiError {
            for (Group g : groups.values()) {
                if (g.name.equals(name)) {
                    throw new BackendServer.ApiError(409, "a group named " + name + " exists");
                }
            }
            Group group = new Group(String.valueOf(++nextId), name, true);
            groups.put(group.id, group);
            return json(group);
        }

        synchronized void delete(String id) throws BackendServer.ApiError {
            if (!group(id).custom) {
                throw new BackendServer.ApiError(403, "system groups can't be deleted");
            }
            groups.remove(id);
        }

        synchronized void add(List<String> counterIds, List<String> groupIds) throws BackendServer.ApiError {
            List<Group> targets = new ArrayList<>();
            for (String id : groupIds) {
                targets.add(group(id));
            }
            for (String counterId : counterIds) {
                List<Group> to = new ArrayList<>(targets);
                to.add(all());
                if (groupIds.isEmpty()) {
                    // An option goes to the options group, a stock to its market's.
                    boolean option = counterId.startsWith("OP/");
                    String market = counterId.split("/")[1];
                    for (Group g : groups.values()) {
                        if (!g.custom && (option ? g.options : g.name.equalsIgnoreCase(market))) {
                            to.add(g);
                        }
                    }
                }
                for (Group g : to) {
                    if (!g.counterIds.contains(counterId)) {
                        g.counterIds.add(0, counterId);
                    }
                }
            }
        }

        /** Removes from the given groups; from every group (and so unfollows) with removeAll. */
        synchronized void remove(List<String> counterIds, List<String> groupIds, boolean removeAll) throws BackendServer.ApiError {
            List<Group> from = new ArrayList<>();
            if (removeAll || groupIds.isEmpty()) {
                from.addAll(groups.values());
            } else {
                for (String id : groupIds) {
                    from.add(group(id));
                }
            }
            for (Group g : from) {
                g.counterIds.removeAll(counterIds);
            }
            // A stock that is in no other group is no longer followed at all.
            Group all = all();
            for (String counterId : counterIds) {
                boolean elsewhere = false;
                for (Group g : groups.values()) {
                    elsewhere |= g != all && g.counterIds.contains(counterId);
                }
                if (!elsewhere) {
                    all.counterIds.remove(counterId);
                }
            }
        }

        /** Puts counterId where toCounterId stands, in every group that holds both. */
        synchronized void move(String counterId, String toCounterId) {
            for (Group g : groups.values()) {
                int to = g.counterIds.indexOf(toCounterId);
                if (to >= 0 && g.counterIds.remove(counterId)) {
                    g.counterIds.add(to, counterId);
                }
            }
        }

        synchronized List<String> followed() {
            return new ArrayList<>(all().counterIds);
        }

        synchronized JsonArray toJson() {
            JsonArray list = new JsonArray();
            for (Group g : groups.values()) {
                list.add(json(g));
            }
            return list;
        }

        private JsonObject json(Group g) {
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("show_name", showNames.getOrDefault(g.id, g.name));
            o.addProperty("custom", g.custom);
            o.addProperty("system", !g.custom);
            o.addProperty("options", g.options);
            JsonArray ids = new JsonArray();
            if (g.holding) {
                for (String[] held : PartFRoutes.HELD) {
                    ids.add(held[0]);
                }
            }
            g.counterIds.forEach(ids::add);
            o.add("counter_ids", ids);
            return o;
        }
    }
}
