/*
 * Shows a pageable list of large orders for one underlying counter id, with pull-to-refresh and
 * load-more. The id arrives through the arguments set by newInstance and is handed to the detail
 * view model in initParams. The first load runs in onVisibleFirst, and the pull and load-more
 * gestures call loadData with true or false. Results come back only through two observed LiveData
 * streams: the list stream updates the adapter, the empty view and the refresh state, and the
 * more-data flag either finishes load-more or closes it.
 */
package com.melritec.market.mvp.ui.widget.option

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.base.BaseBindingFragment
import com.melritec.market.R
import com.melritec.market.databinding.MarketFragmentOptionsChangeDetailBigOrderBinding
import com.melritec.market.mvvm.adapter.OptionsChangeBigOrderDetailAdapter
import com.melritec.market.mvvm.viewmodel.MarketOptionsChangeDataModel
import com.melritec.market.mvvm.viewmodel.MarketOptionsChangeDetailDataModel
import com.melritec.market.mvvm.entity.OptionsChangeItem
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import unnamed.setVisible

class OptionsChangeBigOrderDetailFragment : BaseBindingFragment<MarketFragmentOptionsChangeDetailBigOrderBinding>() {
    /**
     * Both view models are obtained with this fragment as owner, so the list and paging state are
     * scoped to this fragment.
     */
    private val detailModel by lazy { ViewModelProvider(this).get(MarketOptionsChangeDetailDataModel::class.java) }
    private val scrollSynchronizer = ScrollSynchronizer()

    private val optionsChangeModel by lazy { ViewModelProvider(this).get(MarketOptionsChangeDataModel::class.java) }
    private var adapter: OptionsChangeBigOrderDetailAdapter? = null
    var counterId: String? = ""
    override fun initDataBinding() {

    }

    override fun initParams(param: Bundle?) {
        super.initParams(param)
        // This is null when there is no bundle or no such key, and the model then receives an
        // empty string.
        counterId = param?.getString(COUNTER_ID)
        detailModel.setUnderlyingCounterId(counterId ?: "")
    }

    override fun initViews() {
        initEmptyView()
        mBinding.smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }

        })
        scrollSynchronizer.register(mBinding.groupIndicatorScroll)
        // The adapter starts with whatever list the model already holds. It shares the
        // synchronizer that the header scroll view was registered with.
        adapter = OptionsChangeBigOrderDetailAdapter(detailModel.bigOrderList().value, scrollSynchronizer)
        mBinding.bodyShow.adapter = adapter
        optionsChangeModel.hasPermission().value = true
        observeViewModels()
    }

    private fun observeViewModels() {
        detailModel.hasMoreData().observe(this, { error -> onLoadStateChanged(error) })
        detailModel.bigOrderList().observe(this, { list -> onListChanged(list) })
    }

    private fun onLoadStateChanged(success: Boolean) {
        // True ends the current load-more normally, and false marks the footer as having no more
        // data.
        if (success) {
            mBinding.smartRefreshLayout.finishLoadMore()
        } else {
            mBinding.smartRefreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    private fun onListChanged(list: List<OptionsChangeItem>?) {
        if (list == null) return
        // Each non-null list replaces the adapter data and ends any pending pull-refresh.
        // Load-more is switched off while the list is empty, so the user cannot page past an empty
        // result.
        setVisible(mBinding.emptyView, list.isEmpty())
        adapter?.setNewData(list)
        mBinding.smartRefreshLayout.setEnableLoadMore(!list.isEmpty())
        mBinding.smartRefreshLayout.finishRefresh()
    }

    /**
     * Pull-to-refresh and the first show pass true, and load-more passes false.
     */
    private fun loadData(refresh: Boolean = true) {
        detailModel.loadBigOrders(refresh)
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
        loadData()
    }

    override fun getLayoutId(): Int = R.layout.market_fragment_options_change_detail_big_order
    private fun initEmptyView() {
        mBinding.emptyView.setDesc(getString(R.string.market_options_change_big_order_empty))
        mBinding.emptyView.setImage(R.mipmap.common_list_empty)
    }

    companion object Factory {
        fun newInstance(counterId: String): OptionsChangeBigOrderDetailFragment {
            return OptionsChangeBigOrderDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(COUNTER_ID, counterId)
                }
            }
        }

        private const val COUNTER_ID = "counter_id"
    }
}
