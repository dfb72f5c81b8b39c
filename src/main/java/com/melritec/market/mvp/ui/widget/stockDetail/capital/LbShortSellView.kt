package com.melritec.market.mvp.ui.widget.stockDetail.capital

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import callback.RequestCallback
import chart.KlinePoint
import com.melritec.core.network.NetworkRequest
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.api.MarketApi
import com.melritec.market.mvp.model.entity.ShortSellList

/**
 * The short-sell chart of a stock: one bar per day (the short ratio), oldest on the left. The newest
 * day is selected when the data comes; a touch selects the day under it. The listener gets the
 * selected point, the day count and isRound (marker on the right: the day is in the left half).
 */
class LbShortSellView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class DataType { SHORT_DEAL, SHORT_HOLD }

    interface OnChartListener {
        fun onNoData()
        fun onSelected(shortData: KlinePoint, kLinePoint: KlinePoint?, count: Int, isRound: Boolean)
    }

    private var points: List<KlinePoint> = emptyList()
    private var listener: OnChartListener? = null
    private var request: NetworkRequest<ShortSellList>? = null
    private var selected = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF3D7EFF.toInt() }

    fun setData(symbol: String?, type: DataType, listener: OnChartListener?) {
        this.listener = listener
        request?.cancel()
        val kind = if (type == DataType.SHORT_DEAL) "deal" else "hold"
        request = MarketApi.api.getShortSellList(symbol, kind, "0", "60").enqueue(object : RequestCallback<ShortSellList>() {
            override fun onReqSuccess(result: ShortSellList?) {
                points = result?.items.orEmpty().asReversed().map { KlinePoint(it.timestamp, NumberUtils2.parseDouble(it.rate)) }
                selected = -1
                if (points.isEmpty()) listener?.onNoData() else refreshFirstScreenData()
                invalidate()
            }
        })
    }

    /** Selects the newest day again (the module came on screen). */
    fun refreshFirstScreenData() = select(points.size - 1)

    fun onDestory() {
        request?.cancel()
        request = null
    }

    private fun select(index: Int) {
        if (index !in points.indices) return
        selected = index
        listener?.onSelected(points[index], null, points.size, index < points.size / 2)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (points.isEmpty() || width == 0) return false
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            select((event.x / width * points.size).toInt().coerceIn(0, points.size - 1))
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        if (points.isEmpty()) return
        val max = points.maxOf { it.value }.takeIf { it > 0 } ?: 1.0
        val w = width.toFloat() / points.size
        points.forEachIndexed { i, p ->
            val top = height - (p.value / max * height).toFloat()
            p.position.set(i * w + w / 2, top)
            paint.alpha = if (i == selected) 255 else 120
            canvas.drawRect(i * w + w * 0.15f, top, (i + 1) * w - w * 0.15f, height.toFloat(), paint)
        }
    }
}
