package format

import java.math.BigDecimal
import java.math.RoundingMode

/** A count as people read it: 999, 1.2K, 3.4M, with [decimals] places after the point (trailing zeros dropped). */
fun Int.formatCount(decimals: Int): String {
    val (divisor, unit) = when {
        this >= 1_000_000 -> 1_000_000 to "M"
        this >= 1_000 -> 1_000 to "K"
        else -> return toString()
    }
    return BigDecimal(this).divide(BigDecimal(divisor), decimals, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + unit
}
