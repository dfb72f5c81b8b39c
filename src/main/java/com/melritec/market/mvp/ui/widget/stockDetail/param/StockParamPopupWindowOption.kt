package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.uiLib.listener.OnClickCallback
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import lb.quote.gateway.OptionDetailResponseOuterClass

/**
 * The popup of StockDetailParamOption: the contract's terms and figures, a line each (strike price, expiry date,
 * implied volatility, open interest). A tap on it closes it.
 */
class StockParamPopupWindowOption(context: Context) : LinearLayout(context) {
    private var emptyClickListener: OnClickCallback? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.front_bg_color_1)
        val padding = DensityUtils.dp2px(16f)
        setPadding(padding, padding, padding, padding)
        setOnClickListener { emptyClickListener?.onClick() }
    }

    fun setEmptyClickListener(callback: OnClickCallback) {
        emptyClickListener = callback
    }

    fun update(counterId: String?, optionDetail: OptionDetailResponseOuterClass.OptionDetailResponse) {
        removeAllViews()
        line(R.string.market_option_strike_price, optionDetail.strikePrice)
        line(R.string.market_option_expire_date, optionDetail.expireDate)
        line(R.string.market_option_implied_volatility, QuoteUtils.formatPercent(NumberUtils2.parseDouble(optionDetail.impliedVolatility)))
        line(R.string.market_options_change_open_interest, optionDetail.openInterest.toString())
    }

    private fun line(title: Int, value: String?) {
        val text = TextView(context)
        text.setTextColor(context.resources.getColor(R.color.text_color_1))
        text.text = context.getString(title) + "  " + (if (value.isNullOrEmpty()) context.getString(R.string.common_text_placeholder) else value)
        addView(text)
    }
}
