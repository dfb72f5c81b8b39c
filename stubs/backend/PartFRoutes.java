/*
 * Stand-in backend endpoints of part F (wealth records, unit-trust holdings), installed by
 * BackendServer.start(). The records are kept in the server's state, seeded once per server, and
 * every answer is filtered and paged from that state.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

public final class PartFRoutes {

    static final String EXCHANGES = "wealth.exchanges";
    static final String UNSOLD = "wealth.unsold_exchanges";
    static final String WITHDRAWALS = "wealth.withdrawals";
    static final String UT_HOLDINGS = "wealth.ut_holdings";

    private static final String[] CURRENCIES = {"HKD", "USD", "CNH"};
    private static final String[] EXCHANGE_STATES = {"Processing", "Done", "Failed"};
    private static final String[] WITHDRAW_STATES = {"Submitted", "Paid", "Rejected"};
    /** 2026-12-01 00:00:00 UTC, the newest record's day; one record per day before it. */
    private static final long NEWEST = 1796083200L;

    private PartFRoutes() {
    }

    public static void install(BackendServer server) {
        seed(server);
        server.route("GET", "/v1/wealth/currency_exchange/records", (q, b, s) ->
                page(records(s, EXCHANGES), q, r -> matches(r, q, "source_currencys", "source_currency")
                        && matches(r, q, "target_currencys", "target_currency")
                        && matches(r, q, "states", "status")));
        server.route("GET", "/v1/wealth/currency_exchange/unsold_records", (q, b, s) -> {
            JsonArray datas = new JsonArray();
            String currency = q.get("currency");
            for (JsonObject r : records(s, UNSOLD)) {
                if (currency == null || currency.isEmpty() || currency.equals(r.get("target_currency").getAsString())) {
                    datas.add(r);
                }
            }
            JsonObject data = new JsonObject();
            data.add("datas", datas);
            return data;
        });
        server.route("GET", "/v1/wealth/withdraw/records", (q, b, s) -> {
            if (!q.containsKey("account_channel")) {
                throw new BackendServer.ApiError(400, "account_channel is required");
            }
            return page(records(s, WITHDRAWALS), q, r -> matches(r, q, "currencys", "currency")
                    && matches(r, q, "states", "state"));
        });
        server.route("GET", "/v1/wealth/withdraw/filters", (q, b, s) -> {
            JsonObject data = new JsonObject();
            JsonArray currencies = new JsonArray();
            JsonArray states = new JsonArray();
            for (JsonObject r : records(s, WITHDRAWALS)) {
                if (!currencies.contains(r.get("currency"))) {
                    currencies.add(r.get("currency"));
                }
            }
            for (int i = 0; i < WITHDRAW_STATES.length; i++) {
                JsonObject state = new JsonObject();
                state.addProperty("key", String.valueOf(i + 1));
                state.addProperty("name", WITHDRAW_STATES[i]);
                states.add(state);
            }
            data.add("currencys", currencies);
            data.add("states", states);
            return data;
        });
        server.route("GET", "/v1/wealth/ut/holdings", (q, b, s) -> {
            @SuppressWarnings("unchecked")
            Map<String, JsonObject> holdings = (Map<String, JsonObject>) s.state.get(UT_HOLDINGS);
            String channel = q.getOrDefault("account_channel", "");
            JsonObject data = holdings.get(channel);
            if (data == null) {
                throw new BackendServer.ApiError(404, "no account channel " + channel);
            }
            return data;
        });
        server.route("GET", "/v1/wealth/currency/support", (q, b, s) -> currencySupport(q.get("scene")));
        server.route("GET", "/v1/wealth/portfolio", (q, b, s) -> portfolio(s, q.getOrDefault("account_channel", "")));
        server.route("GET", "/v1/wealth/summary", (q, b, s) -> summary(s, q.getOrDefault("account_channel", "")));
        server.route("GET", "/v1/wealth/entry_menu", (q, b, s) -> new JsonObject());
    }

    /** The currencies of the exchange scene, each with its name and symbol. */
    private static JsonObject currencySupport(String scene) throws BackendServer.ApiError {
        if (!"exchange".equals(scene)) {
            throw new BackendServer.ApiError(404, "no currency scene " + scene);
        }
        String[][] known = {{"HKD", "Hong Kong Dollar", "HK$"}, {"USD", "US Dollar", "$"}, {"CNH", "Offshore Yuan", "¥"}};
        JsonArray currencies = new JsonArray();
        JsonArray symbols = new JsonArray();
        for (String[] c : known) {
            JsonObject currency = new JsonObject();
            currency.addProperty("currency", c[0]);
            currency.addProperty("name", c[1]);
            currencies.add(currency);
            symbols.add(c[2]);
        }
        JsonObject data = new JsonObject();
        data.add("currencies", currencies);
        data.add("symbols", symbols);
        return data;
    }

    /** The stock holdings of channel "lb": counter, name, quantity, currency, cost; last price and previous close are the quote feed's. */
    static final String[][] HELD = {{"ST/HK/700", "Tencent", "200", "HKD", "350.00"},
            {"ST/US/AAPL", "Apple", "15", "USD", "195.00"}};
    /** Each currency's value in HKD. */
    static final String[][] RATES = {{"HKD", "1"}, {"USD", "7.8"}, {"CNH", "1.08"}, {"SGD", "5.772"}};
    static final java.math.BigDecimal CASH_HKD = new java.math.BigDecimal("50000.00");

    /**
     * The portfolio of channel "lb" in HKD, worked out from its holdings (market value = quantity x
     * last price, at the rates above) and its cash.
     */
    private static JsonObject portfolio(BackendServer s, String channel) throws BackendServer.ApiError {
        if (!"lb".equals(channel)) {
            throw new BackendServer.ApiError(404, "no account channel " + channel);
        }
        java.util.Map<String, String> rates = new java.util.HashMap<>();
        JsonObject exchangeRates = new JsonObject();
        for (String[] r : RATES) {
            rates.put(r[0], r[1]);
            exchangeRates.addProperty(r[0], r[1]);
        }
        // the yuan at the market's own HKD to CNY rate (mkt_stocks.json "hkd_cny"), which the A/H figures use
        exchangeRates.addProperty("CNY", java.math.BigDecimal.ONE.divide(PartWRoutes.load().get("hkd_cny").getAsBigDecimal(), 10,
                java.math.RoundingMode.HALF_UP).toPlainString());
        JsonObject byMarket = new JsonObject();
        JsonObject markets = new JsonObject();
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        for (String[] h : HELD) {
            String market = h[0].split("/")[1];
            java.math.BigDecimal value = new java.math.BigDecimal(h[2]).multiply(quote(s, h[0]).get("last_done").getAsBigDecimal());
            java.math.BigDecimal inHkd = value.multiply(new java.math.BigDecimal(rates.get(h[3]))).setScale(2, java.math.RoundingMode.HALF_UP);
            total = total.add(inHkd);
            JsonObject hold = new JsonObject();
            hold.addProperty("counter_id", h[0]);
            hold.addProperty("name", h[1]);
            hold.addProperty("showName", h[1]);
            hold.addProperty("showCode", h[0].substring(h[0].lastIndexOf('/') + 1));
            hold.addProperty("quantity", h[2]);
            hold.add("lastPrice", quote(s, h[0]).get("last_done"));
            // no shares pledged or written against: all may be covered or insured with options
            hold.addProperty("interest_eligible_quantity", h[2]);
            hold.addProperty("insurable_quantity", h[2]);
            hold.addProperty("currency", h[3]);
            if (!byMarket.has(market)) {
                byMarket.add(market, new JsonArray());
            }
            byMarket.getAsJsonArray(market).add(hold);
            JsonObject m = new JsonObject();
            m.addProperty("all_market_value", inHkd.toPlainString());
            markets.add(market, m);
        }
        JsonObject overview = new JsonObject();
        overview.addProperty("total_market_value", total.toPlainString());
        overview.addProperty("total_stock_market_value", total.toPlainString());
        overview.addProperty("total_cash", CASH_HKD.toPlainString());
        overview.addProperty("total_fortune", total.add(CASH_HKD).toPlainString());
        overview.addProperty("risk_level", "middle");
        JsonObject props = new JsonObject();
        props.addProperty("account_channel", channel);
        props.addProperty("aaid", "20001");
        props.addProperty("currency", "HKD");
        JsonObject leverage = new JsonObject();
        leverage.addProperty("max_buy_limit", total.add(CASH_HKD).multiply(new java.math.BigDecimal(2)).toPlainString());
        JsonObject data = new JsonObject();
        data.add("props", props);
        data.add("overview", overview);
        data.add("leverage", leverage);
        data.add("market_portfolio", markets);
        data.add("stock_hold", byMarket);
        data.add("exchange_rates", exchangeRates);
        return data;
    }

    /** The stock holdings of channel "lb": quantities, last prices, costs and previous closes the app sums. */
    private static JsonObject summary(BackendServer s, String channel) throws BackendServer.ApiError {
        if (!"lb".equals(channel)) {
            throw new BackendServer.ApiError(404, "no account channel " + channel);
        }
        JsonArray holdings = new JsonArray();
        for (String[] h : HELD) {
            JsonObject hold = new JsonObject();
            hold.addProperty("counter_id", h[0]);
            hold.addProperty("name", h[1]);
            hold.addProperty("showName", h[1]);
            hold.addProperty("showCode", h[0].substring(h[0].lastIndexOf('/') + 1));
            hold.addProperty("quantity", h[2]);
            hold.add("lastPrice", quote(s, h[0]).get("last_done"));
            // no shares pledged or written against: all may be covered or insured with options
            hold.addProperty("interest_eligible_quantity", h[2]);
            hold.addProperty("insurable_quantity", h[2]);
            hold.addProperty("currency", h[3]);
            hold.addProperty("cost", h[4]);
            hold.add("prev_close", quote(s, h[0]).get("prev_close"));
            holdings.add(hold);
        }
        JsonObject stocks = new JsonObject();
        stocks.add("holdings", holdings);
        JsonObject data = new JsonObject();
        data.add("stockholdSummary", stocks);
        return data;
    }

    /** A held counter's quote from the quote feed (server state "quotes"), the one source of its last price and previous close. */
    @SuppressWarnings("unchecked")
    private static JsonObject quote(BackendServer s, String counterId) {
        return ((Map<String, JsonObject>) s.state.get("quotes")).get(counterId);
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> records(BackendServer server, String key) {
        return (List<JsonObject>) server.state.get(key);
    }

    /** Keeps the records within start/end (when given) that pass the filter, newest first, and pages them. */
    private static JsonElement page(List<JsonObject> all, Map<String, String> q, Predicate<JsonObject> filter)
            throws BackendServer.ApiError {
        int page = number(q, "page", 1);
        int size = number(q, "size", 20);
        if (page < 1 || size < 1) {
            throw new BackendServer.ApiError(400, "page and size start at 1");
        }
        long start = time(q.get("start"));
        long end = time(q.get("end"));
        // A bare date as the end bound takes in that whole day.
        if (end > 0 && q.get("end").length() == 10) {
            end += 86400;
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject r : all) {
            long at = r.get("created_at").getAsLong();
            if ((start <= 0 || at >= start) && (end <= 0 || at < end) && filter.test(r)) {
                kept.add(r);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(kept.size(), page * size); i++) {
            list.add(kept.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("has_more", kept.size() > page * size);
        return data;
    }

    /** A comma-separated filter keeps the records whose field is one of its values; no filter keeps all. */
    private static boolean matches(JsonObject record, Map<String, String> q, String param, String field) {
        String values = q.get(param);
        if (values == null || values.isEmpty()) {
            return true;
        }
        return Arrays.asList(values.split(",")).contains(record.get(field).getAsString());
    }

    private static int number(Map<String, String> q, String name, int fallback) throws BackendServer.ApiError {
        String value = q.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, name + " is not a number");
        }
    }

    /**
     * Seconds of a bound sent as a date ("yyyy-MM-dd", with or without " HH:mm:ss") or as a number.
     * None is no bound, and so is the epoch's date, which the app sends for a bound it has not set.
     */
    static long time(String value) throws BackendServer.ApiError {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        if (value.matches("\\d+")) {
            long n = Long.parseLong(value);
            return n > 100_000_000_000L ? n / 1000 : n;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getDefault());
            format.setLenient(false);
            try {
                long seconds = format.parse(value).getTime() / 1000;
                return seconds < 86400 * 2 ? 0 : seconds;
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new BackendServer.ApiError(400, "bad time " + value);
    }

    private static void seed(BackendServer server) {
        List<JsonObject> exchanges = new ArrayList<>();
        List<JsonObject> unsold = new ArrayList<>();
        List<JsonObject> withdrawals = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            String from = CURRENCIES[i % 3];
            String to = CURRENCIES[(i + 1) % 3];
            JsonObject r = new JsonObject();
            r.addProperty("id", 1000 + i);
            r.addProperty("source_currency", from);
            r.addProperty("source_amount", String.format(Locale.US, "%d.00", 100 * (i + 1)));
            r.addProperty("target_currency", to);
            r.addProperty("target_amount", String.format(Locale.US, "%d.50", 12 * (i + 1)));
            r.addProperty("status", i % 3 + 1);
            r.addProperty("status_name", EXCHANGE_STATES[i % 3]);
            r.addProperty("created_at", String.valueOf(NEWEST - i * 86400L));
            (i % 9 == 4 ? unsold : exchanges).add(r);
        }
        for (int i = 0; i < 30; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", "W" + (2000 + i));
            r.addProperty("currency", CURRENCIES[i % 2]);
            r.addProperty("amount", String.format(Locale.US, "%d.00", 500 + 50 * i));
            r.addProperty("state", i % 3 + 1);
            r.addProperty("state_name", WITHDRAW_STATES[i % 3]);
            r.addProperty("created_at", String.valueOf(NEWEST - i * 2 * 86400L));
            r.addProperty("disable_link", i % 3 == 2);
            withdrawals.add(r);
        }
        server.state.put(EXCHANGES, exchanges);
        server.state.put(UNSOLD, unsold);
        server.state.put(WITHDRAWALS, withdrawals);
        java.util.Map<String, JsonObject> holdings = new java.util.concurrent.ConcurrentHashMap<>();
        holdings.put("lb", utHoldings());
        server.state.put(UT_HOLDINGS, holdings);
    }

    private static JsonObject utHoldings() {
        JsonObject data = new JsonObject();
        String[][] kinds = {{"fund_list", "HK0000", "Asia Growth Fund"}, {"bond_list", "BD0000", "US Treasury 2030"},
                {"other_list", "PE0000", "Private Credit II"}};
        for (String[] kind : kinds) {
            JsonObject summary = new JsonObject();
            summary.addProperty("account_channel", "lb");
            JsonArray list = new JsonArray();
            for (int i = 1; i <= 2; i++) {
                JsonObject hold = new JsonObject();
                hold.addProperty("counter_id", kind[1] + i);
                hold.addProperty("name", kind[2] + (i == 1 ? "" : " B"));
                hold.addProperty("currency", "USD");
                hold.addProperty("holding_units", String.valueOf(100 * i));
                hold.addProperty("freeze_units", i == 2 ? "10" : "0");
                hold.addProperty("market_value", String.format(Locale.US, "%d.00", 1000 * i));
                hold.addProperty("holding_pl", i == 1 ? "12.30" : "-4.56");
                list.add(hold);
            }
            summary.add("list", list);
            data.add(kind[0], summary);
        }
        return data;
    }
}
