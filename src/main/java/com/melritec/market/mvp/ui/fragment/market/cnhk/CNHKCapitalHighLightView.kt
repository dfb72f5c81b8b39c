/*
 * Shows the figures of the point a finger holds on the Stock Connect capital chart as a small
 * boxed list of text rows. The chart calls refreshHighLightInfo with the point's values and the
 * index's previous close, and calls refreshItemVisibility to drop the rows of counters the chart
 * hides. The time row and the net row stay visible in every case.
 */
package com.melritec.market.mvp.ui.fragment.market.cnhk

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.ll.chart.compat.ChartFormatter
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.resColor
import com.melritec.market.R
import com.melritec.market.mvp.ui.fragment.market.viewmodel.CounterId
import com.melritec.market.util.ValueColorUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.visibleOrGone

/**
 * The details of the point a finger holds on the capital chart: its time (minute, or day for
 * K-lines), the index with its change from [refreshHighLightInfo]'s close, and the net, Shanghai and
 * Shenzhen amounts; hidden counters' rows are left out.
 */
class CNHKCapitalHighLightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * The rows are built and added in the order they are declared, so the list runs from top to
     * bottom as time, index, net, Shanghai and Shenzhen.
     */
    private val tvTime = row()
    private val tvIndex = row()
    private val tvNet = row()
    private val tvSh = row()
    private val tvSz = row()

    init {
        orientation = VERTICAL
        setPadding(dp(8), dp(6), dp(8), dp(6))
        setBackgroundColor(R.color.front_bg_color_1.resColor())
    }

    /**
     * Each row is added to this layout as soon as it is built, so the order of the property
     * initialisers sets the order of the rows.
     */
    private fun row(): TextView = TextView(context).also {
        it.textSize = 11f
        it.setTextColor(R.color.text_color_1.resColor())
        addView(it)
    }

    fun refreshItemVisibility(indexVisible: Boolean, shVisible: Boolean, szVisible: Boolean) {
        tvIndex.visibleOrGone(indexVisible)
        tvSh.visibleOrGone(shVisible)
        tvSz.visibleOrGone(szVisible)
    }

    /**
     * The timestamp is in seconds. The change is measured from preClose; a preClose of 0 shows a
     * change of 0 instead of dividing by zero.
     */
    fun refreshHighLightInfo(netType: CounterId, indexType: CounterId, net: Float, sh: Float, sz: Float, index: Float, timestamp: Long,
                             isMinute: Boolean, preClose: Float) {
        // Multiplying by 1000 turns seconds into the milliseconds Date expects. Minute points show
        // month, day and time, and K-line points show the full date, both in the default time
        // zone.
        tvTime.text = SimpleDateFormat(if (isMinute) "MM-dd HH:mm" else "yyyy-MM-dd", Locale.ENGLISH).format(Date(timestamp * 1000))
        // For example, a preClose of 3000 and an index of 3030 give (30 / 3000) × 100 = 1.
        val change = if (preClose != 0f) (index - preClose) / preClose * 100 else 0f
        // Only a positive change gets a "+" in front, so a change of 1 shows as "+" followed by
        // the formatted 1. A change of zero shows no sign.
        tvIndex.text = context.getString(indexType.title) + " " + ChartFormatter.format(index, 2) + " " +
                (if (change > 0) "+" else "") + ChartFormatter.format(change, 2) + "%"
        ValueColorUtils.setValueColor(tvIndex, change)
        tvNet.text = context.getString(netType.title) + " " + ChartFormatter.formatAmount(net)
        ValueColorUtils.setValueColor(tvNet, net)
        tvSh.text = context.getString(R.string.cn_hk_via_sh) + " " + ChartFormatter.formatAmount(sh)
        ValueColorUtils.setValueColor(tvSh, sh)
        tvSz.text = context.getString(R.string.cn_hk_via_sz) + " " + ChartFormatter.formatAmount(sz)
        ValueColorUtils.setValueColor(tvSz, sz)
    }
}
