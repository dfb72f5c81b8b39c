/*
 * Drives a stock order-entry screen: it builds the page from a cached or freshly inflated layout,
 * finds its child widgets lazily, and links each one back to the fragment as watcher and deal
 * interface. It binds the price, quantity, trigger, condition and additional inputs to the custom
 * keyboard. It listens to the view model for quote, order-info and fill-origin updates, which end
 * pull-to-refresh and dismiss progress. When the deal type is grid, it hides the normal order form
 * and order book and shows a child grid-strategy fragment. Refresh, scroll and drawer wiring waits
 * until the main thread is idle. A stock picker opens automatically when no counter id is set, and
 * waits for the next resume if the fragment state is already saved.
 */
package com.melritec.mdtrade.fragment

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.melritec.android.libui.drawer.VerticalDrawerLayout
import com.melritec.android.libui.notice.NoticeFrameView
import com.melritec.android.libui.notice.QuoteNotifyView
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.util.StockSelectHelper
import com.melritec.android.mdtrade.export.view.QuoteFloatHelper
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.safeSetValue
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.manager.ViewCacheManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.keyboard.KeyboardActionListener
import com.melritec.common.uiLib.moduleview.ViewFactory
import com.melritec.common.utils.AbConfigManager
import com.melritec.common.utils.KeyboardUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.mdtrade.widget.deal.DealWareHouseView
import com.melritec.mdtrade.widget.normal.DealAdditionalView
import com.melritec.mdtrade.widget.normal.DealBaseInputView
import com.melritec.mdtrade.widget.normal.DealBeforeAfterView
import com.melritec.mdtrade.widget.normal.DealCapitalAccountView
import com.melritec.mdtrade.widget.normal.DealConditionView
import com.melritec.mdtrade.widget.normal.DealDirectionNewSwitchView
import com.melritec.mdtrade.widget.normal.DealDrawerView
import com.melritec.mdtrade.widget.normal.DealInputHelper
import com.melritec.mdtrade.widget.normal.DealLongTermView
import com.melritec.mdtrade.widget.normal.DealOptionInfoView
import com.melritec.mdtrade.widget.normal.DealOptionProfitLossView
import com.melritec.mdtrade.widget.normal.DealOrderBookWrapView
import com.melritec.mdtrade.widget.normal.DealPlaceOrderView
import com.melritec.mdtrade.widget.normal.DealPriceInputView2
import com.melritec.mdtrade.widget.normal.DealQuantityEnableView
import com.melritec.mdtrade.widget.normal.DealQuantityInputView2
import com.melritec.mdtrade.widget.normal.DealQuotationView
import com.melritec.mdtrade.widget.normal.DealQuoteFloatView
import com.melritec.mdtrade.widget.normal.DealStopLossPriceInputView2
import com.melritec.mdtrade.widget.normal.DealTopTitleView
import com.melritec.mdtrade.widget.normal.DealTotalAmountVIew
import com.melritec.mdtrade.widget.normal.DealTypeSwitchView
import com.melritec.mdtrade.widget.normal.OptionSwitchHelper
import com.melritec.mdtrade.widget.normal.TradeOptionProfitLostLineView
import com.melritec.trade.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import guide.NightGuideManager
import unnamed.goneViews
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Order fragment that reads its setup from the arguments bundle built by the two factories below.
 */
open class DealStockFragment : BaseDealFragment<ViewDataBinding>() {
    //通知展示view
    val noticeFrameView by lazy {
        // Like every lazy view lookup here, it runs only once, so it has to be read first after
        // rootView exists; a null from an earlier read stays cached.
        rootView?.findViewById<NoticeFrameView>(R.id.notice_frame_view)
    }
    companion object {
        /**
         * Stores the deal bean, optional quote detail, order info and both flags under the
         * BaseDealStockFragment keys; null beans go in as null parcelables.
         */
        fun createFragment(
            paramsDealInfoBean: DealInfoBean?,
            showTitle: Boolean = true, stockDetail: BaseQuoteDetail? = null,
            orderInfo: OrderStockInfo? = null,
            whitOriginalData: Boolean = false,
        ): DealStockFragment {
            val bundle = Bundle()
            bundle.putParcelable(BaseDealStockFragment.dealInfoKey, paramsDealInfoBean)
            bundle.putBoolean(BaseDealStockFragment.showTitleKey, showTitle)
            bundle.putParcelable(BaseDealStockFragment.stockDetailKey, stockDetail)
            bundle.putParcelable(BaseDealStockFragment.stockInfoKey, orderInfo)
            bundle.putBoolean(BaseDealStockFragment.originalDataKey, whitOriginalData)
            val dealStockFragment = DealStockFragment()
            dealStockFragment.arguments = bundle
            return dealStockFragment
        }

        /**
         * Builds the fragment from plain identifiers only; outSupportAmountQtyCut is read back in
         * initViews with true as the fallback.
         */
        fun createFragmentByCounterId(
            counterId: String?,
            direction: String?,
            name: String?,
            showTitle: Boolean = true,
            outSupportAmountQtyCut: Boolean = true,
        ): DealStockFragment {
            val bundle = Bundle()
            bundle.putString(BaseDealStockFragment.counterIdKey, counterId)
            bundle.putString(BaseDealStockFragment.nameKey, name)
            bundle.putString(BaseDealStockFragment.directionKey, direction)
            bundle.putBoolean(BaseDealStockFragment.showTitleKey, showTitle)
            bundle.putBoolean(
                BaseDealStockFragment.outSupportQtyAmountCutKey,
                outSupportAmountQtyCut
            )
            val dealStockFragment = DealStockFragment()
            dealStockFragment.arguments = bundle
            return dealStockFragment
        }
    }

