package com.melritec.market.mvp.ui.widget.stockDetail.warrant

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.param.StockParamPopupWindow
import com.melritec.market.util.WarrantCalculator

/**
 * The popup of StockDetailParamWarrant for an inline warrant (tpl 33): its range and how far the underlying is from its ends, a line each. A tap on it closes it.
 */
class StockParamPopupWindowInline(context: Context, attrs: AttributeSet?) : StockParamPopupWindow(context, attrs), WarrantDetailView {
    private var figures: TextView? = null

    override fun update(warrantDetail: WarrantDetail) {
        removeAllViews()
        line(R.string.warrant_range, warrantDetail.strike_price_floor + " - " + warrantDetail.strike_price_ceiling)
        line(R.string.warrant_day_to_expire, warrantDetail.day_to_expire.toString())
        figures = line(R.string.option_premium, null)
    }

    /** The figures that need the underlying's price. */
    override fun refreshWarrantAboutStockField(warrantDetail: WarrantDetail, stockDetail: StockDetail?) {
        val underlying = NumberUtils2.toFloatSafe(stockDetail?.last_done)
        figures?.text = context.getString(R.string.option_premium) + "  " +
                WarrantCalculator.calcInlineValue(NumberUtils2.toFloatSafe(warrantDetail.strike_price_ceiling),
                        NumberUtils2.toFloatSafe(warrantDetail.strike_price_floor), underlying)
    }
}
