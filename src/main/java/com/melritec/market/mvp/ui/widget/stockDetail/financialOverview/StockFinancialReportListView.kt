/*
 * A paged, pull-to-refresh list of financial reports for one market, with a header row whose
 * horizontal scroll is kept in step with the rows. setData stores the market and view model, turns
 * on refresh and load-more, and asks the view model for page 1. The success callback either
 * replaces or appends to the list the adapter shares, shows or hides the empty view, and fills the
 * header once from the first report's indicators. setDataForChoose instead takes a fixed list with
 * paging turned off, for selection, and passes the adapter's chosen strings to a callback.
 * showChooseListDialog opens a dialog over the current list.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.financialOverview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.kotlin.recycler.finishRefreshOrLoad
import com.melritec.common.kotlin.recycler.setRefreshListeners
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.FastClickUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockViewFinancialReportListBinding
import com.melritec.market.mvp.model.entity.StockFinancialReportListBean
import com.melritec.market.mvp.model.entity.StockFinancialReportListData
import com.melritec.market.mvp.ui.adapter.FinancialReportScrollListAdapter
import com.melritec.market.mvp.ui.dialog.StockFinancialReportListDialog
import com.melritec.market.mvvm.viewmodel.StockFinancialDataViewModel
import refresh.RefreshEvent
import refreshlistener.MarketConfigManager
import refreshlistener.RefreshLoadMoreListener

/**
 * 财报详情列表控件，通过传入市场，统一调用接口获取数据
 *
 */
class StockFinancialReportListView constructor(
        context: Context,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs), MarketConfigManager, RefreshLoadMoreListener {
    private val binding = DataBindingUtil.inflate<StockViewFinancialReportListBinding>(LayoutInflater.from(context), R.layout.stock_view_financial_report_list, this, true)
    /**
     * The adapter holds this same instance, so it is changed in place and then notified; assigning
     * a new list would cut it off from the adapter.
     */
    private var list = arrayListOf<StockFinancialReportListBean>()
    /**
     * The header's scroll view and the adapter share one synchronizer, so horizontal scrolling
     * stays in step across them.
     */
    private val scrollSynchronizer = ScrollSynchronizer()
    private var adapter: FinancialReportScrollListAdapter? = null
    /**
     * Updated from each response; onLoadMore checks it before it asks for another page.
     */
    private var hasMore = true
    /**
     * The page number starts at 1. onLoadMore raises it before the request, and a failed load-more
     * lowers it again.
     */
    private var page = 1
    /**
     * The header is built only once, so later refreshes do not rebuild its cells.
     */
    private var headerDataLoaded = false
    private var chooseCallback: ((List<String>) -> Unit)? = null
    private var market: String? = null
    private var viewModel: StockFinancialDataViewModel? = null

    init {
        initView()
    }

    // mode: 0 = refresh, 1 = load more
    private fun getData(mode: Int = 0) {
        // The first lambda handles a successful response and the second handles a failure; both
        // stop the refresh or load-more indicator for this mode.
        viewModel?.loadReports(market, page, { it: StockFinancialReportListData ->
            binding.refreshLayout.finishRefreshOrLoad(mode)
            hasMore = it.has_more
            // Load-more is switched off as soon as the server reports no further pages.
            binding.refreshLayout.setEnableLoadMore(hasMore)
            // A response whose list is null leaves the rows as they are, but hasMore and the empty
            // view are still updated.
            it.list?.let { items ->
                if (mode == 0) {
                    list.clear()
                    list.addAll(items)
                    adapter?.notifyDataSetChanged()
                } else {
                    list.addAll(items)
                    // The inserted range starts at the old size. For example, 20 rows plus a page
                    // of 10 gives a size of 30, so rows 20 to 29 are reported as inserted.
                    adapter?.notifyItemRangeInserted(list.size - items.size, items.size)
                }
            }
            showEmpty()
            bindHeader()
        },
                {
                    showEmpty()
                    binding.refreshLayout.finishRefreshOrLoad(mode)
                    if (mode == 1) {
                        // Undoing the increment makes the next load-more ask for the same page
                        // again.
                        page -= 1
                    }
                })
    }

    private fun bindHeader() {
        // The header needs at least one report, because its columns come from the first report's
        // indicators.
        if (!headerDataLoaded && !CollectionUtils.isEmpty(list)) {
            headerDataLoaded = true
            binding.headerView.setData(list[0].indicators)
        }
    }

    private fun initView() {
        // The divider uses a left-to-right gradient from transparent to a faint tint.
        binding.divider.background = DrawableUtils.createGradient(R.color.transparent, R.color.market_20_transparent, orientation = GradientDrawable.Orientation.LEFT_RIGHT)
        // The adapter receives the shared list and the synchronizer.
        adapter = FinancialReportScrollListAdapter(context, list, scrollSynchronizer)
        binding.listView.adapter = adapter
        binding.headerView.getHeaderScrollView()?.let {
            scrollSynchronizer.register(it)
        }

    }

    private fun showEmpty() {
        binding.layoutEmpty.visibility = if (CollectionUtils.isEmpty(list)) View.VISIBLE else View.GONE
    }

    /**
     * -------------------------------- RefreshLoadMoreListener ----------------------------------
     */
    override fun onLoadMore(refreshLayout: RefreshEvent) {
        // With no more pages, only the loading indicator is closed and no request is made.
        if (hasMore) {
            page += 1
            getData(1)
        } else {
            binding.refreshLayout.finishRefreshOrLoad(1)
        }
    }

    override fun onRefresh(refreshLayout: RefreshEvent) {
        // Resetting to page 1 and using mode 0 makes the response replace the whole list.
        page = 1
        getData()
    }

    /**
     *  设置数据并加载列表
     */
    fun setData(market: String?, viewModel: StockFinancialDataViewModel?,needChoose:Boolean = false) {
        // This view listens for both refresh and load-more.
        binding.refreshLayout.setRefreshListeners(isRefreshEnabled = true, listener = this, loadMoreListener = this)
        this.market = market
        this.viewModel = viewModel
        // Choose mode is set before the fetch, so the first rows it binds already use it.
        adapter?.setChooseMode(needChoose)
        getData()
    }

    /**
     * 设置数据，用于列表选择
     */
    fun setDataForChoose(dataList: List<StockFinancialReportListBean>?,needChoose:Boolean = false, callback: ((List<String>) -> Unit)) {
        this.chooseCallback = callback
        // Paging is turned off because the caller supplies the complete list.
        binding.refreshLayout.setRefreshListeners(isRefreshEnabled = false, isLoadMoreEnabled = false)
        adapter?.setChooseMode(needChoose)
        if (dataList != null) {
            list.clear()
            list.addAll(dataList)
            adapter?.notifyItemRangeInserted(0, dataList.size)
        }

        // The header is filled from the first supplied report, but only if it has not been built
        // already.
        bindHeader()

        // Every selection change passes the chosen strings to the most recently given callback.
        adapter?.setOnChooseListener {
            chooseCallback?.invoke(it)
        }
    }

    fun showChooseListDialog() {
        // The fast-click guard stops repeated taps from stacking dialogs, and an empty list opens
        // nothing.
        if (!FastClickUtils.isFastClick()) {
            if (!list.isNullOrEmpty()) {
                StockFinancialReportListDialog(list).show(context)
            }
        }
    }
}
