package com.melritec.mdtrade.service

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import callback.RequestCallback
import chooser.StockChooser
import com.melritec.android.mdtrade.export.entity.BidSize
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.inter.DealPanelView
import com.melritec.android.mdtrade.export.manger.TradableCheckHelper
import com.melritec.android.mdtrade.export.service.GridOrderServiceHolder
import com.melritec.android.mdtrade.export.service.MdTradeService
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.TradeService
import com.melritec.common.webview.JsApiBase
import com.melritec.common.webview.LBWebView
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.widget.livetrading.LiveTradingTradeView
import com.melritec.mdtrade.widget.normal.StockDetailDealView
import com.melritec.mdtrade.widget.normal.OptionDetailDealView
import com.melritec.trade.R

/**
 * The trade module's entry points for other modules (ServiceRouter.service(MdTradeService) finds
 * it by type): the stock page's quick order panel, the order page, the stock chooser.
 */
@Route(path = "/trade/md_trade_service")
class MdTradeServiceImpl : MdTradeService {

    override fun init(context: Context?) {
    }

    /** Layout the views cache pre-inflates for the quick order panel. */
    override fun getTradeSwitchType(): Int = R.layout.view_quick_deal

    /** Layout the views cache pre-inflates for the order page. */
    override fun getTradePageType(): Int = R.layout.market_fragment_deal_stock

    /** The order page for the counter, its quantity filled with [defaultQuantity] when given. */
    override fun openTradeOrder(context: Context, counterId: String?, defaultQuantity: String?) {
        val info = DealInfoBean()
        info.counterId = counterId
        info.inputQty = defaultQuantity
        GridOrderServiceHolder.openQuickDeal(info).navigation(context)
    }

    /** Trade support is known from the counter itself, so the callback comes at once. */
    override fun fetchCounterTradeStatus(counterIds: List<String>?, callBack: () -> Unit) {
        callBack()
    }

    override fun isTradeSupported(counterId: String?): Boolean? = DealCalcHelper.isSupportDeal(counterId)

    override fun createStockTradePanel(context: Context, counterId: String?): DealPanelView =
        StockDetailDealView(context, null)

    /** The option page's panel: the option order form (OptionDealFragment) in its drawer. */
    override fun createTradePanel(context: Context): DealPanelView = OptionDetailDealView(context, null)

    /**
     * The order page's trade check (TradeAvailableInterceptorImpl). A given counter's stock info says
     * whether the account may trade it: it goes on with [direction], or TradableCheckHelper's dialog
     * offers the side it may take. Without a counter the stock chooser sheet picks one.
     */
    override fun showStockSelector(
        direction: Int?,
        mOnStockSelectListener: TradeService.TradeUiCallback,
        context: Context,
        manager: FragmentManager,
        counterId: String?,
        stockName: String?,
        switchType: Int?,
    ) {
        if (!counterId.isNullOrEmpty()) {
            mOnStockSelectListener.showProgress()
            OrderApi.getInstance().getOrderStockInfo(counterId).enqueue(object : RequestCallback<OrderStockInfo>() {
                override fun onReqSuccess(result: OrderStockInfo?) {
                    mOnStockSelectListener.dismissProgress()
                    if (result == null || result.isSupport_trade()) {
                        mOnStockSelectListener.onSelectStock(counterId, stockName, direction?.toString())
                    } else {
                        TradableCheckHelper.showUntradableDialog(result.restricted, context, mOnStockSelectListener, counterId, stockName, manager)
                    }
                }

                // The order page asks again; without the info its order button stays off.
                override fun onReqFailed(code: Int, message: String?) {
                    mOnStockSelectListener.dismissProgress()
                    mOnStockSelectListener.onSelectStock(counterId, stockName, direction?.toString())
                }
            })
            return
        }
        val sheet = ServiceRouter.stockChooseDialogRoute(switchType ?: 0, "trade_order", false).navigation(context)
            as? BottomSheetDialogFragment ?: return
        sheet.show(manager, "tradeChooseStock")
        (sheet as? StockChooser)?.setTradeUiCallback(mOnStockSelectListener)
    }

    /** The live room's trade board (LiveTradingActivity lays it over its page). */
    override fun createLiveTradingView(context: Context): LiveTradingBaseView = LiveTradingTradeView(context)

    // No caller in the build for the members below; each needs a piece that is not in it.
    override fun calculateWeightedBidPrice(bid_sizes: List<BidSize>?, counterId: String?, price: Double): Double =
        throw UnsupportedOperationException("weighted bid price")

    override fun createWebViewBridge(webView: LBWebView, activity: Activity): JsApiBase =
        throw UnsupportedOperationException("trade web bridge")

    override fun notifyGuideDismissed() = guide.NightGuideManager.setShowOptionExtendGuide(false)
}
