package com.melritec.android.mdtrade.export.util

import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.common.global.entity.StockDetail
import lb.push.quote.gateway.OSLQuoteDetail

/** The trade pages' quote detail kept up to date by quote pushes. */
object QuoteDetailUtils {
    /** A push's last done onto [detail] (an empty one leaves it as it is). */
    @JvmStatic
    fun updateQuoteDetail(push: OSLQuoteDetail.QuoteDetail, detail: BaseQuoteDetail?) {
        if (detail != null && push.lastDone.isNotEmpty()) {
            detail.last_done = push.lastDone
        }
    }

    /** The trade page's quote as the quote pages' StockDetail (the fields both carry). */
    @JvmStatic
    fun toStockDetail(detail: BaseQuoteDetail): StockDetail = StockDetail().apply {
        counter_id = detail.counter_id
        stock_name = detail.stock_name
        tpl = detail.tpl ?: 0
        sub_market = detail.sub_market
        trade_status = detail.trade_status?.toString()
        last_done = detail.last_done
        prev_close = detail.prev_close
        pretrade_close = detail.pretrade_close
        market_price = detail.market_price
        timestamp = detail.timestamp
        market_timestamp = detail.market_timestamp
        high = detail.high
        low = detail.low
        open = detail.open
        market_high = detail.market_high
        market_low = detail.market_low
        latency = detail.latency
    }

    /** What a push carries onto [detail]: its status, and its prices when given (empty ones leave them as they are). */
    @JvmStatic
    fun fillQuoteDetail(push: OSLQuoteDetail.QuoteDetail, detail: BaseQuoteDetail) {
        updateQuoteDetail(push, detail)
        if (push.marketPrice.isNotEmpty()) {
            detail.market_price = push.marketPrice
        }
        detail.trade_status = push.tradeStatus
    }
}
