/*
 * Stand-in for the AI trading assistant's backend (part P), run in-process on a localhost port:
 * the streamed translation of an answer (server-sent events), chat history, stock orders and
 * holdings, bonds and SPV/REPO products, kept in memory for the life of the server. The
 * translation itself is an outside AI service that can't be had: the stand-in streams the text
 * back word by word, unchanged. Every JSON answer is {"code":200,"result":...,"message":""}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Each request enters serve, which answers translate/stream, ip and chat/stream directly and
 * passes every other path, stripped of "/api/v1/", to handle, whose code and message reply wraps;
 * a Failure keeps its own status, any other runtime error becomes 500. handle picks its case from
 * the method and the first path segment, or the whole path for the deeper bonds and repo paths
 * other than repo/spvs, and sends stock paths on to stock. The public maps and lists are the
 * shared store: handle is synchronized, and streamAnswer reads and changes them under the same
 * lock. The one nextId counter numbers stock, bond and REPO orders, chat sessions and history
 * records alike, so these ids never repeat across kinds.
 */
public class PandaBackend {

    private final Gson gson = new Gson();
    private HttpServer server;
    /** Actions the app reported (api/v1/actions), oldest first. */
    public final List<Map<String, Object>> actions = new ArrayList<>();

    /** The signed-in account, its trading password and its cash by currency. */
    public static final String ACCOUNT_NO = "P0001";
    public String tradePassword = "123456";
    /** How often a trading password was checked. */
    public int passwordChecks;
    public final Map<String, Double> cash = new LinkedHashMap<>();
    /** Listed stocks: symbol -> names, market, currency, lot size, last and previous close. */
    public final Map<String, JsonObject> stocks = new LinkedHashMap<>();
    /** Holdings: symbol -> quantity and average cost. */
    public final Map<String, double[]> positions = new LinkedHashMap<>();
    /** Bond holdings: isin -> face value held. */
    public final Map<String, Double> bondPositions = new LinkedHashMap<>();
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> channels = new LinkedHashMap<>();
    /** Bonds on offer (finloop), each of one issuer type 1-5, and SPV products (microconnect). */
    public final List<JsonObject> bonds = new ArrayList<>();
    public final Map<String, JsonObject> spvs = new LinkedHashMap<>();
    /** Bond orders by order_uuid: an order waits for the dealer's quote (status 0) once created. */
    public final Map<String, JsonObject> bondOrders = new LinkedHashMap<>();
    public String riskLevel = "A4";
    /** The investor's risk profile from the account questionnaire (Conservative ... Aggressive). */
    public String investorProfile = "Prudent";
    /** REPOs of the SPV products (orderCode -> repo) and the REPO orders placed. */
    public final Map<String, JsonObject> repos = new LinkedHashMap<>();
    public final List<JsonObject> repoOrders = new ArrayList<>();
    private long nextId = 1;

    public PandaBackend() {
        cash.put("HKD", 1_000_000.0);
        cash.put("USD", 100_000.0);
        addStock("700.HK", "腾讯控股", "Tencent", "HK", "SEHK", "HKD", 100, 388.2, 385.0);
        addStock("9988.HK", "阿里巴巴", "Alibaba", "HK", "SEHK", "HKD", 100, 82.5, 81.0);
        addStock("AAPL.US", "苹果", "Apple", "US", "NSDQ", "USD", 1, 190.5, 188.0);
        positions.put("700.HK", new double[]{500, 350.0});
        positions.put("AAPL.US", new double[]{20, 150.0});
        addBond("US912828YK0", "美国国债 2029", "US Treasury 2029", 1, "USD", 4.12, 1460, "AA+");
        addBond("US912828ZT0", "美国国债 2031", "US Treasury 2031", 1, "USD", 4.25, 2190, "AA+");
        addBond("XS2013525410", "汇丰银行 2030", "HSBC 2030", 2, "USD", 5.05, 1825, "A-");
        addBond("XS2388377210", "腾讯 2031", "Tencent 2031", 4, "USD", 4.80, 2300, "A+");
        bondPositions.put("US912828YK0", 20000.0);
        bondPositions.put("XS2013525410", 5000.0);
        addSpv("SPV001", "科技成长一号", "Tech Growth I", "USD", 1.05);
        addSpv("SPV002", "医疗创新二号", "Health Innovation II", "USD", 0.98);
        addRepo("R001", "SPV001", 1.05, 100000, 100);
        addRepo("R002", "SPV002", 0.98, 50000, 500);
    }

    private void addRepo(String code, String spvCode, double price, int totalShares, int minMatchShares) {
        JsonObject spv = spvs.get(spvCode);
        JsonObject repo = new JsonObject();
        repo.addProperty("id", repos.size() + 1);
        repo.addProperty("orderCode", code);
        repo.addProperty("spvCode", spvCode);
        repo.addProperty("spvName", spv.get("productName").getAsString());
        repo.addProperty("spvNameEn", spv.get("productNameEn").getAsString());
        repo.addProperty("price", price);
        repo.addProperty("currency", spv.get("currency").getAsString());
        repo.addProperty("totalShares", totalShares);
        repo.addProperty("minMatchShares", minMatchShares);
        repo.addProperty("repoType", "fixed");
        repo.addProperty("interestRate", 0.05);
        repo.addProperty("buyBackRate", 1.05);
        repo.addProperty("planFeeRate", 0.01);
        repo.addProperty("planFulfillmentDateLength", 365);
        repo.addProperty("totalAmount", price * totalShares);
        repo.addProperty("updatetime", dateTime());
        repo.addProperty("subscribeEnd", LocalDate.now().plusDays(30) + " 23:59:59");
        repo.addProperty("isPrivatePlacement", false);
        repos.put(code, repo);
    }

