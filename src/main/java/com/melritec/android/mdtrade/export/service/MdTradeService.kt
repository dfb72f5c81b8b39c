/*
 * Declares the trading module's routing-provider contract (ARouter IProvider). Through it, other
 * modules open order pages, create trade panels, web bridges and live-trading views, show a stock
 * selector and query trade support and page types.
 */
package com.melritec.android.mdtrade.export.service

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.android.mdtrade.export.entity.BidSize
import com.melritec.android.mdtrade.export.inter.DealPanelView
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.router.service.TradeService
import com.melritec.common.webview.JsApiBase
import com.melritec.common.webview.LBWebView

interface MdTradeService : IProvider {
    fun getTradeSwitchType(): Int
    fun openTradeOrder(context: Context, counterId: String?, defaultQuantity: String?)
    /**
     * The callback takes no arguments, so callers must read any status they need through other
     * calls after it fires.
     */
    fun fetchCounterTradeStatus(counterIds: List<String>?, callBack: () -> Unit)
    fun getTradePageType(): Int
    fun createStockTradePanel(context: Context, counterId: String?): DealPanelView
    fun createTradePanel(context: Context): DealPanelView
    /**
     * Returns a nullable Boolean, so callers must handle three outcomes: true, false and null.
     */
    fun isTradeSupported(counterId: String?): Boolean?
    fun showStockSelector(
        direction: Int?,
        mOnStockSelectListener: TradeService.TradeUiCallback,
        context: Context,
        manager: FragmentManager,
        counterId: String?,
        stockName: String?,
        switchType: Int?,
    )

    /**
     * 加权委买量价
     */
    fun calculateWeightedBidPrice(bid_sizes: List<BidSize>?, counterId: String?, price: Double): Double

    fun createWebViewBridge(webView: LBWebView, activity: Activity): JsApiBase
    fun createLiveTradingView(context: Context): LiveTradingBaseView

    /** The wealth page's option extended-hours guide was closed: the order page's own tip for it is not shown again. */
    fun notifyGuideDismissed()
}
