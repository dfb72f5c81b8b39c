/*
 * Base for order-drawer fragments that place a stock deal, joining a StockDealViewModel, a
 * DealQuotePresenter and a custom input keyboard. onAttach runs initParams, then sets up the
 * keyboard and registers for bus events. initViews then builds the presenter, runs the three
 * abstract setup hooks and finally observeViewModel. From there, changes in the view model's
 * LiveData drive the subclass callbacks, and incoming fill origin data is merged with one-shot
 * external input before defaults are filled. Questionnaire, risk-check and BusEvent messages
 * re-request order stock info or change the deal type or RTH flag, and onDestroy undoes the
 * subscriptions.
 */
package com.melritec.mdtrade.fragment

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import appevent.BusEvent
import eventbus.EventBusRegistry
import com.melritec.android.mdmarket.export.util.MarketTracker
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.manger.PriceManager
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.util.TrackerHelper
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.android.mdtrade.export.viewmodel.getRthSessionState
import com.melritec.common.dataCenter.base.DataCenterBase
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.js.JsTradeCouponSelected
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.uiLib.keyboard.InputControlState
import com.melritec.common.uiLib.keyboard.KeyboardContainerNew
import com.melritec.common.utils.KeyboardUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.quote.deal.DealQuotePresenter
import com.melritec.mdtrade.utils.AdditionOrderTypeUtils
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.mdtrade.widget.normal.QuickFillView
import com.melritec.trade.R
import deal.DealStockInterface
import deal.DealWatcher
import lb.quote.gateway.QuoteDepthOuterClass
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.QuestionnaireResultEvent
import event.RiskCheckEvent

/**
 * 下单抽屉界面的父类，传参和绘制的内容不同,但是有很多通用的逻辑，注意子类都使用DataBinding即可
 */
@BindEventBus
abstract class BaseDealStockFragment<T : ViewDataBinding> : BaseDealStockWatcherFragment<T>(), DealStockInterface {
    /**
     * Forwards every data center update to the view model's refresh; it is added to PriceManager
     * in observeViewModel only for non-mirror pages and removed in onDestroy.
     */
    val dataCenterWatcher: DataCenterBase.DataUpdateListener =
        DataCenterBase.DataUpdateListener { stockDealViewModel.refreshByDataCenter() }
    /**
     * Quantity strings are turned into numbers with toSafeDouble before fillQty, while price
     * strings go to fillPriceToEdit unchanged with true as the second argument.
     */
    protected val fillListener: QuickFillView.OnFillListener = object : QuickFillView.OnFillListener {
        override fun onFillQty(qty: String) {
            fillQty(qty.toSafeDouble())
        }

        override fun onFillPrice(price: String) {
            fillPriceToEdit(price, true)
        }
    }
    /**
     * Created only in initViews, so the subscribe, bind, refresh and unsubscribe wrappers below
     * use safe calls and do nothing before the view is built.
     */
    protected var dealPresenter: DealQuotePresenter? = null
    /**
     * Set lazily by setupKeyboardIfNeeded; reading it unset throws, so guarded callers check
     * isKeyboardInitialized first.
     */
    protected lateinit var keyboardUtil: InputControlState
    protected lateinit var mDealInfoBean: DealInfoBean
    /**
     * Lateinit: isViewModelReady, getCounterId, getStockName and isAmountQtyMode guard on it, but
     * most other members read it directly and throw if it is still unset.
     */
    protected lateinit var stockDealViewModel: StockDealViewModel

    override fun initDataBinding() {
    }

    /**
     * The presenter is built first so the setup hooks can use it, and observeViewModel runs last
     * so the inputs exist before LiveData values start arriving.
     */
    override fun initViews() {
        dealPresenter = DealQuotePresenter(stockDealViewModel, this, this)
        setupKeyboardView()
        setupInputViews()
        setupDealFields()
        observeViewModel()
        TrackerHelper.addStep(TrackerHelper.getTraceId(), "渲染完成")
    }

    abstract fun initParams()

