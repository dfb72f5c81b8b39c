/*
 * Observes share lists from a fragment-scoped view model, then sets the view model's counterId and
 * asks it to load. Each update rebuilds the column with one row view per list, made by the
 * CommentBuildService that ARouter finds. An empty result shows the parent's "no data" row.
 */
package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.mvvm.viewmodel.StockDetailSharListViewModule

/**
 * The stock analysis page's share list tab: every share list that holds the stock, as the community's share list rows
 * (a tap opens the list; GET /v1/quote/stock/sharelists).
 */
class StockDetailShareListFragment : StockAnalysisTabFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val commentService = ARouter.getInstance().navigation(CommentBuildService::class.java)
        val viewModel = ViewModelProvider(this).get(StockDetailSharListViewModule::class.java)
        viewModel.shareListLiveData().observe(viewLifecycleOwner) { lists ->
            val content = box ?: return@observe
            content.removeAllViews()
            if (lists.isEmpty()) {
                showEmpty(content)
            }
            lists.forEach { content.addView(commentService.createShareListItemView(content.context).apply { setData(it) }) }
        }
        // loadShareList takes no argument, so the id reaches it only through this property, which
        // is set first.
        viewModel.counterId = counterId
        viewModel.loadShareList()
    }

    companion object {
        @JvmStatic
        fun newInstance(stockDetail: StockDetail?, counterId: String?): StockDetailShareListFragment =
            StockDetailShareListFragment().apply { arguments = counterIdArgs(counterId ?: stockDetail?.counter_id) }
    }
}
