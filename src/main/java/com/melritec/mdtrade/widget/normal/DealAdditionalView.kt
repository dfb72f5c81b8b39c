/*
 * A collapsible order-form section that attaches take-profit and/or stop-loss triggers to a stock
 * order. It starts hidden. updateVisibility decides whether to show it from the RTH flags and
 * DealVisibilityUtils. updateAdditionViews then inflates the ViewStub content the first time it is
 * needed and shows the profit input, the loss input or both. The inflated child views share this
 * view's DealStockInterface and watcher, and text edits are copied into the shared DealInfoBean.
 * Each getter returns a value only while both this section and the child it reads are visible,
 * otherwise null.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.mdtrade.utils.AdditionOrderTypeUtils
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.mdtrade.utils.InputEmptyUtils
import com.melritec.trade.R
import deal.DealStockInterface
import deal.DealWatcher
import unnamed.goneViews
import unnamed.setViewVisible
import unnamed.showViews

/**
 * As a DealWatcher it is told about direction, counter, deal-type, account and RTH changes, and
 * each handler re-runs the visibility and layout logic.
 */
class DealAdditionalView(
        var mContext: Context,
        attrs: AttributeSet?
) : DealStockBaseView(mContext, attrs), DealWatcher {

    /**
     * These five child views stay null until inflateContentView runs, which is why most uses go
     * through safe calls.
     */
    private var profitTriggerPriceView: DealAdditionStopProfitLossPriceInputView? = null
    private var lossTriggerPriceView: DealAdditionStopProfitLossPriceInputView? = null
    private var longTermView: DealAdditionLongTermView? = null
    private var additionLineView: View? = null
    /**
     * Assigned in initViews, so initViews must run before any method that reads it. The object is
     * shared with the rest of the form, and this view writes additionType and both trigger prices
     * into it.
     */
    private lateinit var dealInfo: DealInfoBean
    private var dealTypeSelectView: DealAdditionDealTypeView? = null
    private val dealAdditionTypeSelect: DealAdditionTypeSelectView by bindView(R.id.deal_addition_type_select)
    private val tvConditionTitle: TextView by bindView(R.id.tv_condition_title)
    private val vsAdditionContentView: ViewStub by bindView(R.id.vs_deal_additional_view_content)
    /**
     * Null means the ViewStub has not been inflated yet. inflateContentView uses this as a
     * run-once guard and isContentInflated reports it.
     */
    private var contentView: View? = null
    /**
     * Invoked only once, after the first inflation has finished wiring the child views.
     */
    var onContentInflatedCallback: ContentInflatedCallback? = null

    init {
        val infalater = LayoutInflater.from(context)
        infalater.inflate(R.layout.item_additional_view, this, true)
        // Kept hidden until updateVisibility decides that attached orders are supported.
        visibility = View.GONE
    }

    /**
     * refreshAll is ignored. Before inflation, applyAdditionalOrderTypes does nothing because both
     * price views are still null.
     */
    override fun refreshInputLayout(refreshAll: Boolean?) {
        applyAdditionalOrderTypes()
        updateAdditionViews(dealInfo.additionType)
    }

    override fun setWatcher(watcher: DealWatcher?) {
        super.setWatcher(watcher)
        dealAdditionTypeSelect.setWatcher(watcher)
    }

    override fun setDealStockInterface(iDealStockInterface: DealStockInterface?) {
        super.setDealStockInterface(iDealStockInterface)
        dealAdditionTypeSelect.setDealStockInterface(iDealStockInterface)
    }

    override fun switchDealDirection(changeByOrderType: Boolean) {
        // The qualified super selects the DealWatcher implementation rather than the one from
        // DealStockBaseView.
        super<DealWatcher>.switchDealDirection(changeByOrderType)
        updateAdditionViews(dealInfo.additionType)
        // Data is cleared only when isKeepData() is exactly false. A null interface gives null,
        // and null == false is false, so existing input is kept in that case.
        if (iDealStockInterface?.isKeepData() == false) {
            clearData()
        }
    }

    /**
     * All three arguments are unused; any counter switch simply triggers a full layout refresh.
     */
    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        refreshInputLayout(true)
    }

    /**
     * The cursor is moved to the end of each input before the layout refresh.
     */
    override fun onDealTypeChange(isChangeByManual: Boolean) {
        setSelection()
        refreshInputLayout(!isChangeByManual)
    }

    override fun onAdditionTypeChange(additionOrderType: Int) {
        // The type is stored in the shared dealInfo before the views update, because getEditEmpty
        // reads it from there. The button is refreshed afterwards because the emptiness result can
        // change with the type.
        dealInfo.additionType = additionOrderType
        updateAdditionViews(additionOrderType)

        mWatcher?.refreshPlaceOrderBtn()
    }

    // additionOrderType: 1 take profit, 2 stop loss, 3 both
    private fun updateAdditionViews(additionOrderType: Int) {
        updateVisibility()
        // updateVisibility may have just set the section VISIBLE, but an empty list for this deal
        // type and order action hides it anyway.
        val additionTipDataList = AdditionOrderTypeUtils.getAdditionOrderTypes(dealInfo.dealType, dealInfo.orderAction)
        if (additionTipDataList.isEmpty()) {
            visibility = View.GONE
        }

        if (visibility == View.VISIBLE) {
            // Any other value, such as the 0 set by setAdditionData, hides the content and never
            // forces the stub to inflate.
            if (2 != additionOrderType &&
                    1 != additionOrderType &&
                    3 != additionOrderType) {
                goneViews(contentView)
                return
            }
            inflateContentView()
            showViews(contentView)
            setViewVisible(dealTypeSelectView, true)
            // Everything is hidden first and then re-shown per type. For type 3 both branches run,
            // so both inputs appear, while the long-term view and divider show in either branch.
            goneViews(profitTriggerPriceView, lossTriggerPriceView, longTermView, additionLineView)
            if (1 == additionOrderType || 3 == additionOrderType) {
                showViews(profitTriggerPriceView, longTermView, additionLineView)
                // The list must contain an entry with additionType 1 whenever type 1 or 3 is
                // chosen, since first throws NoSuchElementException otherwise; the same holds for
                // type 2 below.
                val additionTipData1 = additionTipDataList.first { it.additionType == 1 }
                profitTriggerPriceView!!.setAdditionalParamsMethod(additionTipData1)
            }
            if (2 == additionOrderType || 3 == additionOrderType) {
                showViews(lossTriggerPriceView, longTermView, additionLineView)
                val additionTipData2 = additionTipDataList.first { it.additionType == 2 }
                lossTriggerPriceView!!.setAdditionalParamsMethod(additionTipData2)
            }
        }
    }

    override fun clearData() {
        // Child views that are not yet inflated are skipped by the safe calls.
        // dealAdditionTypeSelect is bound from the main layout, so it is always reset.
        profitTriggerPriceView?.resetInit()
        lossTriggerPriceView?.resetInit()
        dealAdditionTypeSelect.resetInit()
        dealTypeSelectView?.clearData()
        longTermView?.resetInit()
    }

    private fun setAdditionData() {
        // Either the stored values from a previous order are restored, or the type selector is
        // reset to 0, which matches none of types 1, 2 or 3.
        if (iDealStockInterface.shouldFillOriginalData()) {
            fillOriginalData()
            return
        }
        dealAdditionTypeSelect.setAdditionType(0)
    }

    override fun initViews() {
        dealInfo = iDealStockInterface.getDealInfo()
        tvConditionTitle.setOnClickListener { v ->
            onAttachOrderHelpClick(v)
        }
        setAdditionData()
    }

    override fun fillDefaultValue(data: DealFillOriginData?) {
        super<DealWatcher>.fillDefaultValue(data)
        // Only visibility is rechecked here; the child inputs are not re-laid out.
        updateVisibility()
    }

    override fun initViewModelObserver(stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        // The emitted value is ignored. Each emission rechecks visibility because orderStockInfo
        // is passed to isAdditionOrderSupported.
        stockDealViewModel?.getOrderStockInfoLiveData()?.observe(lifecycleOwner, Observer {

            updateVisibility()
        })
    }

    override fun switchCapitalAccount(account: CapitalAccountItem?) {
        super<DealWatcher>.switchCapitalAccount(account)
        updateVisibility()
    }

    override fun onForceOnlyRthChange(rth: String?) {
        super<DealWatcher>.onForceOnlyRthChange(rth)
        // updateAdditionViews calls updateVisibility first, so an RTH change can hide the whole
        // section.
        updateAdditionViews(dealInfo.additionType)
    }

    private fun updateVisibility() {
        // Either RTH condition hides the section before support is checked at all.
        if (iDealStockInterface.getDealInfo().force_only_rth == CommonConst.FORCE_ONLY_RTH_ENABLED || iDealStockInterface.forceOnlyRth == CommonConst.FORCE_ONLY_RTH_REQUIRED) {
            visibility = View.GONE
            return
        }
        val newVisibility = if (DealVisibilityUtils.isAdditionOrderSupported(
                        dealInfo.counterId,
                        dealInfo.dealType,
                        dealInfo.orderAction,
                        dealInfo.orderOperateDirection,
                        iDealStockInterface.orderStockInfo
                )
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        visibility = newVisibility
    }

    private fun inflateContentView() {
        if (contentView == null) {
            // ViewStub.inflate can succeed only once, because the stub removes itself from its
            // parent. The null check keeps later calls from reaching it again.
            contentView = vsAdditionContentView.inflate()
            contentView?.let {
                profitTriggerPriceView = it.findViewById(R.id.div_profit_trigger_price)
                lossTriggerPriceView = it.findViewById(R.id.div_loss_trigger_price)
                longTermView = it.findViewById(R.id.deal_addition_long_term)
                additionLineView = it.findViewById(R.id.view_addition_line)
                dealTypeSelectView = it.findViewById(R.id.addition_deal_type_select)
                // Called again here because the price views did not exist when refreshInputLayout
                // last ran.
                applyAdditionalOrderTypes()
                profitTriggerPriceView!!.etInput.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // getAdditionalProfit returns null while the section or the profit input
                        // is hidden, so this can store null into dealInfo.
                        dealInfo.profit_trigger_price = getAdditionalProfit()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                })
                lossTriggerPriceView!!.etInput.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        dealInfo.loss_trigger_price = getAdditionalLoss()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                })
                // The children get dealInfo, the interface and the watcher before the deal-type
                // calls below, so those calls can use them.
                profitTriggerPriceView!!.refreshInfoData(dealInfo)
                lossTriggerPriceView!!.refreshInfoData(dealInfo)
                profitTriggerPriceView!!.setDealStockInterface(iDealStockInterface)
                lossTriggerPriceView!!.setDealStockInterface(iDealStockInterface)
                longTermView!!.setDealStockInterface(iDealStockInterface)
                dealTypeSelectView!!.setDealStockInterface(iDealStockInterface)
                // The children are registered as watchers of the interface only if this view is
                // already attached when inflation happens.
                if (isAttachedToWindow) {
                    iDealStockInterface.addWatcher(profitTriggerPriceView!!)
                    iDealStockInterface.addWatcher(lossTriggerPriceView!!)
                    iDealStockInterface.addWatcher(longTermView!!)
                    iDealStockInterface.addWatcher(dealTypeSelectView!!)
                }
                profitTriggerPriceView!!.setWatcher(mWatcher)
                lossTriggerPriceView!!.setWatcher(mWatcher)
                longTermView!!.setWatcher(mWatcher)
                dealTypeSelectView!!.setWatcher(mWatcher)
                dealTypeSelectView!!.initDealType()
                dealTypeSelectView!!.setAdditionData()
                dealTypeSelectView!!.updateDealType()
                // The callback runs last, after every child is wired.
                onContentInflatedCallback?.onInflated()
            }
        }
    }

    private fun applyAdditionalOrderTypes() {
        // Codes 1 and 2 match the take-profit and stop-loss values of additionType.
        profitTriggerPriceView?.setAdditionalOrderTypes(1)
        lossTriggerPriceView?.setAdditionalOrderTypes(2)
    }

    fun fillOriginalData() {
        // Inflation comes first so the price views exist before the stored values are written into
        // them. A null stored price leaves that input untouched.
        inflateContentView()
        val additionType = dealInfo.additionType
        dealAdditionTypeSelect.setAdditionType(additionType)
        if (dealInfo.profit_trigger_price != null) {
            profitTriggerPriceView!!.setValue(dealInfo.profit_trigger_price)
        }
        if (dealInfo.loss_trigger_price != null) {
            lossTriggerPriceView!!.setValue(dealInfo.loss_trigger_price)
        }
    }

    fun setSelection() {
        // Puts the cursor at the end of any existing text in each inflated input.
        profitTriggerPriceView?.let {
            it.inputEt?.setSelection(profitTriggerPriceView?.inputEt?.length()!!)
        }

        lossTriggerPriceView?.let {
            it.inputEt?.setSelection(lossTriggerPriceView?.inputEt?.length()!!)
        }
    }

    /**
     * Returns true when an input required by the current type, or the deal-type selector, is
     * empty. For example, type 2 with the loss input hidden falls through every branch and returns
     * false, as does a hidden section or type 0.
     */
    fun getEditEmpty(): Boolean {
        if (visibility == View.VISIBLE) {
            if (iDealStockInterface.getDealInfo().additionType == 1
                    && profitTriggerPriceView != null
                    && profitTriggerPriceView?.visibility == View.VISIBLE) {
                // dealTypeSelectView is inflated together with the price views, so here it is
                // non-null whenever the price view that was just checked is.
                return (InputEmptyUtils.isInputEmpty(profitTriggerPriceView!!)
                        || dealTypeSelectView!!.isEditEmpty)
            }
            if (iDealStockInterface.getDealInfo().additionType == 2
                    && lossTriggerPriceView != null
                    && lossTriggerPriceView?.visibility == View.VISIBLE) {
                return (InputEmptyUtils.isInputEmpty(lossTriggerPriceView!!)
                        || dealTypeSelectView!!.isEditEmpty)
            }
            if (iDealStockInterface.getDealInfo().additionType == 3
                    && profitTriggerPriceView != null
                    && profitTriggerPriceView?.visibility == View.VISIBLE
                    && lossTriggerPriceView != null
                    && lossTriggerPriceView?.visibility == View.VISIBLE) {
                return InputEmptyUtils.isInputEmpty(profitTriggerPriceView!!, lossTriggerPriceView!!)
                        || dealTypeSelectView!!.isEditEmpty
            }
        }
        return false
    }

    fun getActivateRth(): String? {
        // This getter and the three after it share one gate: a hidden section or a hidden
        // deal-type selector contributes null instead of its stale value.
        return if (visibility == View.VISIBLE && dealTypeSelectView != null && dealTypeSelectView?.visibility == View.VISIBLE) {
            dealTypeSelectView?.getActivateRth()
        } else null
    }

    fun getActivateOrderType(): String? {
        return if (visibility == View.VISIBLE && dealTypeSelectView != null && dealTypeSelectView?.visibility == View.VISIBLE) {
            dealTypeSelectView?.getActivateOrderType()
        } else null
    }

    fun getProfitTakerSubmitPrice(): String? {
        return if (visibility == View.VISIBLE && dealTypeSelectView != null && dealTypeSelectView?.visibility == View.VISIBLE) {
            dealTypeSelectView?.getProfitTakerSubmitPrice()
        } else null
    }

    fun getStopLossSubmitPrice(): String? {
        return if (visibility == View.VISIBLE && dealTypeSelectView != null && dealTypeSelectView?.visibility == View.VISIBLE) {
            dealTypeSelectView?.getStopLossSubmitPrice()
        } else null
    }

    fun getAdditionDealTypeSelect(): DealAdditionDealTypeView? {
        return dealTypeSelectView
    }

    fun getAdditionalProfit(): String? {
        // This value also feeds the profit text watcher, which is why hiding the input clears
        // dealInfo's price on the next edit.
        return if (visibility == View.VISIBLE && profitTriggerPriceView != null && profitTriggerPriceView?.visibility == View.VISIBLE) {
            profitTriggerPriceView?.getMyValue()
        } else null
    }

    fun getAdditionalLoss(): String? {
        return if (visibility == View.VISIBLE && lossTriggerPriceView != null && lossTriggerPriceView?.visibility == View.VISIBLE) {
            lossTriggerPriceView?.getMyValue()
        } else null
    }

    /**
     * Becomes true after the first inflation and is never reset.
     */
    fun isContentInflated() = contentView != null

    interface ContentInflatedCallback {
        fun onInflated()
    }

    private fun onAttachOrderHelpClick(v: View?) {
        // Opens the help web page at the URL configured under the attach_order_help key.
        val url = ConfigManager2.getInstance().getUrl("attach_order_help")
        ServiceRouter.webPage(url).navigation(context)
    }
}
