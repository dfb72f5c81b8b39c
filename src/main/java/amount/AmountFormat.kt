package amount

import com.melritec.core.uitls.NumberUtils2

/** A money amount for cards: two decimals with K/M/B units once it passes a thousand. */
fun Double.formatAmount(): String = NumberUtils2.formatAmount(this)
