package com.melritec.android.mdtrade.export.service

import com.melritec.common.router.ServiceRouter

/**
 * The trade module's exported services, as other modules reach them:
 * ExportServiceManager.getInstance() is its order service (OrderServiceImpl, /trade/order/service).
 */
object ExportServiceManager {

    @JvmStatic
    fun getInstance(): OrderService = ServiceRouter.service(OrderService::class.java)
}
