package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentManager
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.R
import java.text.DecimalFormat

/**
 * The popup of StockDetailParamETF: the ETF's year range, shares and volume ratio, a line each. A tap on it closes it.
 */
class StockParamPopupWindowETF(context: Context, attrs: AttributeSet?) : StockParamPopupWindow(context, attrs) {
    /** Shows stockDetail's figures; none without a detail. */
    fun update(counterId: String?, stockDetail: StockDetail?, format: DecimalFormat?, fragmentManager: FragmentManager?) {
        removeAllViews()
        if (stockDetail == null) {
            return
        }
        line(R.string.market_param_high_52_week, price(stockDetail.year_high, format))
        line(R.string.market_param_low_52_week, price(stockDetail.year_low, format))
        line(R.string.market_param_etf_shares, stockDetail.total_shares)
        line(R.string.market_param_volume_ratio, stockDetail.volume_rate)
        line(R.string.market_param_dividend_ratio_ttm, stockDetail.dividend_yield)
    }
}
