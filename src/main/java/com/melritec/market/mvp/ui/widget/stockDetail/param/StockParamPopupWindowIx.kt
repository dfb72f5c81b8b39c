package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.R
import java.text.DecimalFormat

/**
 * The popup of StockDetailParamIX: the index's year range and its constituents rising, flat and falling, a line each. A tap on it closes it.
 */
class StockParamPopupWindowIx(context: Context) : StockParamPopupWindow(context) {
    /** Shows stockDetail's figures; none without a detail. */
    fun update(counterId: String?, stockDetail: StockDetail?, format: DecimalFormat?, fragmentManager: FragmentManager?) {
        removeAllViews()
        if (stockDetail == null) {
            return
        }
        line(R.string.market_param_high_52_week, price(stockDetail.year_high, format))
        line(R.string.market_param_low_52_week, price(stockDetail.year_low, format))
        line(R.string.market_param_rise_up, stockDetail.rise)
        line(R.string.market_param_equal, stockDetail.flatline)
        line(R.string.market_param_down_low, stockDetail.fall)
    }
}
