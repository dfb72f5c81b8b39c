/*
 * Handles the trigger price input for conditional orders, with its own layout on top of
 * DealStopLossPriceInputView. refreshInputLayout decides visibility. The default channel always
 * hides it, LIT and MIT show it and register a validation popup listener, and hidden-trigger types
 * hide it. Other condition types keep their current visibility. Typed prices reach the view model
 * through updateTriggerPrice. Validation shows any non-empty tip from OddQtyChecker, which
 * compares the entry with the current quote.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.manger.tenants.CapitalAccountManager
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.mdtrade.utils.OddQtyChecker
import com.melritec.mdtrade.widget.view.DealTimesChangeView
import com.melritec.trade.R
import dealtype.DealTypeChecker
import skin.support.content.res.SkinCompatResources
import unnamed.visible

class DealConditionTriggerPriceInputView
constructor(context: Context, attributeSet: AttributeSet?) : DealStopLossPriceInputView(context, attributeSet) {

    override fun initViews() {
        super.initViews()
        isFocusable = true
        isFocusableInTouchMode = true
        findViewById<TextView>(R.id.tv_trigger_suffix)?.let {
            if (it.text?.length?.let { it1 -> it1 <= 0 } == true) {
                it.visible()
            }
        }
        refreshInfoData(iDealStockInterface.getDealInfo())

        setOnValueChangeListener {
            onTriggerPriceInput(it)
        }
        refreshInputLayout(true)
        if (iDealStockInterface.isRestoreOrder()) {
            // Unlike the monitor price view, a null stored triggerPrice leaves the input
            // untouched.
            getDealInfoBean()?.triggerPrice?.let { setValue(it) }
        }
    }

    private fun onTriggerPriceInput(s: String?) {
        s?.let {
            // Goes through the view model's updateTriggerPrice rather than writing the bean field
            // directly.
            iDealStockInterface.getDealViewModel()?.updateTriggerPrice(it)
        }
        mWatcher?.refreshPlaceOrderBtn()
    }

    override fun onFetchQuoteDetail(isRefresh: Boolean?) {
        super.onFetchQuoteDetail(isRefresh)
        // A null or false isRefresh seeds the current market price, but only when no order is
        // being restored.
        if (isRefresh != true && !iDealStockInterface.isRestoreOrder()) {
            iDealStockInterface.getQuoteDetail()?.let {
                setValue(it.currentMarketPrice)
            }
        }
    }

    // Used as the popup listener registered in refreshInputLayout for LIT and MIT.
    private fun onTriggerPriceValidate(s: String) {
        checkTriggerPrice(s)
    }

    override fun onDealTypeChange(isChangeByManual: Boolean) {
        refreshInputLayout(!isChangeByManual)
        getInputEt().setSelection(getInputEt().length())
    }

    private fun checkTriggerPrice(value: String) {
        val quoteDetail = iDealStockInterface.getQuoteDetail()
        quoteDetail?.apply {
            // Overnight support counts only when is_support_overnight is exactly true; null is
            // treated as false.
            val triggerTip = OddQtyChecker.getTriggerPriceTip(this.currentMarketPrice, value, this.trade_status, this.is_support_overnight == true)
            if (!TextUtils.isEmpty(triggerTip)) {
                showTip(triggerTip)
            }
        }
    }

    override fun refreshInfoData(orderPagerData: DealInfoBean?) {
        super.refreshInfoData(orderPagerData)
        if (isNeedDisableInput()) {
            etInput.isEnabled = false
            etInput.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_3))
        }
        // The times view gets the same disabled state as the input, plus its tip TextView and the
        // market-condition string.
        findViewById<DealTimesChangeView>(R.id.tv_times)?.setDealInfo(orderPagerData, findViewById<TextView>(R.id.tv_times_tip), R.string.deal_order_triggered_condition_met_with_market_s, isNeedDisableInput())
    }

    override fun switchCounterId(code: String?, stockName: String?, gouds: String?) {
        refreshInputLayout(true)
    }

    fun refreshInputLayout(refreshAll: Boolean) {
        var bean = iDealStockInterface.getDealInfo();
        // The default channel check runs first, so it hides the view whatever the deal type is.
        if (CapitalAccountManager.getInstance().isDefaultChannel) {
            visibility = View.GONE
        } else if (DealVisibilityUtils.isConditionOrderType(bean.dealType)) {
            // The listener is registered again on every refresh for LIT and MIT.
            if ("LIT" == bean.dealType || "MIT" == bean.dealType) {
                visibility = View.VISIBLE
                setShowConditionTriggerPopupWindowListener {
                    onTriggerPriceValidate(it!!)
                }
            } else if (DealTypeChecker.isHiddenTriggerType(bean.dealType)) {
                visibility = View.GONE
            }
        }
        refreshInfoData(bean)

    }

    override fun isNeedDisableInput(): Boolean {
        return isDisableAdditionMain()
    }

    override fun refreshInputLayout(b: Boolean?) {
        refreshInputLayout(b!!)
    }

    override fun inflate(context: Context?): View {
        return LayoutInflater.from(context).inflate(R.layout.market_view_deal_conditon_trigger_price_input2, this, true)
    }
}
