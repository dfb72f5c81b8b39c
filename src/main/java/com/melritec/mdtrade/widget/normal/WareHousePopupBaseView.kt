/*
 * Shows a popup of quick-fill quantity choices in up to four sections: currency, max, sell-empty
 * and most-used, each a RecyclerView of WareHouseItem. Subclasses decide how each item is
 * computed. setData stores the deal interface and both callbacks, then rebuilds every section. It
 * picks sections from the order direction and the account switches, makes one item per ratio
 * string and wires each item tap to fillData and then dismiss. bindLiveData reads the stored
 * dealStockInterface, so it only attaches observers after setData has run. Those observers
 * debounce a replay of setData, and onDetachedFromWindow cancels pending replays and removes the
 * observers.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melritec.android.mdtrade.export.entity.BuyLimit
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.adapter.WareHousePopupItemAdapter
import com.melritec.mdtrade.data.entity.WareHouseItem
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.MarketViewPopupWarehouseBaseBinding
import deal.DealStockInterface
import java.math.BigDecimal
import unnamed.gone
import unnamed.visible

abstract class WareHousePopupBaseView : LinearLayout {
    protected lateinit var mBinding: MarketViewPopupWarehouseBaseBinding
    private var dealStockInterface: DealStockInterface? = null
    /**
     * Set on the first call with a non-null owner and never cleared, so later bindLiveData calls
     * do nothing.
     */
    private var liveDataBound = false
    private var buyLimitObserver: Observer<BuyLimit>? = null
    private var balanceObserver: Observer<BigDecimal>? = null
    private var turnoverObserver: Observer<BigDecimal>? = null
    protected var accountService = ServiceRouter.instance.accountService()
    /**
     * Both callbacks keep the last values given to setData so refreshRunnable can replay it; they
     * start as no-ops.
     */
    private var dismissAction: (() -> Unit) = {}
    private var fillAction: ((Double) -> Unit) = {}
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted on the main-looper handler, so the replayed setData touches views on the UI thread.
     */
    private val refreshRunnable = Runnable {
        setData(dealStockInterface, dismissAction, fillAction)
    }


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        // Inflating with this as parent adds the layout's views as children of this vertical
        // LinearLayout.
        mBinding = MarketViewPopupWarehouseBaseBinding.inflate(LayoutInflater.from(context), this)
    }

    abstract fun getUnit(iDealStockInterface: DealStockInterface): String
    abstract fun getMostUsedItemList(iDealStockInterface: DealStockInterface): List<WareHouseItem>
    /**
     * setData calls each of these three hooks once per ratio string from the account service, in
     * list order, and only for a section that is visible.
     */
    abstract fun getMaxItem(iDealStockInterface: DealStockInterface, warehousePercent: String): WareHouseItem
    abstract fun getCurrencyItem(iDealStockInterface: DealStockInterface, warehousePercent: String): WareHouseItem
    abstract fun getSellEmptyItem(iDealStockInterface: DealStockInterface, warehousePercent: String): WareHouseItem
    /**
     * Runs after the popup has been dismissed, when the add-more footer of the most-used section
     * is tapped.
     */
    abstract fun clickAddMore()

    // 300ms 内的多次数据变化只刷新一次
    private fun scheduleRefresh() {
        // Removing before posting restarts the delay on every change: three changes 100 ms apart
        // give one refresh 300 ms after the last.
        handler.removeCallbacks(refreshRunnable)
        handler.postDelayed(refreshRunnable, 300)
    }

    /**
     * 使用 lifecycleOwner 观察交易 ViewModel 的数据（仅绑定一次），数据变化时延迟刷新弹窗。
     */
    fun bindLiveData(lifecycleOwner: LifecycleOwner?) {
        // If dealStockInterface is still null here, the flag is set anyway and no observer is ever
        // attached.
        if (lifecycleOwner == null || liveDataBound) return
        liveDataBound = true

        buyLimitObserver = Observer<BuyLimit> {
            scheduleRefresh()
        }
        balanceObserver = Observer<BigDecimal> {
            scheduleRefresh()
        }
        turnoverObserver = Observer<BigDecimal> {
            scheduleRefresh()
        }

        // Any emission from these three LiveData schedules a refresh; LiveData also delivers an
        // already set value once the owner is active, so binding itself can cause one refresh.
        dealStockInterface?.getDealViewModel()?.let { stockDealViewModel ->
            stockDealViewModel.getBuyLimit().observe(lifecycleOwner, buyLimitObserver!!)
            stockDealViewModel.getBuyingPowerData().observe(lifecycleOwner, balanceObserver!!)
            stockDealViewModel.getTotalPrice().observe(lifecycleOwner, turnoverObserver!!)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A null token clears every pending callback, including refreshRunnable, so setData cannot
        // replay after detach.
        handler.removeCallbacksAndMessages(null)
        // Each observer is removed through the view model of whichever dealStockInterface is
        // stored at detach time.
        buyLimitObserver?.let { observer ->
            dealStockInterface?.getDealViewModel()?.getBuyLimit()?.let { liveData ->
                liveData.removeObserver(observer)
            }
        }
        balanceObserver?.let { observer ->
            dealStockInterface?.getDealViewModel()?.getBuyingPowerData()?.let { liveData ->
                liveData.removeObserver(observer)
            }
        }
        turnoverObserver?.let { observer ->
            dealStockInterface?.getDealViewModel()?.getTotalPrice()?.let { liveData ->
                liveData.removeObserver(observer)
            }
        }
    }

    fun setData(iDealStockInterface: DealStockInterface?, dismissPopupWindow: () -> Unit, fillData: (Double) -> Unit) {
        // The fields are stored before the null check so a debounced replay uses the latest
        // arguments; a null interface returns and leaves the views as they were.
        this.dealStockInterface = iDealStockInterface
        this.dismissAction = dismissPopupWindow
        this.fillAction = fillData
        iDealStockInterface ?: return
        val viewBinding = mBinding
        val marketType = QuoteUtils.getMarket(iDealStockInterface.getDealInfo().counterId)
        // orderAction 1 takes the buy branch and any other value the sell branch. In both branches
        // a section is shown only when the SessionUtils flag and the account switch for this
        // market are both true.
        if (1 == iDealStockInterface.getDealInfo().orderAction) {
            val tradeEnableStatus = SessionUtils.getBuyVisibility(iDealStockInterface)
            val balance = SessionUtils.getBuyTitles(iDealStockInterface)
            mBinding.tvCurrency.text = balance.first
            mBinding.tvMax.text = balance.second
            gone(viewBinding.rvSellEmpty, viewBinding.tvSellEmpty)
            if (tradeEnableStatus.first && accountService.isBuyCurrencyEnabled(marketType)) {
                visible(viewBinding.rvCurrency, viewBinding.tvCurrency)
            } else {
                gone(viewBinding.rvCurrency, viewBinding.tvCurrency)
            }
            if (tradeEnableStatus.second && accountService.isBuyMaxEnabled(marketType)) {
                visible(viewBinding.rvMax, viewBinding.tvMax)
            } else {
                gone(viewBinding.rvMax, viewBinding.tvMax)
            }

        } else {
            val tradeEnableStatus = SessionUtils.getSellVisibility(iDealStockInterface)
            val balance = SessionUtils.getSellTitles(iDealStockInterface)
            mBinding.tvCurrency.text = balance.first
            mBinding.tvSellEmpty.text = balance.second
            gone(viewBinding.rvMax, viewBinding.tvMax)
            if (tradeEnableStatus.first && accountService.isSellCurrencyEnabled(marketType)) {
                visible(viewBinding.rvCurrency, viewBinding.tvCurrency)
            } else {
                gone(viewBinding.rvCurrency, viewBinding.tvCurrency)
            }
            if (tradeEnableStatus.second && accountService.isSellEmptyEnabled(marketType)) {
                visible(viewBinding.rvSellEmpty, viewBinding.tvSellEmpty)
            } else {
                gone(viewBinding.rvSellEmpty, viewBinding.tvSellEmpty)
            }
        }
        // The visibility set above decides which lists are rebuilt, and each visible section gets
        // one item per ratio. For example, three ratios give three items in every visible section;
        // an empty ratio list gives empty adapters.
        val warehousePercentList = accountService.getTradeOrderMostUsedRatioTextList(marketType)
        if (viewBinding.rvMax.visibility == View.VISIBLE) {
            val arrayList = ArrayList<WareHouseItem>()
            for (percent in warehousePercentList) {
                val item = getMaxItem(iDealStockInterface, percent)
                arrayList.add(item)
            }
            viewBinding.rvMax.adapter = WareHousePopupItemAdapter(arrayList)
        }
        if (viewBinding.rvCurrency.visibility == View.VISIBLE) {
            val arrayList = ArrayList<WareHouseItem>()
            for (percent in warehousePercentList) {
                val item = getCurrencyItem(iDealStockInterface, percent)
                arrayList.add(item)
            }
            viewBinding.rvCurrency.adapter = WareHousePopupItemAdapter(arrayList)
        }
        if (viewBinding.rvSellEmpty.visibility == View.VISIBLE) {
            val arrayList = ArrayList<WareHouseItem>()
            for (percent in warehousePercentList) {
                val item = getSellEmptyItem(iDealStockInterface, percent)
                arrayList.add(item)
            }
            viewBinding.rvSellEmpty.adapter = WareHousePopupItemAdapter(arrayList)
        }
        // Most-used is shown only when it is enabled for the market and the unit provider reports
        // a quantity unit.
        if (accountService.isMostUsedEnabled(marketType) && iDealStockInterface.getUnitTextProvider().isQuantityUnit()) {
            visible(viewBinding.rvMostUsed, viewBinding.tvMostUsed)
            val mostUsedItemList = getMostUsedItemList(iDealStockInterface)
            val adapter = WareHousePopupItemAdapter(mostUsedItemList)
            viewBinding.rvMostUsed.adapter = adapter
            // With fewer than four saved entries a footer is added whose tap dismisses and then
            // calls clickAddMore. Two saved quantities show two items plus the footer, while four
            // or more show no footer.
            if (mostUsedItemList.size < 4) {
                val view = LayoutInflater.from(context).inflate(R.layout.trade_item_popup_warehouse_add_footer, null)
                view.setOnClickListener {
                    dismissPopupWindow()
                    clickAddMore()
                }
                adapter.addFooterView(view, -1, HORIZONTAL)
                // The footer is sized after it is added, to 64 by 46 dp with 6 dp side margins
                // when its params allow margins; requestLayout applies the new params.
                view.layoutParams.width = 64.dpToPx().toInt()
                view.layoutParams.height = 46.dpToPx().toInt()
                if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                    (view.layoutParams as ViewGroup.MarginLayoutParams).marginStart = 6.dpToPx().toInt()
                    (view.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 6.dpToPx().toInt()
                }

                view.requestLayout()


            }

        } else {
            gone(viewBinding.rvMostUsed, viewBinding.tvMostUsed)
        }
        // All four lists are covered, hidden ones included, so an adapter left from an earlier
        // setData also gets the listener.
        val list = mutableListOf(viewBinding.rvCurrency, viewBinding.rvMax, viewBinding.rvSellEmpty, viewBinding.rvMostUsed)
        for (recyclerView in list) {
            if (recyclerView.adapter is BaseQuickAdapter<*, *>) {
                (recyclerView.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener { adapter, _, position ->
                    val item = adapter?.getItem(position)
                    if (item is WareHouseItem) {
                        // The tapped item's value is parsed to a Double and filled in before the
                        // popup is dismissed; items that are not WareHouseItem are ignored.
                        fillData(NumberUtils2.parseDouble(item.value))
                        dismissPopupWindow()
                    }
                }
            }

        }
        // The empty view appears only when none of the four sections is visible.
        if (list.any { it.visibility == View.VISIBLE }) {
            viewBinding.emptyView.visibility = View.GONE
        } else {
            viewBinding.emptyView.visibility = View.VISIBLE
        }
        viewBinding.tvSetting.setOnClickListener {
            // The popup is dismissed before the warehouse settings screen is opened.
            dismissPopupWindow()
            ServiceRouter.instance.warehouseSetting().navigation(context)
        }

    }
}
