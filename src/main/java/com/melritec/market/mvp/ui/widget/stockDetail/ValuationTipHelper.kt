package com.melritec.market.mvp.ui.widget.stockDetail

import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewValuationIndexNewBinding
import com.melritec.market.mvp.model.entity.ValuationAiInfo
import skin.support.content.res.SkinCompatResources
import unnamed.setVisible

/** The words under a valuation card's chart: the server's tips on the measure and the measure's own caveat. */
object ValuationTipHelper {

    /** [tips], a row per line, in [container] (hidden without any). */
    fun showTips(container: LinearLayout, tips: String?) {
        container.removeAllViews()
        tips.orEmpty().lines().filter { it.isNotBlank() }.forEach { line ->
            container.addView(TextView(container.context).apply {
                text = line
                textSize = 12f
                setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
            })
        }
        container.setVisible(container.childCount > 0)
    }

    /** The caveat of the measure [type] (P/E: losses; dividend yield: the trailing year), hidden for the others. */
    fun showWarning(view: TextView, type: Int) {
        val warning = when (type) {
            1 -> R.string.market_stock_valuation_pe_warning
            5 -> R.string.market_stock_valuation_dvd_warning
            else -> 0
        }
        view.setVisible(warning != 0)
        if (warning != 0) view.setText(warning)
    }

    /** [tips] of the stock [counterId] in the new card's percentile group ([aiInfo]: the measure the card opened on). */
    fun bindTip(binding: MarketViewValuationIndexNewBinding, tips: String?, counterId: String?, aiInfo: ValuationAiInfo?) {
        showTips(binding.llPercentileTips, tips)
        binding.groupPercentile.setVisible(!tips.isNullOrBlank())
    }
}
