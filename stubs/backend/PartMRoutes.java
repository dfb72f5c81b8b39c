/*
 * Part M's endpoints on the backend stand-in (stock detail): the funds holding a stock, from
 * m_hold_funds.json beside this file; the quote notices of a page, from m_quote_notices.json; a stock's
 * short selling and short positions by day, from m_short_sell.json; a stock's intraday chart of a past day,
 * from m_history_timeline.json; a stock's margin ratios (long and short), from m_margin_ratios.json; a
 * stock's order book: the orders of other market participants in m_order_book.json and the account's
 * working priced orders that part T keeps ("trade_orders"), queued by price, then by time; the guides the
 * stock page shows for a market (open an account, get depth quotes), from m_market_guides.json; a stock's latest
 * financial report of one period type for the finance card, from part M2's statements (m2_financial_statements.json);
 * a fund's holdings by asset type (1: its largest stocks), from m_asset_allocation.json; a company's operating
 * statements, newest first, from m_operating_statements.json; a company's main products, from m_company_products.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lb.quote.gateway.OrderBookResponseOuterClass.OrderBookResponse;

public final class PartMRoutes {

    static final String HOLD_FUNDS = "stubs/backend/m_hold_funds.json";
    static final String QUOTE_NOTICES = "stubs/backend/m_quote_notices.json";
    static final String SHORT_SELL = "stubs/backend/m_short_sell.json";
    static final String HISTORY_TIMELINE = "stubs/backend/m_history_timeline.json";
    static final String MARGIN_RATIOS = "stubs/backend/m_margin_ratios.json";
    static final String ORDER_BOOK = "stubs/backend/m_order_book.json";
    static final String MARKET_GUIDES = "stubs/backend/m_market_guides.json";
    static final String BROKER_TOP = "stubs/backend/m_broker_top.json";
    static final String ASSET_ALLOCATION = "stubs/backend/m_asset_allocation.json";
    static final String OPERATING_STATEMENTS = "stubs/backend/m_operating_statements.json";

    private PartMRoutes() {
    }

    public static void install(BackendServer server) {
        JsonObject funds = read(HOLD_FUNDS).getAsJsonObject();
        JsonArray notices = read(QUOTE_NOTICES).getAsJsonArray();
        // {lists: [...]}: the funds holding counter_id, largest weight first, at most limit (all when < 0)
        server.route("GET", "/v1/quote/stock/hold_funds", (query, body, s) -> holdFunds(funds, query));
        // {notices: [...]}: the notices of a position and market; one naming a counter only for that counter
        server.route("GET", "/v1/quote/notices", (query, body, s) -> notices(notices, query));
        JsonObject shortSell = read(SHORT_SELL).getAsJsonObject();
        // {items: [...], market_type}: the counter's deal or hold days, newest first, page (from 0) of size
        server.route("GET", "/v1/quote/short_sell", (query, body, s) -> shortSell(shortSell, query));
        JsonObject timelines = read(HISTORY_TIMELINE).getAsJsonObject();
        // {base_price, timeshares: [{minutes}]}: the counter's minutes of that day (date yyyyMMdd); no timeshares for another day
        server.route("GET", "/v1/quote/history_timeline", (query, body, s) -> historyTimeline(timelines, query));
        JsonObject margins = read(MARGIN_RATIOS).getAsJsonObject();
        // {long: {financeable, im_factor}, short: {short_sellable, im_factor}} of counter_id; {} for a counter without margin
        server.route("GET", "/v1/trade/margin_ratio", (query, body, s) -> {
            JsonElement ratio = margins.get(query.get("counter_id"));
            return ratio == null ? new JsonObject() : ratio;
        });
        JsonObject books = read(ORDER_BOOK).getAsJsonObject();
        // the counter's bid and ask price levels, best first, each with its orders
        server.protoRoute("GET", "/v1/quote/order_book", (query, body, s) -> orderBook(books, query.get("counter_id"), s));
        JsonObject guides = read(MARKET_GUIDES).getAsJsonObject();
        // the guides of the counter's market (of market when no counter is given); {} for a market without guides
        server.route("GET", "/v1/quote/market_guide", (query, body, s) -> {
            String counterId = query.get("counter_id");
            String market = counterId == null || counterId.isEmpty() ? query.get("market") : counterId.split("/")[1];
            JsonElement guide = market == null ? null : guides.get(market);
            return guide == null ? new JsonObject() : guide;
        });
        JsonObject allocations = read(ASSET_ALLOCATION).getAsJsonObject();
        // {info: [{asset_type, report_date, lists}]}: the fund counter_id's holdings; no breakdowns for another counter
        server.route("GET", "/v1/quote/fund/asset_allocation", (query, body, s) -> {
            JsonObject result = new JsonObject();
            JsonElement info = allocations.get(String.valueOf(query.get("counter_id")));
            result.add("info", info == null ? new JsonArray() : info);
            return result;
        });
        JsonObject opStatements = read(OPERATING_STATEMENTS).getAsJsonObject();
        // {list: [...], total}: counter_id's statements, newest first (the first marked latest); none for another counter
        server.route("GET", "/v1/quote/stock/operating_statements", (query, body, s) -> operatingStatements(opStatements, query.get("counter_id")));
        JsonObject products = read("stubs/backend/m_company_products.json").getAsJsonObject();
        // {title, list: [{img, txt}]}: counter_id's main products; an empty list for another counter
        server.route("GET", "/v1/quote/stock/company_products", (query, body, s) -> {
            JsonElement card = products.get(String.valueOf(query.get("counter_id")));
            JsonObject none = new JsonObject();
            none.add("list", new JsonArray());
            return card != null ? card : none;
        });
        JsonObject brokers = read(BROKER_TOP).getAsJsonObject();
        // {buy_list, sell_list: [{broker_id, broker_name, chg}], deadline_date}: the counter's top brokers of a period (type); empty lists for others
        server.route("GET", "/v1/quote/broker/top", (query, body, s) -> {
            JsonObject periods = brokers.getAsJsonObject(String.valueOf(query.get("counter_id")));
            JsonElement top = periods == null ? null : periods.get(String.valueOf(query.get("type")));
            if (top != null) {
                return top;
            }
            JsonObject none = new JsonObject();
            none.add("buy_list", new JsonArray());
            none.add("sell_list", new JsonArray());
            return none;
        });
        JsonObject statements = read(PartM2Routes.STATEMENTS).getAsJsonObject();
        // {report_title, report, opt_reports, fp_start, fp_end, currency, list, entry_*, show_detail}; {} without reports
        server.route("GET", "/v1/quote/financial/latest_report", (query, body, s) -> latestReport(statements, query));
        // the stock page's top cards
        PartMCardsRoutes.install(server);
        // the history return card
        PartMHistoryRoutes.install(server);
        // a company's dividends and profile
        PartMCompanyRoutes.install(server);
        PartMForecastRoutes.install(server);
        PartMIpoTimelineRoutes.install(server); // a new listing's IPO timeline and the account's subscriptions
        // the hot rankings a stock stands on
        PartMHotRankRoutes.install(server);
        // the stocks followers of a stock also follow
        PartMRelatedStockRoutes.install(server);
        // the business card's segments, key factors and deep-data module
        PartMBusinessRoutes.install(server);
        // the panorama atop a stock's overview
        PartMPanoramaRoutes.install(server);
        // a stock's supply chain and the stocks its viewers also like
        PartMSupplyChainRoutes.install(server);
        // a stock's industries and an industry's markets
        PartMIndustryCardRoutes.install(server);
    }

    /**
     * counter_id's newest report of period type report ("af", "saf", "qf"; the first type the company has when it has
     * not that one): its key figures beside analysts' estimates (as the recent reports give them), the period it
     * covers (a year, half or quarter up to its end) and the report document's words; show_detail when earlier
     * reports of the type stand beside it.
     */
    static JsonElement latestReport(JsonObject statements, Map<String, String> query) {
        Map<String, String> recentQuery = new java.util.HashMap<>(query);
        recentQuery.put("period", query.get("report"));
        JsonObject recent = PartM2Routes.recentReport(statements, recentQuery).getAsJsonObject();
        JsonArray reports = recent.getAsJsonArray("list");
        JsonObject answer = new JsonObject();
        if (reports.size() == 0) {
            return answer;
        }
        JsonArray kinds = recent.getAsJsonArray("opt_periods");
        String kind = kinds.contains(new com.google.gson.JsonPrimitive(String.valueOf(query.get("report"))))
                ? query.get("report") : kinds.get(0).getAsString();
        JsonObject latest = reports.get(0).getAsJsonObject();
        String period = latest.get("period_text").getAsString();
        JsonObject company = statements.getAsJsonObject(query.get("counter_id"));
        JsonObject report = null;
        for (JsonElement r : company.getAsJsonArray("reports")) {
            if (period.equals(r.getAsJsonObject().get("period").getAsString()) && kind.equals(r.getAsJsonObject().get("kind").getAsString())) {
                report = r.getAsJsonObject();
            }
        }
        java.time.LocalDate end = java.time.LocalDate.parse(report.get("fp_end").getAsString());
        int months = "af".equals(kind) ? 12 : "saf".equals(kind) ? 6 : 3;
        answer.addProperty("report_title", company.get("name").getAsString() + " " + period);
        answer.addProperty("report", kind);
        answer.add("opt_reports", kinds);
        answer.addProperty("fp_start", end.minusMonths(months).plusDays(1).toString());
        answer.addProperty("fp_end", end.toString());
        answer.addProperty("currency", recent.get("currency").getAsString());
        answer.add("list", latest.get("items"));
        answer.addProperty("entry_title", period + " financial report");
        answer.addProperty("entry_desc", period);
        answer.addProperty("entry_year", String.valueOf(end.getYear()));
        answer.addProperty("entry_period", kind);
        answer.addProperty("show_detail", reports.size() > 1);
        return answer;
    }

    private static OrderBookResponse orderBook(JsonObject books, String counterId, BackendServer server) throws BackendServer.ApiError {
        if (counterId == null || counterId.isEmpty()) {
            throw new BackendServer.ApiError(400, "counter_id missing");
        }
        List<JsonObject> orders = new ArrayList<>();
        if (books.has(counterId)) {
            books.getAsJsonArray(counterId).forEach(o -> orders.add(o.getAsJsonObject()));
        }
        Object kept = server.state.get("trade_orders");
        if (kept instanceof Map) {
            synchronized (kept) {
                for (Object o : ((Map<?, ?>) kept).values()) {
                    JsonObject order = (JsonObject) o;
                    if (!counterId.equals(order.get("counter_id").getAsString()) || !"New".equals(order.get("status").getAsString())
                            || order.get("price").getAsString().isEmpty()) {
                        continue;
                    }
                    JsonObject own = new JsonObject();
                    own.add("id", order.get("id"));
                    own.addProperty("side", order.get("action").getAsInt() == 1 ? "bid" : "ask");
                    own.add("price", order.get("price"));
                    own.addProperty("volume", new BigDecimal(order.get("quantity").getAsString())
                            .subtract(new BigDecimal(order.get("executed_quantity").getAsString())).longValue());
                    own.addProperty("mp_id", "");
                    orders.add(own);
                }
            }
        }
        return OrderBookResponse.newBuilder().setCounterId(counterId)
                .setBids(side(orders, "bid", Comparator.<BigDecimal>reverseOrder()))
                .setAsks(side(orders, "ask", Comparator.<BigDecimal>naturalOrder())).build();
    }

    private static OrderBookResponse.OrderBook side(List<JsonObject> orders, String side, Comparator<BigDecimal> best) {
        TreeMap<BigDecimal, OrderBookResponse.OrderItem.Builder> levels = new TreeMap<>(best);
        for (JsonObject order : orders) {
            if (!side.equals(order.get("side").getAsString())) {
                continue;
            }
            BigDecimal price = new BigDecimal(order.get("price").getAsString());
            OrderBookResponse.OrderItem.Builder level = levels.computeIfAbsent(price,
                    p -> OrderBookResponse.OrderItem.newBuilder().setPrice(p.toPlainString()));
            long volume = order.get("volume").getAsLong();
            level.setVolume(level.getVolume() + volume);
            level.addDetails(OrderBookResponse.OrderDetail.newBuilder().setId(order.get("id").getAsLong())
                    .setMpId(order.get("mp_id").getAsString()).setVolume(volume));
        }
        OrderBookResponse.OrderBook.Builder book = OrderBookResponse.OrderBook.newBuilder();
        for (OrderBookResponse.OrderItem.Builder level : levels.values()) {
            book.addOrders(level.setPriceLevel(book.getOrdersCount() + 1));
        }
        return book.build();
    }

    private static JsonElement historyTimeline(JsonObject all, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray timeshares = new JsonArray();
        answer.add("timeshares", timeshares);
        JsonObject stock = all.getAsJsonObject(query.get("counter_id"));
        JsonObject day = stock == null ? null : stock.getAsJsonObject(query.get("date"));
        if (day != null) {
            answer.add("base_price", day.get("base_price"));
            JsonObject share = new JsonObject();
            share.add("minutes", day.get("minutes"));
            timeshares.add(share);
        }
        return answer;
    }

    private static JsonElement shortSell(JsonObject all, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray items = new JsonArray();
        answer.add("items", items);
        JsonObject stock = all.getAsJsonObject(query.get("counter_id"));
        JsonObject kind = stock == null ? null : stock.getAsJsonObject(query.get("type"));
        if (kind == null) {
            answer.addProperty("market_type", 0);
            return answer;
        }
        answer.add("market_type", kind.get("market_type"));
        List<JsonElement> rows = new ArrayList<>();
        kind.getAsJsonArray("items").forEach(rows::add);
        rows.sort((a, b) -> Long.compare(b.getAsJsonObject().get("timestamp").getAsLong(), a.getAsJsonObject().get("timestamp").getAsLong()));
        int size = Integer.parseInt(query.getOrDefault("size", "20"));
        int from = Integer.parseInt(query.getOrDefault("page", "0")) * size;
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            items.add(rows.get(i));
        }
        return answer;
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private static JsonElement notices(JsonArray all, Map<String, String> query) {
        JsonArray found = new JsonArray();
        for (JsonElement e : all) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("position").getAsString().equals(query.get("position"))
                    && n.get("market").getAsString().equals(query.get("market"))
                    && (!n.has("counter_id") || n.get("counter_id").getAsString().equals(query.get("counter_id")))) {
                found.add(n);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("notices", found);
        return answer;
    }

    private static JsonElement operatingStatements(JsonObject statements, String counterId) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray given = counterId == null ? null : statements.getAsJsonArray(counterId);
        if (given != null) {
            given.forEach(row -> rows.add(row.getAsJsonObject().deepCopy()));
        }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("date").getAsString()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            row.addProperty("latest", list.size() == 0);
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("total", list.size());
        return result;
    }

    private static JsonElement holdFunds(JsonObject funds, Map<String, String> query) throws BackendServer.ApiError {
        String counterId = query.get("counter_id");
        if (counterId == null || counterId.isEmpty()) {
            throw new BackendServer.ApiError(400, "counter_id missing");
        }
        List<JsonElement> rows = new ArrayList<>();
        if (funds.has(counterId)) {
            funds.getAsJsonArray(counterId).forEach(rows::add);
        }
        rows.sort((a, b) -> ratio(b).compareTo(ratio(a)));
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : -1;
        JsonArray lists = new JsonArray();
        for (JsonElement row : rows) {
            if (limit >= 0 && lists.size() >= limit) {
                break;
            }
            lists.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("lists", lists);
        return answer;
    }

    private static BigDecimal ratio(JsonElement row) {
        return new BigDecimal(row.getAsJsonObject().get("position_ratio").getAsString());
    }
}
