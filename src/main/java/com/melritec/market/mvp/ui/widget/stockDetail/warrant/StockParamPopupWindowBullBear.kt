package com.melritec.market.mvp.ui.widget.stockDetail.warrant

import android.content.Context
import android.util.AttributeSet
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.market.R

/**
 * The popup of StockDetailParamWarrant for a CBBC (tpl 32): its terms and its premium over the underlying, a line each, the premium as a warrant's. A tap on it closes it.
 */
class StockParamPopupWindowBullBear(context: Context, attrs: AttributeSet?) : StockParamPopupWindowWarrant(context, attrs) {
    override fun update(warrantDetail: WarrantDetail) {
        removeAllViews()
        line(R.string.market_option_strike_price, warrantDetail.strike_price)
        line(R.string.warrant_call_price, warrantDetail.call_price)
        line(R.string.warrant_conversion_ratio, warrantDetail.conversion_ratio)
        line(R.string.warrant_day_to_expire, warrantDetail.day_to_expire.toString())
        figures = line(R.string.option_premium, null)
    }
}
