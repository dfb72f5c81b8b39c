package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.uiLib.listener.OnClickCallback
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import java.text.DecimalFormat

/**
 * The popup of StockDetailParamST: the stock's year range, shares and per-share figures, a line each. A tap on it closes it.
 */
class StockParamPopupWindowST(context: Context) : LinearLayout(context) {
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

    /** Shows stockDetail's figures; none without a detail. */
    fun update(counterId: String?, stockDetail: StockDetail?, format: DecimalFormat?, fragmentManager: FragmentManager?) {
        removeAllViews()
        if (stockDetail == null) {
            return
        }
        line(R.string.market_param_high_52_week, price(stockDetail.year_high, format))
        line(R.string.market_param_low_52_week, price(stockDetail.year_low, format))
        line(R.string.market_param_total_shares, stockDetail.total_shares)
        line(R.string.market_param_float_shares, stockDetail.circulating_shares)
        line(R.string.market_param_volume_ratio, stockDetail.volume_rate)
        line(R.string.market_param_bps, stockDetail.bps)
        line(R.string.market_param_dividend_ratio_ttm, stockDetail.dividend_yield)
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