    /**
     * Counter id for which the fill-origin observer last opened the stock picker; starting empty
     * lets the first non-empty id through, and the comparison is case-sensitive.
     */
    var lastCounterId: String? = ""

    /**
     * When true, observeViewModel stops after the base class observers and adds none of its own.
     */
    var skipDataObserve = false
    /**
     * One-shot callback that tryShowStockSelect registers when the manager's state is saved; on
     * this fragment's next resume it unregisters itself and then opens the picker.
     */
    private val fragmentLifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks =
        object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                super.onFragmentResumed(fm, f)
                if (f == this@DealStockFragment) {
                    fragmentManager?.unregisterFragmentLifecycleCallbacks(this)
                    showStockSelectDialog()
                }
            }
        }
    /**
     * Posted from onBindDeal with a 200 ms delay and removed again in onDestroyView.
     */
    private val showSelectRunnable: Runnable = Runnable { tryShowStockSelect(this@DealStockFragment) }
    val priceInputView by lazy {
        rootView?.findViewById<DealPriceInputView2>(R.id.div_price)
    }
    val quantityInputView by lazy {
        rootView?.findViewById<DealQuantityInputView2>(R.id.div_quantity)
    }
    val quantityEnableView by lazy { rootView?.findViewById<DealQuantityEnableView?>(R.id.deal_quantity_enable) }

    val beforeAfterView by lazy {
        rootView?.findViewById<DealBeforeAfterView>(R.id.deal_before_after)
    }

    val placeOrderView by lazy {
        rootView?.findViewById<DealPlaceOrderView>(R.id.deal_place_order)
    }

    val longTermView by lazy {
        rootView?.findViewById<DealLongTermView>(R.id.deal_long_term)
    }
    val conditionView by lazy {
        rootView?.findViewById<DealConditionView>(R.id.condition_view)
    }

    val additionalView by lazy {
        rootView?.findViewById<DealAdditionalView>(R.id.deal_additional_view)
    }

    val permanentCapitalAccountView by lazy {
        rootView?.findViewById<DealCapitalAccountView>(R.id.deal_capital_account_view)
    }
    val quoteFloatStub by lazy {
        rootView?.findViewById<ViewStub>(R.id.view_stub_quote_float_view)
    }
    /**
     * Created in initViews around the float stub; the float view itself is inflated only when
     * onScrollChanged first needs it.
     */
    var quoteFloatHelper: QuoteFloatHelper? = null

    val llNormalContainer by lazy {
        rootView?.findViewById<LinearLayout>(R.id.ll_normal)
    }

    val gridDealContainer by lazy {
        rootView?.findViewById<FrameLayout>(R.id.fr_gird_deal_container)
    }

    val orderBookContainer by lazy {
        rootView?.findViewById<RelativeLayout>(R.id.rl_deal_order_book)
    }


    /**
     * 交易信息滚动容器
     */
    val scrollView by lazy {
        rootView?.findViewById<NestedScrollView>(R.id.drawer_scroll)
    }

    /**
     * 抽屉
     */
    var drawerLayout: VerticalDrawerLayout? = null

    val refreshLayout by lazy {
        rootView?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
    }

    val optionProfitLossView by lazy {
        rootView?.findViewById<DealOptionProfitLossView>(R.id.view_option_profit_loss)
    }


    val anchorView by lazy {
        rootView?.findViewById<View>(R.id.view_anchor)
    }

    /*** 期权图表 */
    val optionChartView by lazy {
        rootView?.findViewById<TradeOptionProfitLostLineView>(R.id.view_option_chart_view)
    }

    val optionInfoView by lazy {
        rootView?.findViewById<DealOptionInfoView>(R.id.deal_option_info)
    }

    val quotationView by lazy { rootView?.findViewById<DealQuotationView?>(R.id.deal_quotation) }

    val orderBookView by lazy { rootView?.findViewById<DealOrderBookWrapView?>(R.id.deal_order_view) }
    val totalAmountView by lazy { rootView?.findViewById<DealTotalAmountVIew?>(R.id.deal_total_amount) }

    val typeSwitchView by lazy {
        rootView?.findViewById<DealTypeSwitchView>(R.id.deal_switch_type)
    }

    val directionSwitchView by lazy {
        rootView?.findViewById<DealDirectionNewSwitchView>(R.id.deal_switch_direction)
    }

    val triggerPriceView by lazy {
        rootView?.findViewById<DealStopLossPriceInputView2>(R.id.div_trigger_price)
    }

    val titleView by lazy {
        rootView?.findViewById<DealTopTitleView>(R.id.deal_title_view)
    }


    //------------------------------ view 定义 end ------------------------------//
    private fun initDrawer() {
        // The drawer stub exists only for pages that are neither mirrored nor type-switchable.
        if (isMirror() || isDealTypeSwitchable()) {
            return
        }
        // After the first inflate the stub is no longer in the hierarchy, so a repeat call finds
        // null and skips the inflate.
        rootView?.findViewById<ViewStub>(R.id.view_stub_drawer)?.inflate()
        val view = rootView?.findViewById<DealDrawerView>(R.id.draw_view)
        drawerLayout = rootView?.findViewById<VerticalDrawerLayout>(R.id.vertical_drawer_layout)
        drawerLayout?.addOnStatusChangeListener(object : VerticalDrawerLayout.StatusChangeListener {
            override fun onOpen() {
                // Pull-to-refresh is off while the drawer is open and back on when it closes, so
                // the two gestures do not compete.
                refreshLayout?.setEnableRefresh(false)
            }

            override fun onClose() {
                refreshLayout?.setEnableRefresh(true)
            }
        })
        view?.setData(childFragmentManager, drawerLayout)
        // Leg-group holdings are ignored. For any other holding, the switch happens only when its
        // counter id differs, ignoring case, from the current one.
        view?.setOnSelectStockListener { hold ->
            if (!hold.isLegGroup) {
                val newCounterId = hold.counter_id
                val currentCounterId = viewModel.getDealInfoBean().counterId
                if (!newCounterId.equals(currentCounterId, true)) {
                    // Order matters: release the old counter, reset view model data, update the
                    // bean, clear the UI, and only then switchCounterId, which reloads the data.
                    releaseCounter(currentCounterId)
                    viewModel.resetData()
                    viewModel.getDealInfoBean()
                        .switchCounterId(newCounterId, hold.name, "1")
                    clearData()
                    switchCounterId(newCounterId, hold.name, "1")
                    drawerLayout?.closeDrawer()
                }
            }
        }
    }

    /**
     * Null makes updateStrategyGirdView build the grid page from the counter id; a subclass can
     * return an order to open it from that order.
     */
    open val gridOrder: GridOrder?
        get() = null

    fun refreshDrawerState() {
        // Skips the work when the page is no longer alive; otherwise it makes the status visible
        // and rebuilds the drawer.
        if (isAlive().not()) {
            return
        }
        setStatusVisible(true)
        initDrawer()
    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The view cache is consulted only when a context is present; a cached view is returned as
        // is.
        val view = if (context == null) null else
            ViewCacheManager.getCachedView(R.layout.market_fragment_deal_stock, requireContext())
        if (view != null) {
            return view
        }
        // On a cache miss it registers the layout with ViewCacheManager and inflates through a
        // cloned inflater whose factory2 is ViewFactory, so only this inflation uses that factory.
        ViewCacheManager.createView(R.layout.market_fragment_deal_stock)
        val newContext = LayoutInflater.from(requireContext()).cloneInContext(requireContext())
        newContext.factory2 = ViewFactory()
        return newContext.inflate(R.layout.market_fragment_deal_stock, container, false)
    }

    override fun initParams() {
        super.initParams()
        // Mirror pages keep whatever page type the base set.
        if (!isMirror()) {
            viewModel.setPageType(StockDealViewModel.PageType.DEAL)
        }
    }

    override fun initViews() {
        quoteFloatHelper = QuoteFloatHelper(quoteFloatStub)
        quantityInputView?.setSupportFractionalShares(true)
        // Falls back to true both when the key is missing and when arguments is null.
        val outSupportQtyAmountCut = arguments?.getBoolean(
            BaseDealStockFragment.outSupportQtyAmountCutKey, true
        ) ?: true
        quantityInputView?.outSupportQtyAmountCut = outSupportQtyAmountCut
        // Tags the account view so that account-change handling can tell this page apart.
        permanentCapitalAccountView?.setTag(R.id.id_trade_account_change, "deal_stock")
        if (isKeyboardSupported()) {
            titleView?.setStatusBarPaddingTop()
        }
        // The base initViews runs only after the quantity, account and title settings above.
        super.initViews()
    }

    override fun onBindDeal() {
        refreshQuoteNotify()
        // The idle handler returns false, so initRefreshAndScroll runs exactly once, on the first
        // idle of the main queue, rather than during binding.
        Handler(Looper.getMainLooper()).looper.queue.addIdleHandler {
            initRefreshAndScroll()
            false
        }
        if (!isMirror()) {
            loadDealData(false)
        }
        updateStrategyGirdView()

        if (isDepthSupported()) {
            // Posting defers reading the bundle into the view model until after the current frame.
            rootView?.post { this.loadArgumentsDelayed() }
        }
        // With no counter id set, the stock picker opens 200 ms later via showSelectRunnable.
        if (!isMirror() && TextUtils.isEmpty(dealInfoBean.counterId)) {
            titleView?.postDelayed(showSelectRunnable, 200)
        }
        if (!AbConfigManager.isQuantityEnableVisible()) {
            quantityEnableView?.visibility = View.GONE
        }
        scheduleOptionExtendTip()
    }

    override fun bindInputViews() {
        // Returns with nothing bound until the keyboard is initialized.
        if (isKeyboardInitialized().not()) {
            return
        }
        if (isMirror()) {
            keyboardUtil?.bindRootView(rootView)
        }
        val container = getLinearTopContainer()
        // The root can hold focus but does not take it on touch, which keeps focus off the inputs
        // until they are tapped.
        rootView?.isFocusable = true
        rootView?.isFocusableInTouchMode = false

        // Binds the profit and loss trigger inputs and the two entrust-price inputs, which sit
        // inside the additional view's deal-type selector.
        val additionalViewBind = {
            val keyboard = keyboardUtil
            val model = viewModel
            val listener = fillListener
            val additionalView = additionalView
            val profitTriggerPriceInputView = additionalView?.findViewById<DealBaseInputView>(R.id.div_profit_trigger_price)
            val lossTriggerPriceView =  additionalView?.findViewById<DealBaseInputView>(R.id.div_loss_trigger_price)
            val profitEntrustPriceView = additionalView?.getAdditionDealTypeSelect()?.findViewById<DealBaseInputView>(R.id.div_profit_entrust_price)
            val stopLossEntrustPriceView =  additionalView?.getAdditionDealTypeSelect()?.findViewById<DealBaseInputView>(R.id.div_loss_entrust_price)
            DealInputHelper.bindInputs(
                this, keyboard, container, model, listener,
                profitTriggerPriceInputView,lossTriggerPriceView,profitEntrustPriceView,stopLossEntrustPriceView
            )
        }
        //bind additional view inputs
        if (additionalView != null && additionalView!!.isContentInflated()) {
            // The additional view inflates its content lazily, so binding happens now if the
            // content is there; otherwise it runs from the inflate callback.
            additionalViewBind()
        } else {
            additionalView?.onContentInflatedCallback = object : DealAdditionalView.ContentInflatedCallback {
                override fun onInflated() = additionalViewBind()
            }
        }

        // Binds the condition inputs for the trailing value, price difference, trigger price and
        // monitor price.
        val onContentViewInflatedCallback = {
            val keyboard = keyboardUtil
            val model = viewModel
            val listener = fillListener
            val tailInput = conditionView?.findViewById<DealBaseInputView>(R.id.div_tsl)
            val priceDiff = conditionView?.findViewById<DealBaseInputView>(R.id.div_price_diff)
            val monitor_price = conditionView?.findViewById<DealBaseInputView>(R.id.div_condition_monitor_price)
            val edge_price = conditionView?.findViewById<DealBaseInputView>(R.id.div_condition_trigger_price)
            DealInputHelper.bindInputs(
                this, keyboard, container, model, listener,
                tailInput,priceDiff,edge_price,monitor_price
            )
        }
        // Same deferral as for the additional view, this time keyed on viewInflated.
        if (conditionView != null && conditionView!!.viewInflated) {
            onContentViewInflatedCallback()
        } else {
            conditionView?.onContentViewInflatedCallback = object : DealConditionView.OnContentViewInflatedCallback {
                override fun onInflated() = onContentViewInflatedCallback()
            }
        }



        // The base price, quantity and trigger inputs are bound every time, whatever the state of
        // the lazy sections.
        DealInputHelper.bindInputs(this, keyboardUtil, container, viewModel, fillListener,
            priceInputView,
            quantityInputView,
            triggerPriceView)

        // While the keyboard is up, the place-order bar and drawer are hidden. On hide the bar
        // returns at once and the drawer after 300 ms, and it stays gone for type-switchable
        // pages.
        keyboardUtil.setKeyboardActionListener(object : KeyboardActionListener {
            override fun onHide(text: String) {
                placeOrderView?.visibility = View.VISIBLE

                drawerLayout?.postDelayed({ showDrawer() }, 300)
            }

            override fun onShow() {
                placeOrderView?.visibility = View.GONE
                hideDrawer()
            }

            private fun hideDrawer() {
                val vertical = drawerLayout ?: return
                vertical.visibility = View.GONE
            }

            private fun showDrawer() {
                val vertical = drawerLayout ?: return
                vertical.visibility = if (isDealTypeSwitchable()) View.GONE else View.VISIBLE
            }
        })
    }

    private fun updateStrategyGirdView() {
        // A non-grid type, or a fragment not yet added, gets the normal form and order book.
        if (!DealCalcHelper.isGridDealType(viewModel.getDealInfoBean().dealType) || !isAdded) {
            orderBookContainer?.visibility = View.VISIBLE
            llNormalContainer?.visibility = View.VISIBLE
            gridDealContainer?.visibility = View.GONE
            return
        }
        orderBookContainer?.visibility = View.GONE
        llNormalContainer?.visibility = View.GONE
        gridDealContainer?.visibility = View.VISIBLE
        val frId = R.id.fr_gird_deal_container
        // findFragmentById stops a second grid page from being added when this runs again on
        // another type change.
        val mStrategyGirdDealPage = childFragmentManager.findFragmentById(frId)
        if (mStrategyGirdDealPage == null) {
            val mStrategyGirdDealPage = if (this.gridOrder == null) {
                DealStrategyGirdStockFragment.createByCounterId(viewModel.getDealInfoBean().counterId)
            } else {
                DealStrategyGirdStockFragment.createByGridOrder(gridOrder)
            }
            // commitNowAllowingStateLoss runs synchronously and tolerates a saved state, so the
            // child is added before addWatcher receives it.
            childFragmentManager.beginTransaction().add(frId, mStrategyGirdDealPage)
                .commitNowAllowingStateLoss()
            addWatcher(mStrategyGirdDealPage)
        }
    }

    override fun onDealTypeChange(isChangeByManual: Boolean) {
        super.onDealTypeChange(isChangeByManual)
        // The containers switch first; then quantities are truncated if the new type disallows
        // fractions.
        updateStrategyGirdView()
        normalizeInputValues()
    }

    /**
     * These getters return null when the backing view is absent, and pass through that view's
     * value otherwise.
     */
    override fun getLimitOffset(): String? = conditionView?.getLimitOffset()

    override fun getForceOnlyRth(): String? = beforeAfterView?.getForceOnlyRth()
    override fun getActivateOrderType(): String? = additionalView?.getActivateOrderType()
    override fun getProfitTakerSubmitPrice(): String? = additionalView?.getProfitTakerSubmitPrice()
    override fun getStopLossSubmitPrice(): String? = additionalView?.getStopLossSubmitPrice()
    override fun getActivateRth(): String? = additionalView?.getActivateRth()
    override fun getTailingPercent(): String? = conditionView?.getTailingPercent()
    override val additionalProfit: String?
        get() = additionalView?.getAdditionalProfit()
    override val additionalLoss: String?
        get() = additionalView?.getAdditionalLoss()
    override fun getTailingAmount(): String? = conditionView?.getTailingAmount()
    /**
     * The bean's addition type counts only while the additional view is visible; otherwise 0 is
     * returned.
     */
    override val additionType: Int
        get() {
            if (additionalView != null && additionalView!!.visibility == View.VISIBLE) {
                return dealInfoBean.additionType
            }
            return 0
        }

    override val isFragmentReady: Boolean
        get() = isPageReady()

    /**
     * False when the view is missing, so a missing section is never reported as empty.
     */
    override fun isAdditionEmpty(): Boolean {
        return additionalView != null && additionalView!!.getEditEmpty()
    }

    override fun isConditionEmpty(): Boolean {
        return conditionView != null && conditionView!!.getEditEmpty()
    }

    fun normalizeInputValues() {
        // Grid and no-fraction deal types need whole-share quantities.
        if (DealCalcHelper.isGridDealType(viewModel.getDealInfoBean().dealType) ||
            DealCalcHelper.isNoFractionDealType(viewModel.getDealInfoBean().dealType)
        ) {
            val quantityValue = viewModel.getInputQtyLiveData().value
            if (quantityValue != null && !TextUtils.isEmpty(quantityValue)) {
                val assetStockCount = quantityValue.toSafeDouble()
                // Example: "12.7" gives 12.7 % 1 = 0.7, so BigDecimal("12.7").setScale(0, DOWN)
                // writes "12"; DOWN truncates toward zero, so "-2.5" becomes "-2".
                if (assetStockCount % 1 != 0.0) {
                    getDealViewModel().updateInputQty(
                        BigDecimal(quantityValue).setScale(0, RoundingMode.DOWN).toString()
                    )
                }
            }
            // Depth pages also hold a quantity in dealInputBean, which is truncated the same way.
            // The method returns early when that quantity is empty or already whole.
            if (isDepthSupported()) {
                val inputBean = dealInputBean
                val quantity = inputBean?.inputQty
                if (quantity == null || TextUtils.isEmpty(quantity)) {
                    return
                }
                val assetStockCount = quantity.toSafeDouble()
                if (assetStockCount % 1 == 0.0) {
                    return
                }
                dealInputBean?.inputQty = BigDecimal(quantity).setScale(0, RoundingMode.DOWN).toString()
            }
        }
    }

    override fun getSensorPageName(): String {
        return "lb_trade_order_home"
    }

    override fun setWatchers() {
        // Every view gets both registrations in one try. If a call throws, the error is printed,
        // and the views after it, including the warehouse view, stay unregistered.
        try {
            titleView?.setWatcher(this)
            optionInfoView?.setWatcher(this)
            permanentCapitalAccountView?.setWatcher(this)
            orderBookView?.setWatcher(this)
            conditionView?.setWatcher(this)
            directionSwitchView?.setWatcher(this)
            typeSwitchView?.setWatcher(this)
            triggerPriceView?.setWatcher(this)
            priceInputView?.setWatcher(this)
            quantityInputView?.setWatcher(this)
            quantityEnableView?.setWatcher(this)
            totalAmountView?.setWatcher(this)
            longTermView?.setWatcher(this)
            beforeAfterView?.setWatcher(this)
            optionProfitLossView?.setWatcher(this)
            optionChartView?.setWatcher(this)
            placeOrderView?.setWatcher(this)
            quotationView?.setWatcher(this)
            additionalView?.setWatcher(this)
            titleView?.setDealStockInterface(this)
            optionInfoView?.setDealStockInterface(this)
            permanentCapitalAccountView?.setDealStockInterface(this)
            orderBookView?.setDealStockInterface(this)
            conditionView?.setDealStockInterface(this)
            directionSwitchView?.setDealStockInterface(this)
            typeSwitchView?.setDealStockInterface(this)
            triggerPriceView?.setDealStockInterface(this)
            priceInputView?.setDealStockInterface(this)
            quantityInputView?.setDealStockInterface(this)
            quantityEnableView?.setDealStockInterface(this)
            totalAmountView?.setDealStockInterface(this)
            longTermView?.setDealStockInterface(this)
            beforeAfterView?.setDealStockInterface(this)
            optionProfitLossView?.setDealStockInterface(this)
            optionChartView?.setDealStockInterface(this)
            placeOrderView?.setDealStockInterface(this)
            quotationView?.setDealStockInterface(this)
            additionalView?.setDealStockInterface(this)
            initWareHouseView()
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The base observers are already in place at this point.
        if (skipDataObserve) {
            return
        }
        viewModel.getQuoteDetailLiveData().observe(this, Observer {
            // Updates without a counter id are dropped, so they neither refresh the detail nor end
            // the refresh.
            if (TextUtils.isEmpty(it?.counter_id)) {
                return@Observer
            }
            updateDealDetail(dealInfoBean.counterId, it)
            refreshLayout?.finishRefresh()
            dismissProgress()
        })
        viewModel.getOrderStockInfoLiveData().observe(this, Observer {
            // Only ends the refresh and progress; the order info is not read here.
            if (isAdded) {
                refreshLayout?.finishRefresh()
                dismissProgress()
            }
        })
        viewModel.getFillOriginDataLiveData().observe(this, Observer {
            val liveData = viewModel.getOrderStockInfoLiveData()
            val orderStockInfo = liveData?.value
            val counterId = orderStockInfo?.counter_id
            // Without a counter id in the current order info, or once detached, nothing happens,
            // and the refresh is not finished either.
            if (TextUtils.isEmpty(counterId) || !isAdded) {
                return@Observer
            }
            // The picker opens automatically only on a visible, non-mirror, non-switchable page
            // when StockSelectHelper allows it, and only once per new counter id.
            if (!isMirror() && !isDealTypeSwitchable() && isFragmentVisible && isAdded) {
                if (StockSelectHelper.canShow(viewModel)) {
                    if (!counterId.equals(lastCounterId, ignoreCase = false)) {
                        lastCounterId = counterId
                        StockSelectHelper.showDialog(childFragmentManager)
                    }
                }
            }
            refreshLayout?.finishRefresh()
            dismissProgress()
        })
    }

    /**
     * Returns 0; the layout comes from initContentView instead.
     */
    override fun getLayoutId(): Int = 0

    private fun initWareHouseView() {
        // The warehouse view exists only when the AB config enables it; it is inflated from its
        // stub and then registered like the other views.
        if (AbConfigManager.isWareHouseEnabled()) {
            rootView?.findViewById<ViewStub>(R.id.view_stub_deal_ware_house)?.inflate()
            rootView?.findViewById<DealWareHouseView>(R.id.deal_ware_house)?.apply {
                setWatcher(this@DealStockFragment)
                setDealStockInterface(this@DealStockFragment)
            }
        }
    }

    private fun showStockSelectDialog() {
        // Opens the picker with request code 1001 and source "trade".
        titleView?.showDealStockSelectDialogFragment(childFragmentManager, 1001, "trade",true)
    }


    /**
     * 延迟切换标的
     */
    private fun tryShowStockSelect(dealStockFragment: DealStockFragment) {
        // Detached fragments do nothing. With a saved state the dialog cannot be shown now, so the
        // lifecycle callback defers it to the next resume.
        if (dealStockFragment.isAdded) {
            if (dealStockFragment.fragmentManager?.isStateSaved != true) {
                dealStockFragment.showStockSelectDialog()
            } else {
                dealStockFragment.fragmentManager?.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false)
            }
        }
    }

    override fun stopRefresh() {
        refreshLayout?.finishRefresh()
    }

    /**
     * 期权延长时段提示
     */
    private fun scheduleOptionExtendTip() {
        // Each guard returns early; the tip needs a normal, added, non-amount-mode option page
        // that is not grid type and whose guide is still pending.
        if (isMirror() || isDealTypeSwitchable()) return
        if (!isAdded) return
        if (isAmountQtyMode()) return
        if (!QuoteUtils.isOption(counterId)) return
        if (DealCalcHelper.isGridDealType(viewModel.getDealInfoBean().dealType)) return
        if (!NightGuideManager.shouldShowOptionExtendGuide()) return
        beforeAfterView?.apply {
            // Waits 1 s so the before/after view has time to settle its visibility and
            // option-extend support.
            postDelayed({ showOptionExtendTip(this@DealStockFragment) }, 1000)
        }
    }

    private fun showOptionExtendTip(dealStockFragment: DealStockFragment) {
        // A null or false isSupportOptionExtend skips the tip; only true continues.
        if (dealStockFragment.beforeAfterView?.visibility != View.VISIBLE) return
        if (dealStockFragment.beforeAfterView?.isSupportOptionExtend == null) return
        if (dealStockFragment.beforeAfterView?.isSupportOptionExtend == false) return
        // The guide flag is cleared before the scroll starts, so a later check sees it as already
        // shown.
        NightGuideManager.setShowOptionExtendGuide(false)
        dealStockFragment.scrollView?.post { dealStockFragment.scrollToOptionExtend(dealStockFragment) }
    }

    private fun scrollToOptionExtend(dealStockFragment: DealStockFragment) {
        // Scrolls 60 dp down, then opens the market popup 1 s later, after the smooth scroll.
        dealStockFragment.scrollView?.smoothScrollTo(
            0, DensityUtils.dp2px(60f)
        )
        dealStockFragment.beforeAfterView?.postDelayed({ showMarketSelectPopup(dealStockFragment) }, 1000)
    }

    private fun showMarketSelectPopup(dealStockFragment: DealStockFragment) {
        // This runs after two delayed posts, so it bails out if the fragment has lost its context
        // by then.
        val contextIsNull = dealStockFragment.context == null
        if (contextIsNull) return
        OptionSwitchHelper.show(
            dealStockFragment.activity,
            dealStockFragment.beforeAfterView?.marketSelectButton
        ) { }
    }

    private fun refreshQuoteNotify() {
        // With keyboard support the notice view is filtered to trade position, the notify market
        // derived from the counter id, and that counter; otherwise the notice frame is hidden.
        if (isKeyboardSupported()) {
            noticeFrameView?.findViewById<QuoteNotifyView>(R.id.quote_notice_view)
                ?.setConditions(
                    QuoteNotifyView.NotifyPosition.TRADE.posName,
                    QuoteUtils.getNotifyMarket(
                        QuoteUtils.getMarket(dealInfoBean.counterId)),
                    dealInfoBean.counterId)
        } else {
            goneViews(noticeFrameView)
        }
    }

    /**
     * Has no effect until the float view has been inflated by scrolling.
     */
    override fun updateQuote(lastDone: String?, prevClose: String?) {
        (quoteFloatHelper?.getFloatView() as? DealQuoteFloatView)?.setData(lastDone, prevClose)
    }

    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        super.switchCounterId(counterId, stockName, direction)
        refreshQuoteNotify()
        // Progress is shown only for non-mirror pages; the observers dismiss it when data arrives.
        if (!isMirror()) {
            showProgress()
        }
        // A null counter id still updates the base state and the notice, but no data is loaded.
        if (counterId != null) {
            loadDealData(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the notice listener and DealInputHelper when the fragment itself is destroyed,
        // not just its view.
        noticeFrameView?.unregisterListener()
        DealInputHelper.release()
        LbTrackerManager.trackPageEnd("70000")
    }

    override fun onDestroyView() {
        try {
            // Cancels a pending picker post and any deferred resume callback; any exception here
            // is swallowed so that super.onDestroyView still runs.
            titleView?.removeCallbacks(showSelectRunnable)
            fragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
        } catch (e: Exception) {
        }
        super.onDestroyView()
    }

    /**
     * Load arguments (stock detail and order info) from bundle.
     */
    private fun loadArguments() {
        // Each bean is set on the view model and also pushed into its live data, so the observers
        // fire as they would for loaded data.
        arguments?.getParcelable<BaseQuoteDetail>(BaseDealStockFragment.stockDetailKey)
            ?.let { point ->
                viewModel.setQuoteDetail(point)
                viewModel.getQuoteDetailLiveData().safeSetValue(point)
            }

        arguments?.getParcelable<OrderStockInfo>(BaseDealStockFragment.stockInfoKey)
            ?.let { point ->
                viewModel.setOrderStockInfo(point)
                viewModel.getOrderStockInfoLiveData().safeSetValue(point)
            }
    }

    /**
     * Called only through a rootView post, and only when depth is supported.
     */
    private fun loadArgumentsDelayed() {
        loadArguments()
    }

    /**
     * 节点延迟初始化刷新交互
     */
    private fun initRefreshAndScroll() {
        // A pull hides the keyboard and asks the view model to reload the current counter.
        refreshLayout?.setOnRefreshListener {
            onRefreshRequested()
        }
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(v!!, scrollX, scrollY, oldScrollX, oldScrollY)
        })
        // The drawer is built here too, so it is set up only after the first idle pass.
        initDrawer()
    }

    private fun onRefreshRequested() {
        KeyboardUtils.hideKeyboard()
        viewModel.refreshStockData(dealInfoBean.counterId)
    }

    private fun onScrollChanged(it: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val rect = Rect()
        scrollView?.getHitRect(rect)
        //判断anchor是否显示
        if (anchorView?.getLocalVisibleRect(rect) == true) {
            //隐藏悬浮盘口信息
            quoteFloatHelper?.getFloatView()?.visibility = View.GONE
            (quoteFloatHelper?.getFloatView() as? DealQuoteFloatView)?.setBuySellOneVisible(View.GONE)
        } else {
            // On first need, the float stub is inflated and the new view is registered and filled
            // before being shown.
            if (quoteFloatHelper?.getFloatView() == null) {
                quoteFloatHelper?.getViewStub()?.inflate()
                (quoteFloatHelper?.getFloatView() as? DealQuoteFloatView)?.apply {
                    setWatcher(this@DealStockFragment)
                    setDealStockInterface(this@DealStockFragment)
                    refreshAllData()
                }
            }
            (quoteFloatHelper?.getFloatView() as? DealQuoteFloatView)?.also {
                it.setVisibility(View.VISIBLE)
                it.setBuySellOneVisible(View.VISIBLE)
            }
        }
    }

}