    private void addBond(String isin, String nameCn, String nameEn, int issuerType, String currency, double yield,
                         int remainDays, String rating) {
        JsonObject bond = new JsonObject();
        bond.addProperty("id", bonds.size() + 1);
        bond.addProperty("isin", isin);
        bond.addProperty("productId", isin);
        bond.addProperty("nameCN", nameCn);
        bond.addProperty("nameEN", nameEn);
        bond.addProperty("issuer", nameEn.replaceAll(" \\d+$", ""));
        bond.addProperty("issuer_type", issuerType);
        bond.addProperty("issuer_rating", rating);
        bond.addProperty("currency", currency);
        bond.addProperty("minBuyAmount", "10000");
        bond.addProperty("incrBuyAmount", "1000");
        bond.addProperty("remainDays", remainDays);
        bond.addProperty("remainYear", remainDays / 365);
        bond.addProperty("status", 1);
        bond.addProperty("factor", "1");
        bond.addProperty("trading_fee", 0.001);
        JsonObject quote = new JsonObject();
        quote.addProperty("isin", isin);
        quote.addProperty("bidPrice", "99.50");
        quote.addProperty("askPrice", "100.10");
        quote.addProperty("midYield", money(yield));
        quote.addProperty("midPrice", "99.80");
        bond.add("realtime_data", quote);
        bonds.add(bond);
    }

    private void addSpv(String code, String nameCn, String nameEn, String currency, double price) {
        JsonObject spv = new JsonObject();
        spv.addProperty("id", spvs.size() + 1);
        spv.addProperty("productCode", code);
        spv.addProperty("productName", nameCn);
        spv.addProperty("productNameEn", nameEn);
        spv.addProperty("currency", currency);
        spv.addProperty("price", money(price));
        spv.addProperty("status", 1);
        spvs.put(code, spv);
    }

    private void addStock(String symbol, String nameCn, String nameEn, String market, String exchange, String currency,
                          int lotSize, double lastDone, double prevClose) {
        JsonObject stock = new JsonObject();
        stock.addProperty("symbol", symbol);
        stock.addProperty("name_cn", nameCn);
        stock.addProperty("name_en", nameEn);
        stock.addProperty("name_hk", nameCn);
        stock.addProperty("market", market);
        stock.addProperty("exchange", exchange);
        stock.addProperty("currency", currency);
        stock.addProperty("lot_size", String.valueOf(lotSize));
        stock.addProperty("last_done", money(lastDone));
        stock.addProperty("prev_close", money(prevClose));
        stocks.put(symbol, stock);
    }

