/*
 * A stop-loss trigger price input that uses its own layout and applies a style chosen by the deal
 * info's deal type. Each value change is written to the view model as the trigger price and
 * refreshes the place-order button. While the user is not editing, quote detail fetches overwrite
 * the value with the current market price.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.melritec.trade.R
import dealinput.DealInputStyleProvider
import dealinput.applyStyle

class DealStopLossPriceInputView2 : DealStopLossPriceInputView {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    override fun inflate(context: Context?): View = LayoutInflater.from(context).inflate(R.layout.market_view_deal_input4_2, this, true)
    /**
     * A manual deal type change passes false, then the cursor moves to the end of the text.
     */
    override fun onDealTypeChange(isChangeByManual: Boolean) {
        refreshInputLayout(!isChangeByManual)
        inputEt.setSelection(inputEt.length())
    }

    override fun initViews() {
        super.initViews()
        this.isFocusable = true
        this.isFocusableInTouchMode = true
        refreshInfoData(iDealStockInterface.getDealInfo())
        setOnValueChangeListener {
            if (it != null) {
                iDealStockInterface.getDealViewModel()?.updateTriggerPrice(it)
            }
            mWatcher?.refreshPlaceOrderBtn()
        }
        refreshInputLayout(true)
        //恢复EditingTriggerPrice的值
        if (iDealStockInterface.isEditingTriggerPrice()) {
            getDealInfoBean()?.triggerPrice?.let {
                setValue(it)
            }
        }
    }

    override fun onFetchQuoteDetail(isRefresh: Boolean?) {
        super.onFetchQuoteDetail(isRefresh)
        //非手动编辑情况下,实时更新触发的显示
        if (isRefresh != true && !iDealStockInterface.isEditingTriggerPrice()) {
            iDealStockInterface.getQuoteDetail()?.let {
                setValue(it.currentMarketPrice)
            }
        }
    }

    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        refreshInputLayout(true)
    }

    override fun refreshInputLayout(refreshAll: Boolean?) {
        // A null argument throws here because of the non-null assertion.
        refreshInputLayout(refreshAll!!)
    }

    fun refreshInputLayout(refreshAll: Boolean) {
        val dealInfoBean = iDealStockInterface.getDealInfo()
        // The style is looked up by deal type together with this class's simple name.
        this.applyStyle(DealInputStyleProvider.getStyle(dealInfoBean.dealType, DealStopLossPriceInputView2::class.java.simpleName))
        refreshInfoData(dealInfoBean)
    }
}
