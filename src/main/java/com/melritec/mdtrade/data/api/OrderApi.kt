package com.melritec.mdtrade.data.api

import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.BuyLimit
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.android.mdtrade.export.entity.GridOrderHistory
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.common.global.entity.FPageResult
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param
import com.melritec.mdtrade.data.entity.DcaPlan
import com.melritec.mdtrade.data.entity.OpportunityInfo
import com.melritec.mdtrade.data.entity.OrderCondition
import com.melritec.mdtrade.data.entity.PlanItem
import com.melritec.mdtrade.data.entity.ReOrderCondition

/**
 * Orders of the signed-in account: place, change, cancel, today's orders and one order's detail.
 */
interface OrderApi {

    @POST("/v1/trade/order/submit")
    fun submitOrder(
        @Param("counter_id") counterId: String?,
        @Param("action") action: Int,
        @Param("order_type") orderType: String?,
        @Param("price") price: String?,
        @Param("quantity") quantity: String?,
        @Param("trigger_price") triggerPrice: String?,
        @Param("time_in_force") timeInForce: String?,
        @Param("expire_date") expireDate: String?,
        @Param("force_only_rth") forceOnlyRth: String?,
        @Param("exchange") exchange: String?,
        @Param("source") source: String?,
    ): NetworkRequest<Order>

    @POST("/v1/trade/order/replace")
    fun replaceOrder(
        @Param("order_id") orderId: String?,
        @Param("price") price: String?,
        @Param("quantity") quantity: String?,
        @Param("trigger_price") triggerPrice: String?,
    ): NetworkRequest<Order>

    @POST("/v1/trade/order/withdraw")
    fun withdrawOrder(@Param("order_id") orderId: String?): NetworkRequest<Order>

    @GET("/v1/trade/order/today")
    fun getTodayOrders(@Param("counter_id") counterId: String?): NetworkRequest<List<Order>>

    /** Orders that are over (filled, cancelled, rejected), newest first. */
    @GET("/v1/trade/order/history")
    fun getHistoryOrders(@Param("counter_id") counterId: String?): NetworkRequest<List<Order>>

    @GET("/v1/trade/order/detail")
    fun getOrderDetail(
        @Param("id") id: String?,
        @Param("order_id") orderId: String?,
        @Param("account_channel") accountChannel: String?,
        @Param("org_id") orgId: String?,
        @Param("aaid") aaid: String?,
        @Param("is_attached") isAttached: Boolean,
    ): NetworkRequest<OrderCompose>

    /** The counter's quote as the order page prices against it. */
    @GET("/v1/quote/stock_detail")
    fun getQuoteDetail(@Param("counter_id") counterId: String?): NetworkRequest<BaseQuoteDetail>

    /** What the account may do with the counter: whether it trades, its order types and sessions. */
    @GET("/v1/trade/order/stock_info")
    fun getOrderStockInfo(@Param("counter_id") counterId: String?): NetworkRequest<OrderStockInfo>

    /** What the account can buy, sell short, buy back and sell of the counter at [price]. */
    @GET("/v1/trade/order/max_qty")
    fun getMaxQty(@Param("counter_id") counterId: String?, @Param("price") price: String?): NetworkRequest<BuyLimit>

    /**
     * Sets a condition order: when the counter's price reaches [triggerPrice] (the [event]'s rule), the server
     * places [quantity] at [submitPrice] on [action]'s side (1 buy, 2 sell).
     */
    @POST("/v1/trade/condition/create")
    fun createConditionOrder(
        @Param("counter_id") counterId: String?,
        @Param("action") action: Int,
        @Param("event") event: String?,
        @Param("trigger_price") triggerPrice: String?,
        @Param("submit_price") submitPrice: String?,
        @Param("submit_quantity") quantity: String?,
    ): NetworkRequest<OrderCondition>

    /** The account's condition orders, newest first: of [action]'s side, in [status], set in [month] ("yyyy-MM"); 0 or empty for all. */
    @GET("/v1/trade/condition/list")
    fun getConditionOrders(
        @Param("action") action: Int,
        @Param("status") status: Int,
        @Param("month") month: String?,
    ): NetworkRequest<List<OrderCondition>>

    @GET("/v1/trade/condition/detail")
    fun getConditionOrder(@Param("id") id: String?): NetworkRequest<ReOrderCondition>

    /** Stops watching a condition order and drops it. */
    @POST("/v1/trade/condition/delete")
    fun deleteConditionOrder(@Param("id") id: String?): NetworkRequest<Any>

    /** The account's grid orders, of [counterId] and in [states] when given (all when null). */
    @GET("/v1/trade/grid/list")
    fun gridOrders(
        @Param("page") page: String?,
        @Param("size") size: String?,
        @Param("counter_id") counterId: String?,
        @Param("states") states: Array<String>?,
    ): NetworkRequest<FPageResult<GridOrder>>

