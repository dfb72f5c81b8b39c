/*
 * Backend stand-in, part T: the account's stock orders. Orders placed, changed and cancelled are
 * kept in the server's state ("trade_orders", order id -> order) for as long as it runs. A market
 * order fills at once at the counter's last price from the quote feed's state ("quotes"); any other
 * order waits as "New" until it is changed or cancelled. Part P's PandaBackend keeps the AI
 * assistant's orders on its own server in its own envelope, so they are not shared.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PartTRoutes {
    /** Order types priced by the market or by a trail: they carry no price. */
    private static final Set<String> UNPRICED = Set.of("MO", "AO", "MIT", "TSLPAMT", "TSLPPCT");
    /** Answered when an order id is unknown. */
    static final int ORDER_NOT_FOUND = 601004;
    static final int ORDER_INVALID = 602001;
    static final int ORDER_CLOSED = 602002;

    private PartTRoutes() {
    }

    public static void install(BackendServer server) {
        Map<String, JsonObject> orders = new LinkedHashMap<>();
        server.state.put("trade_orders", orders);

        server.route("POST", "/v1/trade/order/submit", (q, body, s) -> {
            String counterId = text(body, "counter_id");
            int action = body.has("action") ? body.get("action").getAsInt() : 0;
            String type = text(body, "order_type").isEmpty() ? "LO" : text(body, "order_type");
            BigDecimal quantity = number(body, "quantity");
            if (counterId.isEmpty() || (action != 1 && action != 2)) {
                throw new BackendServer.ApiError(ORDER_INVALID, "counter and side are required");
            }
            if (quantity.signum() <= 0) {
                throw new BackendServer.ApiError(ORDER_INVALID, "quantity must be above zero");
            }
            BigDecimal price = number(body, "price");
            if (!UNPRICED.contains(type) && price.signum() <= 0) {
                throw new BackendServer.ApiError(ORDER_INVALID, "price must be above zero");
            }
            JsonObject order = new JsonObject();
            synchronized (orders) {
                order.addProperty("id", String.valueOf(700000 + orders.size() + 1));
            }
            order.addProperty("counter_id", counterId);
            order.addProperty("action", action);
            order.addProperty("order_type", type);
            order.addProperty("price", UNPRICED.contains(type) ? "" : price.toPlainString());
            order.addProperty("quantity", quantity.toPlainString());
            order.addProperty("executed_quantity", "0");
            order.addProperty("trigger_price", text(body, "trigger_price"));
            order.addProperty("time_in_force", text(body, "time_in_force"));
            order.addProperty("status", "New");
            order.addProperty("created_at", Instant.now().toString());
            JsonObject quote = quote(s, counterId);
            if (quote != null && quote.has("name")) {
                order.addProperty("stock_name", quote.get("name").getAsString());
            }
            if ("MO".equals(type) && quote != null && quote.has("last_done")) {
                order.addProperty("status", "Filled");
                order.addProperty("executed_quantity", quantity.toPlainString());
                order.addProperty("executed_price", quote.get("last_done").getAsString());
            }
            order.add("order_histories", new JsonArray());
            history(order);
            synchronized (orders) {
                orders.put(order.get("id").getAsString(), order);
            }
            return order;
        });

        server.route("POST", "/v1/trade/order/replace", (q, body, s) -> {
            JsonObject order = open(orders, text(body, "order_id"));
            BigDecimal quantity = number(body, "quantity");
            if (quantity.signum() <= 0) {
                throw new BackendServer.ApiError(ORDER_INVALID, "quantity must be above zero");
            }
            if (!text(body, "price").isEmpty()) {
                order.addProperty("price", number(body, "price").toPlainString());
            }
            order.addProperty("quantity", quantity.toPlainString());
            if (!text(body, "trigger_price").isEmpty()) {
                order.addProperty("trigger_price", text(body, "trigger_price"));
            }
            history(order);
            return order;
        });

        server.route("POST", "/v1/trade/order/withdraw", (q, body, s) -> {
            JsonObject order = open(orders, text(body, "order_id"));
            order.addProperty("status", "Canceled");
            history(order);
            return order;
        });

        server.route("GET", "/v1/trade/order/today", (q, body, s) -> list(orders, q.get("counter_id"), false));
        server.route("GET", "/v1/trade/order/history", (q, body, s) -> list(orders, q.get("counter_id"), true));

        // What the account may do with a counter on the order page: a counter the quote feed
        // knows trades unless restricted; its order types are the market's (configs "order_types_<market>"), US
        // ones also outside regular hours.
        server.route("GET", "/v1/trade/order/stock_info", (q, body, s) -> {
            String counterId = q.getOrDefault("counter_id", "");
            JsonObject known = (JsonObject) s.state.get("stock_details");
            if (known == null || !known.has(counterId)) {
                throw new BackendServer.ApiError(ORDER_INVALID, "unknown counter " + counterId);
            }
            String[] parts = counterId.split("/");
            String market = parts.length > 1 ? parts[1] : "";
            JsonObject configs = (JsonObject) s.state.get("configs");
            JsonArray types = configs != null && configs.has("order_types_" + market)
                    ? configs.getAsJsonArray("order_types_" + market) : new JsonArray();
            JsonArray sessions = new JsonArray();
            sessions.add("RTH_ONLY");
            if ("US".equals(market)) {
                sessions.add("ANY_TIME");
            }
            JsonArray orderTypes = new JsonArray();
            for (JsonElement type : types) {
                JsonObject setting = new JsonObject();
                setting.add("order_type", type);
                setting.add("sessions", sessions);
                orderTypes.add(setting);
            }
            JsonObject channel = new JsonObject();
            channel.add("order_types", orderTypes);
            JsonObject info = new JsonObject();
            info.addProperty("counter_id", counterId);
            // A counter's "restricted" (0 buy and sell, 1 sell only, 2 buy only, 3 none) limits its sides.
            JsonObject stock = known.getAsJsonObject(counterId);
            String restricted = stock.has("restricted") ? stock.get("restricted").getAsString() : "0";
            info.addProperty("restricted", restricted);
            info.addProperty("support_trade", "0".equals(restricted));
            info.add("channel_infos", channel);
            return info;
        });

        // What the account can trade of a counter at a price: its cash (part F's account, less what
        // working buys hold and filled orders moved) over the price, and its holding (part F's, moved
        // by filled orders) less what working sells hold.
        server.route("GET", "/v1/trade/order/max_qty", (q, body, s) -> {
            String counterId = q.getOrDefault("counter_id", "");
            BigDecimal price;
            try {
                price = new BigDecimal(q.getOrDefault("price", ""));
            } catch (NumberFormatException e) {
                JsonObject quote = quote(s, counterId);
                price = quote != null && quote.has("last_done") ? new BigDecimal(quote.get("last_done").getAsString()) : BigDecimal.ZERO;
            }
            if (price.signum() <= 0) {
                throw new BackendServer.ApiError(ORDER_INVALID, "no price for " + counterId);
            }
            String[] parts = counterId.split("/");
            String market = parts.length > 1 ? parts[1] : "";
            String currency = "US".equals(market) ? "USD" : "SH".equals(market) || "SZ".equals(market) ? "CNH" : "HKD";
            BigDecimal rate = BigDecimal.ONE;
            for (String[] r : PartFRoutes.RATES) {
                if (r[0].equals(currency)) {
                    rate = new BigDecimal(r[1]);
                }
            }
            BigDecimal cash = PartFRoutes.CASH_HKD.divide(rate, 2, java.math.RoundingMode.DOWN);
            BigDecimal holding = BigDecimal.ZERO;
            for (String[] h : PartFRoutes.HELD) {
                if (h[0].equals(counterId)) {
                    holding = new BigDecimal(h[2]);
                }
            }
            BigDecimal heldForSells = BigDecimal.ZERO;
            List<JsonObject> all;
            synchronized (orders) {
                all = new ArrayList<>(orders.values());
            }
            for (JsonObject order : all) {
                boolean buy = order.get("action").getAsInt() == 1;
                BigDecimal filled = new BigDecimal(order.get("executed_quantity").getAsString());
                BigDecimal waiting = new BigDecimal(order.get("quantity").getAsString()).subtract(filled);
                boolean working = order.has("button_control");
                BigDecimal orderPrice = order.get("price").getAsString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(order.get("price").getAsString());
                BigDecimal filledPrice = order.has("executed_price") ? new BigDecimal(order.get("executed_price").getAsString()) : orderPrice;
                String orderMarket = order.get("counter_id").getAsString().split("/").length > 1 ? order.get("counter_id").getAsString().split("/")[1] : "";
                if (orderMarket.equals(market)) {
                    cash = cash.add(buy ? filled.multiply(filledPrice).negate() : filled.multiply(filledPrice));
                    if (buy && working) {
                        cash = cash.subtract(waiting.multiply(orderPrice));
                    }
                }
                if (order.get("counter_id").getAsString().equals(counterId)) {
                    holding = buy ? holding.add(filled) : holding.subtract(filled);
                    if (!buy && working) {
                        heldForSells = heldForSells.add(waiting);
                    }
                }
            }
            JsonObject limit = new JsonObject();
            limit.addProperty("cash_max_qty", cash.max(BigDecimal.ZERO).divide(price, 0, java.math.RoundingMode.DOWN).toPlainString());
            limit.addProperty("holding_qty", holding.toPlainString());
            limit.addProperty("sellable_qty", holding.subtract(heldForSells).max(BigDecimal.ZERO).toPlainString());
            return limit;
        });

        server.route("GET", "/v1/trade/order/detail", (q, body, s) -> {
            String id = q.getOrDefault("order_id", q.getOrDefault("id", ""));
            JsonObject order;
            synchronized (orders) {
                order = orders.get(id);
            }
            if (order == null) {
                throw new BackendServer.ApiError(ORDER_NOT_FOUND, "no order " + id);
            }
            JsonObject compose = new JsonObject();
            compose.addProperty("id", id);
            compose.addProperty("counter_id", order.get("counter_id").getAsString());
            compose.addProperty("status", order.get("status").getAsString());
            compose.add("current_order", order);
            compose.add("attached_orders", new JsonArray());
            return compose;
        });
    }

    /** Today's orders (every order placed), or only those that are over; newest first. */
    private static JsonArray list(Map<String, JsonObject> orders, String counterId, boolean overOnly) {
        List<JsonObject> all;
        synchronized (orders) {
            all = new ArrayList<>(orders.values());
        }
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject order = all.get(i);
            boolean over = !order.has("button_control");
            if ((counterId == null || counterId.isEmpty() || counterId.equalsIgnoreCase(order.get("counter_id").getAsString()))
                    && (!overOnly || over)) {
                list.add(order);
            }
        }
        return list;
    }

    /** An order that may still be changed or cancelled. */
    private static JsonObject open(Map<String, JsonObject> orders, String id) throws BackendServer.ApiError {
        JsonObject order;
        synchronized (orders) {
            order = orders.get(id);
        }
        if (order == null) {
            throw new BackendServer.ApiError(ORDER_NOT_FOUND, "no order " + id);
        }
        String status = order.get("status").getAsString();
        if (!"New".equals(status) && !"PartialFilled".equals(status)) {
            throw new BackendServer.ApiError(ORDER_CLOSED, "order " + id + " is " + status);
        }
        return order;
    }

    /**
     * Records the order's state as one more line of its history. An order still working may be
     * cancelled and changed (button_control); one that is over has no actions.
     */
    private static void history(JsonObject order) {
        String status = order.get("status").getAsString();
        if ("New".equals(status) || "PartialFilled".equals(status)) {
            JsonObject controls = new JsonObject();
            controls.addProperty("withdraw", true);
            controls.addProperty("replace", true);
            order.add("button_control", controls);
        } else {
            order.remove("button_control");
        }
        JsonObject line = new JsonObject();
        for (String key : new String[]{"status", "price", "quantity", "executed_quantity"}) {
            line.add(key, order.get(key));
        }
        line.addProperty("created_at", Instant.now().toString());
        order.addProperty("updated_at", line.get("created_at").getAsString());
        order.getAsJsonArray("order_histories").add(line);
    }

    @SuppressWarnings("unchecked")
    private static JsonObject quote(BackendServer server, String counterId) {
        Object quotes = server.state.get("quotes");
        return quotes instanceof Map ? ((Map<String, JsonObject>) quotes).get(counterId) : null;
    }

    private static String text(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static BigDecimal number(JsonObject body, String key) throws BackendServer.ApiError {
        String value = text(body, key);
        try {
            return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(ORDER_INVALID, key + " is not a number: " + value);
        }
    }
}
