/*
 * Draws a chart marker that lists one colored row per indicator series for the highlighted x
 * index, titled with the x-axis label. refreshContent builds the rows from the type 1 and type 2
 * items of the chart data. It takes colors, the axis and the formatter from the chart proxy, then
 * sets the rows container to the width of the widest row. draw uses the touch x only to pick a
 * side, and places the marker against the opposite edge of the chart. When the proxy asks for
 * auto-hide, each refresh restarts a three-second timer that clears the highlight.
 */
package com.melritec.market.mvvm.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.android.libui.charting.components.MarkerView
import com.melritec.android.libui.charting.data.Entry
import com.melritec.android.libui.charting.highlight.Highlight
import com.melritec.android.libui.charting.utils.MarkerOffset
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.getOrNullAt
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketDeepDataMarkerItemViewBinding
import com.melritec.market.mvvm.entity.ChartData
import com.melritec.market.mvvm.entity.IndicatorEntity
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ViewConstructor")
class MarkerViewCustom(
        context: Context,
        val chartDataData: ChartData,
        val chartViewProxy: ChartViewProxy
) : MarkerView(context, R.layout.market_deep_data_marker_view) {
    /**
     * One Runnable instance is kept so that removeCallbacks can cancel the pending task before a
     * new delay is posted.
     */
    private val hideHighlightTask = Runnable { chartView.highlightValue(null) }
    private val titleView = findViewById<TextView>(R.id.tv_title)!!
    private val itemsContainer = findViewById<LinearLayout>(R.id.ll_items)!!
    /**
     * filter copies the items into new lists once, at construction. If items is null, both groups
     * are null and refreshContent skips them through safe calls.
     */
    private val typeOneItems = chartDataData.items?.filter { i -> i.type == 1 }
    private val typeTwoItems = chartDataData.items?.filter { i -> i.type == 2 }

    init {
        itemsContainer.removeAllViews()
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        // keep the marker on the half of the chart away from the touch point
        var pX = posX
        // Example: with a chart 1000 px wide and a marker 300 px wide, a touch at x 400 gives pX
        // 700, against the right edge, and a touch at x 600 gives pX 0. posY is unused, so the
        // marker always starts at the chart's top.
        if (pX <= chartView.width / 2f) {
            pX = (chartView.width - width).toFloat()
        } else {
            pX = 0f
        }
        val save = canvas.save()
        // translate to the correct position and draw
        canvas.translate(pX, 0f)
        this.draw(canvas)
        canvas.restoreToCount(save)
    }

    override fun getOffset(): MarkerOffset {
        // Centers the marker horizontally on the point and places it above the point. With width
        // 301 and height 200 this gives (-150, -200), because of integer division.
        return MarkerOffset(-(width / 2).toFloat(), -height.toFloat())
    }

    override fun refreshContent(entry: Entry, entryIndex: Int, highlight: Highlight?) {
        val items: MutableList<IndicatorEntity> = mutableListOf<IndicatorEntity>()

        // Unstacked type 1 series. index counts within this filtered group, not within items. A
        // range series shows "[low,high]" built from value and value_ceiling, or adds a row with a
        // null value when there is no point at entryIndex.
        typeOneItems?.filter { i -> i.stack.isNullOrEmpty() }?.forEachIndexed { index, oneItem ->
            val color = chartViewProxy.getLineColor(oneItem.style?.color, index)
            val title = oneItem.title
            val value = kotlin.run {
                // use_left_y_axis equal to 2 selects the right axis. Any other value, null
                // included, selects the left axis, which is then passed to the formatter.
                val axisLeft = when (oneItem.use_left_y_axis) {
                    2 -> chartViewProxy.chart.axisRight
                    else -> chartViewProxy.chart.axisLeft
                }
                if (oneItem.key_data?.is_range == true) {
                    val current = oneItem.values?.getOrNullAt(entryIndex)
                    if (current != null) {
                        val start = chartViewProxy.formatter.format(chartViewProxy.parseValue(current.value), -1, axisLeft)
                        val end = chartViewProxy.formatter.format(chartViewProxy.parseValue(current.value_ceiling), -1, axisLeft)
                        "[${start},${end}]"
                    } else {
                        null
                    }
                } else {
                    val finalText = chartViewProxy.formatter.format(chartViewProxy.parseValue(oneItem.values?.getOrNullAt(entryIndex)?.value), -1, axisLeft)
                    finalText
                }
            }
            items.add(IndicatorEntity(color, title, value = value))
        }
        // Stacked type 1 series use bar colors and add one row each, even when there is no value
        // at this index.
        typeOneItems?.filter { i -> !i.stack.isNullOrEmpty() }?.forEachIndexed { index, oneItem ->
            val color = chartViewProxy.getBarColor(oneItem.style?.color, index)
            val title = oneItem.title
            val value = oneItem.values?.getOrNullAt(entryIndex)?.value
            val axisLeft = when (oneItem.use_left_y_axis) {
                2 -> chartViewProxy.chart.axisRight
                else -> chartViewProxy.chart.axisLeft
            }
            val finalText = chartViewProxy.formatter.format(chartViewProxy.parseValue(value), -1, axisLeft)
            items.add(IndicatorEntity(color, title, value = finalText))
        }
        typeTwoItems?.forEachIndexed { index, oneItem ->
            val color = chartViewProxy.getPointColor(oneItem.style?.color, index)
            val title = oneItem.title
            // Type 2 series add a row only when a value exists at entryIndex, so a missing point
            // produces no row at all.
            oneItem.values?.getOrNullAt(entryIndex)?.value?.also { v ->
                val axisLeft = when (oneItem.use_left_y_axis) {
                    2 -> chartViewProxy.chart.axisRight
                    else -> chartViewProxy.chart.axisLeft
                }
                val finalText = chartViewProxy.formatter.format(chartViewProxy.parseValue(v), -1, axisLeft)
                items.add(IndicatorEntity(color, title, value = finalText))
            }
        }
        val xAxis = chartView?.xAxis
        // The title comes from the x-axis formatter only when it is a DeepDataXAxisFormatter.
        // Otherwise xValue is null and the title shows empty.
        val xValue = (chartView?.xAxis?.valueFormatter as? DeepDataXAxisFormatter)?.format(entryIndex, entryIndex, xAxis)
        titleView.text = xValue
        // Rows from the previous highlight are removed first; otherwise they would pile up on
        // every refresh.
        itemsContainer.removeAllViews()
        var maxContentWidth = 0
        items.forEach {
            val itemView = MarketDeepDataMarkerItemViewBinding.inflate(LayoutInflater.from(context), null, false)
            itemView.container.background = DrawableUtils.roundRectDrawable(it.color, dp(6))
            itemView.titleText.text = it.title
            itemView.valueText.text = it.value

            // The title part is its padding plus its measured text, capped at the title's
            // maxWidth. The value padding, the measured value text and dp(6) are added to that.
            // Example: 4 + 120 capped at 100 gives 100, then + 8 + 50 + 18 (dp(6) at 3x) gives
            // 176.
            val currentContentWidth = (min(itemView.titleText.paddingLeft + itemView.titleText.paint.measureText(itemView.titleText.text.toString()).toInt(), itemView.titleText.maxWidth) + itemView.valueText.paddingLeft + itemView.valueText.paint.measureText(itemView.valueText.text.toString()) + dp(6)).toInt()
            maxContentWidth = max(currentContentWidth, maxContentWidth)
            itemsContainer.addView(itemView.root)
        }
        val lp = itemsContainer.layoutParams
        lp.width = maxContentWidth
        itemsContainer.layoutParams = lp

        super.refreshContent(entry, entryIndex, highlight)
        if (chartViewProxy.shouldAutoHide()) {
            // clear the highlight again after a short delay
            ThreadUtils.scheduler.removeCallbacks(hideHighlightTask)
            ThreadUtils.scheduler.postDelayed(hideHighlightTask, 3000)
        }
    }
}
