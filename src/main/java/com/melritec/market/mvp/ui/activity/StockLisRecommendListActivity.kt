/*
 * Shows a paged list of recommended stocks for one counter in a two-column staggered grid, with
 * pull-to-refresh and load-more. loadData asks StockDetailDataViewModel for pages keyed by lastId,
 * the id of the last item received, where 0 means the first page. A refresh resets lastId to 0, so
 * the next non-empty result replaces the list. Each non-empty page is appended through the
 * adapter. Unless the result is flagged as delayed, live quotes are subscribed for that page, and
 * every push redraws the whole list.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.kotlin.recycler.finishLoading
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.databinding.ActCommonListBinding
import com.melritec.market.mvvm.adapter.RecommendStockNewAdapter
import com.melritec.market.mvvm.entity.RecommendStockBean
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

@Route(path = "/market/stock_style_recommend_list")
class StockLisRecommendListActivity : MBaseActivity<ActCommonListBinding>() {
    private var counterId: String? = null
    private var counterName: String? = null
    private var viewModel: StockDetailDataViewModel? = null
    /**
     * Paging cursor: 0 requests the first page and makes the next non-empty result clear the list.
     * Otherwise it holds the id of the last item received.
     */
    private var lastId = 0
    private var layoutManager: StaggeredGridLayoutManager? = null
    private var emptyView: DataEmptyView? = null
    private val pageSize = 10
    /**
     * Handed to the adapter at construction, and loadData clears it before a first page is added.
     */
    private val stocks = mutableListOf<RecommendStockBean>()
    private val adapter = RecommendStockNewAdapter(stocks)
    override fun getLayoutId(): Int {
        return R.layout.act_common_list
    }

    /**
     * Either extra may be missing, which leaves its field null. Both values are passed on
     * unchanged to the title and the view model.
     */
    override fun initParams() {
        if (intent != null) {
            counterId = intent.getStringExtra("counter_id")
            counterName = intent.getStringExtra("counter_name")
        }
    }

    override fun initDataBinding() {}
    override fun initViews() {
        mBinding.titleBar.titleBarTitle.text = MarketUtils.getShareTitle(counterName, counterId)
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener { onBackClick(it) }
        viewModel = getActivityViewModel(StockDetailDataViewModel::class.java)
        //加载空数据视图
        emptyView = DataEmptyView(context).apply {
            setDataEmpty(R.mipmap.common_list_empty, R.string.market_search_empty)
        }
        setupRecycler()
        loadData()
    }

    /**
     * Builds one quote parameter for each item with a non-empty counter_id, skips the rest, and
     * subscribes them all in one call. Each quote callback triggers a full notifyDataSetChanged,
     * and a null list does nothing.
     */
    private fun requestQuotes(recommendStocks: List<RecommendStockBean>?) {
        recommendStocks?.let {
            val list = arrayListOf<StockQuoteParam>()
            recommendStocks.map {
                if (!TextUtils.isEmpty(it.counter_id)) {
                    val stockQuoteParam = StockQuoteParam().apply {
                        this.counter_id = it.counter_id
                        this.last_line_no = 0
                        this.index = 0
                    }
                    list.add(stockQuoteParam)
                }
            }
            QuoteDataCenter.getInstance().subscribeQuotes(list) {
                refreshAdapter()
            }
        }

    }

    private fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    private fun setupRecycler() {
        mBinding.refreshLayout.setEnableLoadMore(true)
        val lp = mBinding.recyclerView.layoutParams as ViewGroup.MarginLayoutParams?
        if (lp != null) {
            lp.marginStart = DensityUtils.dp(4F)
        }
        val spanCount: Int = 2
        layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        mBinding.recyclerView.layoutManager = layoutManager
        // With no gap handling, items are not moved between the two columns to close gaps after
        // updates.
        layoutManager?.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mBinding.recyclerView.adapter = adapter
        (mBinding.recyclerView.itemAnimator as DefaultItemAnimator?)?.supportsChangeAnimations = false
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            // Resetting the cursor makes loadData fetch the first page and clear the old rows when
            // it arrives.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                lastId = 0
                loadData()
            }
        })
    }

    private fun onBackClick(view: View?) {
        onBackPressed()
    }

    /**
     * Load-more stays enabled only when a full page of pageSize items came back. For example, a
     * first page of 10 items whose last id is 57 sets lastId to 57 and keeps load-more on. A
     * following page of 4 items is appended and turns load-more off, which adds the no-more
     * footer. A null or empty items list also turns it off.
     */
    private fun loadData() {
        viewModel?.loadRecommendStocks(counterId, lastId, pageSize, { t, isDelay ->
            mBinding.refreshLayout.finishLoading()
            val items = t.items
            val loadMore = if (items != null) {
                if (items.isNotEmpty()) {
                    if (lastId == 0) {
                        stocks.clear()
                        refreshAdapter()
                    }
                    adapter.addData(items)
                    // The cursor comes from the last item of this page, so the order of the
                    // returned items decides where the next page starts.
                    lastId = items[items.size - 1].id
                    if (!isDelay) {
                        requestQuotes(t.items)
                    }
                }
                items.size == pageSize
            } else {
                false
            }
            mBinding.refreshLayout.setEnableLoadMore(loadMore)
            if (!loadMore) {
                MarketUtils.addNoMoreFooter(this, adapter)
            } else {
                // Removes an earlier no-more footer when more pages are available again, for
                // example after a refresh.
                if (adapter.footerLayoutCount != 0) {
                    adapter.removeAllFooterView()
                }
            }
        }, {
            // On failure the loading indicator stops, but lastId, the list and the load-more state
            // stay as they were.
            mBinding.refreshLayout.finishLoading()
        }, this)
        // Set each time a load is started, for the adapter to show when it has no rows.
        emptyView?.let { adapter.setEmptyView(it) }
    }

    /**
     * 启动该页面
     */
    companion object {
        fun start(context: Context, counterId: String?, counterName: String?) {
            val intent = Intent(context, StockLisRecommendListActivity::class.java)
            intent.putExtra("counter_id", counterId)
            intent.putExtra("counter_name", counterName)
            context.startActivity(intent)
        }
    }
}
