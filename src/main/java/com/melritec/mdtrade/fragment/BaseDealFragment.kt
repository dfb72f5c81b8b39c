package com.melritec.mdtrade.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.libui.drawer.teriary.TertiaryDrawerLayout
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.NumberUtils
import com.melritec.trade.R
import deal.DealStockInterface

/**
 * An order page of its own (DealStockActivity's fragment): the deal it trades comes from its
 * arguments (a routed deal info, or counter id, name and side), its view model is the activity's,
 * and its parts are the views the subclass lays out. Every order is placed here from scratch.
 */
abstract class BaseDealFragment<T : ViewDataBinding> : BaseDealStockFragment<T>() {
    /** The deal info the opener handed in, with its one-time input values (price, quantity, type). */
    private var inputBean: DealInfoBean? = null

    val viewModel: StockDealViewModel
        get() = stockDealViewModel

    val dealInfoBean: DealInfoBean
        get() = stockDealViewModel.getDealInfoBean()

    override fun getDealInputBean(): DealInfoBean? = inputBean

    override fun initParams() {
        stockDealViewModel = ViewModelProvider(requireActivity()).get(StockDealViewModel::class.java)
        inputBean = arguments?.getParcelable(dealInfoKey)
        mDealInfoBean = inputBean?.clone() ?: DealInfoBean(
            arguments?.getString(counterIdKey),
            arguments?.getString(nameKey),
            NumberUtils.parseInt(arguments?.getString(directionKey) ?: "1").takeIf { it > 0 } ?: 1
        )
        stockDealViewModel.setDealInfoBean(mDealInfoBean)
    }

    override fun setupKeyboardView() {
    }

    override fun setupInputViews() {
        setWatchers()
        bindInputViews()
        initDealListener()
    }

    override fun setupDealFields() {
        checkCounterSupport()
        initDealData()
        onBindDeal()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        initDealObserver()
    }

    /** Makes mBinding from the layout of getLayoutId(); a page may make it its own way. */
    open fun startBinding(inflater: LayoutInflater, container: ViewGroup?) {
        mBinding = DataBindingUtil.inflate(inflater, layoutId, container, false)
    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        startBinding(inflater, container)
        return mBinding?.root
    }

    /** Hands this page to each of its parts (watcher and host). */
    open fun setWatchers() {}

    /** Binds the page's inputs to the number keyboard. */
    open fun bindInputViews() {}

    /** The page is laid out: it loads the deal. */
    open fun onBindDeal() {}

    /** The page's own data, once the deal's fields are set up. */
    open fun initDealData() {}

    /** The page's own observers, after the view model's. */
    open fun initDealObserver() {}

    /** The page's own listeners, after the inputs are bound. */
    open fun initDealListener() {}

    /** Shows the deal again (the quote moved). */
    open fun refreshDealView() {}

