package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailInvestTypeView
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel

/**
 * The stock analysis page's style tab: the stock's investment style, its size and style and their cell of the style
 * grid (StockDetailInvestTypeView; GET /v1/quote/stock/style). A stock without a style (grid cell 0) shows no data.
 */
class StockDetailStyleAnalysisFragment : StockAnalysisTabFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewModelProvider(this).get(StockDetailDataViewModel::class.java).loadStockScore(counterId, { style ->
            val content = box ?: return@loadStockScore
            content.removeAllViews()
            if (style.invest_style_grid == 0 || style.invest_style_description.isNullOrEmpty()) {
                showEmpty(content)
            } else {
                content.addView(StockDetailInvestTypeView(requireContext(), null).apply { setData(style, false, true) })
            }
        }, { box?.let { showEmpty(it) } }, viewLifecycleOwner)
    }

    companion object {
        /** [counterId]'s investment style; the page has one view, whatever sub-tab ([tab]) the opener asks for. */
        @JvmStatic
        fun newInstance(counterId: String?, stockName: String?, tab: Int, stockDetail: StockDetail?): StockDetailStyleAnalysisFragment =
            StockDetailStyleAnalysisFragment().apply { arguments = counterIdArgs(counterId ?: stockDetail?.counter_id) }
    }
}
