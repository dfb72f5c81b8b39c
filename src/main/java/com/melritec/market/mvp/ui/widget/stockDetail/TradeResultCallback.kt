/*
 * Trade-verification listener that, on success, opens the stored URL with the detail interface's
 * flag, and logs a tracking event with the counter id when that interface exists.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import com.melritec.common.router.service.TradeService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.webview.FundNavigator

class TradeResultCallback(private val url: String, private val view: StockDetailOperationView)
    : TradeService.TradeVerifyListener {
    override fun onSuccess() {
        FundNavigator.open(url, view.iStockDetailInterface?.flag)
        view.iStockDetailInterface?.let {
            LbTrackerManager.trackEvent("80008", 2, it.counterId)
        }
    }
}