    /** Starts on a free localhost port; returns the base URL, e.g. "http://127.0.0.1:41234/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "panda-backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/v1/", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("translate/stream")) {
                streamTranslation(exchange, query);
                return;
            }
            if (path.equals("ip")) {
                // The caller's address as the server sees it, as one plain line.
                byte[] ip = (exchange.getRemoteAddress().getAddress().getHostAddress() + "\n").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, ip.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(ip);
                }
                return;
            }
            if (path.equals("chat/stream")) {
                streamAnswer(exchange, query);
                return;
            }
            Object result = handle(exchange.getRequestMethod(), path, query, readBody(exchange));
            reply(exchange, 200, result, "");
        } catch (Failure f) {
            reply(exchange, f.code, null, f.getMessage());
        } catch (RuntimeException e) {
            reply(exchange, 500, null, String.valueOf(e.getMessage()));
        }
    }

    /** A request the store can't serve: answered with this code and message. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public synchronized Object handle(String method, String path, Map<String, String> query, JsonObject body) {
        String[] parts = path.split("/");
        String key = (parts[0].equals("bonds") || parts[0].equals("repo")) && parts.length > 1 && !path.equals("repo/spvs") ? path : parts[0];
        switch (method + " " + key) {
            case "POST login":
                // Sign-in stand-in: every device signs in as the one account.
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("id", 1);
                user.put("username", "panda");
                user.put("token", "token-" + ACCOUNT_NO);
                user.put("account_no", ACCOUNT_NO);
                return user;
            case "POST actions":
                actions.add(gson.fromJson(body, Map.class));
                return null;
            case "GET account":
                Map<String, String> status = new LinkedHashMap<>();
                status.put("account_status", "OPEN");
                status.put("deposit_status", cash.values().stream().anyMatch(v -> v > 0) ? "DEPOSIT" : "NONE");
                status.put("trade_status", orders.isEmpty() ? "NONE" : "TRADE");
                status.put("risk_level", investorProfile);
                return status;
            case "POST channels":
                return createChannel(str(body, "name"));
            case "GET channels":
                return parts.length > 1 ? channelDetail(channel(parts[1])) : channelList();
            case "PUT channels":
                JsonObject named = channel(parts[1]);
                if (body.has("name")) {
                    named.addProperty("name", str(body, "name"));
                }
                return null;
            case "DELETE channels":
                channels.remove(channel(parts[1]).get("id").getAsInt());
                return "ok";
            case "POST trade_password":
                passwordChecks++;
                if (!tradePassword.equals(decrypt(str(body, "password")))) {
                    throw new Failure(401, "wrong trading password");
                }
                return null;
            case "GET bonds":
                JsonArray ofType = new JsonArray();
                int tag = Integer.parseInt(query.getOrDefault("tag", "1"));
                int pageSize = Integer.parseInt(query.getOrDefault("page_size", "20"));
                for (JsonObject bond : bonds) {
                    if (bond.get("issuer_type").getAsInt() == tag && ofType.size() < pageSize) {
                        ofType.add(bond);
                    }
                }
                return page(ofType);
            case "GET bonds/search":
                JsonArray matching = new JsonArray();
                for (JsonObject bond : bonds) {
                    if (bond.get("isin").getAsString().equals(query.get("isin"))) {
                        matching.add(bond);
                    }
                }
                return page(matching);
            case "GET bonds/risk_level":
                JsonObject risk = new JsonObject();
                JsonObject riskResult = new JsonObject();
                riskResult.addProperty("risk_level", riskLevel);
                risk.add("risk_result", riskResult);
                return risk;
            case "GET bonds/buy_power":
                Map<String, String> power = new LinkedHashMap<>();
                power.put("buy_power", money(cash.getOrDefault(query.get("currency"), 0.0)));
                power.put("currency", query.get("currency"));
                return power;
            case "POST bonds/pi_status":
                Map<String, Object> pi = new LinkedHashMap<>();
                pi.put("bonds_need_pi", false);
                pi.put("pi_verify", true);
                return pi;
            case "POST bonds/fee":
                // 0.1% of the amount, and the interest accrued since the last coupon (none here).
                double amount = Double.parseDouble(str(body, "nominal_value")) / 100 * Double.parseDouble(str(body, "customer_price"));
                Map<String, Object> fee = new LinkedHashMap<>();
                fee.put("apply_order_fee", Math.round(amount * 0.001 * 100) / 100.0);
                fee.put("apply_accruedInterest", 0.0);
                return fee;
            case "POST bonds/orders":
                return createBondOrder(body);
            case "POST bonds/orders/query":
                // Bond orders, optionally only the ids asked for and of one status.
                JsonArray ofStatus = new JsonArray();
                for (JsonObject bondOrder : bondOrders.values()) {
                    if ((!body.has("order_uuids") || body.getAsJsonArray("order_uuids").contains(bondOrder.get("order_uuid")))
                            && (!body.has("order_status") || bondOrder.get("order_status").getAsInt() == body.get("order_status").getAsInt())) {
                        ofStatus.add(bondOrder);
                    }
                }
                JsonObject bondOrderList = new JsonObject();
                bondOrderList.add("orders", ofStatus);
                bondOrderList.addProperty("total", ofStatus.size());
                return bondOrderList;
            case "POST bonds/orders/action":
                // An order cancels (11) while it waits for or has its quote (0-2, 9); a filled, rejected or cancelled one can't.
                JsonObject toCancel = bondOrders.get(str(body, "order_uuid"));
                if (toCancel == null) {
                    throw new Failure(404, "no bond order " + str(body, "order_uuid"));
                }
                if (!"CANCEL".equals(str(body, "order_action")) || !java.util.Arrays.asList(0, 1, 2, 9).contains(toCancel.get("order_status").getAsInt())) {
                    throw new Failure(400, "bond order " + str(body, "order_uuid") + " can't be cancelled");
                }
                toCancel.addProperty("order_status", 11);
                return null;
            case "POST bonds/orders/detail":
                JsonObject bondOrder = bondOrders.get(str(body, "order_uuid"));
                if (bondOrder == null) {
                    throw new Failure(404, "no bond order " + str(body, "order_uuid"));
                }
                return bondOrder;
            case "GET repo/pi_status":
                return java.util.Collections.singletonMap("pi_verify", true);
            case "GET repo/buy_status":
                Map<String, Object> buyStatus = new LinkedHashMap<>();
                buyStatus.put("status", "0");
                buyStatus.put("data", java.util.Collections.singletonMap("msis_account", "M" + ACCOUNT_NO));
                return buyStatus;
            case "GET repo/buy_power":
                JsonObject forRepo = repos.get(query.get("repo_code"));
                String repoCurrency = forRepo == null ? "USD" : forRepo.get("currency").getAsString();
                Map<String, String> repoPower = new LinkedHashMap<>();
                repoPower.put("buy_power", money(cash.getOrDefault(repoCurrency, 0.0)));
                repoPower.put("currency", repoCurrency);
                return repoPower;
            case "GET repo/repos":
                JsonArray ofRepos = new JsonArray();
                List<String> codes = java.util.Arrays.asList(query.getOrDefault("repo_code", "").split(","));
                for (JsonObject repo : repos.values()) {
                    if (codes.contains(repo.get("orderCode").getAsString())
                            || repo.get("spvCode").getAsString().equals(query.get("product_code"))) {
                        ofRepos.add(repo);
                    }
                }
                return page(ofRepos);
            case "POST repo/orders":
                return buyRepo(body);
            case "GET repo/orders":
                JsonArray repoOrderList = new JsonArray();
                for (JsonObject order : repoOrders) {
                    if (query.getOrDefault("repo_codes", "").contains(order.get("repoCode").getAsString())
                            || order.get("order_id").getAsString().equals(query.get("order_id"))) {
                        repoOrderList.add(order);
                    }
                }
                return page(repoOrderList);
            case "GET repo":
                if (parts.length > 1 && parts[1].equals("spvs")) {
                    JsonArray found = new JsonArray();
                    for (String code : query.getOrDefault("spv_code", "").split(",")) {
                        if (spvs.containsKey(code)) {
                            found.add(spvs.get(code));
                        }
                    }
                    return page(found);
                }
                throw new Failure(404, "no such endpoint: " + method + " " + path);
            case "GET stock":
            case "POST stock":
            case "PUT stock":
                return stock(method, parts, query, body);
            default:
                throw new Failure(404, "no such endpoint: " + method + " " + path);
        }
    }

    private Object stock(String method, String[] parts, Map<String, String> query, JsonObject body) {
        String what = parts.length > 1 ? parts[1] : "";
        switch (method + " " + what) {
            case "GET positions":
                return stockList();
            case "GET assets":
                return assets();
            case "GET quotes":
            case "GET quote":
                JsonArray quotes = new JsonArray();
                String symbols = query.containsKey("symbols") ? query.get("symbols") : query.get("symbol");
                for (String symbol : symbols.split(",")) {
                    quotes.add(stockOf(symbol));
                }
                return quotes;
            case "GET trade_info":
                JsonArray info = new JsonArray();
                info.add(stockOf(query.get("symbol")));
                return info;
            case "GET cash_balance":
                JsonObject balance = new JsonObject();
                // The app names the currency; without one, the account's base currency (HKD) is meant.
                String currency = query.getOrDefault("request_id", "");
                double available = cash.getOrDefault(currency.isEmpty() || currency.equals("null") ? "HKD" : currency, 0.0);
                balance.addProperty("total_cash", money(available));
                balance.addProperty("total_available_cash", money(available));
                balance.addProperty("total_withdraw_cash", money(available));
                return balance;
            case "POST orders":
                if (parts.length > 2 && parts[2].equals("cancel")) {
                    return cancelOrder(str(body, "order_id"));
                }
                return placeOrder(body);
            case "PUT orders":
                JsonObject order = orderOf(str(body, "order_id"));
                if (!order.get("status").getAsString().equals("NewStatus")) {
                    throw new Failure(400, "order can no longer be modified");
                }
                order.addProperty("price", money(Double.parseDouble(str(body, "price"))));
                order.addProperty("quantity", str(body, "quantity"));
                order.addProperty("updated_at", now());
                return null;
            case "GET orders":
                String which = parts.length > 2 ? parts[2] : "";
                if (which.equals("detail")) {
                    return orderOf(query.get("order_id"));
                }
                if (!which.equals("today") && !which.equals("history")) {
                    throw new Failure(404, "no such stock endpoint: " + method + " orders/" + which);
                }
                // Today's orders, or the history: the orders placed before today.
                boolean today = which.equals("today");
                long startOfToday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                JsonArray list = new JsonArray();
                String symbol = query.getOrDefault("symbol", "");
                for (JsonObject o : orders.values()) {
                    if ((symbol.isEmpty() || o.get("symbol").getAsString().equals(symbol))
                            && today == o.get("submitted_at").getAsLong() >= startOfToday) {
                        list.add(o);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("orders", list);
                result.addProperty("has_more", false);
                return result;
            default:
                throw new Failure(404, "no such stock endpoint: " + method + " " + what);
        }
    }

    /**
     * A limit order waits; a market order fills at once at the last price. A buy must be paid
     * for from the cash of the stock's currency; a sell can't exceed the holding.
     */
    private JsonObject placeOrder(JsonObject body) {
        JsonObject stock = stockOf(str(body, "symbol"));
        String side = str(body, "side");
        long quantity = (long) Double.parseDouble(str(body, "quantity"));
        int lotSize = Integer.parseInt(stock.get("lot_size").getAsString());
        if (quantity <= 0 || quantity % lotSize != 0) {
            throw new Failure(400, "quantity must be a positive multiple of " + lotSize);
        }
        boolean market = "MO".equals(str(body, "order_type"));
        double price = market ? stock.get("last_done").getAsDouble() : Double.parseDouble(str(body, "price"));
        String currency = stock.get("currency").getAsString();
        String symbol = stock.get("symbol").getAsString();
        double[] held = positions.getOrDefault(symbol, new double[]{0, 0});
        if ("Buy".equals(side) && price * quantity > cash.getOrDefault(currency, 0.0)) {
            throw new Failure(400, "insufficient buying power");
        }
        if ("Sell".equals(side) && quantity > held[0]) {
            throw new Failure(400, "insufficient holding");
        }
        JsonObject order = new JsonObject();
        String id = String.valueOf(nextId++);
        order.addProperty("order_id", id);
        order.addProperty("symbol", symbol);
        order.addProperty("stock_name", stock.get("name_cn").getAsString());
        order.addProperty("side", side);
        order.addProperty("order_type", str(body, "order_type"));
        order.addProperty("price", money(price));
        if (body.has("trigger_price")) {
            // A conditional order keeps the price that triggers it.
            order.addProperty("trigger_price", str(body, "trigger_price"));
        }
        order.addProperty("quantity", String.valueOf(quantity));
        order.addProperty("currency", currency);
        order.addProperty("time_in_force", str(body, "time_in_force"));
        order.addProperty("executed_quantity", "0");
        order.addProperty("executed_price", "0");
        order.addProperty("submitted_at", now());
        order.addProperty("updated_at", now());
        order.addProperty("status", "NewStatus");
        order.addProperty("msg", "");
        order.add("history", new JsonArray());
        orders.put(id, order);
        if (market) {
            fill(order, price, quantity, held);
        }
        JsonObject placed = new JsonObject();
        placed.addProperty("order_id", id);
        return placed;
    }

