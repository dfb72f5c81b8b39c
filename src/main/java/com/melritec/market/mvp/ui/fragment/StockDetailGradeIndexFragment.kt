/*
 * Asks a fragment-scoped StockDetailDataViewModel for the institutional view of the counterId in
 * the arguments, and redraws the column on each answer. A failure is drawn as an empty
 * InstitutionalViewEntity, so it ends in the same "no data" row as a reply without lists. Rows are
 * built with the parent's row helper into box, which exists only while the view does.
 */
package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.InstitutionalViewEntity
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel

/**
 * The stock analysis page's institutional view tab: the analysts' ratings of the latest month, from buy to sell, and
 * that month's highest and lowest target prices beside the close (GET /v1/quote/stock/institutional_view).
 */
class StockDetailGradeIndexFragment : StockAnalysisTabFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewModelProvider(this).get(StockDetailDataViewModel::class.java).fetchInstitutionalView(counterId, { show(it) }, {
            show(InstitutionalViewEntity())
        }, viewLifecycleOwner)
    }

    private fun show(entity: InstitutionalViewEntity) {
        // box is null once the view is destroyed, so a late answer is dropped.
        val content = box ?: return
        content.removeAllViews()
        // Only the last entry of each list is shown. Either list may be missing or empty, and its
        // section is then left out.
        val ratings = entity.elist?.lastOrNull()
        val target = entity.tlist?.lastOrNull()
        // When both are missing, only the "no data" row is drawn, as with the failure path's empty
        // entity.
        if (ratings == null && target == null) {
            content.addView(row(getString(R.string.common_list_empty), 14f))
            return
        }
        ratings?.let {
            content.addView(row(getString(R.string.stock_grade_ratings_of, it.date.orEmpty()), 18f))
            content.addView(row(getString(R.string.stock_grade_buy) + "  " + it.buy, 14f))
            content.addView(row(getString(R.string.stock_grade_outperform) + "  " + it.over, 14f))
            content.addView(row(getString(R.string.stock_grade_hold) + "  " + it.hold, 14f))
            content.addView(row(getString(R.string.stock_grade_underperform) + "  " + it.under, 14f))
            content.addView(row(getString(R.string.stock_grade_sell) + "  " + it.sell, 14f))
        }
        target?.let {
            content.addView(row(getString(R.string.stock_grade_target_of, it.date.orEmpty()), 18f))
            // A missing target price or close shows "--".
            content.addView(row(getString(R.string.stock_grade_target_high) + "  " + (it.high_price ?: "--"), 14f))
            content.addView(row(getString(R.string.stock_grade_target_low) + "  " + (it.low_price ?: "--"), 14f))
            content.addView(row(getString(R.string.stock_grade_close) + "  " + (it.close ?: "--"), 14f))
        }
    }

    companion object {
        /** [stockDetail]'s institutional view; the page has one view, whatever sub-tab ([tab]) the opener asks for. */
        @JvmStatic
        fun newInstance(stockDetail: StockDetail?, tab: Int): StockDetailGradeIndexFragment =
            StockDetailGradeIndexFragment().apply { arguments = counterIdArgs(stockDetail?.counter_id) }
    }
}
