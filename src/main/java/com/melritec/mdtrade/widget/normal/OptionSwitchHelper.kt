package com.melritec.mdtrade.widget.normal

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melritec.trade.R

/**
 * The bubble that points at the options' extended-hours switch the first time it matters.
 * showPopup / showOptionNightGuide callers: point at show.
 */
object OptionSwitchHelper {

    /** Shows the bubble above [anchor]; [onDismiss] runs when it is closed (a tap anywhere). */
    fun show(activity: Activity?, anchor: View?, onDismiss: () -> Unit) {
        if (activity == null || activity.isFinishing || anchor == null || anchor.windowToken == null) return
        val bubble = TextView(activity).apply {
            setText(R.string.trade_option_extend_guide)
            setTextColor(ContextCompat.getColor(activity, R.color.environment_text_color_2))
            setBackgroundResource(R.drawable.market_shape_brand_corners_5)
            val padding = (8 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(0))
            isOutsideTouchable = true
            setOnDismissListener { onDismiss() }
            bubble.measure(
                View.MeasureSpec.makeMeasureSpec(activity.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            showAsDropDown(anchor, 0, -(anchor.height + bubble.measuredHeight), Gravity.START)
        }
    }
}
