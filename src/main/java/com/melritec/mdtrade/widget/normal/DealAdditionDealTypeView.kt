/*
 * Shows the trigger-order-type toggle for an add-on order and the take-profit and stop-loss
 * entrust price inputs that go with it. The toggle segments are built from the order types that
 * AdditionOrderTypeUtils keeps for this counter. Each selection is written into the shared deal
 * info as activate_order_type, and the watcher is told when the value changes. The price inputs
 * are shown only for "LIT" and according to additionType. Edits in those inputs are copied back
 * into the deal info, and isEditEmpty lets callers check whether a required price is still blank.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import appcontext.AppContextHolder
import com.melritec.common.kotlin.extends_.findViewLazy
import com.melritec.mdtrade.utils.AdditionOrderTypeUtils
import com.melritec.mdtrade.utils.InputEmptyUtils
import com.melritec.trade.R
import deal.DealStockInterface
import deal.DealWatcher
import global.longbridge.libpierui.segment.SegmentItem

class DealAdditionDealTypeView constructor(context: Context, attrs: AttributeSet?
) : DealStockBaseView(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_additional_deal_type_view, this, true)
    }

    private val siAdditionDealTypeToggle by findViewLazy<DealToggleView>(R.id.si_addition_deal_type_toggle)
    private val divProfitEntrustPrice by findViewLazy<DealAdditionStopProfitEntrustPriceInputView>(R.id.div_profit_entrust_price)
    private val divLossEntrustPrice by findViewLazy<DealAdditionStopProfitEntrustPriceInputView>(R.id.div_loss_entrust_price)
    private val dealAdditionDealTypeTime by findViewLazy<DealAdditionDealTypeTimeView>(R.id.deal_addition_deal_type_time)
    /**
     * Builds the toggle segments and picks the starting selection, then runs the select listener
     * once so the deal info and the visibility of the price inputs match that selection. Only
     * "LIT" and "MIT" get segments; any other filtered type is skipped.
     */
    fun initDealType() {
        val counterId = counterId
        val isSupportOption = iDealStockInterface.getDealViewModel()?.isSupportedOrder == true

        val supportedOrderTypes = iDealStockInterface.getOrderStockInfo()?.channel_infos?.supportOrderTypes
        val orderOptions = AdditionOrderTypeUtils.filterOrderTypes(counterId, isSupportOption, supportedOrderTypes)
        val buttonTexts = mutableListOf<SegmentItem>()
        orderOptions.forEach {
            if (it == "LIT") {
                buttonTexts.add(SegmentItem(
                    AppContextHolder.getContext().getString(R.string.common_lo),
                    "LIT"))
            }
            if (it == "MIT") {
                buttonTexts.add(SegmentItem(
                    AppContextHolder.getContext().getString(R.string.common_mo),
                    "MIT"))
            }
        }
        // Modify and restore modes keep the stored activate_order_type, which may be null.
        // Otherwise "MIT" is preferred whenever it was kept: with options ["LIT","MIT"], selectTag
        // becomes "MIT", and with ["LIT"] it stays "LIT".
        var selectTag: String? = "LIT"
        if (iDealStockInterface.isModifyMode || iDealStockInterface.isRestoreOrder) {
            selectTag = iDealStockInterface.getDealInfo().activate_order_type
        } else {
            if (orderOptions.contains("MIT")) {
                selectTag = "MIT"
            }
        }

        // The toggle is set before the listener fires because the listener ignores its tag
        // argument and reads the selection back from the toggle through getActivateOrderType.
        siAdditionDealTypeToggle.setButtonTexts(buttonTexts, selectTag)
        dealTypeSelectListener.onSelect(selectTag)
    }

    /**
     * Order info arrives first, then the toggle is built, and only after that are the saved prices
     * restored into the inputs.
     */
    override fun onFetchOrderStockInfo() {
        super.onFetchOrderStockInfo()
        initDealType()
        setAdditionData()
    }

    override fun onAdditionTypeChange(additionType: Int) {
        super.onAdditionTypeChange(additionType)
        updateDealType()
    }

    /**
     * Writes the order type first, because updateDealType decides which inputs to show from the
     * activate_order_type stored in the deal info.
     */
    private val dealTypeSelectListener = object : DealToggleView.OnSelectListener {
        override fun onSelect(tag: String?) {
            updateActivateOrderType()
            updateDealType()
        }
    }

    override fun initViews() {
        siAdditionDealTypeToggle.setSwitchSelectListener(dealTypeSelectListener)
        // In modify mode the order type is locked, so getActivateOrderType falls back to the value
        // stored in the deal info.
        if (iDealStockInterface.isModifyMode) {
            siAdditionDealTypeToggle.setToggleEnable(false)
        }
        refreshEntrustPrices()
        // Each edit pushes the visible price, or null when hidden, into the deal info so the
        // submitted order follows the input.
        divProfitEntrustPrice.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                iDealStockInterface?.also {
                    it.getDealInfo().profit_taker_submit_price = getProfitTakerSubmitPrice()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        divLossEntrustPrice.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                iDealStockInterface?.also {
                    it.getDealInfo().stop_loss_submit_price = getStopLossSubmitPrice()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun refreshEntrustPrices() {
        divProfitEntrustPrice.refreshInfoData(iDealStockInterface.getDealInfo())
        divLossEntrustPrice.refreshInfoData(iDealStockInterface.getDealInfo())
    }

    /**
     * The watcher is told only when the stored type actually differs; the flag named new is true
     * when the type is unchanged.
     */
    private fun updateActivateOrderType() {
        val newActivateType: String = getActivateOrderType()
        val new: Boolean =
            iDealStockInterface.getDealInfo().activate_order_type == newActivateType
        iDealStockInterface.getDealInfo().activate_order_type = newActivateType
        if (!new) {
            mWatcher?.onActivateOrderTypeChange()
        }
    }

    override fun clearData() {
        updateDealType()
        divProfitEntrustPrice.resetInit()
        divLossEntrustPrice.resetInit()
    }

    fun getActivateOrderType(): String {
        if (iDealStockInterface.isModifyMode && iDealStockInterface.isModifyMode) {
            iDealStockInterface.getDealInfo().activate_order_type?.let { return it }
        }
        // When the toggle is enabled, its selection wins and "MIT" is used if nothing is selected.
        // A disabled toggle defers to the deal info, again defaulting to "MIT".
        return if (siAdditionDealTypeToggle.toggle_enable) {
            siAdditionDealTypeToggle.selectTag ?: "MIT"
        } else {
            iDealStockInterface.getDealInfo()?.activate_order_type ?: "MIT"
        }
    }

    fun getActivateRth(): String? {
        return dealAdditionDealTypeTime.getActivateRth()
    }

    override fun setWatcher(watcher: DealWatcher?) {
        super.setWatcher(watcher)
        divLossEntrustPrice.setWatcher(watcher)
        divProfitEntrustPrice.setWatcher(watcher)
        dealAdditionDealTypeTime.setWatcher(watcher)
    }

    /**
     * Returns null unless both this view and the take-profit input are visible, so a hidden price
     * is never submitted.
     */
    fun getProfitTakerSubmitPrice(): String? {
        if (visibility == View.VISIBLE) {
            if (divProfitEntrustPrice.visibility == View.VISIBLE) {
                return divProfitEntrustPrice.valueStr
            }
        }
        return null
    }

    fun getStopLossSubmitPrice(): String? {
        if (visibility == View.VISIBLE) {
            if (divLossEntrustPrice.visibility == View.VISIBLE) {
                return divLossEntrustPrice.valueStr
            }
        }
        return null
    }

    override fun refreshInputLayout(refreshAll: Boolean?) {
        this.refreshEntrustPrices()
    }

    /**
     * Only modify and restore modes prefill the inputs, and only with prices that are non-null.
     */
    fun setAdditionData() {
        if (iDealStockInterface.isModifyMode || iDealStockInterface.isRestoreOrder) {
            iDealStockInterface.getDealInfo().profit_taker_submit_price?.let {
                divProfitEntrustPrice.setValue(it)
            }
            iDealStockInterface.getDealInfo().stop_loss_submit_price?.let {
                divLossEntrustPrice.setValue(it)
            }
        }
    }

    /**
     * Both inputs are hidden first, so any case that is not matched, including a non-"LIT" type,
     * leaves them hidden. Example: with "LIT" and additionType 3, both are shown. The place-order
     * button is then refreshed because the set of required inputs may have changed.
     */
    fun updateDealType() {
        divProfitEntrustPrice.visibility = View.GONE
        divLossEntrustPrice.visibility = View.GONE
        when {
            iDealStockInterface.getDealInfo().activate_order_type != "LIT" -> {
            }
            iDealStockInterface.getDealInfo().additionType == 1 -> {
                divProfitEntrustPrice.visibility = View.VISIBLE
            }
            iDealStockInterface.getDealInfo().additionType == 2 -> {
                divLossEntrustPrice.visibility = View.VISIBLE
            }
            iDealStockInterface.getDealInfo().additionType == 3 -> {
                divProfitEntrustPrice.visibility = View.VISIBLE
                divLossEntrustPrice.visibility = View.VISIBLE
            }
        }
        mWatcher?.refreshPlaceOrderBtn()
    }
    /**
     * The same interface is passed to the child views, which read the deal info through it.
     */
    override fun setDealStockInterface(iDealStockInterface: DealStockInterface?) {
        super.setDealStockInterface(iDealStockInterface)
        divLossEntrustPrice.setDealStockInterface(iDealStockInterface)
        divProfitEntrustPrice.setDealStockInterface(iDealStockInterface)
        dealAdditionDealTypeTime.setDealStockInterface(iDealStockInterface)
    }
    /**
     * True only when the inputs required for the current additionType are visible, the type is
     * "LIT", and an input is empty. In every other case it is false, so nothing blocks.
     */
    val isEditEmpty: Boolean
        get() {
            if (iDealStockInterface.getDealInfo().additionType == 1) { // 挂单类型是止盈单
                if (divProfitEntrustPrice.visibility == View.VISIBLE
                    && getActivateOrderType() == "LIT") { // 限价单
                    return InputEmptyUtils.isInputEmpty(divProfitEntrustPrice)
                }
            }
            if (iDealStockInterface.getDealInfo().additionType == 2) { // 挂单类型是止损单
                if (divLossEntrustPrice.visibility == View.VISIBLE
                    && getActivateOrderType() == "LIT") { // 限价单
                    return InputEmptyUtils.isInputEmpty(divLossEntrustPrice)
                }
            }
            if (iDealStockInterface.getDealInfo().additionType == 3) { // 挂单类型是止盈止损单
                if (divProfitEntrustPrice.visibility == View.VISIBLE
                    && divLossEntrustPrice.visibility == View.VISIBLE
                    && getActivateOrderType() == "LIT") { // 限价单
                    return InputEmptyUtils.isInputEmpty(divProfitEntrustPrice, divLossEntrustPrice)
                }
            }
            return false
        }
}