    /**
     * Each observer returns early once the fragment is no longer added, so values delivered after
     * removal do not reach the subclass callbacks.
     */
    open fun observeViewModel() {
        stockDealViewModel.getInputAmountLiveData().observe(this) { _ ->
            if (!isAdded) {
                return@observe
            }
            onInputQtyAmountChange()
        }
        stockDealViewModel.getQuoteDetailLiveData().observe(this) {
            if (!isAdded) {
                return@observe
            }
            dispatchFetchQuoteDetail(stockDealViewModel.getDisplayDetail())
        }
        stockDealViewModel.getOrderStockInfoLiveData().observe(this) {
            if (!isAdded) {
                return@observe
            }
            onFetchOrderStockInfo()
        }

        // Basic info is refreshed on every delivery, but mirror pages stop there and never fill
        // inputs; a null payload becomes an empty DealFillOriginData so the defaults below still
        // apply, and the trace is finished only after filling.
        stockDealViewModel.getFillOriginDataLiveData().observe(this) { data ->
            if (!isAdded) {
                return@observe
            }
            onFetchBasicInfo(stockDealViewModel.getDisplayDetail())
            if (isMirror()) {
                return@observe
            }
            val fillOriginData = data ?: DealFillOriginData()
            applyInputToFillData(fillOriginData)
            fillDefaultValue(fillOriginData)
            val traceKey = TrackerHelper.getTraceId()
            TrackerHelper.addStep(traceKey, "页面渲染完成")
            TrackerHelper.finish(traceKey)
        }

        // Mirror pages do not listen for price updates.
        if (!isMirror()) {
            PriceManager.addListener(dataCenterWatcher)
        }
    }

    /**
     * 把外部传入的输入值写进回填数据，用过的输入值随即清空
     */
    open fun applyInputToFillData(viewModel: DealFillOriginData) {
        // For each field a non-empty external input value wins and is then cleared on the input
        // bean, so it is applied only once; otherwise a default is written only if the fill data
        // field is still empty. Price input must also parse above zero, e.g. "0" is ignored and,
        // if the fill price is empty, the view model's default price is used.
        val input = getDealInputBean()
        val submitPrice = input?.inputPrice
        if (!TextUtils.isEmpty(submitPrice) && NumberUtils2.parseDouble(submitPrice) > 0.0) {
            viewModel.price = submitPrice
            input?.inputPrice = null
        } else if (TextUtils.isEmpty(viewModel.price)) {
            viewModel.price = stockDealViewModel.getDefaultPrice()
        }
        val dealType = input?.dealType
        if (!TextUtils.isEmpty(dealType)) {
            viewModel.dealType = dealType
            input?.dealType = null
        } else if (TextUtils.isEmpty(viewModel.dealType)) {
            viewModel.dealType = AdditionOrderTypeUtils.getDefaultDealType(stockDealViewModel)
        }

        // The "1" default applies only to an empty quantity in amount mode or on a unit-quantity
        // counter; otherwise an empty quantity stays empty.
        val qty = input?.inputQty
        if (!TextUtils.isEmpty(qty)) {
            viewModel.qty = qty
            input?.inputQty = null
        } else if (TextUtils.isEmpty(viewModel.qty) &&
            (stockDealViewModel.isAmountMode() || QuoteUtils.isUnitQtyCounter(getCounterId()))
        ) {
            viewModel.qty = "1"
        }

        // Submitted price and force_only_rth have no fallback: empty input leaves the fill data as
        // it was.
        val submittedPrice = input?.submitted_price
        if (!TextUtils.isEmpty(submittedPrice)) {
            viewModel.submitPrice = submittedPrice
            input?.submitted_price = null
        }

        val orderForceOnlyRthLocalSelect = input?.force_only_rth
        if (!TextUtils.isEmpty(orderForceOnlyRthLocalSelect)) {
            viewModel.forceOnlyRth = orderForceOnlyRthLocalSelect
            input?.force_only_rth = null
        }
    }

    abstract fun setupKeyboardView()

    abstract fun setupInputViews()

    abstract fun setupDealFields()

