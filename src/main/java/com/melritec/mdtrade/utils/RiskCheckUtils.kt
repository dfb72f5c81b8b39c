package com.melritec.mdtrade.utils

import com.melritec.android.mdtrade.export.util.ArticleClickListener
import com.melritec.android.mdtrade.export.util.MarketConfigManager
import com.melritec.common.utils.ToastUtils
import com.melritec.trade.R

/** Checks run before an order is sent. */
object RiskCheckUtils {

    /**
     * Stops the chain, with a toast, when the account may not trade the counter (its trade info says it
     * doesn't trade, or neither side is allowed: restricted "3"); with no trade info yet the order page checks.
     */
    class Processor : MarketConfigManager {
        override fun process(dialogRequest: ArticleClickListener.Builder, processor: MarketConfigManager) {
            val info = dialogRequest.getOrderStockInfo()
            if (info != null && (!info.support_trade || info.restricted == "3")) {
                ToastUtils.showToast(dialogRequest.activity.getString(R.string.trade_opportunity_not_tradable))
                return
            }
            processor.process(dialogRequest, processor)
        }
    }
}
