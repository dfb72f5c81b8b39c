/*
 * Builds the chart in code: a title, a row of range buttons from RANGE_YEARS, an empty-state text
 * and a line view drawn from the stored points. setDatas only stores the points, and updateUi
 * applies them, marking the button of chosenYears. A tap on a range sets chosenYears and repaints,
 * then passes DateRangeHelper.yearsBack's yyyy-MM-dd start and end to the callback. New points
 * show only after setDatas and updateUi run again.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.mvvm.entity.TemperaturePoint

/**
 * A history line of the temperature page (0 to 100) under its title, with the ranges to choose (1, 3 or 5 years back);
 * a chosen range goes to the time choose callback, which loads the history again.
 */
class TemperatureHistoryChartView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val titleText = TextView(context).apply {
        textSize = 15f
        setTextColor(ContextCompat.getColor(context, R.color.text_color_1))
    }
    /**
     * There is one view per entry of RANGE_YEARS, in the same order, so updateUi can pair a view
     * with its years by index.
     */
    private val rangeViews = RANGE_YEARS.map { years ->
        TextView(context).apply {
            text = context.getString(R.string.market_short_year_s, years.toString())
            setPadding(DensityUtils.dp2px(8f), DensityUtils.dp2px(4f), DensityUtils.dp2px(8f), DensityUtils.dp2px(4f))
            setOnClickListener { choose(years) }
        }
    }
    private val emptyText = TextView(context).apply {
        setText(R.string.market_temperature_no_data)
        setTextColor(ContextCompat.getColor(context, R.color.text_color_3))
    }
    private val lineView = LineView(context)
    private var datas: List<TemperaturePoint>? = null
    private var timeChooseCallback: ((String, String) -> Unit)? = null
    /**
     * This starts at DateRangeHelper.DEFAULT_YEARS, so the 1-year button is marked first; only a
     * tap changes it.
     */
    var chosenYears = DateRangeHelper.DEFAULT_YEARS
        private set

    init {
        orientation = VERTICAL
        addView(titleText)
        addView(LinearLayout(context).apply { rangeViews.forEach { addView(it) } })
        addView(emptyText)
        addView(lineView, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(120f)))
    }

    fun setTitle(title: String) {
        titleText.text = title
    }

    fun setDatas(datas: List<TemperaturePoint>?) {
        this.datas = datas
    }

    fun setTimeChooseCallback(callback: (String, String) -> Unit) {
        timeChooseCallback = callback
    }

    private fun choose(years: Int) {
        chosenYears = years
        val (start, end) = DateRangeHelper.yearsBack(years)
        // updateUi runs before the callback, so the new button is marked at once while the old
        // points stay drawn until new ones are set.
        updateUi()
        timeChooseCallback?.invoke(start, end)
    }

    /** Draws the data last set, and marks the chosen range. */
    fun updateUi() {
        rangeViews.forEachIndexed { i, view ->
            val chosen = RANGE_YEARS[i] == chosenYears
            view.setTextColor(if (chosen) Color.WHITE else ContextCompat.getColor(context, R.color.text_color_1))
            view.setBackgroundColor(if (chosen) ContextCompat.getColor(context, R.color.color_orange_100) else Color.TRANSPARENT)
        }
        emptyText.visibility = if (datas.isNullOrEmpty()) VISIBLE else GONE
        lineView.invalidate()
    }

    private inner class LineView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = DensityUtils.dp2px(1.5f).toFloat()
            color = ContextCompat.getColor(context, R.color.color_orange_100)
        }
        private val path = Path()

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // Null points draw nothing. Resetting the path on every draw keeps old points from
            // carrying over.
            val points = datas ?: return
            path.reset()
            points.forEachIndexed { i, point ->
                val x = if (points.size <= 1) 0f else width * i / (points.size - 1f)
                // Values are clamped to 0..100, with 100 at the top. For example, with a height of
                // 300, a value of 75 gives y = 300 * 25 / 100 = 75, and a value of 120 is drawn at
                // y 0.
                val y = height * (100 - point.value.coerceIn(0f, 100f)) / 100
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            canvas.drawPath(path, paint)
        }
    }

    companion object {
        private val RANGE_YEARS = listOf(1, 3, 5)
    }
}
