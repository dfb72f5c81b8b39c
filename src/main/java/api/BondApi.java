/*
 * Declares the assistant backend's chat, stock, bond and repo calls as a Retrofit interface. Each
 * method only builds a Call, which runs when the caller executes or enqueues it; a Call runs once
 * unless it is cloned. The paths have no leading slash, so Retrofit resolves them under the path
 * of the base URL of whichever instance creates this interface. That instance's converter writes
 * the Map bodies and reads each answer's payload into JFResponse's type argument. Bond and repo
 * calls share the names getBuyPower, getPiStatus, queryOrders and getOrderDetail, and Java picks
 * the endpoint by the argument list.
 */
package api;

import com.google.gson.internal.LinkedTreeMap;
import com.ralberio.pandalib.http.data.sse.AssetsDetailsData;
import com.ralberio.pandalib.http.data.sse.CashBalanceData;
import com.ralberio.pandalib.http.data.sse.OrderDetailsData;
import com.ralberio.pandalib.http.data.sse.OrderListData;
import com.ralberio.pandalib.http.data.sse.QuoteData;
import com.ralberio.pandalib.http.data.sse.StockInfo;
import com.ralberio.pandalib.http.data.sse.StockListResponse;

import java.util.List;
import java.util.Map;

import app.data.bond.AccountPosition;
import app.data.bond.BondListResult;
import app.data.bond.OrderDetail;
import app.data.bond.OrderListResult;
import app.model2.ChannelData;
import app.model2.ChannelDetailData;
import app.model2.ChannelListData;
import app.model2.JFResponse;
import app.model2.PageResult;
import app.model2.UserInfo;
import app.order.OrderInfo;
import app.order.ProductDetail;
import app.order.RepoInfo;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The assistant's backend: chat history, stock trading through the assistant, bonds (finloop) and
 * SPV/REPO products (microconnect). Every answer is wrapped in JFResponse.
 */
public interface BondApi {

    /** Signs the app's user in to the assistant; the answer carries the token and account. */
    @POST("api/v1/login")
    Call<JFResponse<UserInfo>> login(@Body Map body);

    // Chat sessions and history
    @POST("api/v1/channels")
    Call<JFResponse<ChannelData>> createChannel(@Body Map body);

    /**
     * Sends no paging parameters, so the whole list comes back in one answer.
     */
    @GET("api/v1/channels")
    Call<JFResponse<ChannelListData>> getChannelList();

    /**
     * Unlike AccountApi's call of the same name, the payload is read into a string-to-string map
     * instead of raw JSON text.
     */
    @GET("api/v1/account/status")
    Call<JFResponse<LinkedTreeMap<String, String>>> getAccountStatus();

    /**
     * Retrofit puts the channel id into {id}; a null order drops the query parameter instead of
     * sending it empty.
     */
    @GET("api/v1/channels/{id}")
    Call<JFResponse<ChannelDetailData>> getChannelDetail(@Path("id") int id, @Query("order") String order);

    /**
     * Builds the same request as getChannelDetail.
     */
    @GET("api/v1/channels/{id}")
    Call<JFResponse<ChannelDetailData>> getHistoryDetail(@Path("id") int id, @Query("order") String order);

    /**
     * The body's fields go as a PUT to the channel itself; updateHistory builds the same request.
     */
    @PUT("api/v1/channels/{id}")
    Call<JFResponse<Object>> updateChannelHistory(@Path("id") int id, @Body Map body);

    @PUT("api/v1/channels/{id}")
    Call<JFResponse<Object>> updateHistory(@Path("id") int id, @Body Map body);

    /**
     * Adds to the channel's steps path, not to the channel itself as the PUTs above do.
     */
    @POST("api/v1/channels/{id}/steps")
    Call<JFResponse<Object>> saveHistoryInfo(@Path("id") int id, @Body Map body);

    /**
     * The payload of the answer is read as a plain string.
     */
    @DELETE("api/v1/channels/{id}")
    Call<JFResponse<String>> deleteChannel(@Path("id") int id);

    @POST("api/v1/actions")
    Call<JFResponse<Object>> reportAction(@Body Map body);

    // Stocks
    @GET("api/v1/stock/positions")
    Call<JFResponse<StockListResponse>> getStockPositions(@Query("account_no") String accountNo);

    /**
     * Fetches the assets of stock account accountNo.
     */
    @GET("api/v1/stock/assets")
    Call<JFResponse<AssetsDetailsData>> withSession(@Query("account_no") String accountNo);

    /**
     * All symbols travel in one query value, and the answer holds one StockInfo per quote.
     */
    @GET("api/v1/stock/quotes")
    Call<JFResponse<List<StockInfo>>> withSymbols(@Query("symbols") String symbols);

    /**
     * A single symbol's quote still comes back as a list.
     */
    @GET("api/v1/stock/quote")
    Call<JFResponse<List<StockInfo>>> getQuote(@Query("symbol") String symbol);

    @GET("api/v1/stock/trade_info")
    Call<JFResponse<List<QuoteData>>> getTradeInfo(@Query("symbol") String symbol);

    /**
     * request_id travels with the account number on every call.
     */
    @GET("api/v1/stock/cash_balance")
    Call<JFResponse<CashBalanceData>> getCashBalance(@Query("account_no") String accountNo, @Query("request_id") String requestId);

    @POST("api/v1/stock/orders")
    Call<JFResponse<Object>> placeOrder(@Body Map body);

    /**
     * Places, changes and cancels share the same free-form body style; the caller builds the
     * fields.
     */
    @PUT("api/v1/stock/orders")
    Call<JFResponse<Object>> modifyOrder(@Body Map body);

    @POST("api/v1/stock/orders/cancel")
    Call<JFResponse<Object>> cancelOrder(@Body Map body);

