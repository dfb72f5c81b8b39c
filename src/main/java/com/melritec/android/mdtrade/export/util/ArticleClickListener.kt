package com.melritec.android.mdtrade.export.util

import android.app.Activity
import com.melritec.android.mdtrade.export.entity.OrderStockInfo

/**
 * Runs the checks before an order, one after another: process(request, chain) starts them, and each
 * check's call to process(request, chain) on the chain runs the next (or it stops the chain by not calling).
 */
class ArticleClickListener : MarketConfigManager {
    private val processors = ArrayList<MarketConfigManager>()
    private var index = 0

    fun addProcessor(processor: MarketConfigManager): ArticleClickListener {
        processors.add(processor)
        return this
    }

    override fun process(dialogRequest: Builder, processor: MarketConfigManager) {
        if (index < processors.size) {
            processors[index++].process(dialogRequest, this)
        }
    }

    /** What the checks look at: the asking page, the counter and what the account may do with it (null when unknown). */
    class Builder(val activity: Activity) {
        private var counter: String? = null
        private var stockInfo: OrderStockInfo? = null

        fun setCounterId(counterId: String?) = apply { counter = counterId }

        fun getCounterId(): String? = counter

        fun setOrderStockInfo(orderStockInfo: OrderStockInfo?) = apply { stockInfo = orderStockInfo }

        fun getOrderStockInfo(): OrderStockInfo? = stockInfo
    }
}
