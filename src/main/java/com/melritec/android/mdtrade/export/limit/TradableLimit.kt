package com.melritec.android.mdtrade.export.limit

import com.melritec.android.mdtrade.export.R
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.ToastUtils

/** No trade on a counter no trade panel takes (an index). */
class TradableLimit : TradeLimitRule {
    override fun check(context: LimitContext): Boolean {
        if (context.counterId.isNullOrEmpty() || QuoteUtils.isTradeUnsupported(context.counterId)) {
            ToastUtils.showToast(R.string.market_live_trading_trade_unavailable)
            return false
        }
        return true
    }
}
