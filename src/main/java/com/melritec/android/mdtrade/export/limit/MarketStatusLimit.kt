package com.melritec.android.mdtrade.export.limit

import com.melritec.android.mdtrade.export.R
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.core.uitls.NumberUtils2

/** No trade while the counter's quote says it doesn't trade (halted, suspended, delisted); a counter not yet quoted passes. */
class MarketStatusLimit : TradeLimitRule {
    override fun check(context: LimitContext): Boolean {
        val status = QuoteDataCenter.getInstance().getStockDetail(context.counterId)?.trade_status ?: return true
        if (QuoteUtils.isAbnormalStatus(NumberUtils2.parseInt(status))) {
            ToastUtils.showToast(R.string.trade_limit_market_halted)
            return false
        }
        return true
    }
}
