/*
 * Backend stand-in, part T: the account's stock orders. Orders placed, changed and cancelled are
 * kept in the server's state ("trade_orders", order id -> order) for as long as it runs. A market
 * order fills at once at the counter's last price from the quote feed's state ("quotes"); any other
 * order waits as "New" until it is changed or cancelled. Condition orders ("trade_conditions") are
 * watched against the counter's last price (its detail's) when asked for, and place their order once
 * it reaches the trigger. The account's grid orders ("trade_grid_orders") start from t_grid_orders.json and are
 * paused, restarted and ended as asked, each change kept in the grid's history. Its regular investment plans
 * ("trade_dca_plans") start from t_dca_plans.json. Part P's PandaBackend keeps the AI
 * assistant's orders on its own server in its own envelope, so they are not shared.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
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
    /** A condition order's status: watched, expired, triggered (its order placed), failed (its order refused). */
    private static final int CONDITION_WATCHED = 1;
    private static final int CONDITION_EXPIRED = 2;
    private static final int CONDITION_TRIGGERED = 4;
    private static final int CONDITION_FAILED = 6;
    /** How many days a condition is watched. */
    private static final int CONDITION_DAYS = 30;

    private PartTRoutes() {
    }

    public static void install(BackendServer server) {
        Map<String, JsonObject> orders = new LinkedHashMap<>();
        server.state.put("trade_orders", orders);

        server.route("POST", "/v1/trade/order/submit", (q, body, s) -> submit(orders, s, body));

        // Condition orders ("trade_conditions", id -> condition), watched against the counter's last price
        // (its detail's) whenever they are asked for.
        Map<String, JsonObject> conditions = new LinkedHashMap<>();
        server.state.put("trade_conditions", conditions);

        server.route("POST", "/v1/trade/condition/create", (q, body, s) -> {
            String counterId = text(body, "counter_id");
            int action = body.has("action") ? body.get("action").getAsInt() : 0;
            if (counterId.isEmpty() || (action != 1 && action != 2)) {
                throw new BackendServer.ApiError(ORDER_INVALID, "counter and side are required");
            }
            BigDecimal trigger = number(body, "trigger_price");
            BigDecimal price = number(body, "submit_price");
            BigDecimal quantity = number(body, "submit_quantity");
            if (trigger.signum() <= 0 || price.signum() <= 0 || quantity.signum() <= 0) {
                throw new BackendServer.ApiError(ORDER_INVALID, "trigger price, order price and quantity must be above zero");
            }
            JsonObject stock = detail(s, counterId);
            if (stock == null || !stock.has("last_done")) {
                throw new BackendServer.ApiError(ORDER_INVALID, "no price for " + counterId);
            }
            JsonObject condition = new JsonObject();
            synchronized (conditions) {
                condition.addProperty("id", String.valueOf(800000 + conditions.size() + 1));
            }
            condition.addProperty("counter_id", counterId);
            condition.addProperty("code", counterId.substring(counterId.lastIndexOf('/') + 1));
            condition.addProperty("name", stock.has("stock_name") ? stock.get("stock_name").getAsString() : "");
            condition.addProperty("action", action);
            condition.addProperty("status", CONDITION_WATCHED);
            // Rising to a trigger above the price it was set at, falling to one below.
            condition.addProperty("trend", trigger.compareTo(stock.get("last_done").getAsBigDecimal()) >= 0 ? 1 : 2);
            condition.addProperty("event", text(body, "event").isEmpty() ? "LimitIfTouched" : text(body, "event"));
            condition.addProperty("trigger_price", trigger.toPlainString());
            condition.addProperty("submit_price", price.toPlainString());
            condition.addProperty("submit_quantity", quantity.toPlainString());
            condition.addProperty("trade_currency", stock.has("currency") ? stock.get("currency").getAsString() : "");
            condition.addProperty("gtd", LocalDate.now().plusDays(CONDITION_DAYS).toString());
            condition.addProperty("created_at", String.valueOf(Instant.now().getEpochSecond()));
            synchronized (conditions) {
                conditions.put(condition.get("id").getAsString(), condition);
            }
            return condition;
        });

        server.route("GET", "/v1/trade/condition/list", (q, body, s) -> {
            List<JsonObject> all;
            synchronized (conditions) {
                all = new ArrayList<>(conditions.values());
            }
            int action = Integer.parseInt(q.getOrDefault("action", "0"));
            int status = Integer.parseInt(q.getOrDefault("status", "0"));
            String month = q.getOrDefault("month", "");
            JsonArray list = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject condition = watch(orders, s, all.get(i));
                String setIn = Instant.ofEpochSecond(condition.get("created_at").getAsLong()).toString().substring(0, 7);
                if ((action == 0 || condition.get("action").getAsInt() == action)
                        && (status == 0 || condition.get("status").getAsInt() == status)
                        && (month.isEmpty() || month.equals(setIn))) {
                    list.add(condition);
                }
            }
            return list;
        });

        server.route("GET", "/v1/trade/condition/detail", (q, body, s) -> {
            JsonObject answer = new JsonObject();
            answer.add("engine", watch(orders, s, condition(conditions, q.get("id"))));
            return answer;
        });

        server.route("POST", "/v1/trade/condition/delete", (q, body, s) -> {
            JsonObject condition = condition(conditions, text(body, "id"));
            synchronized (conditions) {
                conditions.remove(text(body, "id"));
            }
            return condition;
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

        // Option plays on a holding: the contracts of the underlying (part B's option_details) a play trades (a
        // protective one on a long holding buys puts, a covered one sells calls; the other way round on a short
        // one), by expiry then strike; the suggestion is the nearest expiry's first contract past the last price.
        server.route("GET", "/v1/trade/option/opportunity/options", (q, body, s) -> opportunities(s, q));
        server.route("GET", "/v1/trade/option/opportunity", (q, body, s) -> {
            JsonObject stock = detail(s, q.getOrDefault("counter_id", ""));
            BigDecimal last = stock == null ? BigDecimal.ZERO : stock.get("last_done").getAsBigDecimal();
            for (JsonElement e : opportunities(s, q)) {
                JsonObject option = e.getAsJsonObject();
                int side = option.get("strike_price").getAsBigDecimal().compareTo(last);
                if ("C".equals(option.get("direction").getAsString()) ? side >= 0 : side <= 0) {
                    option.remove("direction");
                    return option;
                }
            }
            throw new BackendServer.ApiError(ORDER_INVALID, "no option contract for this play");
        });
        server.route("GET", "/v1/trade/order/history", (q, body, s) -> list(orders, q.get("counter_id"), true));

        // What the account may do with a counter on the order page: a counter the quote feed
        // knows trades unless restricted, in its board lots; its order types are the market's (configs "order_types_<market>"), US
        // ones also outside regular hours.
        server.route("GET", "/v1/trade/order/stock_info", (q, body, s) -> {
            String counterId = q.getOrDefault("counter_id", "");
            JsonObject known = (JsonObject) s.state.get("stock_details");
            JsonObject options = (JsonObject) s.state.get("option_details");
            if (options != null && options.has(counterId)) {
                known = options; // an option the quote feed knows (part B's option_details)
            }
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
            if (stock.has("lot_size")) { // a stock's board lot; an option's quantity counts contracts
                info.add("lot_size", stock.get("lot_size"));
            }
            info.addProperty("support_trade", "0".equals(restricted));
            info.add("channel_infos", channel);
            if (known == options) { // an option's contract: the counter it is written on and its shares per contract
                JsonObject contract = new JsonObject();
                contract.add("underlying_counter_id", stock.get("underlying_counter_id"));
                contract.add("multiplier", stock.get("multiplier"));
                info.add("stock_contract", contract);
                info.addProperty("contract_direction", stock.get("direction").getAsString().substring(0, 1));
            }
            return info;
        });

        // What the account can trade of a counter at a price: its cash (part F's account, less what
        // working buys hold and filled orders moved) over the price (an option's price times its multiplier), and its holding (part F's, moved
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
            price = price.multiply(unit(s, counterId));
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
                BigDecimal unit = unit(s, order.get("counter_id").getAsString());
                BigDecimal filled = new BigDecimal(order.get("executed_quantity").getAsString());
                BigDecimal waiting = new BigDecimal(order.get("quantity").getAsString()).subtract(filled);
                boolean working = order.has("button_control");
                BigDecimal orderPrice = order.get("price").getAsString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(order.get("price").getAsString());
                BigDecimal filledPrice = order.has("executed_price") ? new BigDecimal(order.get("executed_price").getAsString()) : orderPrice;
                String orderMarket = order.get("counter_id").getAsString().split("/").length > 1 ? order.get("counter_id").getAsString().split("/")[1] : "";
                if (orderMarket.equals(market)) {
                    cash = cash.add(buy ? filled.multiply(filledPrice).multiply(unit).negate() : filled.multiply(filledPrice).multiply(unit));
                    if (buy && working) {
                        cash = cash.subtract(waiting.multiply(orderPrice).multiply(unit));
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
            JsonObject options = (JsonObject) s.state.get("option_details");
            if (options != null && options.has(counterId)) {
                // an option order holds its whole value (the premium) as margin
                limit.addProperty("option_margin_ratio", "1");
            }
            return limit;
        });

        installGrid(server);
        installDca(server);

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

    /** A grid's status, the page size of its lists, and the changes the member may make (action -> from status, to status). */
    private static final String GRID_PERFORMING = "PERFORMING", GRID_SUSPENDED = "SUSPENDED", GRID_CANCELLED = "CANCELLED";
    private static final int GRID_PAGE = 10;

    /** The account's grid orders (order id -> grid, with its "sub_orders" and "histories", newest first). */
    private static void installGrid(BackendServer server) {
        Map<String, JsonObject> grids = new LinkedHashMap<>();
        try {
            for (JsonElement e : com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/backend/t_grid_orders.json")), java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("grid_orders")) {
                grids.put(e.getAsJsonObject().get("order_id").getAsString(), e.getAsJsonObject());
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.state.put("trade_grid_orders", grids);
        server.route("GET", "/v1/trade/grid/list", (q, body, s) -> {
            JsonArray list = new JsonArray();
            synchronized (grids) {
                for (JsonObject grid : grids.values()) {
                    String counterId = q.get("counter_id");
                    String states = q.getOrDefault("states", "");
                    if ((counterId == null || counterId.isEmpty() || counterId.equalsIgnoreCase(grid.get("counter_id").getAsString()))
                            && (states.isEmpty() || List.of(states.split(",")).contains(grid.get("grid_status").getAsString()))) {
                        list.add(gridView(grid));
                    }
                }
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("has_more", false);
            return page;
        });
        server.route("GET", "/v1/trade/grid/detail", (q, body, s) -> {
            synchronized (grids) {
                return gridView(grid(grids, q.get("order_id")));
            }
        });
        server.route("GET", "/v1/trade/grid/history_detail", (q, body, s) -> {
            String id = q.getOrDefault("history_id", "");
            synchronized (grids) {
                for (JsonObject grid : grids.values()) {
                    for (JsonElement h : grid.getAsJsonArray("histories")) {
                        if (id.equals(h.getAsJsonObject().get("history_id").getAsString()) && h.getAsJsonObject().has("snapshot")) {
                            // The grid as it stood after that change: its settings then, without its lists.
                            JsonObject then = grid.deepCopy();
                            then.remove("sub_orders");
                            then.remove("histories");
                            h.getAsJsonObject().getAsJsonObject("snapshot").entrySet().forEach(e -> then.add(e.getKey(), e.getValue()));
                            return then;
                        }
                    }
                }
            }
            throw new BackendServer.ApiError(ORDER_NOT_FOUND, "no grid change " + id);
        });
        server.route("GET", "/v1/trade/grid/sub_orders", (q, body, s) -> {
            synchronized (grids) {
                return after(grid(grids, q.get("order_id")).getAsJsonArray("sub_orders"), "id", q.get("last_id"), limit(q));
            }
        });
        server.route("GET", "/v1/trade/grid/histories", (q, body, s) -> {
            synchronized (grids) {
                return after(grid(grids, q.get("order_id")).getAsJsonArray("histories"), "history_id", q.get("last_history_id"), limit(q));
            }
        });
        server.route("POST", "/v1/trade/grid/suspend", (q, body, s) -> change(grids, text(body, "order_id"), GRID_SUSPENDED, GRID_PERFORMING));
        server.route("POST", "/v1/trade/grid/restart", (q, body, s) -> change(grids, text(body, "order_id"), GRID_PERFORMING, GRID_SUSPENDED));
        server.route("POST", "/v1/trade/grid/cancel", (q, body, s) -> change(grids, text(body, "order_id"), GRID_CANCELLED, GRID_PERFORMING, GRID_SUSPENDED));
    }

    private static JsonObject grid(Map<String, JsonObject> grids, String id) throws BackendServer.ApiError {
        JsonObject grid = grids.get(id == null ? "" : id);
        if (grid == null) {
            throw new BackendServer.ApiError(ORDER_NOT_FOUND, "no grid order " + id);
        }
        return grid;
    }

    private static int limit(Map<String, String> q) {
        try {
            return Math.max(1, Integer.parseInt(q.getOrDefault("limit", "" + GRID_PAGE)));
        } catch (NumberFormatException e) {
            return GRID_PAGE;
        }
    }

    /** Up to limit entries after the one whose key is last (from the first when none). */
    private static JsonArray after(JsonArray all, String key, String last, int limit) {
        JsonArray page = new JsonArray();
        boolean started = last == null || last.isEmpty();
        for (JsonElement e : all) {
            if (started && page.size() < limit) {
                page.add(e);
            }
            started |= !started && last.equals(e.getAsJsonObject().get(key).getAsString());
        }
        return page;
    }

    /** The grid as the detail shows it: the first page of its sub-orders and of its changes. */
    private static JsonObject gridView(JsonObject grid) {
        JsonObject view = grid.deepCopy();
        JsonArray subs = view.getAsJsonArray("sub_orders");
        JsonArray histories = view.getAsJsonArray("histories");
        view.remove("sub_orders");
        view.remove("histories");
        view.add("grid_sub_orders", after(subs, "id", null, GRID_PAGE));
        view.addProperty("sub_has_more", subs.size() > GRID_PAGE);
        JsonArray shown = new JsonArray();
        for (JsonElement h : after(histories, "history_id", null, GRID_PAGE)) {
            JsonObject line = h.getAsJsonObject().deepCopy();
            line.remove("snapshot");
            shown.add(line);
        }
        view.add("grid_order_history", shown);
        view.addProperty("history_has_more", histories.size() > GRID_PAGE);
        return view;
    }

    /** The account's regular investment plans ("trade_dca_plans", plan id -> plan), from t_dca_plans.json. */
    private static void installDca(BackendServer server) {
        Map<String, JsonObject> plans = new LinkedHashMap<>();
        try {
            for (JsonElement e : com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/backend/t_dca_plans.json")), java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("plans")) {
                plans.put(e.getAsJsonObject().get("plan_id").getAsString(), e.getAsJsonObject());
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.state.put("trade_dca_plans", plans);
        server.route("GET", "/v1/trade/dca/plans", (q, body, s) -> {
            String planId = q.getOrDefault("plan_id", "");
            String counterId = q.getOrDefault("counter_id", "");
            String statuses = q.getOrDefault("status", "");
            int size = Math.max(1, Integer.parseInt(q.getOrDefault("size", "20")));
            int skip = (Math.max(1, Integer.parseInt(q.getOrDefault("page", "1"))) - 1) * size;
            JsonArray list = new JsonArray();
            synchronized (plans) {
                for (JsonObject plan : plans.values()) {
                    if ((planId.isEmpty() || planId.equals(plan.get("plan_id").getAsString()))
                            && (counterId.isEmpty() || counterId.equalsIgnoreCase(plan.get("counter_id").getAsString()))
                            && (statuses.isEmpty() || List.of(statuses.split(",")).contains(plan.get("status").getAsString()))
                            && skip-- <= 0 && list.size() < size) {
                        list.add(plan.deepCopy());
                    }
                }
            }
            JsonObject page = new JsonObject();
            page.add("plans", list);
            return page;
        });
        server.route("GET", "/v1/trade/dca/plan", (q, body, s) -> {
            synchronized (plans) {
                JsonObject plan = plans.get(q.getOrDefault("plan_id", ""));
                if (plan == null) {
                    throw new BackendServer.ApiError(ORDER_NOT_FOUND, "no plan " + q.get("plan_id"));
                }
                return plan.deepCopy();
            }
        });
        // The member's reminder: alter_hours (0 or more) before each investment, for all of the account's plans.
        server.route("POST", "/v1/trade/dca/alter_hours", (q, body, s) -> {
            int hours = text(body, "alter_hours").isEmpty() ? -1 : number(body, "alter_hours").intValue();
            if (hours < 0) {
                throw new BackendServer.ApiError(ORDER_INVALID, "no reminder time " + text(body, "alter_hours"));
            }
            synchronized (plans) {
                plans.values().forEach(plan -> plan.addProperty("alter_hours", hours));
            }
            return new JsonObject();
        });
        // A new plan: amount (above zero) into counter_id every Daily, Weekly (invest_day 1-7, Monday first) or
        // Monthly (invest_day 1-31, the month's last day where it is shorter) period, active from tomorrow.
        server.route("POST", "/v1/trade/dca/create", (q, body, s) -> {
            String counterId = text(body, "counter_id");
            String frequency = text(body, "frequency");
            int day = text(body, "invest_day").isEmpty() ? 0 : number(body, "invest_day").intValue();
            BigDecimal amount = number(body, "amount");
            if (counterId.isEmpty() || amount.signum() <= 0) {
                throw new BackendServer.ApiError(ORDER_INVALID, "a stock and an amount above zero are required");
            }
            boolean weekly = "Weekly".equals(frequency) && day >= 1 && day <= 7;
            boolean monthly = "Monthly".equals(frequency) && day >= 1 && day <= 31;
            if (!weekly && !monthly && !"Daily".equals(frequency)) {
                throw new BackendServer.ApiError(ORDER_INVALID, "no investment day for " + frequency + " " + day);
            }
            LocalDate next = LocalDate.now().plusDays(1);
            while ((weekly && next.getDayOfWeek().getValue() != day)
                    || (monthly && next.getDayOfMonth() != Math.min(day, next.lengthOfMonth()))) {
                next = next.plusDays(1);
            }
            String[] parts = counterId.split("/");
            String market = parts.length > 1 ? parts[1] : "";
            JsonObject plan = new JsonObject();
            JsonObject quote = quote(s, counterId);
            plan.addProperty("counter_id", counterId);
            plan.addProperty("stock_name", quote != null && quote.has("name") ? quote.get("name").getAsString() : counterId);
            plan.addProperty("status", "Active");
            plan.addProperty("amount", amount.setScale(2, java.math.RoundingMode.DOWN).toPlainString());
            plan.addProperty("currency", "US".equals(market) ? "USD" : "SH".equals(market) || "SZ".equals(market) ? "CNH" : "HKD");
            plan.addProperty("frequency", frequency);
            plan.addProperty("invest_day", "Daily".equals(frequency) ? 0 : day);
            plan.addProperty("next_run_time", next.toString());
            plan.addProperty("alter_hours", 0);
            synchronized (plans) {
                plan.addProperty("plan_id", "P" + (3000 + plans.size() + 1));
                plans.put(plan.get("plan_id").getAsString(), plan);
            }
            return plan.deepCopy();
        });
    }

    /** Moves a grid to status if it is in one of from, and records the change first in its history. */
    private static JsonObject change(Map<String, JsonObject> grids, String id, String status, String... from) throws BackendServer.ApiError {
        synchronized (grids) {
            JsonObject grid = grid(grids, id);
            String now = grid.get("grid_status").getAsString();
            if (!List.of(from).contains(now)) {
                throw new BackendServer.ApiError(ORDER_CLOSED, "grid order " + id + " is " + now);
            }
            grid.addProperty("grid_status", status);
            JsonArray histories = grid.getAsJsonArray("histories");
            JsonObject line = new JsonObject();
            line.addProperty("history_id", id + "-" + (histories.size() + 1));
            line.addProperty("order_id", id);
            line.addProperty("status", status);
            line.addProperty("created_at", String.valueOf(Instant.now().getEpochSecond()));
            line.addProperty("reason", "");
            JsonArray reordered = new JsonArray();
            reordered.add(line);
            reordered.addAll(histories);
            grid.add("histories", reordered);
            return gridView(grid);
        }
    }

    /** Places an order as /submit is asked: a market order fills at once at the last price, others wait as "New". */
    private static JsonObject submit(Map<String, JsonObject> orders, BackendServer s, JsonObject body) throws BackendServer.ApiError {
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
        JsonObject options = (JsonObject) s.state.get("option_details");
        if (options != null && options.has(counterId)) { // an option's order names the counter it is written on
            order.add("underlying_counter_id", options.getAsJsonObject(counterId).get("underlying_counter_id"));
        }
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
    }

    /**
     * A watched condition whose counter's price has reached its trigger places its order (a limit order at its
     * order price) and is triggered (4), or failed (6) when the order is refused; one past its gtd day expires (2).
     */
    private static JsonObject watch(Map<String, JsonObject> orders, BackendServer s, JsonObject condition) {
        synchronized (condition) {
            if (condition.get("status").getAsInt() != CONDITION_WATCHED) {
                return condition;
            }
            if (LocalDate.parse(condition.get("gtd").getAsString()).isBefore(LocalDate.now())) {
                condition.addProperty("status", CONDITION_EXPIRED);
                return condition;
            }
            JsonObject stock = detail(s, condition.get("counter_id").getAsString());
            if (stock == null || !stock.has("last_done")) {
                return condition;
            }
            int reached = stock.get("last_done").getAsBigDecimal().compareTo(condition.get("trigger_price").getAsBigDecimal());
            if (condition.get("trend").getAsInt() == 1 ? reached < 0 : reached > 0) {
                return condition;
            }
            JsonObject order = new JsonObject();
            order.add("counter_id", condition.get("counter_id"));
            order.add("action", condition.get("action"));
            order.addProperty("order_type", "LO");
            order.add("price", condition.get("submit_price"));
            order.add("quantity", condition.get("submit_quantity"));
            try {
                condition.addProperty("order_id", submit(orders, s, order).get("id").getAsString());
                condition.addProperty("status", CONDITION_TRIGGERED);
            } catch (BackendServer.ApiError e) {
                condition.addProperty("status", CONDITION_FAILED);
            }
            condition.addProperty("trigger_at", String.valueOf(Instant.now().getEpochSecond()));
            return condition;
        }
    }

    private static JsonObject condition(Map<String, JsonObject> conditions, String id) throws BackendServer.ApiError {
        JsonObject condition;
        synchronized (conditions) {
            condition = conditions.get(id);
        }
        if (condition == null) {
            throw new BackendServer.ApiError(ORDER_NOT_FOUND, "no condition " + id);
        }
        return condition;
    }

    /** The contracts of counter_id's options that the play (pos_tag, position) trades, by expiry then strike (puts' strikes falling). */
    private static JsonArray opportunities(BackendServer server, Map<String, String> q) {
        boolean protective = "protective".equals(q.get("pos_tag"));
        boolean isLong = !"SHORT".equals(q.get("position"));
        String direction = protective == isLong ? "PUT" : "CALL";
        JsonObject options = (JsonObject) server.state.get("option_details");
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : options == null ? Set.<Map.Entry<String, JsonElement>>of() : options.entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            if (o.get("underlying_counter_id").getAsString().equals(q.get("counter_id")) && direction.equals(o.get("direction").getAsString())) {
                JsonObject info = new JsonObject();
                info.addProperty("counter_id", e.getKey());
                info.add("expire_date", o.get("expire_date"));
                info.add("strike_price", o.get("strike_price"));
                info.addProperty("contract_multiplier", o.get("multiplier").getAsString());
                info.addProperty("direction", direction.substring(0, 1));
                found.add(info);
            }
        }
        found.sort((a, b) -> {
            int byDate = a.get("expire_date").getAsString().compareTo(b.get("expire_date").getAsString());
            int byStrike = a.get("strike_price").getAsBigDecimal().compareTo(b.get("strike_price").getAsBigDecimal());
            return byDate != 0 ? byDate : "PUT".equals(direction) ? -byStrike : byStrike;
        });
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return list;
    }

    private static JsonObject detail(BackendServer server, String counterId) {
        return PartBRoutes.detail(server, counterId);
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

    /** The shares one unit of quantity stands for: an option's contract multiplier (option_details), else 1. */
    private static BigDecimal unit(BackendServer server, String counterId) {
        JsonObject options = (JsonObject) server.state.get("option_details");
        return options != null && options.has(counterId) ? options.getAsJsonObject(counterId).get("multiplier").getAsBigDecimal() : BigDecimal.ONE;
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
