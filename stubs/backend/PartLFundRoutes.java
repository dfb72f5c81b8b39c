/*
 * Backend stand-in, part L (L13): buying and redeeming funds. l_funds.json holds the funds' order terms (prices,
 * minimums, fee rates, dividend options, documents) and each account channel's cash by currency. An order is
 * first checked (minimum, cash, sellable shares) and given a one-time token, then placed with it: a buy takes
 * its amount from the cash, a redemption freezes its shares in the account's fund holdings (part F's). Orders
 * are kept by id ("fund.orders") with their rows and schedule for the result page; a submitted order may be withdrawn,
 * which gives the cash or the shares back. The documents are mailed to the member's email ("fund.mails").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PartLFundRoutes {
    static final String DATA = "stubs/backend/l_funds.json";
    static final String CASH = "fund.cash";
    static final String CHECKED = "fund.checked";
    static final String ORDERS = "fund.orders";
    static final String MAILS = "fund.mails";

    private PartLFundRoutes() {
    }

    @SuppressWarnings("unchecked")
    public static void install(BackendServer server) {
        JsonObject data = PartWRoutes.load(DATA);
        JsonArray funds = data.getAsJsonArray("funds");
        Map<String, JsonObject> cash = new ConcurrentHashMap<>();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("cash").entrySet()) {
            cash.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
        }
        server.state.put(CASH, cash);
        server.state.put(CHECKED, new ConcurrentHashMap<String, JsonObject>());
        server.state.put(ORDERS, new ConcurrentHashMap<String, JsonObject>());
        server.state.put(MAILS, new ArrayList<JsonObject>());
        AtomicLong nextId = new AtomicLong(70001);

        server.route("GET", "/v1/fund/deal_info", (q, b, s) -> {
            JsonObject info = fund(funds, q.get("counter_id")).deepCopy();
            info.remove("estimated_cost");
            return info;
        });
        server.route("GET", "/v1/fund/estimated_cost", (q, b, s) -> fund(funds, q.get("counter_id")).getAsJsonObject("estimated_cost"));
        // What the channel's cash in the currency may buy; no borrowing and no limit beyond the cash.
        server.route("GET", "/v1/fund/available_withdraw", (q, b, s) -> {
            String amount = cashOf(s, q.getOrDefault("account_channel", ""), q.get("currency")).toPlainString();
            JsonObject result = new JsonObject();
            result.addProperty("borrow_supported", false);
            result.addProperty("current_amount", amount);
            result.addProperty("limit_amount", amount);
            result.addProperty("total_amount", amount);
            result.addProperty("buy_limit", "");
            return result;
        });
        // The purchase fee of an amount at the fund's rate, to the cent.
        server.route("GET", "/v1/fund/estimate_fee", (q, b, s) -> {
            JsonObject fund = fund(funds, q.get("counter_id"));
            BigDecimal fee = number(q.get("amount")).multiply(number(fund.get("purchase_rate").getAsString()));
            return new com.google.gson.JsonPrimitive(fee.setScale(2, RoundingMode.HALF_UP).toPlainString());
        });
        server.route("POST", "/v1/fund/order/validate", (q, b, s) -> {
            String channel = channel(s);
            JsonObject fund = fund(funds, text(b, "counter_id"));
            String currency = fund.get("currency").getAsString();
            if ("Buy".equalsIgnoreCase(text(b, "direction"))) {
                BigDecimal amount = number(text(b, "amount"));
                String min = hold(s, channel, fund) == null ? fund.get("purchase_amount").getAsString()
                        : fund.get("additional_purchase_amount").getAsString();
                if (amount.compareTo(number(min)) < 0) {
                    throw new BackendServer.ApiError(400, "The minimum is " + min + " " + currency);
                }
                if (amount.compareTo(cashOf(s, channel, currency)) > 0) {
                    throw new BackendServer.ApiError(400, "Not enough " + currency + " cash");
                }
            } else if ("Sell".equalsIgnoreCase(text(b, "direction"))) {
                BigDecimal units = number(text(b, "units"));
                JsonObject hold = hold(s, channel, fund);
                BigDecimal sellable = hold == null ? BigDecimal.ZERO
                        : number(hold.get("holding_units").getAsString()).subtract(number(hold.get("freeze_units").getAsString()));
                if (units.signum() <= 0 || units.compareTo(sellable) > 0) {
                    throw new BackendServer.ApiError(400, "At most " + sellable.toPlainString() + " shares can be redeemed");
                }
            } else {
                throw new BackendServer.ApiError(400, "direction must be Buy or Sell");
            }
            String token = UUID.randomUUID().toString();
            JsonObject checked = b.deepCopy();
            checked.addProperty("account_channel", channel);
            ((Map<String, JsonObject>) s.state.get(CHECKED)).put(token, checked);
            JsonObject result = new JsonObject();
            result.addProperty("auth_token", token);
            return result;
        });
        // Places the order its token was checked for (once); a buy pays from the cash, a redemption freezes its shares.
        server.route("POST", "/v1/fund/order/submit", (q, b, s) -> {
            JsonObject checked = ((Map<String, JsonObject>) s.state.get(CHECKED)).remove(String.valueOf(text(b, "auth_token")));
            if (checked == null || !same(checked, b, "counter_id", "direction", "amount", "units")) {
                throw new BackendServer.ApiError(403, "The order was not checked");
            }
            String channel = checked.get("account_channel").getAsString();
            JsonObject fund = fund(funds, text(b, "counter_id"));
            String currency = fund.get("currency").getAsString();
            boolean buy = "Buy".equalsIgnoreCase(text(b, "direction"));
            if (buy) {
                BigDecimal left = cashOf(s, channel, currency).subtract(number(text(b, "amount")));
                ((Map<String, JsonObject>) s.state.get(CASH)).get(channel).addProperty(currency, left.toPlainString());
            } else {
                JsonObject hold = hold(s, channel, fund);
                hold.addProperty("freeze_units", number(hold.get("freeze_units").getAsString()).add(number(text(b, "units"))).toPlainString());
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", nextId.getAndIncrement());
            order.addProperty("counter_id", fund.get("counter_id").getAsString());
            order.addProperty("fund_name", fund.get("fund_name").getAsString());
            order.addProperty("currency", currency);
            order.addProperty("action", buy ? "BUY" : "SELL");
            order.addProperty("amount", buy ? text(b, "amount") : "");
            order.addProperty("units", buy ? "" : text(b, "units"));
            order.addProperty("dividend_type", String.valueOf(text(b, "dividend_type")));
            order.addProperty("account_channel", channel);
            order.addProperty("state", "Submitted");
            order.addProperty("date", java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString());
            ((Map<String, JsonObject>) s.state.get(ORDERS)).put(order.get("id").getAsString(), order);
            JsonObject result = new JsonObject();
            result.addProperty("id", order.get("id").getAsString());
            result.addProperty("status", "Submitted");
            return result;
        });
        server.route("GET", "/v1/fund/order/detail", (q, b, s) -> {
            member(s);
            return detail(order(s, q.get("order_id")));
        });
        // A submitted order may be withdrawn: a buy's amount goes back to the cash, a redemption's shares are unfrozen.
        server.route("POST", "/v1/fund/order/withdraw", (q, b, s) -> {
            member(s);
            JsonObject order = order(s, text(b, "order_id"));
            if (!"Submitted".equals(order.get("state").getAsString())) {
                throw new BackendServer.ApiError(400, "The order can no longer be withdrawn");
            }
            String channel = order.get("account_channel").getAsString();
            JsonObject fund = fund(funds, order.get("counter_id").getAsString());
            if ("BUY".equals(order.get("action").getAsString())) {
                String currency = order.get("currency").getAsString();
                BigDecimal back = cashOf(s, channel, currency).add(number(order.get("amount").getAsString()));
                ((Map<String, JsonObject>) s.state.get(CASH)).get(channel).addProperty(currency, back.toPlainString());
            } else {
                JsonObject hold = hold(s, channel, fund);
                hold.addProperty("freeze_units", number(hold.get("freeze_units").getAsString()).subtract(number(order.get("units").getAsString())).toPlainString());
            }
            order.addProperty("state", "Withdrawn");
            return new JsonObject();
        });
        server.route("GET", "/v1/fund/documents/email", (q, b, s) -> {
            JsonObject result = new JsonObject();
            JsonObject member = member(s);
            result.addProperty("email", member.has("email") ? member.get("email").getAsString() : "");
            return result;
        });
        server.route("POST", "/v1/fund/documents/send", (q, b, s) -> {
            JsonObject member = member(s);
            if (!member.has("email")) {
                throw new BackendServer.ApiError(400, "No email address on file");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("to", member.get("email").getAsString());
            mail.add("documents", fund(funds, text(b, "counter_id")).getAsJsonArray("pdfs"));
            ((List<JsonObject>) s.state.get(MAILS)).add(mail);
            return new JsonObject();
        });
    }

    @SuppressWarnings("unchecked")
    private static JsonObject order(BackendServer s, String id) throws BackendServer.ApiError {
        JsonObject order = ((Map<String, JsonObject>) s.state.get(ORDERS)).get(String.valueOf(id));
        if (order == null) {
            throw new BackendServer.ApiError(404, "No fund order " + id);
        }
        return order;
    }

    private static final Map<String, String> STATE_NAMES = Map.of("Submitted", "Submitted, waiting for the fund house",
            "Withdrawn", "Withdrawn", "Done", "Done", "Rejected", "Rejected");

    /** The order with its rows (fund, what, account) and its schedule: submitted on its day, confirmed a day later, settled two days later. */
    private static JsonObject detail(JsonObject order) {
        String state = order.get("state").getAsString();
        boolean buy = "BUY".equals(order.get("action").getAsString());
        JsonObject o = order.deepCopy();
        o.addProperty("state_desc", STATE_NAMES.getOrDefault(state, state));
        o.addProperty("withdrawable", "Submitted".equals(state));
        o.addProperty("public_fund", !order.get("counter_id").getAsString().startsWith("PE"));
        o.addProperty("t_description", "Orders placed before 16:00 are dealt at that day's price.");
        JsonArray rows = new JsonArray();
        rows.add(row("fund", "Fund", order.get("fund_name").getAsString()));
        rows.add(row("fund", buy ? "Buy amount" : "Redeem shares", buy ? order.get("amount").getAsString() + " " + order.get("currency").getAsString()
                : order.get("units").getAsString()));
        rows.add(row("account", "Account", order.get("account_channel").getAsString()));
        rows.add(row("account", "Order number", order.get("id").getAsString()));
        JsonArray stages = new JsonArray();
        java.time.LocalDate day = java.time.LocalDate.parse(order.get("date").getAsString());
        String[] names = {"Submitted", "Confirmed", "Settled"};
        for (int i = 0; i < names.length; i++) {
            JsonObject stage = new JsonObject();
            stage.addProperty("title", names[i]);
            stage.addProperty("date", day.plusDays(i).toString());
            stage.addProperty("done", i == 0);
            stages.add(stage);
        }
        JsonObject result = new JsonObject();
        result.add("order", o);
        result.add("keywords", rows);
        result.add("stages", stages);
        return result;
    }

    private static JsonObject row(String group, String title, String content) {
        JsonObject row = new JsonObject();
        row.addProperty("group", group);
        row.addProperty("title", title);
        row.addProperty("content", content);
        return row;
    }

    static JsonObject fund(JsonArray funds, String counterId) throws BackendServer.ApiError {
        for (JsonElement e : funds) {
            if (e.getAsJsonObject().get("counter_id").getAsString().equals(counterId)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(404, "No fund " + counterId);
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static BigDecimal number(String text) throws BackendServer.ApiError {
        try {
            return new BigDecimal(text == null || text.isEmpty() ? "0" : text);
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, "Not a number: " + text);
        }
    }

    private static boolean same(JsonObject a, JsonObject b, String... keys) {
        for (String key : keys) {
            if (!String.valueOf(text(a, key)).equals(String.valueOf(text(b, key)))) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static JsonObject member(BackendServer s) throws BackendServer.ApiError {
        Object id = s.state.get("member_id");
        Map<String, JsonObject> members = (Map<String, JsonObject>) s.state.get("members");
        if (id != null && members != null) {
            for (JsonObject m : members.values()) {
                if (m.get("member_id").getAsString().equals(id)) {
                    return m;
                }
            }
        }
        throw new BackendServer.ApiError(401, "not signed in");
    }

    /** The signed-in member's (first, current) capital account's channel. */
    private static String channel(BackendServer s) throws BackendServer.ApiError {
        JsonObject member = member(s);
        if (!member.has("accounts") || member.getAsJsonArray("accounts").size() == 0) {
            throw new BackendServer.ApiError(404, "No capital account");
        }
        return member.getAsJsonArray("accounts").get(0).getAsJsonObject().get("account_channel").getAsString();
    }

    @SuppressWarnings("unchecked")
    private static BigDecimal cashOf(BackendServer s, String channel, String currency) throws BackendServer.ApiError {
        JsonObject byCurrency = ((Map<String, JsonObject>) s.state.get(CASH)).get(channel);
        return byCurrency == null || !byCurrency.has(currency) ? BigDecimal.ZERO : number(byCurrency.get(currency).getAsString());
    }

    /** The channel's holding of the fund in its fund holdings (part F's), or null. */
    @SuppressWarnings("unchecked")
    static JsonObject hold(BackendServer s, String channel, JsonObject fund) {
        Map<String, JsonObject> holdings = (Map<String, JsonObject>) s.state.get(PartFRoutes.UT_HOLDINGS);
        JsonObject data = holdings == null ? null : holdings.get(channel);
        if (data == null || !data.has("fund_list")) {
            return null;
        }
        for (JsonElement e : data.getAsJsonObject("fund_list").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("counter_id").getAsString().equals(fund.get("counter_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