    /** A grid order with the first page of its sub-orders and of its history. */
    @GET("/v1/trade/grid/detail")
    fun getGridOrderById(@Param("order_id") orderId: String): NetworkRequest<GridOrder>

    /** A grid order as it stood after the change [historyId] (its creation or a later change). */
    @GET("/v1/trade/grid/history_detail")
    fun getGridOrderByHistoryId(@Param("history_id") historyId: String): NetworkRequest<GridOrder>

    /** The grid's sub-orders after [lastId] (from the newest when null), [limit] at most. */
    @GET("/v1/trade/grid/sub_orders")
    fun getGridSubOrderList(
        @Param("last_id") lastId: String?,
        @Param("order_id") orderId: String?,
        @Param("limit") limit: Int,
    ): NetworkRequest<List<Order>>

    /** The grid's changes after [lastHistoryId] (from the newest when null), [limit] at most. */
    @GET("/v1/trade/grid/histories")
    fun getGridOrderHistoryList(
        @Param("last_history_id") lastHistoryId: String?,
        @Param("order_id") orderId: String?,
        @Param("limit") limit: Int,
    ): NetworkRequest<List<GridOrderHistory>>

    /** Pauses a running grid, restarts a paused one, or ends it; the answer is the grid as it now stands. */
    @POST("/v1/trade/grid/suspend")
    fun suspendGridOrder(@Param("order_id") orderId: String?): NetworkRequest<GridOrder>

    @POST("/v1/trade/grid/restart")
    fun restartGridOrder(@Param("order_id") orderId: String?): NetworkRequest<GridOrder>

    @POST("/v1/trade/grid/cancel")
    fun cancelGridOrder(@Param("order_id") orderId: String?): NetworkRequest<GridOrder>

    /** The account's regular investment plans of [counterId] (all when empty) in [statuses] (all when none), page [page] of [size]. */
    @GET("/v1/trade/dca/plans")
    fun getDcaPlans(
        @Param("counter_id") counterId: String?,
        @Param("page") page: Int,
        @Param("size") size: Int,
        @Param("status") vararg statuses: String,
    ): NetworkRequest<DcaPlan>

    /** The account's plan [planId] (all when empty), as the other getDcaPlans; [market] is not filtered on. */
    @GET("/v1/trade/dca/plans")
    fun getDcaPlans(
        @Param("plan_id") planId: String?,
        @Param("counter_id") counterId: String?,
        @Param("market") market: String?,
        @Param("page") page: Int,
        @Param("size") size: Int,
        @Param("status") status: String?,
    ): NetworkRequest<DcaPlan>

    /** How many hours before each investment of the account's plans the member is reminded ("0": at it). */
    @POST("/v1/trade/dca/alter_hours")
    fun setPushTimeHours(@Param("alter_hours") hours: String): NetworkRequest<Any>

    /** One plan of the account. */
    @GET("/v1/trade/dca/plan")
    fun getDcaPlan(@Param("plan_id") planId: String?): NetworkRequest<PlanItem>

    /** A new plan putting [amount] into [counterId] every [frequency] period on [investDay]; the answer is the plan as kept. */
    @POST("/v1/trade/dca/create")
    fun createDcaPlan(
        @Param("counter_id") counterId: String?,
        @Param("amount") amount: String,
        @Param("frequency") frequency: String,
        @Param("invest_day") investDay: Int,
    ): NetworkRequest<PlanItem>

    /**
     * The option contract the server suggests for an opportunity ([posTag]: "protective", "covered") on the account's
     * [position] ("LONG", "SHORT") in [counterId]: the nearest expiry's first strike past the last price.
     */
    @GET("/v1/trade/option/opportunity")
    fun queryOpportunity(
        @Param("counter_id") counterId: String?,
        @Param("pos_tag") posTag: String?,
        @Param("position") position: String?,
    ): NetworkRequest<OpportunityInfo>

    /** Every contract such an opportunity may take, by expiry then strike. */
    @GET("/v1/trade/option/opportunity/options")
    fun queryOpportunityOptions(
        @Param("counter_id") counterId: String?,
        @Param("pos_tag") posTag: String?,
        @Param("position") position: String?,
    ): NetworkRequest<List<OpportunityInfo>>

    companion object {
        private val api: OrderApi by lazy { DownloadManager.getInstance().create(OrderApi::class.java) }

        @JvmStatic
        fun getInstance(): OrderApi = api
    }

    /** Whether an order placed now on [counterId] is first worked on the next trading day. */
    @GET("/v1/trade/order/next_day")
    fun queryNextDay(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.mdtrade.data.entity.OrderNextDay>

    /** An option's greeks (delta, theta). */
    @GET("/v1/quote/option/greeks")
    fun getOptionGreeks(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.android.mdtrade.export.respository.MarketConfigManager.Greeks>
}
