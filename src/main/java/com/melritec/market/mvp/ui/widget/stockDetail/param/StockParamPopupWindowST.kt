package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.R
import java.text.DecimalFormat

/**
 * The popup of StockDetailParamST: the stock's year range, shares and per-share figures, a line each. A tap on it closes it.
 */
class StockParamPopupWindowST(context: Context) : StockParamPopupWindow(context) {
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
}