    /** Orders placed before today; today's come from getAllOrders. */
    @GET("api/v1/stock/orders/history")
    Call<JFResponse<OrderListData>> getOrdersBySymbol(@Query("account_no") String accountNo, @Query("symbol") String symbol);

    /**
     * Today's orders of the account; a null symbol leaves the filter out.
     */
    @GET("api/v1/stock/orders/today")
    Call<JFResponse<OrderListData>> getAllOrders(@Query("account_no") String accountNo, @Query("symbol") String symbol);

    @GET("api/v1/stock/orders/detail")
    Call<JFResponse<OrderDetailsData>> getOrderById(@Query("account_no") String accountNo, @Query("order_id") String orderId);

    /**
     * Same request as getOrderById; the bond getOrderDetail takes a Map body instead.
     */
    @GET("api/v1/stock/orders/detail")
    Call<JFResponse<OrderDetailsData>> getOrderDetail(@Query("account_no") String accountNo, @Query("order_id") String orderId);

    /**
     * The password travels in the body, so it never lands in the URL's query.
     */
    @POST("api/v1/trade_password/verify")
    Call<JFResponse<Object>> verifyPassword(@Body Map body);

    // Bonds (finloop)
    @GET("api/v1/bonds")
    Call<JFResponse<BondListResult>> getBondList(@Query("page_size") int pageSize, @Query("offset") int offset, @Query("tag") int tag);

    @GET("api/v1/bonds/search")
    Call<JFResponse<BondListResult>> searchBond(@Query("isin") String isin, @Query("scope") String scope);

    /**
     * The price answer is untyped, so callers read it from the LinkedTreeMap by key.
     */
    @POST("api/v1/bonds/price")
    Call<JFResponse<LinkedTreeMap>> queryBondPrice(@Body Map body);

    @GET("api/v1/bonds/risk_level")
    Call<JFResponse<Object>> getRiskLevel();

    @GET("api/v1/bonds/buy_power")
    Call<JFResponse<LinkedTreeMap<String, String>>> getBuyPower(@Query("account_no") String accountNo, @Query("currency") String currency);

    /**
     * Answers one AccountPosition per holding the body asks about.
     */
    @POST("api/v1/bonds/sellable")
    Call<JFResponse<List<AccountPosition>>> getSellableFaceValue(@Body Map body);

    @POST("api/v1/bonds/fee")
    Call<JFResponse<LinkedTreeMap<String, Object>>> getOrderFee(@Body Map body);

    @POST("api/v1/bonds/orders")
    Call<JFResponse<Object>> createBondOrder(@Body Map body);

    @POST("api/v1/bonds/orders/query")
    Call<JFResponse<OrderListResult>> queryOrders(@Body Map body);

    @POST("api/v1/bonds/orders/detail")
    Call<JFResponse<OrderDetail>> getOrderDetail(@Body Map body);

    @POST("api/v1/bonds/orders/action")
    Call<JFResponse<Object>> submitOrderAction(@Body Map body);

    /**
     * Same endpoint and body as submitOrderAction.
     */
    @POST("api/v1/bonds/orders/action")
    Call<JFResponse<Object>> orderAction(@Body Map body);

    /**
     * The bond check is a POST with a body; the repo getPiStatus below is a GET without one.
     */
    @POST("api/v1/bonds/pi_status")
    Call<JFResponse<LinkedTreeMap>> getPiStatus(@Body Map body);

    // SPV / REPO products (microconnect)
    @GET("api/v1/repo/auth")
    Call<JFResponse<LinkedTreeMap<String, String>>> getAuthStatus();

    /**
     * POST to the same path that getAuthStatus reads with GET.
     */
    @POST("api/v1/repo/auth")
    Call<JFResponse<LinkedTreeMap>> applyAuth();

    @GET("api/v1/repo/pi_status")
    Call<JFResponse<Object>> getPiStatus();

    @GET("api/v1/repo/buy_status")
    Call<JFResponse<Object>> getBuyStatus();

    /**
     * One argument selects the repo buying power; the two-argument overload is the bonds one.
     */
    @GET("api/v1/repo/buy_power")
    Call<JFResponse<Object>> getBuyPower(@Query("repo_code") String repoCode);

    @GET("api/v1/repo/spvs")
    Call<JFResponse<PageResult<ProductDetail>>> getSpvList(@Query("spv_code") String spvCode);

    /**
     * with_orders goes as an int flag; null codes are left out of the query.
     */
    @GET("api/v1/repo/repos")
    Call<JFResponse<PageResult<RepoInfo>>> getRepoList(@Query("product_code") String productCode, @Query("repo_code") String repoCode, @Query("with_orders") int withOrders);

    /**
     * Same request as getRepoList.
     */
    @GET("api/v1/repo/repos")
    Call<JFResponse<PageResult<RepoInfo>>> queryRepos(@Query("product_code") String productCode, @Query("repo_code") String repoCodes, @Query("with_orders") int withOrders);

    @POST("api/v1/repo/orders")
    Call<JFResponse<OrderInfo>> buyRepo(@Body Map body);

    /**
     * Shares its path with queryOrders below, which filters by order_id instead of repo_codes.
     */
    @GET("api/v1/repo/orders")
    Call<JFResponse<PageResult<OrderInfo>>> getOrderList(@Query("repo_codes") String repoCodes);

    @GET("api/v1/repo/orders")
    Call<JFResponse<PageResult<OrderInfo>>> queryOrders(@Query("order_id") String orderId);

    /**
     * Cancels a repo order, despite the method's name.
     */
    @POST("api/v1/repo/orders/cancel")
    Call<JFResponse<Object>> requestOrder(@Body Map body);
}
