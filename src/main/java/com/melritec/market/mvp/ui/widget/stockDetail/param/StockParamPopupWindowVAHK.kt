package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.uiLib.listener.OnClickCallback
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import java.text.DecimalFormat

/**
 * The popup of StockDetailParamVAHK: a virtual asset's figures of the day, a line each (open, previous close, high,
 * low, volume, turnover). A tap on it closes it.
 */
class StockParamPopupWindowVAHK(context: Context) : LinearLayout(context) {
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

    /** Shows stockDetail's figures, prices in format (the last price's digits); none without a detail. */
    fun update(counterId: String?, stockDetail: StockDetail?, format: DecimalFormat?) {
        removeAllViews()
        if (stockDetail == null) {
            return
        }
        line(R.string.market_param_open, price(stockDetail.open, format))
        line(R.string.market_param_pre_close, price(stockDetail.prev_close, format))
        line(R.string.market_param_high, price(stockDetail.high, format))
        line(R.string.market_param_low, price(stockDetail.low, format))
        line(R.string.market_param_amount, stockDetail.amount)
        line(R.string.market_param_balance, stockDetail.balance)
    }

    private fun price(value: String?, format: DecimalFormat?): String? =
        if (format == null) value else value?.toBigDecimalOrNull()?.let { format.format(it) } ?: value

    private fun line(title: Int, value: String?) {
        val text = TextView(context)
        text.setTextColor(context.resources.getColor(R.color.text_color_1))
        text.text = context.getString(title) + "  " + (if (value.isNullOrEmpty()) context.getString(R.string.common_text_placeholder) else value)
        addView(text)
    }
}