    /** Fetches the counter's quote and the account's stock info (again, when [refresh]). */
    open fun loadDealData(refresh: Boolean) {
        val counterId = dealInfoBean.counterId ?: return
        if (refresh) {
            stockDealViewModel.refreshStockData(counterId)
        } else {
            stockDealViewModel.loadData(counterId, dealInfoBean.orderAction.toString(), null)
        }
    }

    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        syncDealInfo()
        super.switchCounterId(counterId, stockName, direction)
    }

    /** The quote's last price and previous close (pushed): the floating quote shows them. */
    open fun updateQuote(lastDone: String?, prevClose: String?) {
        refreshDealView()
    }

    override fun onDetailWS() {
        super.onDetailWS()
        updateQuote(getQuoteDetail()?.last_done, getQuoteDetail()?.prev_close)
    }

    /** Pull to refresh is over. */
    open fun stopRefresh() {
    }

    /** The page's content shows (it is hidden while no counter is traded). */
    fun setStatusVisible(visible: Boolean) {
        rootView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun isPageReady(): Boolean = isAdded && view != null && isViewModelReady()

    /** The container the inputs sit in (scrolled above the keyboard). */
    fun getLinearTopContainer(): ViewGroup? = rootView?.findViewById(R.id.ll_normal)

    /** The page switches between order kinds (grid and the like) in place: no holdings drawer. */
    open fun isDealTypeSwitchable(): Boolean = false

    open val isFragmentReady: Boolean
        get() = isPageReady()

    open val additionalProfit: String?
        get() = null

    open val additionalLoss: String?
        get() = null

    open val additionType: Int
        get() = 0

    open fun isAdditionEmpty(): Boolean = false

    open fun isConditionEmpty(): Boolean = false

    override fun isPlaceOrderMode(): Boolean = true

    override fun isModifyMode(): Boolean = false

    override fun isInputDisabled(): Boolean = false

    override fun isSinglePriceOnly(): Boolean = false

    override fun isEmbeddedPanel(): Boolean = false

    override fun getTailingAmount(): String? = dealInfoBean.tailingAmount

    override fun getTailingPercent(): String? = dealInfoBean.tailingPercent

    override fun getLimitOffset(): String? = dealInfoBean.limitOffset

    override fun getQuantityInputType(): String? = if (isAmountQtyMode()) "amount" else "quantity"

    override fun getValidityType(): String? = dealInfoBean.time_in_force.toString()

    override fun getExpireDate(): String? = dealInfoBean.expire_time

    override fun getProfitTakerSubmitPrice(): String? = null

    override fun getStopLossSubmitPrice(): String? = null

    override fun getActivateOrderType(): String? = null

    override fun getActivateRth(): String? = null

    override fun needLeaveTip(): Boolean = true

    override fun needShowTopTitle(): Boolean = arguments?.getBoolean(showTitleKey, true) ?: true

    override fun isStockLocked(): Boolean = false

    override fun isCombinationOrder(): Boolean = false

    override fun isOpenCloseMode(): Boolean = false

    override fun isTriggerOrder(): Boolean = false

    override fun getTriggerInfo(): DealStockInterface.TriggerInfo? = null

    override fun isAdditionDisabled(): Boolean = false

    override fun isCompactMode(): Boolean = false

    override fun isOptionStrategy(): Boolean = dealInfoBean.optionStrategyLeg != null

    override fun getUnitTextProvider(): DealStockInterface.UnitTextProvider = object : DealStockInterface.UnitTextProvider {
        override fun getUnitTextRes(): Int =
            if (QuoteUtils.isOptionCounter(dealInfoBean.counterId)) R.string.trade_qty_contracts_s else R.string.trade_qty_shares_s

        override fun isBuyBackSupported(): Boolean = ServiceRouter.instance.accountService().isShortSellEnabled()

        override fun getUnit(): String = requireContext().getString(
            if (QuoteUtils.isOptionCounter(dealInfoBean.counterId)) R.string.trade_unit_contracts else R.string.trade_unit_shares
        )

        override fun isQuantityUnit(): Boolean = !isAmountQtyMode()
    }

    override fun optionsQtyInfo(): DealStockInterface.OptionsQtyInfo = object : DealStockInterface.OptionsQtyInfo {
        override fun isShowDisplayStr(): Boolean = QuoteUtils.isOptionCounter(dealInfoBean.counterId) && dealInfoBean.optionUnitNum > 0

        override fun displayStr(): String? =
            if (isShowDisplayStr()) requireContext().getString(R.string.trade_option_unit_tip, dealInfoBean.optionUnitNum.toString()) else null

        override fun isMaxTipEnabled(): Boolean = !QuoteUtils.isOptionCounter(dealInfoBean.counterId)
    }

    override fun isOptionTipHidden(): Boolean = false

    override fun isMaxCanBuyLoading(): Boolean = dealInfoBean.orderAction == 1 && viewModel.isQuantityLoading()

    override fun isMaxCanSellLoading(): Boolean = dealInfoBean.orderAction != 1 && viewModel.isQuantityLoading()

    override fun getHintHelper(): DealStockInterface.HintHelper = object : DealStockInterface.HintHelper {
        override fun getQtyHint(): String? = dealInfoBean.lot_size?.takeIf { (it.toDoubleOrNull() ?: 0.0) > 1 }
            ?.let { requireContext().getString(R.string.trade_qty_hint_lot, it) }
    }

    override fun isHideAccountSwitch(): Boolean = false

    override fun isAccountLocked(): Boolean = false

    override fun isBondDeal(): Boolean = false

    override fun isKeepData(): Boolean = false

    override fun shouldFillOriginalData(): Boolean = arguments?.getBoolean(BaseDealStockFragment.originalDataKey) == true

    override fun isLoading(): Boolean = viewModel.getQuoteDetailLiveData().value == null

    override fun shouldCheckTradable(): Boolean = isPlaceOrderMode()

    override fun refreshQuantity(refresh: Boolean) {
        viewModel.refreshQuantity()
    }

    override fun isAttachedPriceInvalid(): Boolean = false

    override fun hasInputError(): Boolean = false

    override fun isRestoreOrder(): Boolean = false

    override fun isEditingTriggerPrice(): Boolean = false

    override fun getTertiaryDrawerLayout(): TertiaryDrawerLayout? = null

    override fun isGuideBlocked(): Boolean = false

    override fun isDealTypeLocked(): Boolean = false

    override fun isDealTypeSelectDisabled(): Boolean = false

    override fun isDirectionLocked(): Boolean = false

    override fun isSessionLocked(): Boolean = false

    override fun hasPresetSession(): Boolean = !inputBean?.force_only_rth.isNullOrEmpty()
}
