/*
 * A custom View that draws everything in onDraw from the state the setters store: the price line,
 * the trend dots with an optional ring, and milestone ticks in a strip reserved at the bottom.
 * Time maps to x over a window that ends now and reaches back the period's days, so the setters
 * only store values and invalidate. Touch is handled only in a detail page, outside edit mode and
 * when there are trends. While dragging, it reports the nearest trend each time that trend
 * changes.
 */
package com.melritec.libcomment.ui.widget.chart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.melritec.android.mdcomment.export.entity.TopicKlineMilestone
import com.melritec.android.mdcomment.export.entity.TopicPricePoint
import com.melritec.android.mdcomment.export.entity.TopicTrendPoint
import com.melritec.core.uitls.DensityUtils

/**
 * A stock's daily closes over a period with a member's calls on it: a dot per day with calls (up or down), the
 * call being read ringed, and a tick under the line per milestone. In a detail page, dragging along the chart
 * hands the call nearest the finger to the drag callback.
 */
class TopicStockKlineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dp2px(1.5f).toFloat()
        color = Color.rgb(47, 107, 255)
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private var counterId: String? = null
    private var priceLine: List<TopicPricePoint> = emptyList()
    private var trends: List<TopicTrendPoint> = emptyList()
    private var milestones: List<TopicKlineMilestone> = emptyList()
    /**
     * A period key for KlinePeriodUtils.days; a null from the setter becomes "1Y", and an unknown
     * key counts as 365 days.
     */
    private var period = "1Y"
    private var inDetail = false
    /** The day (seconds) of the call being read, and its trend. */
    private var highlightAt: Long? = null
    private var highlightTrend: Int? = null
    /**
     * Receives the trend nearest the finger during a drag.
     */
    private var dragCallback: ((TopicTrendPoint?) -> Unit)? = null
    /**
     * The trend last handed to the callback in this gesture, so moving over the same point calls
     * back only once.
     */
    private var dragged: TopicTrendPoint? = null
    private var currency = ""
    /** In a post being written the chart only shows. */
    private var editMode = false
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = DensityUtils.dp2px(10f).toFloat()
    }

    /** The currency named over the line ("" for none). */
    fun setPriceCurrency(currency: String) {
        this.currency = currency
        invalidate()
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /**
     * Replaces the left and right padding and keeps top and bottom; the value is truncated to an
     * Int.
     */
    fun setPaddingHor(padding: Number) = setPadding(padding.toInt(), paddingTop, padding.toInt(), paddingBottom)

    /** Shows nothing until the next setData. */
    fun reset() {
        // Only the drawn lists and the ringed day are cleared; the period, currency, mode flags
        // and callback stay.
        priceLine = emptyList()
        trends = emptyList()
        milestones = emptyList()
        highlightAt = null
        invalidate()
    }

    fun setDragPointCallback(callback: (TopicTrendPoint?) -> Unit) {
        dragCallback = callback
    }

    fun setInDetail(inDetail: Boolean) {
        this.inDetail = inDetail
    }

    fun setTopicKlinePeriod(period: String?) {
        this.period = period ?: "1Y"
        invalidate()
    }

    /** The marks under the line; [overlapping] is how many share a day at most (the page made room for them). */
    fun setTopicKlineMines(mines: List<TopicKlineMilestone>?, overlapping: Int) {
        // A null list draws no marks.
        milestones = mines.orEmpty()
        invalidate()
    }

    /**
     * inDetail defaults to the current value, so a caller that leaves it out keeps the earlier
     * setInDetail.
     */
    fun setData(counterId: String?, priceLine: List<TopicPricePoint>?, trends: List<TopicTrendPoint>?, startAt: Long?, trend: Int?,
                inDetail: Boolean = this.inDetail) {
        this.counterId = counterId
        this.priceLine = priceLine.orEmpty()
        this.trends = trends.orEmpty()
        this.inDetail = inDetail
        // A zero or negative startAt means no call is ringed.
        highlightAt = startAt?.takeIf { it > 0 }
        highlightTrend = trend
        invalidate()
    }

    /** Rings the call of the day that holds [startTime] (seconds). */
    fun refreshWithStartTime(startTime: Long, trend: Int?) {
        highlightAt = startTime.takeIf { it > 0 }
        highlightTrend = trend
        invalidate()
    }

    fun refresh() {
        // Requests a new layout as well as a redraw.
        requestLayout()
        invalidate()
    }

    /**
     * The window start in seconds is now minus the period's days; e.g. "1M" reaches back 30 ×
     * 86,400 s. It moves with the clock, so each draw uses the current time.
     */
    private fun windowStart(): Long = System.currentTimeMillis() / 1000 - KlinePeriodUtils.days(period) * 86_400L

    private fun xOf(time: Long): Float {
        val start = windowStart()
        val end = System.currentTimeMillis() / 1000
        // The width is floored at 1 so that a view not yet laid out still gives finite values.
        val width = (width - paddingLeft - paddingRight).coerceAtLeast(1)
        // A linear map from the window start to now across the padded width; e.g. a time halfway
        // through the window lands at the middle. Times before the start fall left of paddingLeft.
        return paddingLeft + width * ((time - start).toFloat() / (end - start).coerceAtLeast(1))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only closes inside the window are drawn; an empty result draws nothing, not even trend
        // dots or marks.
        val shown = priceLine.filter { it.timestamp >= windowStart() }
        if (shown.isEmpty()) return
        // A 14dp strip at the bottom is kept out of the line's range for the milestone ticks.
        val markRoom = DensityUtils.dp2px(14f)
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom - markRoom).toFloat()
        val low = shown.minOf { it.close }
        val high = shown.maxOf { it.close }
        // Higher closes sit higher. A flat series (high equals low) is drawn across the vertical
        // middle, which avoids dividing by zero. E.g. with low 10 and high 20, a close of 15 lands
        // halfway between top and bottom.
        fun yOf(close: Float) = if (high == low) (top + bottom) / 2 else bottom - (close - low) / (high - low) * (bottom - top)
        // Puts a dot on the shown close nearest in time to it.
        fun closeAt(time: Long) = shown.minByOrNull { kotlin.math.abs(it.timestamp - time) }?.close ?: low
        val path = Path()
        shown.forEachIndexed { i, p -> if (i == 0) path.moveTo(xOf(p.timestamp), yOf(p.close)) else path.lineTo(xOf(p.timestamp), yOf(p.close)) }
        canvas.drawPath(path, linePaint)
        // The currency is drawn at the top left, with its baseline one text size below the top
        // padding.
        if (currency.isNotEmpty()) canvas.drawText(currency, paddingLeft.toFloat(), top + textPaint.textSize, textPaint)
        val radius = DensityUtils.dp2px(3f).toFloat()
        for (point in trends) {
            // Trends with a missing or non-numeric start are skipped.
            val at = point.start_at?.toLongOrNull() ?: continue
            // A one-day grace lets a call from the day before the window still show, left of the
            // line's start.
            if (at < windowStart() - 86_400L) continue
            dotPaint.style = Paint.Style.FILL
            // Trend 1 is drawn red, 2 green, and any other value gray.
            dotPaint.color = if (point.trend == 1) Color.rgb(229, 72, 77) else if (point.trend == 2) Color.rgb(43, 164, 113) else Color.GRAY
            val x = xOf(at)
            val y = yOf(closeAt(at))
            canvas.drawCircle(x, y, radius, dotPaint)
            // A missing end makes the call a single instant, so the ring needs highlightAt to
            // equal its start exactly.
            val end = point.end_at?.toLongOrNull() ?: at
            // The ring reuses the dot's colour, stroked at twice the radius.
            if (highlightAt?.let { it in at..end } == true) {
                dotPaint.style = Paint.Style.STROKE
                canvas.drawCircle(x, y, radius * 2, dotPaint)
            }
        }
        for (mark in milestones) {
            // Marks get the same one-day grace before the window as the trend dots.
            if (mark.timestamp < windowStart() - 86_400L) continue
            // Ticks are centred vertically in the reserved bottom strip.
            canvas.drawCircle(xOf(mark.timestamp), height - paddingBottom - markRoom / 2f, radius / 1.5f, markPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Outside these conditions the view falls back to the plain View handling.
        if (!inDetail || editMode || trends.isEmpty()) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                // Picks the trend nearest the finger by horizontal pixel distance, among trends
                // whose start parses as a number.
                val nearest = trends.filter { it.start_at?.toLongOrNull() != null }
                    .minByOrNull { kotlin.math.abs(xOf(it.start_at!!.toLong()) - event.x) }
                // The callback fires only when the nearest point differs, by equals, from the one
                // last reported.
                if (nearest != null && nearest != dragged) {
                    dragged = nearest
                    dragCallback?.invoke(nearest)
                }
            }
            // Lifting or cancelling clears the reported point, so the next touch reports even the
            // same point again.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragged = null
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }
}
