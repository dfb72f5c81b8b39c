package format

import com.melritec.core.uitls.NumberUtils2

/** Large figures (market values, revenues) for cards: two decimals with K/M/B units. */
object NumberFormatter {
    @JvmStatic
    fun format(value: Double): String = NumberUtils2.formatAmount(value)
}
