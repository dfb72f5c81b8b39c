/*
 * Turns a chart HighLightInfo into four text lines. Time uses the counter's market time zone, then
 * come price and average price through the optional DecimalFormat, then the amount at the given
 * precision.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.lib.lbcharts.model.HighLightInfo
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The history intraday chart's touched minute: time (the market's zone), price, average price, amount. */
class TimelineHighLightInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun showHighLightInfO(counterId: String?, info: HighLightInfo, priceFormat: DecimalFormat?, amountPrecision: Int) {
        // Without a minute the method returns early, so the previously shown text stays.
        val minute = info.minute ?: return
        // The timestamp is in seconds and is multiplied by 1000 for Date. For example, 3600
        // becomes 3 600 000 ms, which shows as "01:00" in a UTC zone.
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone(DateTimeUtils.getTimeZoneId(counterId))
        }.format(Date(minute.timestamp * 1000))
        // With no format, or a value that is not a number, the raw string is shown ("--" when it
        // is null). Otherwise the value is parsed to a double and formatted.
        fun price(value: String?) = if (priceFormat == null || !NumberUtils2.isNumber(value)) value ?: "--"
        else priceFormat.format(NumberUtils2.toDouble(value))
        // Lines are joined with "\n" in a fixed order: time, price, average price, amount.
        text = listOf(
            time, price(minute.price), price(minute.avg_price),
            StockDetailTextUtils.formatAmountWithPrecision(minute.amount, counterId, context, amountPrecision)
        ).joinToString("\n")
    }
}
