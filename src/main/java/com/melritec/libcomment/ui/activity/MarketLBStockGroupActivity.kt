/*
 * Shows a paged list of shared stock groups with pull-to-refresh and load-more. Every load goes
 * through loadData, which asks the news stock API for 10 items and is tied to this activity's
 * lifecycle. A refresh starts from the beginning, and load more continues after the saved tailMark
 * cursor. The callback merges into or replaces the stockListInfos list that the adapter displays,
 * updates the cursor, ends the refresh and load-more indicators, and shows an empty view when
 * nothing is held.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.StockGroupShareListWrapper
import com.melritec.common.global.entity.StockListInfo
import com.melritec.common.kotlin.extends_.replaceWith
import com.melritec.libcomment.R
import com.melritec.libcomment.adapter.MarketAllHotStockGroupAdapter
import com.melritec.libcomment.databinding.MarketActivityLbStockGroupBinding
import api.NewsStockApi
import callback.RequestCallback

@Route(path = "/community/sharelist_lb")
class MarketLBStockGroupActivity : MBaseActivity<MarketActivityLbStockGroupBinding>() {
    /**
     * The adapter holds this same list, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private val stockListInfos = mutableListOf<StockListInfo>()
    /**
     * Cursor from the last successful response; it is null until then and is sent only by load
     * more.
     */
    private var tailMark: String? = null
    private val emptyView by lazy {
        DataEmptyView(context).apply {
            setDataEmpty(R.mipmap.common_list_empty, R.string.market_hot_stock_group_empty)
        }
    }
    private val stockGroupAdapter by lazy {
        MarketAllHotStockGroupAdapter(stockListInfos,false)
    }

    override fun getLayoutId(): Int {
        return R.layout.market_activity_lb_stock_group
    }

    override fun getSensorPageName(): String {
        return "lb_stock_counter_list"
    }

    override fun initDataBinding() {
        mBinding.activity = this
        mBinding.lifecycleOwner = this
    }

    override fun initViews() {
        mBinding.titleBar.setTitle(getString(R.string.stock_list_type_official_new))
        mBinding.listContentView.adapter = stockGroupAdapter
        mBinding.emptyView.setOnErrorClickListener {
            retryRefresh(this@MarketLBStockGroupActivity)
        }
        refreshData()
    }

    private fun retryRefresh(activity: MarketLBStockGroupActivity) {
        activity.refreshData()
    }

    fun loadMore() {
        loadData(true)
    }

    fun refreshData() {
        loadData()
    }

    /**
     * Example: a refresh that returns 10 groups with tail_mark T replaces the list and stores T.
     * Load more then asks for the 10 after T. If that page is empty, the footer is marked as
     * having no more data.
     */
    private fun loadData(isLoadMore: Boolean = false) {
        NewsStockApi
                .getStockGroupShareLists(false, 10, if (isLoadMore) tailMark else null)
                .bindLifecycle(this)
                .enqueue(object : RequestCallback<StockGroupShareListWrapper>() {
                    override fun onReqSuccess(result: StockGroupShareListWrapper?) {
                        mBinding.swipeRefreshView.finishRefresh()
                        if (result == null) {
                            mBinding.swipeRefreshView.finishLoadMore()
                            return
                        }

                        // The cursor is stored even when the page is empty, so the next load more
                        // starts from whatever cursor the server last gave.
                        tailMark = result.next_params?.tail_mark

                        // An empty or missing page leaves the held items as they are, for a
                        // refresh as well as for load more.
                        val isNoMore = result.sharelists.isNullOrEmpty()
                        if (!isNoMore) {
                            if (isLoadMore) {
                                stockListInfos.addAll(result.sharelists!!)
                            } else {
                                // A refresh replaces the current items
                                stockListInfos.replaceWith(result.sharelists?:mutableListOf())
                            }
                        }

                        if (isLoadMore) {
                            if (isNoMore) {
                                mBinding.swipeRefreshView.finishLoadMoreWithNoMoreData()
                            } else {
                                mBinding.swipeRefreshView.finishLoadMore()
                            }
                        }

                        // The adapter's empty view is attached only once nothing is held.
                        if (stockListInfos.isEmpty()) {
                            stockGroupAdapter.setEmptyView(emptyView)
                        }
                        stockGroupAdapter.notifyDataSetChanged()
                    }

                    override fun onReqFailed(code: Int, eMsg: String?) {
                        mBinding.swipeRefreshView.finishRefresh()
                        mBinding.swipeRefreshView.finishLoadMore()
                        // On failure the bound error view appears only when nothing is shown yet;
                        // items already loaded stay visible.
                        if (stockListInfos.isEmpty()) {
                            mBinding.emptyView.show()
                        }
                    }
                })
    }

}
