package com.melritec.android.mdtrade.export.manger

import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.inter.OrderListener
import com.melritec.common.dataCenter.base.DataCenterBase
import com.melritec.mdtrade.manager.OrderManager

/**
 * The order page's data center: the deal in trade (updateDealInfo) and the account's orders. Its
 * listeners (the order pages) hear when the deal changes or an order of the account moves, so they
 * refresh buying power and holdings.
 */
object PriceManager : DataCenterBase() {
    private var dealInfo: DealInfoBean? = null
    private val orderListener = object : OrderListener {
        override fun onOrderWsReceive(data: Order?) {
            notifyDataChanged(false)
        }
    }

    override fun onCreate() {
    }

    override fun init() {
        OrderManager.getInstance().addOrderListener(null, orderListener)
    }

    override fun release() {
        OrderManager.getInstance().removeOrderListener(orderListener)
    }

    @JvmStatic
    fun updateDealInfo(info: DealInfoBean?) {
        dealInfo = info
        notifyDataChanged(true)
    }

    /** The account's cost price of its holding of [counterId]; "" when it holds none. */
    @JvmStatic
    fun getCostPrice(counterId: String?): String =
        com.melritec.common.router.ServiceRouter.wealthService().findWealthStock(counterId)?.cost.orEmpty()

    /** The last price of [counterId] while it is the deal in trade (its quote keeps it); null for another counter. */
    @JvmStatic
    fun lastPrice(counterId: String?): String? = dealInfo?.takeIf { it.counterId == counterId }?.price
}
