package com.melritec.common.kotlin.extends_

import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Puts [res] as this text's compound icon at [position] (1 left, 2 top, 3 right, 4 bottom),
 * tinted with [tintColorRes] when given; the other sides are cleared.
 */
fun TextView.setCompoundIcon(res: Int, tintColorRes: Int = 0, position: Int = 1) {
    val icon = ContextCompat.getDrawable(context, res)?.mutate()
    if (icon != null && tintColorRes != 0) {
        icon.setTint(ContextCompat.getColor(context, tintColorRes))
    }
    setCompoundDrawablesWithIntrinsicBounds(
        if (position == 1) icon else null,
        if (position == 2) icon else null,
        if (position == 3) icon else null,
        if (position == 4) icon else null
    )
}
