package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.R
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel

/**
 * The stock analysis page's financial rating tab: the stock's overall letter and place in its industry, then each
 * dimension's letter, score and place (GET /v1/quote/stock/score).
 */
class StockDetailScoreAnalysisIndexFragment : StockAnalysisTabFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val id = counterId ?: return
        ViewModelProvider(this).get(StockDetailDataViewModel::class.java).loadStockScore(id, 1, { _, rating ->
            val content = box ?: return@loadStockScore
            content.removeAllViews()
            val score = rating.stock_score ?: return@loadStockScore
            content.addView(row(getString(R.string.stock_detail_finance_rating) + "  " + score.multi_letter.orEmpty(), 18f))
            content.addView(row(getString(R.string.stock_detail_rank_of_industry) + "  " + rating.rankStr + "  " + rating.industry_name.orEmpty(), 14f))
            score.scores.orEmpty().forEach {
                content.addView(row("${it.name.orEmpty()}  ${it.letter.orEmpty()}  ${Math.round(it.score)}  ${it.rank_txt.orEmpty()}", 14f))
            }
        }, {}, viewLifecycleOwner)
    }

    companion object {
        /** [counterId]'s rating page; the page has one view, whatever sub-tab ([tab]) the opener asks for. */
        @JvmStatic
        fun newInstance(counterId: String?, stockName: String?, tab: Int, stockDetail: StockDetail?): StockDetailScoreAnalysisIndexFragment =
            StockDetailScoreAnalysisIndexFragment().apply { arguments = counterIdArgs(counterId ?: stockDetail?.counter_id) }
    }
}
