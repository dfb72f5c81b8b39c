package com.melritec.watchlist.ui.fragment

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.router.ServiceRouter
import com.melritec.watchlist.R
import com.melritec.watchlist.databinding.ItemHoriStockGroupBinding
import com.melritec.watchlist.databinding.WatchlistFragGroupBinding
import com.melritec.watchlist.ui.fragment.adapter.HoriStockWatchListAdapter
import com.melritec.watchlist.ui.fragment.adapter.StockWatchListAdapter
import com.melritec.watchlist.ui.widget.menu.HoriStockHeaderMenu
import com.melritec.watchlist.ui.widget.StockWatchListItemView
import com.melritec.watchlist.utils.WatchListManager
import com.melritec.watchlist.utils.WatchListRequests
import com.melritec.watchlist.utils.WatchListSortConfig
import callback.ArticleClickListener
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import lb.quote.gateway.GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse
import watchlist.FollowListCallback
import watchlist.FollowListType

/**
 * One watchlist group as a list of stock rows under pull-to-refresh. The kind of group (all, the
 * user's, shared ...) picks the empty view; a row opens the stock's detail page.
 */
abstract class StockWatchListFragment : BaseWatchListFragment<WatchlistFragGroupBinding>() {
    abstract fun getListType(): WatchListType

    /** Fills the empty view: picture, text and the button under them. */
    abstract fun setupEmptyView()

    /** The kind of page as the landscape watchlist names it; the portrait pages are their list type. */
    open fun getWatchListType(): WatchListType = getListType()

    /** The landscape pages: rows with all their quote columns (StockWatchListItemView's horizontal form). */
    open fun isHoriMode(): Boolean = getWatchListType() in HORI_TYPES

    protected var mCommonAdapter: BaseBindingAdapter<out ViewDataBinding, BaseStock>? = null
    private val stocks = ArrayList<BaseStock>()
    private val scrollHelper = ScrollSynchronizer()
    private var headerMenu: HoriStockHeaderMenu? = null

    val viewBinding: WatchlistFragGroupBinding
        get() = mBinding

    fun getHeaderMenu(): HoriStockHeaderMenu? = headerMenu

    fun setHeaderMenu(menu: HoriStockHeaderMenu?) {
        headerMenu = menu
    }

    /** The landscape page's header (back, group name and count); none in portrait. */
    open fun createHeaderView(): View? = null

    /** Sets the header's clicks and texts, once the list is set up. */
    open fun initListener() {
    }

    /** After each load: the header's group name and count. */
    open fun updateGroupHeader() {
    }

    /** After each load: the empty view's texts. */
    open fun updateEmptyState() {
    }

    fun getEmptyView(): WatchlistFragGroupBinding = mBinding

    fun getStockGroup(): StockGroup? = selectedGroup

    fun getStockList(): MutableList<BaseStock> = stocks

    fun getSourceStockList(): MutableList<BaseStock> = stocks

    fun getScrollHelper(): ScrollSynchronizer = scrollHelper

    /** The member's column order of each list kind. */
    fun getSortConfig(): WatchListSortConfig = WatchListSortConfig

    /** The columns of a fund group's landscape rows, in the member's order. */
    open fun getFundGroupKeys(): List<String> = emptyList()

    /** The columns of an options group's landscape rows, in the member's order. */
    open fun getOptionsGroupKeys(): List<String> = emptyList()

    /** The landscape header's column titles: a fund or options page's keys. */
    private fun getColumnKeys(): List<String> = when (getWatchListType()) {
        WatchListType.TYPE_HORI_FUND -> getFundGroupKeys()
        WatchListType.TYPE_HORI_OPTIONS -> getOptionsGroupKeys()
        else -> emptyList()
    }

    /** Binds a landscape row (HoriStockWatchListAdapter). */
    open fun bindStockItem(viewHolder: RecyclerView.ViewHolder, pos: Int, item: BaseStock?) {
        DataBindingUtil.getBinding<ItemHoriStockGroupBinding>(viewHolder.itemView)
            ?.stockItemView?.setData(item, false, isHoriMode())
    }

    val selectedGroup: StockGroup?
        get() = getCurrentGroup()

    /** The group that stocks added from this page go to. */
    val targetGroup: StockGroup?
        get() = selectedGroup

    private val followListCallback = object : FollowListCallback {
        override fun onFollowListChanged(fromCache: Boolean, type: FollowListType?, ids: List<String>?) {
            onDataRefresh(!fromCache, true)
        }
    }

    override fun getLayoutId(): Int = R.layout.watchlist_frag_group

