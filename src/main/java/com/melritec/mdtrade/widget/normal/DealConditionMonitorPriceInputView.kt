/*
 * Handles the monitor price input for conditional orders. It reuses the DealStopLossPriceInputView
 * behaviour with its own layout. The view shows itself only when SessionUtils treats the deal type
 * as a monitor-price type. Typed values go into the deal info bean's monitorPrice, and mWatcher
 * then refreshes the place-order button. On the first quote fetch it seeds the current market
 * price unless an order is being restored, in which case initViews fills in the stored
 * monitorPrice.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import appcontext.AppContextHolder
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R
import skin.support.content.res.SkinCompatResources
import unnamed.visible

class DealConditionMonitorPriceInputView
constructor(context: Context, attributeSet: AttributeSet?) : DealStopLossPriceInputView(context, attributeSet) {

    override fun initViews() {
        super.initViews()
        isFocusable = true
        isFocusableInTouchMode = true
        // The suffix is made visible only when its text is empty; a null text makes the comparison
        // null, so it stays as inflated.
        findViewById<TextView>(R.id.tv_trigger_suffix)?.let {
            if (it.text?.length?.let { it1 -> it1 <= 0 } == true) {
                it.visible()
            }
        }
        refreshInfoData(iDealStockInterface.getDealInfo())

        setOnValueChangeListener {
            onMonitorPriceInput(it)
        }
        // The layout is refreshed before a restored monitorPrice is set, so the restored value
        // lands in the final layout.
        refreshInputLayout(true)
        if (iDealStockInterface.isRestoreOrder()) {
            setValue(getDealInfoBean()?.monitorPrice)
        }
        // 16dp of horizontal padding is applied after base initialisation, so it replaces any
        // padding set earlier.
        val paddingHorizontal = dp2px(16)
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0)

    }

    private fun onMonitorPriceInput(monitorPrice: String?) {
        // A null value leaves the stored monitorPrice unchanged, but the button is still
        // refreshed.
        monitorPrice?.let {
            iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.monitorPrice = it
        }
        mWatcher?.refreshPlaceOrderBtn()
    }

    override fun onFetchQuoteDetail(isRefresh: Boolean?) {
        super.onFetchQuoteDetail(isRefresh)
        // A null isRefresh counts as a first load: with isRefresh null and no restore, the current
        // market price is set; with isRefresh true, nothing changes.
        if (isRefresh != true && !iDealStockInterface.isRestoreOrder()) {
            iDealStockInterface.getQuoteDetail()?.let {
                setValue(it.currentMarketPrice)
            }
        }
    }

    // A manual change passes false, and the cursor is then moved to the end of the text.
    override fun onDealTypeChange(isChangeByManual: Boolean) {
        refreshInputLayout(!isChangeByManual)
        getInputEt().setSelection(getInputEt().length())
    }

    override fun refreshInfoData(orderPagerData: DealInfoBean?) {
        super.refreshInfoData(orderPagerData)
        // Only disables the input here; nothing in this method re-enables it.
        if (isNeedDisableInput()) {
            etInput.isEnabled = false
            etInput.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_3))
        }

    }

    override fun switchCounterId(code: String?, stockName: String?, gouds: String?) {
        refreshInputLayout(true)
    }

    fun refreshInputLayout(refreshAll: Boolean) {
        val bean = iDealStockInterface.getDealInfo()
        visibility = if (SessionUtils.isMonitorPriceType(bean.dealType)) View.VISIBLE else View.GONE
        if (visibility == View.VISIBLE) {
            // orderAction 2 gives "≥"; any other value, including 1, gives "≤".
            val operator = if (2 == iDealStockInterface.getDealInfo().orderAction) {
                "≥"
            } else {
                "≤"
            }
            val text = context.getString(R.string.trade_conditional_monitor_price_change_s, operator)
            SpannableString(text).apply {
                // Colours only the first occurrence of the operator, a one-character span, with
                // text_color_1.
                setSpan(ForegroundColorSpan(SkinCompatResources.getColor(AppContextHolder.getAppContext(), R.color.text_color_1)), this.indexOf(operator), this.indexOf(operator) + operator.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_monitor_tip)?.text = this
            }
        }
        // The data refresh runs even when the view has just been hidden.
        refreshInfoData(bean)
    }

    override fun isNeedDisableInput(): Boolean {
        return isDisableAdditionMain()
    }

    // Forwards the nullable-typed base override to the Boolean overload.
    override fun refreshInputLayout(b: Boolean?) {
        refreshInputLayout(b!!)
    }

    override fun inflate(context: Context?): View {
        return LayoutInflater.from(context).inflate(R.layout.market_view_deal_conditon_monitor_price_input2, this, true)
    }
}
