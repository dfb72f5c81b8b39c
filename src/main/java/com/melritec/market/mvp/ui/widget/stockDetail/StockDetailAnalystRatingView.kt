/*
 * Plots a list of institutional-view entries in a combined chart, with a colour legend and a
 * two-handle range slider that picks which consecutive entries are drawn. setData stores the list,
 * rebuilds the legend from the first entry, draws the last five entries and sets the slider to
 * that window. Moving a handle calls filterHistories, which passes the chosen sublist to
 * ChartHelper. applySkin restyles the chart and the slider, then runs setData again on the stored
 * list.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import chart.DataWindow
import com.melritec.android.libui.seekbar.DoubleSlideSeekBar
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.utils.DrawableUtils
import com.melritec.market.databinding.MarketStockDetailAnalystRatingViewBinding
import com.melritec.market.databinding.MarketStockDetailDeepDataChartItemDotViewBinding
import com.melritec.market.mvp.model.entity.InstitutionalViewE
import com.melritec.market.mvp.model.entity.SimpleLegendBean
import kotlin.math.max
import skin.support.constraint.SkinCompatConstraintLayout
import ui.ViewHelper
import unnamed.setVisible

class StockDetailAnalystRatingView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = MarketStockDetailAnalystRatingViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val chartHelper = ChartHelper(binding.combinedChart)

    // Clears any legend children before bindLegend adds its own.
    init {
        ViewHelper.applyStyle(binding.seekBarLayout)
        binding.legend.removeAllViews()
    }

    // The full list from the last non-empty setData; the slider indices point into it.
    private var histories: List<InstitutionalViewE>? = null

    // The slider's starting handles mark the window: bigValue is the entry count, and smallRange
    // and bigRange are the window's start and end.
    private fun setupRangeSlider(dataCount: Int, range: DataWindow) {
        binding.rangeBar.setOnRangeListener(object : DoubleSlideSeekBar.OnRangeListener {
            override fun onRangeChanged(leftIndex: Int, rightIndex: Int) {
                filterHistories(leftIndex, rightIndex)
            }
        })

        binding.rangeBar.apply {
            this.bigValue = dataCount
            this.smallRange = range.start.toLong()
            this.bigRange = range.end.toLong()
            this.postInvalidate()
        }
    }

    // min is inclusive and max is exclusive, as with subList, so with ten entries (5, 10) draws
    // entries 5 to 9. Nothing happens until setData has stored a list.
    private fun filterHistories(min: Int, max: Int) {
        histories?.subList(min, max)?.apply {
            chartHelper.showHistories(this)
        }
    }

    // Legend entries are built from the first history and the chart's colours. The container is
    // emptied first, so repeated calls do not duplicate the dots.
    private fun bindLegend() {
        histories?.firstOrNull()?.let { history ->
            LegendBuilder.buildLegend(history, chartHelper.colors.toList())
        }?.also { maps ->
            binding.legend.removeAllViews()
            setVisible(binding.legend, true)
            for (map in maps) {
                val bean: SimpleLegendBean = map as SimpleLegendBean
                val builderView = MarketStockDetailDeepDataChartItemDotViewBinding.inflate(LayoutInflater.from(context), null, false)
                builderView.dot.background = DrawableUtils.createRoundDrawable(bean.color, dpToPx(6))
                builderView.name.text = bean.key
                binding.legend.addView(builderView.root)
            }
        }
    }

    // Running setData again rebuilds the legend with the new colours and resets the window to the
    // last five entries.
    override fun applySkin() {
        super.applySkin()
        chartHelper.applySkin()
        setData(histories)
        binding.rangeBar.applySkin()
    }

    // A null or empty list hides the view and keeps the histories stored earlier.
    fun setData(originHistories: List<InstitutionalViewE>?) {
        if (originHistories.isNullOrEmpty()) {
            setVisible(this, false)
            return
        }
        setVisible(this, true)
        this.histories = originHistories
        bindLegend()
        // show at most the last five entries at first
        val dataWindow = DataWindow(max(0, originHistories.size - 5), originHistories.size)
        // With 8 entries the window runs from 3 to 8; with 3 entries it runs from 0 to 3.
        filterHistories(dataWindow.start, dataWindow.end)
        setupRangeSlider(originHistories.size, dataWindow)
    }
}
