package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Range
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.mvvm.entity.ChartData

/**
 * A deep-data chart: a line a series over its periods, the chart's name above. A touch highlights the nearest
 * period (onValueSelected on the touch, onValueChanged as it moves); the seek bar below moves the window of periods
 * shown, posting it as a Range on the bus key "observe_data_count".
 */
class StockDetailDeepDataDetailChartView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnChartValueSelectedListener {
        fun onValueSelected(pos: Int)

        fun onValueChanged(pos: Int)
    }

    private val titleText = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.text_color_1))
    }
    private val lines = LinesView(context)
    private val seekBar = SeekBar(context)
    private var listener: OnChartValueSelectedListener? = null
    private var data: ChartData? = null
    private var window = 0

    /** The period highlighted, -1 for none. */
    var highlight = -1
        private set

    init {
        orientation = VERTICAL
        addView(titleText)
        addView(lines, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(180f)))
        addView(seekBar)
        seekBar.visibility = GONE
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    LiveEventBus.get("observe_data_count", Range::class.java).post(Range(progress, progress + window))
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
            }
        })
    }

    fun setOnChartValueSelectedListener(listener: OnChartValueSelectedListener?) {
        this.listener = listener
    }

    /**
     * Whether the chart is part of a share picture, and whether it shows a way to the detail page: this chart draws
     * neither a share button nor a detail entry of its own, so both leave it as it is.
     */
    fun setShareView(shareView: Boolean) {
    }

    fun setShowDetailEnter(show: Boolean) {
    }

    fun setChartData(data: ChartData?) {
        this.data = data
        highlight = -1
    }

    fun updateUi() {
        titleText.text = data?.name
        lines.invalidate()
    }

    /** A seek bar over [dataCount] periods, at the window [range]. */
    fun setSeekBarData(dataCount: Int, range: Range<Int>) {
        window = range.upper - range.lower
        seekBar.max = dataCount - window
        seekBar.progress = range.lower
        seekBar.visibility = VISIBLE
    }

    /** Highlights period [pos] as a touch would, without telling the listener. */
    fun simulateClickPosition(pos: Int) {
        highlight = pos
        lines.invalidate()
    }

    private inner class LinesView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = DensityUtils.dp2px(1.5f).toFloat()
        }
        private val path = Path()

        private fun count() = data?.dates?.size ?: 0

        private fun x(i: Int) = if (count() <= 1) 0f else width * i / (count() - 1f)

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            data?.items?.forEachIndexed { index, item ->
                val values = item.values?.map { NumberUtils2.toDouble(it.value).toFloat() } ?: return@forEachIndexed
                val min = values.minOrNull() ?: return@forEachIndexed
                val range = ((values.maxOrNull() ?: min) - min).takeIf { it > 0 } ?: 1f
                path.reset()
                values.forEachIndexed { i, v ->
                    val y = height - height * (v - min) / range
                    if (i == 0) path.moveTo(x(i), y) else path.lineTo(x(i), y)
                }
                paint.color = COLORS[index % COLORS.size]
                canvas.drawPath(path, paint)
            }
            if (highlight in 0 until count()) {
                paint.color = Color.GRAY
                canvas.drawLine(x(highlight), 0f, x(highlight), height.toFloat(), paint)
            }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (count() == 0) {
                return false
            }
            val nearest = (0 until count()).minByOrNull { Math.abs(x(it) - event.x) } ?: return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    highlight = nearest
                    invalidate()
                    listener?.onValueSelected(nearest)
                }
                MotionEvent.ACTION_MOVE -> if (nearest != highlight) {
                    highlight = nearest
                    invalidate()
                    listener?.onValueChanged(nearest)
                }
            }
            return true
        }
    }

    companion object {
        private val COLORS = intArrayOf(Color.rgb(0xFA, 0x8C, 0x16), Color.rgb(0x1F, 0x77, 0xE5), Color.rgb(0x2E, 0xB8, 0x72))
    }
}
