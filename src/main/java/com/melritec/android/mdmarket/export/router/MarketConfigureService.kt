package com.melritec.android.mdmarket.export.router

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/** The market module's settings service, as pages outside the market reach it. */
interface MarketConfigureService : IProvider {
    /** The words for a quote's trade status (pre-market, trading, after hours, closed ...); empty when unknown. */
    fun getTradeStatusText(context: Context, tradeStatus: Int, subTradeStatus: Int): CharSequence

    /** The short name of the time zone the counter's market trades in (ET, HKT ...). */
    fun getTimezone(counterId: String?): String
}