    private void fill(JsonObject order, double price, long quantity, double[] held) {
        String currency = order.get("currency").getAsString();
        boolean buy = "Buy".equals(order.get("side").getAsString());
        cash.put(currency, cash.getOrDefault(currency, 0.0) + (buy ? -1 : 1) * price * quantity);
        double newQuantity = held[0] + (buy ? quantity : -quantity);
        double cost = buy ? (held[0] * held[1] + price * quantity) / newQuantity : held[1];
        if (newQuantity <= 0) {
            positions.remove(order.get("symbol").getAsString());
        } else {
            positions.put(order.get("symbol").getAsString(), new double[]{newQuantity, cost});
        }
        order.addProperty("status", "FilledStatus");
        order.addProperty("executed_quantity", String.valueOf(quantity));
        order.addProperty("executed_price", money(price));
        order.addProperty("updated_at", now());
    }

    private Object cancelOrder(String orderId) {
        for (JsonObject repoOrder : repoOrders) {
            if (repoOrder.get("order_id").getAsString().equals(orderId)) {
                return cancelRepoOrder(repoOrder);
            }
        }
        JsonObject order = orderOf(orderId);
        if (!order.get("status").getAsString().equals("NewStatus")) {
            throw new Failure(400, "order " + orderId + " is already " + order.get("status").getAsString());
        }
        order.addProperty("status", "CanceledStatus");
        order.addProperty("updated_at", now());
        return null;
    }

