package com.melritec.market.mvp.ui.widget.stockDetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.stockdetail.IStockDetailView
import app.stockdetail.StockDataWatcher
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.android.libui.guideview.GuideManager
import com.melritec.android.libui.guideview.GuideStorage
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.global.entity.StockDetailOperationItemBean
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.TradeService
import com.melritec.market.R
import com.melritec.market.databinding.ItemStockDetailOperationBinding
import com.melritec.market.mvp.ui.utils.GuideHelper
import unnamed.onClick

/**
 * The bar at the bottom of the stock detail page: share, DCA, sell and buy. Sell and buy open the order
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
        // The page's detail may have come before this view was made (then it is not handed on): its name for the order page.
        iStockDetailInterface?.stockDetail?.takeIf { it.counter_id == counterId }?.let { stockName = it.stock_name }
        val tradable = counterId != null && !QuoteUtils.isTradeUnsupported(counterId)
        tv_buy.visibility = if (tradable) VISIBLE else GONE
        tvSell.visibility = if (tradable) VISIBLE else GONE
        loadFunctionItems(tradable)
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

    /** The DCA tip is GuideHelper's layer, which keeps no handle here: it closes by its OK or a tap beside it. */
    fun dismissDcaTipWindow() {
    }

    /** The DCA item while the bar shows it. */
    private var dcaItem: ItemStockDetailOperationBinding? = null

    /**
     * The bar's functions beside share: "DCA" (a regular investment plan on the counter) for an account
     * that may hold plans, on a counter an order takes. While the DCA guide flag is on, its dot shows
     * and its tip points at it once.
     */
    private fun loadFunctionItems(tradable: Boolean) {
        val items = requireViewById<LinearLayout>(R.id.ll_operation_items)
        val account = ServiceRouter.accountService().let { if (it.isLoggedIn) it.currentAccount else null }
        if (!tradable || account?.isSupportDca != true) {
            items.removeAllViews()
            dcaItem = null
            return
        }
        if (dcaItem != null) return
        val item = StockDetailOperationItemBean("DCA", R.drawable.market_fund_shortcut_icon, R.string.market_fund_shortcut_dca)
        val binding = ItemStockDetailOperationBinding.inflate(LayoutInflater.from(context), items, true)
        dcaItem = binding
        binding.ivIcon.setImageResource(item.iconRes)
        binding.tvName.setText(item.textRes)
        binding.root.onClick(ItemAction(this, binding, item))
        setDetailGuideStateFromSp(true)
        val activity = context as? Activity
        if (activity != null && binding.ivDcaCreateGuideDot.visibility == VISIBLE) {
            post { GuideHelper.showGuide(activity, GuideDisplayAction(this)) }
        }
    }

    /** The DCA tip: the item's name and what it sets up; its OK turns the guide flag off, and its closing shows the dot by the flag. */
    val guideConfigurator: GuideHelper.GuideBuilder.() -> Unit = {
        setTarget(dcaItem?.root)
        setTitle(context.getString(R.string.market_fund_shortcut_dca))
        setContent(context.getString(R.string.market_fund_aip_add))
        setOkText(context.getString(R.string.common_i_know_2))
        setOnOk { GuideStorage.getInstance().putBoolean(GuideManager.KEY_STOCK_DETAIL_SHOW_DCA_GUIDE, false) }
        setOnDismiss(GuideStateAction(this@StockDetailOperationView))
    }

    /** Shows the DCA item's dot while the guide flag is on; [default] is the flag before anything set it. */
    fun setDetailGuideStateFromSp(default: Boolean) {
        val show = GuideStorage.getInstance().getBoolean(GuideManager.KEY_STOCK_DETAIL_SHOW_DCA_GUIDE, default)
        dcaItem?.ivDcaCreateGuideDot?.visibility = if (show) VISIBLE else GONE
    }

    /** A function item's tap: "DCA" opens the plan page for the counter (/trade/dca) once the trade check passes. */
    fun handleFunctionItem(view: View, item: StockDetailOperationItemBean) {
        if (item.type != "DCA") return
        val fm = (context as? FragmentActivity)?.supportFragmentManager ?: return
        ServiceRouter.tradeService().showTradeDialog(fm, object : TradeService.TradeVerifyListener {
            override fun onSuccess() {
                ARouter.getInstance().build("/trade/dca").withString("counter_id", counterId).navigation(view.context)
            }
        }, true)
    }
}
