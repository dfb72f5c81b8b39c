package format

import com.melritec.core.uitls.NumberUtils2

/** A plain figure (a ratio, a percent) with two decimals; "--" when missing. */
fun Number.formatNumber(): String = NumberUtils2.formatMultiple(this)
