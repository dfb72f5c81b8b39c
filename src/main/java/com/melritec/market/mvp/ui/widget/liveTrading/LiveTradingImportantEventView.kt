package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ll.chart.drawing.entity.KlineMilestone

/** The company events on the highlighted bar of the live room's chart, one a line; hidden when it has none. */
class LiveTradingImportantEventView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setData(list: ArrayList<KlineMilestone>?) {
        val lines = list.orEmpty().mapNotNull { it.desc?.takeIf { desc -> desc.isNotEmpty() } }
        text = lines.joinToString("\n")
        visibility = if (lines.isEmpty()) GONE else VISIBLE
    }
}
