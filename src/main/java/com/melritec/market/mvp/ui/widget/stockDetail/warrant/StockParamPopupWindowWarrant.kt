package com.melritec.market.mvp.ui.widget.stockDetail.warrant

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.common.uiLib.listener.OnClickCallback
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.util.WarrantCalculator

/**
 * The popup of StockDetailParamWarrant for a warrant (tpl 31): its terms and its premium over the underlying, a line each. A tap on it closes it.
 */
class StockParamPopupWindowWarrant(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), WarrantDetailView {
    private var emptyClickListener: OnClickCallback? = null
    private var figures: TextView? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.front_bg_color_1)
        val padding = DensityUtils.dp2px(16f)
        setPadding(padding, padding, padding, padding)
        setOnClickListener { emptyClickListener?.onClick() }
    }

    override fun setEmptyClickListener(clickCallback: OnClickCallback) {
        emptyClickListener = clickCallback
    }

    override fun update(warrantDetail: WarrantDetail) {
        removeAllViews()
        line(R.string.market_option_strike_price, warrantDetail.strike_price)
        line(R.string.warrant_conversion_ratio, warrantDetail.conversion_ratio)
        line(R.string.warrant_implied_volatility, QuoteUtils.formatPercent(NumberUtils2.parseNumber(warrantDetail.implied_volatility)))
        line(R.string.warrant_day_to_expire, warrantDetail.day_to_expire.toString())
        figures = line(R.string.option_premium, null)
    }

    /** The figures that need the underlying's price. */
    override fun refreshWarrantAboutStockField(warrantDetail: WarrantDetail, stockDetail: StockDetail?) {
        val underlying = NumberUtils2.toFloatSafe(stockDetail?.last_done)
        figures?.text = context.getString(R.string.option_premium) + "  " +
                WarrantCalculator.calculateIndicator(NumberUtils2.toFloatSafe(warrantDetail.last_done), NumberUtils2.toFloatSafe(warrantDetail.conversion_ratio),
                        NumberUtils2.toFloatSafe(warrantDetail.strike_price), underlying, warrantDetail.category)
    }

    private fun line(title: Int, value: String?): TextView {
        val text = TextView(context)
        text.setTextColor(context.resources.getColor(R.color.text_color_1))
        text.text = context.getString(title) + "  " + (if (value.isNullOrEmpty()) context.getString(R.string.common_text_placeholder) else value)
        addView(text)
        return text
    }
}
