package com.melritec.market.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdmarket.export.router.MarketConfigureService
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.market.R
import java.util.Locale
import java.util.TimeZone

/** The market settings service (ARouter provider). Trade statuses: US sessions 201-207, halted 1004. */
@Route(path = "/market/configure/service")
class MarketConfigureServiceImpl : MarketConfigureService {
    override fun init(context: Context?) {}

    override fun getTradeStatusText(context: Context, tradeStatus: Int, subTradeStatus: Int): CharSequence = when (tradeStatus) {
        201 -> context.getString(R.string.market_trade_status_pre)
        202 -> context.getString(R.string.market_trade_status_trading)
        203 -> context.getString(R.string.market_trade_status_after)
        204 -> context.getString(R.string.market_trade_status_closed)
        207 -> context.getString(R.string.market_trade_status_overnight)
        1004 -> context.getString(R.string.market_trade_status_halted)
        else -> ""
    }

    override fun getTimezone(counterId: String?): String =
        TimeZone.getTimeZone(DateTimeUtils.getTimeZoneId(counterId)).getDisplayName(false, TimeZone.SHORT, Locale.US)
}
