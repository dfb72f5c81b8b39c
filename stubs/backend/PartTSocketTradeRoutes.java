/*
 * Stand-in backend of part T: the trade requests the app sends over the main
 * socket (TradeApiClient.getInstance(), WsTradeConnectionStrategy). The buy limit is what the HTTP
 * endpoint GET /v1/trade/order/max_qty works out (the account's cash over the price, its holding);
 * the simulated order takes its quantity off (a buy) or back onto (a sell) those figures.
 * Each request answered is kept in state "trade_socket_requests" (its cmd and counter).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import lb.order.connect.OrderPB;

public final class PartTSocketTradeRoutes {

    private PartTSocketTradeRoutes() {
    }

    public static void install(BackendServer server) {
        server.state.put("trade_socket_requests", new CopyOnWriteArrayList<String>());

        server.socketRoute("estimate_available_buy_limit", (bytes, s) -> {
            OrderPB.EstimateAvailableBuyLimitRequest request = OrderPB.EstimateAvailableBuyLimitRequest.parseFrom(bytes);
            JsonObject limit = maxQty(s, "estimate_available_buy_limit", request.getCounterId(), request.getSubmitPrice());
            return OrderPB.EstimateAvailableBuyLimitResponse.newBuilder()
                    .setCashMaxQty(text(limit, "cash_max_qty"))
                    .setMarginMaxQty(text(limit, "margin_max_qty"))
                    .setShortMaxQty(text(limit, "short_max_qty"))
                    .setBuyBackQty(text(limit, "buy_back_qty"))
                    .setHoldingQty(text(limit, "holding_qty"))
                    .setSellableQty(text(limit, "sellable_qty"))
                    .setOptionMarginRatio(text(limit, "option_margin_ratio"))
                    .build();
        });

        server.socketRoute("simulate_asset_calculation", (bytes, s) -> {
            OrderPB.SimulateAssetCalculationRequest request = OrderPB.SimulateAssetCalculationRequest.parseFrom(bytes);
            JsonObject limit = maxQty(s, "simulate_asset_calculation", request.getCounterId(), request.getSubmitPrice());
            BigDecimal qty = request.getQuantity().isEmpty() ? BigDecimal.ZERO : new BigDecimal(request.getQuantity());
            BigDecimal cash = new BigDecimal(text(limit, "cash_max_qty"));
            BigDecimal sellable = new BigDecimal(text(limit, "sellable_qty"));
            boolean sell = request.getAction() == 2;
            return OrderPB.SimulateAssetCalculationResponse.newBuilder()
                    .setCashMaxQty((sell ? cash.add(qty) : cash.subtract(qty)).toPlainString())
                    .setSellableQty((sell ? sellable.subtract(qty) : sellable).toPlainString())
                    .build();
        });
    }

    /** What the account can trade of counterId at price, as the HTTP endpoint answers it; the request is kept. */
    @SuppressWarnings("unchecked")
    private static JsonObject maxQty(BackendServer s, String cmd, String counterId, String price) throws BackendServer.ApiError {
        ((List<String>) s.state.get("trade_socket_requests")).add(cmd + " " + counterId);
        Map<String, String> query = new HashMap<>();
        query.put("counter_id", counterId);
        query.put("price", price);
        return s.call("GET", "/v1/trade/order/max_qty", query).getAsJsonObject();
    }

    private static String text(JsonObject o, String name) {
        JsonElement value = o.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
