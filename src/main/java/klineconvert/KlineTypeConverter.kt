package klineconvert

import com.ll.chart.enumeration.DisplayType
import com.ll.chart.enumeration.MarketType
import com.melritec.common.quoteCenter.QuoteUtils

/** The app's K-line types (1, 5 minutes; 1000 day, 2000 week, 3000 month, 4000 year) and markets as the chart engine names them. */
object KlineTypeConverter {
    @JvmStatic
    fun toPeriod(klineType: Int): DisplayType = when (klineType) {
        1 -> DisplayType.oneMinute
        5 -> DisplayType.fiveMinute
        2000 -> DisplayType.oneWeek
        3000 -> DisplayType.oneMonth
        4000 -> DisplayType.oneYear
        else -> DisplayType.oneDay
    }

    /** The market whose hours the axis follows; A shares (and any other) follow CN. */
    @JvmStatic
    fun toMarketType(counterId: String?): MarketType = when (QuoteUtils.getMarket(counterId)?.uppercase()) {
        "HK" -> MarketType.HK
        "US" -> MarketType.US
        "SG" -> MarketType.SG
        else -> MarketType.CN
    }
}
