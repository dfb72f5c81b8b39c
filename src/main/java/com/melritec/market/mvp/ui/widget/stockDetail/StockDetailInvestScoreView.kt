/*
 * A skin-aware layout that feeds five-slot score arrays and their letters to a polygon chart,
 * either as one series or paired with an industry series for comparison. Callers pick
 * drawStockData for one series or drawCompareData for two. Both methods reveal the score content
 * and decide whether the compare row shows. Names and levels are set apart from the chart, through
 * initData and setCompareData.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.melritec.market.R
import com.melritec.market.databinding.StockDetailInvestTypeScoreViewBinding
import com.melritec.market.mvvm.utils.MarketUtils
import skin.support.widget.SkinCompatLinearLayout

class StockDetailInvestScoreView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) : SkinCompatLinearLayout(context, attrs) {
    /**
     * Inflated without attaching to this layout, so init must add the root itself before any child
     * view is reached.
     */
    private val investScoreBinding: StockDetailInvestTypeScoreViewBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.stock_detail_invest_type_score_view,
        this,
        false
    )

    /**
     * Defaults hold five zeros and empty letters until a draw call replaces them; each draw call
     * stores the caller's array reference without copying it.
     */
    private var scoreValues = floatArrayOf(0f, 0f, 0f, 0f, 0f)

    private var scoreLetters = arrayOf("", "", "", "", "")

    private var industryScoreValues = floatArrayOf(0f, 0f, 0f, 0f, 0f)

    private var industryScoreLetters = arrayOf("", "", "", "", "")

    init {
        addView(investScoreBinding.root)
        initView()
    }

    private fun initView() {
        investScoreBinding.scorePolygonsView.initTextConfig(9, 8, 3, true)
    }

    fun drawCompareData(value: FloatArray, letterValue: Array<String>, industryValue: FloatArray, industryLetterValue: Array<String>, currentName: String? = null, compareMutletter: String? = null) {
        scoreValues = value
        scoreLetters = letterValue
        industryScoreValues = industryValue
        industryScoreLetters = industryLetterValue
        investScoreBinding.scorePolygonsView.setValue(value, letterValue, industryValue, industryLetterValue)
        // The compare row shows only when both texts are non-empty; for example, currentName "A"
        // with compareMutletter null gives GONE.
        investScoreBinding.compareLayout.setVisibility(if (currentName.isNullOrEmpty() || compareMutletter.isNullOrEmpty()) View.GONE else View.VISIBLE)
        investScoreBinding.scoreContentLayout.setVisibility(View.VISIBLE)
        // A null argument leaves the previous text in place, while an empty string still
        // overwrites it even though the row is then hidden.
        currentName?.apply {
            investScoreBinding.tvCurrentName.setText(this)
        }
        compareMutletter?.apply {
            // This writes the same view as setCompareData's industry level, so whichever call runs
            // last decides the shown text.
            investScoreBinding.tvIndustryLevel.setText(this)
        }
    }

    fun drawStockData(value: FloatArray, letterValue: Array<String>) {
        scoreValues = value
        scoreLetters = letterValue
        investScoreBinding.scorePolygonsView.setValue(value, letterValue)
        // The compare row is hidden even if an earlier drawCompareData showed it.
        investScoreBinding.compareLayout.setVisibility(View.GONE)
        investScoreBinding.scoreContentLayout.setVisibility(View.VISIBLE)
    }

    fun initData(time: String? = null, stockName: String? = null) {
        investScoreBinding.tvStockName.setText(MarketUtils.getDisplayText(stockName))
    }

    fun setCompareData(currentLevel: String?, industryLevel: String?) {
        investScoreBinding.tvCurrentLevel.setText(MarketUtils.getDisplayText(currentLevel))
        investScoreBinding.tvIndustryLevel.setText(MarketUtils.getDisplayText(industryLevel))
    }

    fun setDefaultColorRes(letterColor: Int) {
        investScoreBinding.scorePolygonsView?.setDefaultColorRes(letterColor)
    }
}
