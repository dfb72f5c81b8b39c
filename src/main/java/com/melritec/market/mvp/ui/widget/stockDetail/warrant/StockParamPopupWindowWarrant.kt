/*
 * Fills the warrant parameter popup. update rebuilds the fixed lines and keeps the premium line's
 * view in figures. refreshWarrantAboutStockField then rewrites only that view's text from the
 * underlying's price, so update has to run first; until then figures is null and a refresh does
 * nothing. StockParamPopupWindowBullBear subclasses this, sets figures in its own update, and
 * reuses this refresh.
 */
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
 * The popup of StockDetailParamWarrant for a warrant (tpl 31): its terms and its premium over the underlying, a line each. A tap on it closes it.
 */
open class StockParamPopupWindowWarrant(context: Context, attrs: AttributeSet?) : StockParamPopupWindow(context, attrs), WarrantDetailView {
    /**
     * Protected so a subclass's update can set it; a refresh then rewrites only this line.
     */
    protected var figures: TextView? = null

    override fun update(warrantDetail: WarrantDetail) {
        // Clearing first keeps a repeated update from stacking duplicate lines.
        removeAllViews()
        line(R.string.market_option_strike_price, warrantDetail.strike_price)
        line(R.string.warrant_conversion_ratio, warrantDetail.conversion_ratio)
        // The implied volatility string is parsed to a number before it is formatted as a percent.
        line(R.string.warrant_implied_volatility, QuoteUtils.formatPercent(NumberUtils2.parseNumber(warrantDetail.implied_volatility)))
        line(R.string.warrant_day_to_expire, warrantDetail.day_to_expire.toString())
        // Created without a value; its text comes from refreshWarrantAboutStockField.
        figures = line(R.string.option_premium, null)
    }

    /** The figures that need the underlying's price. */
    override fun refreshWarrantAboutStockField(warrantDetail: WarrantDetail, stockDetail: StockDetail?) {
        // Read through toFloatSafe even when stockDetail is null.
        val underlying = NumberUtils2.toFloatSafe(stockDetail?.last_done)
        // Replaces the line's whole text with the label, two spaces, and the figure computed from
        // the warrant's price, ratio, strike, category and the underlying's price.
        figures?.text = context.getString(R.string.option_premium) + "  " +
                WarrantCalculator.calculateIndicator(NumberUtils2.toFloatSafe(warrantDetail.last_done), NumberUtils2.toFloatSafe(warrantDetail.conversion_ratio),
                        NumberUtils2.toFloatSafe(warrantDetail.strike_price), underlying, warrantDetail.category)
    }
}
