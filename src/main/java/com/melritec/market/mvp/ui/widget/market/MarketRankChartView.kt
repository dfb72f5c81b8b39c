package com.melritec.market.mvp.ui.widget.market

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.melritec.market.R
import com.melritec.market.mvvm.entity.IndustryRankItem
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatSupportable

/** An industry's stocks as bars by their indicator value, in rank order; the bar at [rank] (1 first) stands out. */
class MarketRankChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), SkinCompatSupportable {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var values: List<Double> = emptyList()
    private var rank = -1

    fun setData(list: List<IndustryRankItem?>, rank: Int) {
        values = list.map { it?.value?.toDoubleOrNull() ?: 0.0 }
        this.rank = rank
        invalidate()
    }

    override fun applySkin() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val max = values.maxOfOrNull { Math.abs(it) }?.takeIf { it > 0 } ?: return
        val slot = width.toFloat() / values.size
        values.forEachIndexed { index, value ->
            paint.color = SkinCompatResources.getColor(context, if (index == rank - 1) R.color.brand_100 else R.color.line_color)
            val top = height * (1 - (Math.abs(value) / max).toFloat())
            canvas.drawRect(index * slot + slot / 4, top, (index + 1) * slot - slot / 4, height.toFloat(), paint)
        }
    }
}
