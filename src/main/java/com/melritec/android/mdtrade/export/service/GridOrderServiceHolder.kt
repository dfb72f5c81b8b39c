package com.melritec.android.mdtrade.export.service

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.common.router.ServiceRouter

/**
 * Routes into the order pages of the trade part.
 */
object GridOrderServiceHolder {
    private const val MODIFY_ORDER = "/condition/trade/ordermodify"

    /** The conditional (limit-if-touched) order page for a counter and side. */
    fun openLitOrder(counterId: String?, stockName: String?, orderAction: Int): Postcard =
        ARouter.getInstance().build("/condition/trade/order").withString("counter_id", counterId)
            .withString("name", stockName).withInt("direction", orderAction)

    /** The full order page, opened with [dealInfo] (for a type the quick panel doesn't place). */
    fun openQuickDeal(dealInfo: DealInfoBean): Postcard =
        ARouter.getInstance().build("/trade/order").withParcelable("deal_info", dealInfo)

    /** The page changing a placed order; the order goes as JSON, as withObject would send it. */
    fun buildModifyOrder(compose: OrderCompose?): Postcard =
        ARouter.getInstance().build(MODIFY_ORDER).withString("order", Gson().toJson(compose))

    /** The order page for a counter and side ("1" buy, "2" sell); navigate() opens it. */
    fun tradeRoute(counterId: String?, stockName: String?, direction: String?): ServiceRouter.Page =
        ServiceRouter.Page(ARouter.getInstance().build("/trade/order").withString("counter_id", counterId)
            .withString("name", stockName).withString("direction", direction))

    /** A grid order's own actions. */
    fun forOrder(gridOrder: GridOrder) = GridOrderActions(gridOrder)

    class GridOrderActions(private val gridOrder: GridOrder) {
        /** The order page changing the grid (its grid part built from the order). */
        fun modify() {
            ARouter.getInstance().build(MODIFY_ORDER).withString("gridOrder", Gson().toJson(gridOrder)).navigation()
        }
    }
}
