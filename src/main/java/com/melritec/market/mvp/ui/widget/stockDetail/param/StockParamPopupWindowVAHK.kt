package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.R
import java.text.DecimalFormat

/**
 * The popup of StockDetailParamVAHK: a virtual asset's figures of the day, a line each (open, previous close, high,
 * low, volume, turnover). A tap on it closes it.
 */
class StockParamPopupWindowVAHK(context: Context) : StockParamPopupWindow(context) {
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
}
