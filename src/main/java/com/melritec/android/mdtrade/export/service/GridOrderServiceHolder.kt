package com.melritec.android.mdtrade.export.service

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.melritec.android.mdtrade.export.entity.OrderCompose

/**
 * Routes into the order pages of the trade part.
 */
object GridOrderServiceHolder {
    private const val MODIFY_ORDER = "/condition/trade/ordermodify"

    /** The page changing a placed order; the order goes as JSON, as withObject would send it. */
    fun buildModifyOrder(compose: OrderCompose?): Postcard =
        ARouter.getInstance().build(MODIFY_ORDER).withString("order", Gson().toJson(compose))
}
