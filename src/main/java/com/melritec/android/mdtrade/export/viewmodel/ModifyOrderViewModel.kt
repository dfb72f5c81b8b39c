package com.melritec.android.mdtrade.export.viewmodel

import com.melritec.android.mdtrade.export.entity.OrderCompose

/** The order page's state when it changes an order already placed: that order. */
class ModifyOrderViewModel : StockDealViewModel() {
    private var orderCompose: OrderCompose? = null

    fun getOrderCompose(): OrderCompose? = orderCompose

    fun setOrderCompose(compose: OrderCompose?) {
        orderCompose = compose
    }
}