    /** An open REPO order (0-2) cancels (6): its cash and shares go back. */
    private Object cancelRepoOrder(JsonObject order) {
        if (order.get("order_status").getAsInt() > 2) {
            throw new Failure(400, "REPO order " + order.get("order_id").getAsString() + " can no longer be cancelled");
        }
        JsonObject repo = repos.get(order.get("repoCode").getAsString());
        String currency = repo.get("currency").getAsString();
        cash.put(currency, cash.get(currency) + order.get("order_apply_amount").getAsDouble());
        repo.addProperty("totalShares", repo.get("totalShares").getAsInt() + order.get("order_apply_shares").getAsInt());
        order.addProperty("order_status", 6);
        return null;
    }

    private JsonObject orderOf(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null) {
            throw new Failure(404, "no order " + orderId);
        }
        return order;
    }

    /** "700.HK", "700" and "00700.HK" all name the same stock. */
    private JsonObject stockOf(String symbol) {
        String code = symbol.split("\\.")[0].replaceFirst("^0+", "");
        for (JsonObject stock : stocks.values()) {
            String known = stock.get("symbol").getAsString();
            if (known.equalsIgnoreCase(symbol) || known.split("\\.")[0].equalsIgnoreCase(code)) {
                return stock;
            }
        }
        throw new Failure(404, "unknown symbol " + symbol);
    }

    private JsonObject stockList() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, double[]> position : positions.entrySet()) {
            JsonObject stock = stocks.get(position.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("symbol", position.getKey());
            item.addProperty("market", stock.get("market").getAsString());
            item.addProperty("currency", stock.get("currency").getAsString());
            item.addProperty("total_quantity", String.valueOf((long) position.getValue()[0]));
            item.addProperty("available_quantity", String.valueOf((long) position.getValue()[0]));
            item.addProperty("init_quantity", String.valueOf((long) position.getValue()[0]));
            item.addProperty("average_cost_price", money(position.getValue()[1]));
            item.addProperty("last_done", stock.get("last_done").getAsString());
            item.addProperty("pre_close", stock.get("prev_close").getAsString());
            // The position's profit by currency, from its cost.
            JsonObject pl = new JsonObject();
            pl.addProperty(stock.get("currency").getAsString(), money(position.getValue()[0] * (stock.get("last_done").getAsDouble() - position.getValue()[1])));
            item.add("pl_info", pl);
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("stock_list", list);
        return result;
    }

    private JsonObject assets() {
        JsonArray mvList = new JsonArray();
        for (Map.Entry<String, double[]> position : positions.entrySet()) {
            JsonObject stock = stocks.get(position.getKey());
            JsonObject mv = new JsonObject();
            mv.addProperty("symbol", position.getKey());
            mv.addProperty("market", stock.get("market").getAsString());
            mv.addProperty("currency", stock.get("currency").getAsString());
            mv.addProperty("mv", money(position.getValue()[0] * stock.get("last_done").getAsDouble()));
            mvList.add(mv);
        }
        JsonObject result = new JsonObject();
        result.add("mv_list", mvList);
        result.addProperty("currency", "HKD");
        result.addProperty("total_cash", money(cash.getOrDefault("HKD", 0.0)));
        return result;
    }

    /** A buy waits for the dealer's quote; it must be paid for from the cash of the bond's currency. */
    private JsonObject createBondOrder(JsonObject body) {
        JsonObject bond = null;
        for (JsonObject b : bonds) {
            if (b.get("isin").getAsString().equals(str(body, "isin"))) {
                bond = b;
            }
        }
        if (bond == null) {
            throw new Failure(404, "unknown bond " + str(body, "isin"));
        }
        double nominal = Double.parseDouble(str(body, "nominal_value"));
        double price = Double.parseDouble(str(body, "customer_price"));
        double amount = nominal / 100 * price + Double.parseDouble(str(body, "apply_order_fee"));
        String currency = bond.get("currency").getAsString();
        if ("0".equals(str(body, "order_type")) && amount > cash.getOrDefault(currency, 0.0)) {
            throw new Failure(400, "insufficient buying power");
        }
        JsonObject order = new JsonObject();
        String uuid = "JFR-" + (nextId++);
        order.addProperty("id", bondOrders.size() + 1);
        order.addProperty("order_uuid", uuid);
        order.addProperty("inquiryNo", "INQ" + uuid);
        order.addProperty("isin", bond.get("isin").getAsString());
        order.addProperty("bond_name", bond.get("nameEN").getAsString());
        order.addProperty("currency", currency);
        order.addProperty("order_type", Integer.parseInt(str(body, "order_type")));
        order.addProperty("order_status", 0);
        order.addProperty("customer_price", price);
        order.addProperty("inquiryNominalValue", nominal);
        order.addProperty("apply_order_fee", Double.parseDouble(str(body, "apply_order_fee")));
        order.addProperty("apply_order_amount", amount);
        order.addProperty("frozen_amount", amount);
        order.addProperty("place_time", dateTime());
        order.addProperty("createtime", dateTime());
        bondOrders.put(uuid, order);
        return order;
    }

    /** Shares are bought at the REPO's price, at least its minimum, at most what is left, paid from cash. */
    private JsonObject buyRepo(JsonObject body) {
        JsonObject repo = repos.get(str(body, "productCode"));
        if (repo == null) {
            throw new Failure(404, "unknown REPO " + str(body, "productCode"));
        }
        int shares = Integer.parseInt(str(body, "shares"));
        int left = repo.get("totalShares").getAsInt();
        if (shares < repo.get("minMatchShares").getAsInt() || shares > left) {
            throw new Failure(400, "shares must be between " + repo.get("minMatchShares").getAsInt() + " and " + left);
        }
        double amount = shares * repo.get("price").getAsDouble();
        String currency = repo.get("currency").getAsString();
        if (amount > cash.getOrDefault(currency, 0.0)) {
            throw new Failure(400, "insufficient buying power");
        }
        cash.put(currency, cash.get(currency) - amount);
        repo.addProperty("totalShares", left - shares);
        JsonObject order = new JsonObject();
        order.addProperty("id", repoOrders.size() + 1);
        order.addProperty("order_id", "RO" + (nextId++));
        order.addProperty("orderCode", repo.get("orderCode").getAsString());
        order.addProperty("repoCode", repo.get("orderCode").getAsString());
        order.addProperty("order_status", 1);
        order.addProperty("order_direction", 0);
        order.addProperty("order_apply_shares", shares);
        order.addProperty("order_price", repo.get("price").getAsDouble());
        order.addProperty("order_apply_amount", amount);
        order.addProperty("order_amount", amount);
        order.addProperty("order_time", dateTime());
        order.addProperty("createtime", dateTime());
        order.addProperty("agreementContent", str(body, "agreementContent"));
        repoOrders.add(order);
        return order;
    }

    private static JsonObject page(JsonArray items) {
        JsonObject result = new JsonObject();
        result.add("data_list", items);
        result.addProperty("total", items.size());
        return result;
    }

    private JsonObject createChannel(String name) {
        JsonObject channel = new JsonObject();
        int id = (int) nextId++;
        channel.addProperty("id", id);
        channel.addProperty("name", name == null || name.isEmpty() ? "New chat" : name);
        channel.addProperty("createtime", dateTime());
        channel.addProperty("updatetime", dateTime());
        channel.addProperty("place_order_flag", false);
        channel.add("history", new JsonArray());
        channels.put(id, channel);
        return channel;
    }

    private JsonObject channel(String id) {
        JsonObject channel = channels.get(Integer.parseInt(id));
        if (channel == null) {
            throw new Failure(404, "no chat session " + id);
        }
        return channel;
    }

    private JsonObject channelInfo(JsonObject channel) {
        JsonObject info = channel.deepCopy();
        info.remove("history");
        return info;
    }

    private JsonObject channelList() {
        JsonArray list = new JsonArray();
        List<JsonObject> all = new ArrayList<>(channels.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            list.add(channelInfo(all.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("data_list", list);
        result.addProperty("total", list.size());
        return result;
    }

    private JsonObject channelDetail(JsonObject channel) {
        JsonObject result = new JsonObject();
        result.add("channel_info", channelInfo(channel));
        result.add("chat_history", channel.get("history"));
        result.addProperty("history_total", channel.getAsJsonArray("history").size());
        return result;
    }

    /**
     * Stands in for the assistant's AI: reads the intent from the question's words, answers with
     * the matching card built from the store, and a short text. The exchange is kept in the
     * session's history.
     */
    private void streamAnswer(HttpExchange exchange, Map<String, String> query) throws IOException {
        String question = query.getOrDefault("question", "");
        List<JsonObject> events = new ArrayList<>();
        synchronized (this) {
            JsonObject channel = channel(query.getOrDefault("channel_id", "0"));
            events.add(event("step", "thinking"));
            String q = question.toLowerCase(Locale.ROOT);
            String symbol = symbolIn(question);
            JsonObject api = new JsonObject();
            String text;
            String orderId = question.replaceAll("\\D+", " ").trim().split(" ")[0];
            if ((q.contains("cancel") || q.contains("撤")) && orders.containsKey(orderId)) {
                api.add("cancel_order", orders.get(orderId));
                text = "Cancel this order?";
            } else if ((q.contains("buy") || q.contains("sell") || q.contains("买") || q.contains("卖")) && symbol != null) {
                JsonObject stock = stocks.get(symbol);
                boolean sell = q.contains("sell") || q.contains("卖");
                JsonObject order = new JsonObject();
                order.addProperty("account_no", ACCOUNT_NO);
                order.addProperty("symbol", symbol);
                order.addProperty("side", sell ? "Sell" : "Buy");
                order.addProperty("order_type", "LO");
                order.addProperty("price", stock.get("last_done").getAsString());
                order.addProperty("time_in_force", "Day");
                order.addProperty("quantity", stock.get("lot_size").getAsString());
                api.add("place_order", order);
                text = (sell ? "Sell " : "Buy ") + stock.get("name_en").getAsString() + ": check the order below and confirm it.";
            } else if ((q.contains("bond") || q.contains("债券")) && (q.contains("holding") || q.contains("position") || q.contains("持仓"))) {
                JsonArray held = new JsonArray();
                for (JsonObject bond : bonds) {
                    Double amount = bondPositions.get(bond.get("isin").getAsString());
                    if (amount != null) {
                        JsonObject position = new JsonObject();
                        position.addProperty("isin", bond.get("isin").getAsString());
                        position.addProperty("bond_name", bond.get("nameEN").getAsString());
                        position.addProperty("position_amount", String.valueOf(amount.longValue()));
                        position.addProperty("midPrice", bond.getAsJsonObject("realtime_data").get("midPrice").getAsString());
                        held.add(position);
                    }
                }
                api.add("get_bond_all_positions", held);
                text = "Here are your bond holdings.";
            } else if (q.contains("holding") || q.contains("position") || q.contains("持仓")) {
                api.add("get_stock_assets", stockList());
                text = "Here are your holdings.";
            } else if ((q.contains("buy") || q.contains("买")) && (q.contains("bond") || q.contains("债券"))) {
                JsonObject bondOrder = new JsonObject();
                String isin = question.replaceAll("(?s).*?\\b([A-Z]{2}[A-Z0-9]{9,10})\\b.*", "$1");
                bondOrder.addProperty("isin", isin);
                bondOrder.addProperty("order_type", 0);
                bondOrder.addProperty("customer_price", 100);
                api.add("bond_place_order", bondOrder);
                text = "Fill in the price and the face value to buy the bond.";
            } else if ((q.contains("bond") || q.contains("债券")) && (q.contains("order") || q.contains("订单"))) {
                JsonArray ids = new JsonArray();
                bondOrders.keySet().forEach(ids::add);
                api.add("get_all_bonds_orders", ids);
                text = "Here are your bond orders.";
            } else if (q.contains("bond") || q.contains("债券")) {
                JsonObject market = new JsonObject();
                JsonArray types = new JsonArray();
                types.add(1);
                market.add("bond_types", types);
                api.add("get_bonds_detail_and_market", market);
                text = "Here are the bonds on offer.";
            } else if ((q.contains("buy") || q.contains("买")) && repos.containsKey(question.replaceAll("(?s).*?\\b(R\\d{3})\\b.*", "$1"))) {
                JsonObject buyRepo = new JsonObject();
                buyRepo.addProperty("symbol", question.replaceAll("(?s).*?\\b(R\\d{3})\\b.*", "$1"));
                buyRepo.addProperty("shares", repos.get(buyRepo.get("symbol").getAsString()).get("minMatchShares").getAsInt());
                api.add("buy_spv_repo", buyRepo);
                text = "Choose how many shares of the REPO to buy.";
            } else if ((q.contains("spv") || q.contains("repo")) && (q.contains("order") || q.contains("订单"))) {
                JsonArray codes = new JsonArray();
                repoOrders.stream().map(o -> o.get("repoCode")).distinct().forEach(codes::add);
                api.add("get_all_spv_repo_orders", codes);
                text = "Here are your REPO orders.";
            } else if (q.contains("spv") || q.contains("repo")) {
                JsonArray codes = new JsonArray();
                spvs.keySet().forEach(codes::add);
                api.add("get_spv_list", codes);
                text = "Here are the SPV products on offer.";
            } else if (q.contains("order") || q.contains("订单")) {
                JsonObject orderQuery = new JsonObject();
                orderQuery.addProperty("symbol", symbol == null ? "" : symbol);
                orderQuery.addProperty("including_today", true);
                orderQuery.addProperty("orders_num", 10);
                api.add("get_today_order", orderQuery);
                text = "Here are your orders.";
            } else {
                text = "I can show your **holdings**, your **orders**, or place an order such as *buy 700.HK*.";
            }
            if (api.size() > 0) {
                events.add(event("api", api));
            }
            for (String word : text.split("(?<=\\s)")) {
                events.add(event("content", word));
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", (int) nextId++);
            record.addProperty("question", question);
            record.addProperty("answer", gson.toJson(events));
            channel.getAsJsonArray("history").add(record);
            channel.addProperty("updatetime", dateTime());
        }
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (JsonObject event : events) {
                out.write(("data: " + gson.toJson(event) + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }

    private String symbolIn(String question) {
        for (String word : question.split("[\\s,，]+")) {
            if (!word.matches(".*\\d.*|[A-Za-z]+\\.[A-Za-z]+")) {
                continue;
            }
            try {
                return stockOf(word).get("symbol").getAsString();
            } catch (Failure ignored) {
            }
        }
        return null;
    }

    private static JsonObject event(String type, Object data) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        if (data instanceof JsonElement) {
            event.add("data", (JsonElement) data);
        } else {
            event.addProperty("data", String.valueOf(data));
        }
        return event;
    }

    /** The app encrypts the trading password with the public half of this key. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgDLVhLNLJSaNPOoeTdfK8PrTOw+BMdcLjccy9OJ6UGUjIjp31DTMAKbv9+Kd0cEePAk/T7UkaqZ8LiJocFo6SE4VqC2ojSawVr0K1PFzXGBJ0wDO9e/j23fP60+S2s/3EzqPaOnZhol4RHPltFIJHo59CTXDFiD6BXGdwDlV4LhJNazPh6JBsJJTHBNiMAAvhu9poBDsDB3xqfabVdsJC6e/FfXUclCbzsAIw3kolLDHoijJQKe8ZKOGCYJK+FpYHhnzPzn7itPV2YGDC+tPc79E31NJL4Ay2J7lK5TjcWoGhARYz1SJ9jWwMPzBvRtLAa1LxZlmuP4FbzoI3Hnj7cS5CxYKJqmMbffnswhdMNLXPEjGqgmqTBTiSr0tw2QV5H6cQTMMVgO0hhcJHcBKDGqXcuIw/fJ92HQjzk18PAERZvMWFv/PKUyMYOfiBEkAaWHDQUM5J2peGTxAcTIE6tQpDVMf6Bm94zqFdMN/bQvyQAm3nhJJnj8cRroCV+0OL7tBTSQGxqov11uUG78GcrxfoE1NtYPbjERgc3UdGjP4QtpFbJDvkjPFGBdKiiODJEwTBxtxjG6JlbIwoHXcZE1/o4mtmry53+7QhgtwbAW7QVz18jKhtIOA/Ojo9obxYtn/BzPGlXt7uYuj7JutaoMFesulc4jVzn7TuoPprQ6+iMup+V+zxbDlRcWDwC5xNeMv4U6lJQpUOHDBJz0KXRFI3qFS4M84zYj3gfo7KS/hVAv3bv3EIeq5R+bwG+FCYmOosVlx0xa7O0Mx2ev5wxCPr7CtE/9CMOhKox=";

    private static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Failure(400, "password can't be read");
        }
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** Sessions, REPOs and bond and REPO orders carry local times as "yyyy-MM-dd HH:mm:ss". */
    private static String dateTime() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Streams the content back one word per event, then closes the stream. */
    private void streamTranslation(HttpExchange exchange, Map<String, String> query) throws IOException {
        String content = query.get("content");
        if (content == null || content.isEmpty()) {
            reply(exchange, 400, null, "content is missing");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (String word : content.split("(?<=\\s)")) {
                JsonObject event = new JsonObject();
                event.addProperty("type", "content");
                event.addProperty("data", word);
                out.write(("data: " + gson.toJson(event) + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }

    private void reply(HttpExchange exchange, int code, Object result, String message) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("result", result);
        body.put("message", message);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code == 200 ? 200 : (code >= 400 && code < 600 ? code : 400), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject readBody(HttpExchange exchange) {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = gson.fromJson(reader, JsonObject.class);
            return body != null ? body : new JsonObject();
        } catch (IOException | RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
