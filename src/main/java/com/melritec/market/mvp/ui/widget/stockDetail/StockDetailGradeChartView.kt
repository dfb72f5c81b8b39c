/*
 * Draws a grade chart from a list of InstitutionalViewT records, with a two-thumb seek bar
 * choosing which slice of the list is drawn. setData stores the list, takes bounds from a
 * SliderRange over its size, and hands the chart the matching sublist. bindRange gives the same
 * bounds to the seek bar and re-slices on each drag. A reskin reruns setData, which resets the
 * slice to those starting bounds.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.melritec.android.libui.seekbar.DoubleSlideSeekBar
import com.melritec.market.databinding.MarketViewStockGradeChartBinding
import com.melritec.market.mvp.model.entity.InstitutionalViewT
import com.melritec.market.mvp.ui.widget.chart.GradeChartProxy

import range.SliderRange

import java.text.DecimalFormat

import skin.support.constraint.SkinCompatConstraintLayout

import unnamed.visibleIf

class StockDetailGradeChartView(context: Context?, attrs: AttributeSet?) : SkinCompatConstraintLayout(context, attrs) {
    private val binding: MarketViewStockGradeChartBinding
    private val chartView: GradeChartProxy
    /**
     * Kept so applySkin can rebuild the chart from the last data.
     */
    private var histories: List<InstitutionalViewT>? = null

    init {
        binding = MarketViewStockGradeChartBinding.inflate(LayoutInflater.from(context), this, true)
        chartView = GradeChartProxy(context)
        binding.chart.setDrawProxy(chartView)
    }

    fun setData(originHistories: List<InstitutionalViewT>?) {
        // A null or empty list hides the view and leaves histories unchanged.
        if (originHistories == null || originHistories.isEmpty()) {
            visibleIf(false)
            return
        }
        visibleIf(true)

        histories = originHistories

        // 让移动窗的范围跟可见的范围保持一致
        val rangeResult = SliderRange(0, histories?.size ?: 0)
        filterHistories(rangeResult.lower(), rangeResult.upper())
        bindRange(histories?.size ?: 0, rangeResult)
    }

    fun setDragEnable(enable: Boolean) {
        chartView.setDragEnable(enable)
    }

    fun setDragCallback(dragCallback: GradeChartProxy.DragCallback?) {
        chartView.setDragCallback(dragCallback)
        // Dragging is turned on only while a callback is set; passing null turns it off.
        setDragEnable(dragCallback != null)
    }

    fun setLastDoneDecimalFormat(lastDoneDecimalFormat: DecimalFormat?) {
        chartView.setDecimalFormat(lastDoneDecimalFormat)
    }

    private fun filterHistories(lower: Int, upper: Int) {
        // subList takes lower inclusive and upper exclusive, so bounds 0 and 6 draw all six
        // records.
        chartView.setData(histories?.subList(lower, upper))
    }

    private fun bindRange(size: Int, rangeResult: SliderRange) {
        binding.seekBar.setOnRangeListener(object : DoubleSlideSeekBar.OnRangeListener {
            override fun onRangeChanged(small: Int, Big: Int) {
                filterHistories(small, Big)
            }
        })
        binding.seekBar.apply {
            // The seek bar's maximum equals the record count, so its two values can be passed to
            // subList as bounds.
            setBigValue(size)
            smallRange = rangeResult.lower().toLong()
            bigRange = rangeResult.upper().toLong()
            postInvalidate()
        }
    }

    override fun applySkin() {
        super.applySkin()
        // Redrawing through setData resets any window the user has dragged back to the starting
        // bounds.
        setData(histories)
        binding.seekBar.applySkin()
    }
}