    override fun isDepthSupported(): Boolean {
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onQuestionnaireResultEvent(intentEvent: QuestionnaireResultEvent?) {
        // On a passed questionnaire the grant flags are set on the cached order stock info right
        // away (skipped if it is null), and a fresh request is then sent for the same counter.
        if (intentEvent?.isPassed() == true) {
            getOrderStockInfo()?.otcGranted = true
            getOrderStockInfo()?.wtGranted = true
            getOrderStockInfo()?.spacGranted = true
            stockDealViewModel.requestOrderStockInfo(mDealInfoBean.counterId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onRequestOrderInfoEvent(intentEvent: RiskCheckEvent?) {
        // Any non-null risk-check event triggers a re-request of order stock info.
        if (intentEvent != null) {
            stockDealViewModel.requestOrderStockInfo(mDealInfoBean.counterId)
        }
    }

    /**
     * Idempotent; it needs an Activity context, so without one the keyboard stays unset and
     * getKeyboard returns null.
     */
    protected open fun setupKeyboardIfNeeded() {
        if (isKeyboardInitialized()) {
            return
        }
        val activity = context as? Activity ?: return
        keyboardUtil = InputControlState(activity, KeyboardContainerNew(activity), true)
        keyboardUtil.setUseCustomKeyboard(true)
    }

    fun isKeyboardInitialized(): Boolean {
        return ::keyboardUtil.isInitialized
    }

    fun loadCounterDetail(counterID: String?) {
        dealPresenter?.subscribe(counterID)
    }

    open fun updateDealDetail(
        counterID: String?,
        quoteDetail: BaseQuoteDetail?
    ) {
        // Reset runs before bind so state from a previous counter is not carried into the new one.
        dealPresenter?.reset()
        dealPresenter?.bind(counterID, quoteDetail)
    }

    fun refreshCounter(counterId: String?) {
        dealPresenter?.refresh(counterId)
    }

    override fun releaseCounter(counterId: String?) {
        dealPresenter?.unsubscribe(counterId)
    }

    fun isAlive(): Boolean {
        return isAdded && !isDetached && activity != null && !activity!!.isFinishing
    }

    fun syncDealInfo() {
        PriceManager.updateDealInfo(mDealInfoBean)
    }

    /**
     * initParams runs right after super.onAttach and before keyboard setup and bus registration,
     * so bus handlers only run once parameters are set.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initParams()
        setupKeyboardIfNeeded()
        EventBusRegistry.register(this)
    }

    /**
     * The counter is released through getCounterId, which yields "" if the view model was never
     * set; removing the price listener also runs on mirror pages where it was never added.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseCounter(getCounterId())
        EventBusRegistry.unregister(this)
        KeyboardUtils.release()
        PriceManager.removeListener(dataCenterWatcher)
    }

    override fun onDepthUpdate(depth: QuoteDepthOuterClass.QuoteDepth?) {
    }

    override fun onForceOnlyRthChange(forceOnlyRth: String?) {
        super.onForceOnlyRthChange(forceOnlyRth)
        // After the RTH flag changes, the session state is recomputed from the view model and
        // pushed into its LiveData.
        stockDealViewModel.getRthStateData().value = getRthSessionState(stockDealViewModel)
    }

    /**
     * Key constants exposed on the companion; none of them is read inside this class.
     */
    companion object {
        val nameKey = "name"
        val counterIdKey = "counter_id"
        val directionKey = "direction"
        val dealInfoKey = "deal_info"
        val showTitleKey = "show_title"
        val stockDetailKey = "stock_detail"
        val stockInfoKey = "stock_info"
        val originalDataKey = "whitOriginalData"
        val optionStrategyLegKey = "option_strategy_leg"
        val gridOrderKey = "gridOrder"
        val pageKey = "page"
        val orderKey = "order"
        val dealFillOriginDataKey = "deal_fill_origin_data"
        val outSupportQtyAmountCutKey = "out_support_qty_amount_cut"
    }

    override fun getFragmentActivity(): FragmentActivity? {
        return getActivity()
    }

    override fun getChildManager(): FragmentManager? {
        return childFragmentManager
    }

    /**
     * Returns the LiveData's current value, which is null until the first value is posted.
     */
    override fun getOrderStockInfo(): OrderStockInfo? {
        if (stockDealViewModel.getOrderStockInfoLiveData().value != null) {
            return stockDealViewModel.getOrderStockInfoLiveData().value
        } else {
            return null
        }
    }

    override fun getQuoteDetail(): BaseQuoteDetail? {
        if (stockDealViewModel.getQuoteDetailLiveData().value != null) {
            return stockDealViewModel.getQuoteDetailLiveData().value
        } else {
            return null
        }
    }

    fun resetDealState() {
        stockDealViewModel.updateDealType(AdditionOrderTypeUtils.getDefaultDealType(stockDealViewModel))
        stockDealViewModel.updatePrice("")
        stockDealViewModel.updateQty("")
        stockDealViewModel.clearInput()
    }

    /**
     * Adding a watcher that is already present does nothing, so the list holds each watcher once.
     */
    override fun addWatcher(watcher: DealWatcher) {
        if (getWatchers().contains(watcher)) {
            return
        }
        getWatchers().add(watcher)
    }

    override fun removeWatcher(watcher: DealWatcher) {
        getWatchers().remove(watcher)
    }

    override fun getPageType(): Int {
        return 0
    }

    override fun getDealViewModel(): StockDealViewModel {
        return stockDealViewModel
    }

    fun getDealParams(): DealInfoBean {
        return getDealInfo()
    }

    override fun getForceOnlyRth(): String? {
        return stockDealViewModel.getForceOnlyRth()
    }

    override fun isMirror(): Boolean {
        return false
    }

    override fun getCounterId(): String? {
        // Returns "" rather than null when the view model is not yet set.
        return if (isViewModelReady()) {
            stockDealViewModel.getDealInfoBean().counterId
        } else {
            ""
        }
    }

    override fun isFragmentAdded(): Boolean {
        return isAdded
    }

    override fun isViewModelReady(): Boolean {
        return ::stockDealViewModel.isInitialized
    }

    override fun getLifecycleOwner(): LifecycleOwner? {
        return this
    }

    override fun getStockName(): String? {
        return if (::stockDealViewModel.isInitialized) {
            stockDealViewModel.getDealInfoBean().stockName
        } else {
            ""
        }
    }

    override fun getKeyboard(): InputControlState? {
        // Tries to create the keyboard first, so callers get one whenever an Activity context is
        // available.
        setupKeyboardIfNeeded()
        return if (isKeyboardInitialized()) {
            keyboardUtil
        } else {
            null
        }
    }

    override fun receiveEvent(event: BusEvent<*>?) {
        super.receiveEvent(event)
        // Only two codes are handled, and each needs a non-empty String payload or the event is
        // ignored. A deal type change updates the view model and then calls
        // onDealTypeChange(false); an RTH change is written onto the deal info bean before
        // onForceOnlyRthChange, which then recomputes the session state.
        if (event?.code == "code_change_deal_type") {
            val dealType = event.data as? String ?: return
            if (dealType.isEmpty()) return
            stockDealViewModel.updateDealType(dealType)
            onDealTypeChange(false)

        } else if (event?.code == "code_change_force_only_rth") {
            val forceOnlyRth = event.data as? String ?: return
            if (forceOnlyRth.isEmpty()) return
            stockDealViewModel.getDealInfoBean().force_only_rth = forceOnlyRth
            onForceOnlyRthChange(forceOnlyRth)
        }
    }

    override fun isAmountQtyMode(): Boolean {
        return if (::stockDealViewModel.isInitialized) {
            stockDealViewModel.isAmountMode()
        } else {
            false
        }
    }

    override fun getDealInfo(): DealInfoBean {
        return stockDealViewModel.getDealInfoBean()
    }

    fun checkCounterSupport() {
        if (mDealInfoBean == null || TextUtils.isEmpty(mDealInfoBean.counterId)) {
            return
        }
        // An unsupported counter only shows a toast; nothing here stops the deal.
        if (!DealCalcHelper.isSupportDeal(mDealInfoBean.counterId)) {
            ToastUtils.showToast(R.string.market_counter_id_unsupport_deal)
        }
    }

    override fun isKeyboardSupported(): Boolean {
        return true
    }

    override fun showMoneyDetail() {
        // Uses keyboardUtil directly, so the keyboard is expected to be set up already;
        // dismissKeyboard is the guarded path.
        keyboardUtil.hideKeyboard()
        SessionUtils.showMoneyDetail(stockDealViewModel, getChildManager()) { coupon: JsTradeCouponSelected? ->
            // resetCoupon 返回需要刷新的券类型
            when (mDealInfoBean.resetCoupon(coupon)) {
                1 -> {
                    stockDealViewModel.onCouponUnused()
                }
                2 -> {
                    stockDealViewModel.onCouponUsed()
                }
                3 -> {
                    stockDealViewModel.onCouponHidden()
                }
            }
        }
        trackEvent("预览按钮")
    }

    override fun trackEvent(positionName: String?) {
        trackPositionEvent(positionName, null)
    }

    override fun dismissKeyboard() {
        getKeyboard()?.hideKeyboard()
    }

    override fun trackPositionEvent(
        positionName: String?,
        extraParameters: Map<String, String>?
    ) {
        // The tracked page name depends on isPlaceOrderMode: the order drawer when true, order
        // settings otherwise.
        MarketTracker.track(
            if (isPlaceOrderMode()) "下单抽屉" else "订单设置",
            positionName,
            getCounterId(),
            getStockName(),
            extraParameters
        )
    }

}
