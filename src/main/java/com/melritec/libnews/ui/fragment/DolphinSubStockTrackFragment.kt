/*
 * Shows a tracked-stock list backed by a DolphinViewModel scoped to this fragment. The stocks,
 * noMoreData and refreshFinished LiveData drive the refresh layout and trigger Epoxy rebuilds. The
 * builder reads their current values to choose between stock rows, an error model or an empty
 * model. loadData only asks the view model for stocks.
 */
package com.melritec.libnews.ui.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.android.mdcomment.export.util.ListStateHelper
import com.melritec.libnews.viewmodel.DolphinViewModel
import epoxymodels.EmptyStateModels

class DolphinSubStockTrackFragment : DolphinSubBaseFragment() {

    private val viewModel: DolphinViewModel by lazy {
        // Scoped to this fragment, so its state is not shared with the other Dolphin fragments.
        ViewModelProvider(this).get(DolphinViewModel::class.java)
    }

    private fun getDolphinViewModel(): DolphinViewModel {
        return viewModel
    }

    private fun observeViewModel() {
        getDolphinViewModel().stocks.observe(this, Observer {
            ListStateHelper.resetLoading(mBinding.stateLayout)
            mBinding.ervList.requestModelBuild()
        })
        getDolphinViewModel().noMoreData.observe(this, Observer {
            // A null or empty value marks the list as having no more data.
            mBinding.srlRefresher.setNoMoreData(it.isNullOrEmpty())
        })

        getDolphinViewModel().refreshFinished.observe(this, Observer {
            mBinding.srlRefresher.finishRefresh()
            mBinding.srlRefresher.finishLoadMore()

            ListStateHelper.resetLoading(mBinding.stateLayout)

            // Refresh and load-more always finish here, but the list is rebuilt only when the
            // value is true.
            if (it) {
                mBinding.ervList.requestModelBuild()
            }
        })
    }

    override fun initViews() {
        super.initViews()
        mBinding.ervList.withModels {
            val stocks = getDolphinViewModel().stocks.value
            if (!stocks.isNullOrEmpty()) {
                // Each stock is added with its list index. With no stocks, refreshFinished true
                // shows the error model, and anything else shows the empty model.
                stocks.forEachIndexed { index, stock ->
                    (ApiComponentHolder.commentBuildService() as CommentBuildService)
                        .addStockModel(this@withModels, "Member", "2106669", "", index, stock)
                }
            } else if (getDolphinViewModel().refreshFinished.value == true) {
                EmptyStateModels.addErrorModel(this, {
                    loadData(true)
                })
            } else {
                EmptyStateModels.addEmptyModel(this, onclickListener = {
                    loadData(true)
                })
            }
        }

        // Registered after the builder is set, so the rebuilds the observers request have a
        // builder to run.
        observeViewModel()
    }

    override fun loadData(isRefresh: Boolean) {
        getDolphinViewModel().fetchStocks(isRefresh)
    }
}
