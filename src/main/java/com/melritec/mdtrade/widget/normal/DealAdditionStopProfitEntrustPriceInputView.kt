/*
 * Take-profit and stop-loss entrust price input that reuses DealStopLossPriceInputView but with
 * its own layout. Once set up, it refreshes the place-order button on every value change.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.melritec.trade.R

class DealAdditionStopProfitEntrustPriceInputView constructor(context: Context, attributeSet: AttributeSet?) : DealStopLossPriceInputView(context, attributeSet) {
    var type: Int = 1

    override fun inflate(context: Context?): View {//重写布局文件，和DealStopLossPriceInputView区分
        return LayoutInflater.from(context).inflate(R.layout.market_view_deal_input4_2, this, true)
    }

    override fun initViews() {
        super.initViews()
        isFocusable = true
        isFocusableInTouchMode = true
        // Loads the current deal info before the listener is attached and before the layout is
        // refreshed.
        refreshInfoData(iDealStockInterface.getDealInfo())
        setOnValueChangeListener {
            mWatcher?.refreshPlaceOrderBtn()
        }
        refreshInputLayout(true)
    }

    fun setTypeUi(type: Int) {
        this.type = type
    }
}