    override fun initViews() {
        mBinding.rvStock.layoutManager = LinearLayoutManager(context)
        val adapter = createAdapter()
        mCommonAdapter = adapter
        adapter.setEmptyView(mBinding.layoutEmpty.also { (it.parent as? android.view.ViewGroup)?.removeView(it) })
        createHeaderView()?.let {
            adapter.addHeaderView(it)
            adapter.setHeaderFooterEmpty(true, false)
        }
        headerMenu?.setColumns(getColumnKeys())
        if (adapter is HoriStockWatchListAdapter) {
            adapter.onBind = ::bindStockItem
            adapter.setOnItemClickListener { item, _, _ -> (item as? BaseStock)?.let { openStock(it) } }
        }
        mBinding.rvStock.adapter = adapter
        setupEmptyView()
        mBinding.refreshLayout.setOnRefreshListener {
            WatchListManager.getInstance().refreshFollowStocksFromRemote {
                mBinding.refreshLayout.finishRefresh()
            }
        }
        setFooterCallback { mCommonAdapter?.addFooterView(it) }
        initListener()
    }

    override fun initObserver() {
        WatchListManager.getInstance().registerFollowListCallback(viewLifecycleOwner, followListCallback)
    }

    /** Keeps the callback that puts a view in the list's footer. */
    open fun setFooterCallback(call: (v: View) -> Unit) {
    }

    open fun createAdapter(): BaseBindingAdapter<out ViewDataBinding, BaseStock> {
        val adapter = StockWatchListAdapter(selectedGroup, stocks, null, stocks, childFragmentManager)
        adapter.setOnItemClickListener { item, _, _ -> (item as? BaseStock)?.let { openStock(it) } }
        return adapter
    }

    private fun openStock(stock: BaseStock) {
        ServiceRouter.build("/stock/detail")
            .withString("id", stock.counter_id)
            .withInt("position", stocks.indexOf(stock))
            .withStringArrayList("counterIds", ArrayList(stocks.map { it.counter_id }))
            .navigation(context)
    }

    /** Reads the group's stocks again; resume is true when they came from the server. */
    open fun onDataRefresh(resume: Boolean, stockChange: Boolean) {
        if (!isAdded) {
            return
        }
        stocks.clear()
        stocks.addAll(WatchListManager.getInstance().getStockListByGroup(selectedGroup, false))
        mCommonAdapter?.notifyDataSetChanged()
        updateGroupHeader()
        updateEmptyState()
        if (stocks.isNotEmpty()) {
            // The rows' quote columns: the stocks' fields, kept by the quote hub.
            QuoteDataCenter.getInstance().getStocksFields(stocks.map { it.counter_id }, object : ArticleClickListener<GetStocksFieldsResponse>() {
                override fun onCache(cache: GetStocksFieldsResponse?) {}
                override fun onPackageData(packageData: GetStocksFieldsResponse?) {}
                override fun onNetData(netData: GetStocksFieldsResponse?) {
                    if (isAdded) refreshRows()
                }
                override fun onFailed(failMessage: String?, failCode: Int) {}
            })
        }
    }

    /** Binds the rows on screen again in place, so a row whose price changed flashes. */
    private fun refreshRows() {
        val adapter = mCommonAdapter ?: return
        val list = mBinding.rvStock
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            val row = child.findViewById<StockWatchListItemView>(R.id.item_view)
                ?: child.findViewById(R.id.stock_item_view) ?: continue
            row.setData(stocks.getOrNull(list.getChildAdapterPosition(child) - adapter.headerLayoutCount) ?: continue, false, isHoriMode())
        }
    }

    /** Follows the given stocks in this page's group (those not in it yet). */
    fun doAddSelfStock(list: List<BaseStock>) {
        val group = targetGroup ?: return
        val ids = list.map { it.counter_id }.filter { !WatchListManager.getInstance().isCounterInGroup(group, it) }
        val numericId = group.id?.toLongOrNull()
        if (ids.isNotEmpty() && numericId != null) {
            WatchListRequests.addCountersToGroup(numericId, ids, null)
        }
    }

    fun setRefreshEnable(enable: Boolean) {
        mBinding.refreshLayout.setEnableRefresh(enable)
    }

    /** Ends a pull-to-refresh that is still showing. */
    fun refreshLayoutState() {
        mBinding.refreshLayout.finishRefresh()
    }

    companion object {
        private val HORI_TYPES = setOf(WatchListType.TYPE_HORI_STOCK, WatchListType.TYPE_HORI_FUND, WatchListType.TYPE_HORI_OPTIONS)
    }
}
