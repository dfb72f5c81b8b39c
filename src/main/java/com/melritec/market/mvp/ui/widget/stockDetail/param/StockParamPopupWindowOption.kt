package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import lb.quote.gateway.OptionDetailResponseOuterClass

/**
 * The popup of StockDetailParamOption: the contract's terms and figures, a line each (strike price, expiry date,
 * implied volatility, open interest). A tap on it closes it.
 */
class StockParamPopupWindowOption(context: Context) : StockParamPopupWindow(context) {
    fun update(counterId: String?, optionDetail: OptionDetailResponseOuterClass.OptionDetailResponse) {
        removeAllViews()
        line(R.string.market_option_strike_price, optionDetail.strikePrice)
        line(R.string.market_option_expire_date, optionDetail.expireDate)
        line(R.string.market_option_implied_volatility, QuoteUtils.formatPercent(NumberUtils2.parseDouble(optionDetail.impliedVolatility)))
        line(R.string.market_options_change_open_interest, optionDetail.openInterest.toString())
    }
}
