/*
 * Shows four valuation figures, max, min, avg and mid, in an inflated layout. Each text view is
 * styled once at construction, and setData then fills all four.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.market.databinding.MarketStockDetailValuationValuesViewBinding
import skin.support.widget.SkinCompatLinearLayout
import com.melritec.core.uitls.TextViewUtils as ViewHelper

class StockDetailValuationIndexValuesView(context: Context, attrs: AttributeSet?) : SkinCompatLinearLayout(context, attrs) {
    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * LinearLayout.
     */
    private val binding: MarketStockDetailValuationValuesViewBinding = MarketStockDetailValuationValuesViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        ViewHelper.applyStyle(binding.tvMax)
        ViewHelper.applyStyle(binding.tvMin)
        ViewHelper.applyStyle(binding.tvAvg)
        ViewHelper.applyStyle(binding.tvMid)
    }

    /**
     * Null or empty inputs show "--", e.g. setData("12.3", null, "", "8") displays 12.3, --, --,
     * 8.
     */
    fun setData(max: String?, min: String?, avg: String?, mid: String?) {
        binding.tvMax.text = if (max.isNullOrEmpty()) "--" else max
        binding.tvMin.text = if (min.isNullOrEmpty()) "--" else min
        binding.tvAvg.text = if (avg.isNullOrEmpty()) "--" else avg
        binding.tvMid.text = if (mid.isNullOrEmpty()) "--" else mid
    }
}
