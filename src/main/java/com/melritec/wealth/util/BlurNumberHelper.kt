package com.melritec.wealth.util

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melritec.common.router.ServiceRouter
import com.melritec.wealth.R
import global.longbridge.libpierui.textview.BlurNumberTextView

/** Colours an income by its sign (the account's rise/fall colours); a masked amount keeps the mask colour. */
object BlurNumberHelper {

    fun applyBlur(view: TextView, value: Double) {
        if (view is BlurNumberTextView && view.isMasked) return
        val account = ServiceRouter.accountService()
        view.setTextColor(
            when {
                value > 0 -> account.riseColor
                value < 0 -> account.fallColor
                else -> ContextCompat.getColor(view.context, R.color.text_color_1)
            }
        )
    }

    /** The same for an income text ("+12.30", "-4.56%"): its sign decides. */
    fun applyBlur(view: TextView, value: String?) =
        applyBlur(view, if (value?.startsWith("-") == true && value != "--") -1.0 else if (value?.startsWith("+") == true) 1.0 else 0.0)

    /** The icon beside an amount the member hides ("****"); 0 for an amount that shows. */
    fun getBlurIcon(value: String?): Int =
        if (!value.isNullOrEmpty() && value.all { it == '*' }) R.drawable.ic_input_eye_closed else 0

    /** The colour of a value by its sign: the account's rise, fall or flat colour. */
    fun getColorByValue(value: Double): Int = ServiceRouter.accountService().getChangeColor(value)
}
