package com.melritec.libcomment.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.widget.chart.KlinePeriodUtils

/**
 * The period picker of a member's calls page: 1 month, 6 months, 1 year, the [klinePeriod] in use ticked. A period
 * too short to reach the member's last call ([lastTime], milliseconds; 0: none) can't be picked. A pick goes to
 * [listener] and closes the picker.
 */
class LogUtils(
    context: Context, klinePeriod: String?, lastTime: Long, listener: ConditionTimeListener
) : PopupWindow(context) {

    init {
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        val labels = mapOf("1M" to R.string.topic_stock_period_1m, "6M" to R.string.topic_stock_period_6m, "1Y" to R.string.topic_stock_period_1y)
        for ((period, label) in labels) {
            val reaches = lastTime <= 0 || lastTime >= System.currentTimeMillis() - KlinePeriodUtils.days(period) * 86_400_000L
            list.addView(TextView(context).apply {
                text = context.getString(label) + if (period == (klinePeriod ?: "1Y")) "  \u2713" else ""
                gravity = Gravity.CENTER_VERTICAL
                minHeight = DensityUtils.dp2px(44f)
                setPadding(DensityUtils.dp2px(16f), 0, DensityUtils.dp2px(16f), 0)
                setTextColor(if (reaches) Color.rgb(26, 26, 26) else Color.rgb(170, 170, 170))
                isEnabled = reaches
                setOnClickListener {
                    dismiss()
                    listener.onConditionTimeChanged(period)
                }
            })
        }
        contentView = list
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
