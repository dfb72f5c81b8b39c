package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.stockdetail.IStockDetailView
import app.stockdetail.StockDataWatcher
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R

/**
 * The bar at the bottom of the stock detail page: share, sell and buy. Sell and buy open the order
 * page (/trade/order) for the counter, or the page's quick deal panel when the member turned quick
 * orders on. A counter no order takes (an index) shows share only. The page hears when the bar shows
 * or hides ([VisibleListener]) and lays its drawer out by it.
 */
class StockDetailOperationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), StockDataWatcher {

    interface VisibleListener {
        fun onVisibleChanged(visibility: Int?)
        fun onHide()
    }

    val tv_buy: TextView
    private val tvSell: TextView
    private val tvShare: TextView
    val iStockDetailInterface: IStockDetailView? = context as? IStockDetailView
    private var visibleListener: VisibleListener? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var counterId: String? = null
    private var stockName: String? = null

    /** The tab the page shows (its label), for the bar's events. */
    var modeClass: String? = null

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.market_view_stock_detail_operation, this, true)
        tv_buy = requireViewById<TextView>(R.id.tv_buy)
        tvSell = requireViewById<TextView>(R.id.tv_sell)
        tvShare = requireViewById<TextView>(R.id.tv_share)
        tv_buy.setOnClickListener { dealTrade(1, null) }
        tvSell.setOnClickListener { dealTrade(2, null) }
    }

    fun setOnShareClickListener(listener: OnClickListener?) {
        tvShare.setOnClickListener(listener)
    }

    fun setLifecycleOwner(owner: LifecycleOwner?) {
        lifecycleOwner = owner
    }

    fun setVisibleListener(listener: VisibleListener?) {
        visibleListener = listener
    }

    /** Points the bar at the counter (trade buttons only for a counter an order takes) and tells the page it shows. */
    fun loadData(counterId: String?) {
        this.counterId = counterId
        val tradable = counterId != null && !QuoteUtils.isTradeUnsupported(counterId)
        tv_buy.visibility = if (tradable) VISIBLE else GONE
        tvSell.visibility = if (tradable) VISIBLE else GONE
        visibleListener?.onVisibleChanged(visibility)
    }

    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        stockName = stockDetail?.stock_name
        if (counterId == null) loadData(stockDetail?.counter_id)
    }

    /** Shows the bar again (after the keyboard or a fold change hid or moved it) and tells the page. */
    fun checkVisible(tab: String?) {
        visibility = VISIBLE
        visibleListener?.onVisibleChanged(visibility)
    }

    /** Quick orders: a price tap opens the page's quick deal panel instead of the order page. */
    fun getQuickDealSwitch(): Boolean = ServiceRouter.accountService().isQuickOrderEnabled

    /** Opens a deal on the counter: direction 1 buy, 2 sell, at price when given. */
    fun dealTrade(direction: Int, price: String?) {
        val host = iStockDetailInterface
        if (host != null && getQuickDealSwitch()) {
            host.openQuickView(counterId, direction.toString(), price)
        } else {
            ARouter.getInstance().build("/trade/order").withString("counter_id", counterId)
                .withString("name", stockName).withString("direction", direction.toString())
                .navigation(context)
        }
    }

    /** No option tip in this build: the first commit names no tip text or rule for it. */
    fun checkNeedShowOptionTip() {
    }

    /** The bar has no dollar-cost-averaging tip window in this build; nothing to close. */
    fun dismissDcaTipWindow() {
    }
}
