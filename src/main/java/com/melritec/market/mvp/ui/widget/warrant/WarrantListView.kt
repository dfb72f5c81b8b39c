/*
 * Shows a paged, sortable list of warrants for one counter id, with pull-to-refresh and load-more.
 * setDataAndCallback starts the flow: loadConfig gets a WarrantConfigBean, either from the shared
 * NumberUtils2 instance or from the network. initView then wires the recycler, the header and the
 * scroll synchronizer, and requests the first page through loadList. Sort changes, filter changes,
 * pull-to-refresh and market clears all call resetInit and then loadList(true), while load-more
 * calls loadList(false). Paging state lives in offset and hasMore, and sorting state in sortIndex,
 * sortType and filterChanged.
 */
package com.melritec.market.mvp.ui.widget.warrant

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.global.entity.WarrantConfigBean
import com.melritec.common.global.entity.WarrantListBean
import com.melritec.common.global.entity.WarrantListItem
import com.melritec.common.kotlin.extends_.findViewLazy
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.ws.IWSCallBack
import com.melritec.common.ws.WSApi
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lb.quote.gateway.MarketClearOuterClass
import listener.StockDetailDataListener
import listener.WarrantListCallback
import listener.WarrantLoadCallback
import callback.RequestCallback
import app.timing.QuoteApiWrapper
import prefs.AppPreferences

class WarrantListView(
    context: Context, attrs: AttributeSet?
) : BaseStockDetailView(context, attrs), StockDetailDataListener {
    /**
     * Passed to every list request and compared with the market of each market-clear message, so
     * it must be set before loadConfig runs.
     */
    private var counterId = ""

    private val refreshLayout by findViewLazy<SmartRefreshLayout>(R.id.refresh_layout)
    private val rvData by findViewLazy<RecyclerView>(R.id.rv_data)
    private val listHeader by findViewLazy<WarrantListHeaderView>(R.id.list_header)
    private val tvEmpty by findViewLazy<TextView>(R.id.tv_empty)
    /**
     * The same list instance is handed to the adapter below, so clearing or appending here changes
     * what the adapter shows once it is notified.
     */
    private var items: ArrayList<WarrantListItem> = arrayListOf()
    private val layoutManager = WarrantLinearLayoutManager(context)
    /**
     * Shared by the adapter and the header scroll view, which initView registers with it.
     */
    private val scrollHelper = ScrollSynchronizer()
    private val adapter = WarrantListAdapter(context, items, scrollHelper)
    private var fragmentManager: FragmentManager? = null

    private var sortIndex = ""
    private val pageSize = "20"
    private var sortType = ""
    /**
     * Kept as a string because the list API takes it that way; it always equals the number of
     * items loaded so far.
     */
    private var offset = "0"
    private var hasMore = true

    private var isLoadScheduled = false
    private var filterDialog: WarrantListFilterBottomSheetDialog? = null

    private var loadCallback: WarrantLoadCallback? = null

    private var configBean: WarrantConfigBean? = null

    /**
     * Once set, it stays true, so later loads keep the user's sort and no longer fall back to the
     * default sort.
     */
    private var filterChanged = false
    private val filterCallback = object : WarrantListCallback {
        // A sortType of 0 clears the sort. Otherwise the column position becomes the sort index,
        // and 1 is sent as "1" while 2 is sent as "0". For example, column 3 with type 2 sends
        // sortIndex "3" and sortType "0".
        override fun onSortChanged(adapterPosition: Int, sortType: Int) {
            filterChanged = true
            if (sortType == 0) {
                this@WarrantListView.sortIndex = ""
                this@WarrantListView.sortType = ""
            } else {
                this@WarrantListView.sortIndex = adapterPosition.toString()
                if (1 == sortType) {
                    this@WarrantListView.sortType = "1"
                } else if (2 == sortType) {
                    this@WarrantListView.sortType = "0"
                }
            }
            // The offset is reset before the reload so that the first page is fetched again under
            // the new sort.
            resetInit()
            loadList(true)
        }

        override fun onFilterClick() {
            // An existing dialog is dismissed and shown again as the same instance; a new one is
            // created only on first use. It is shown only when a FragmentManager was supplied.
            if (filterDialog != null) {
                filterDialog?.dismiss()
            } else {
                filterDialog = WarrantListFilterBottomSheetDialog.newInstance()
            }
            fragmentManager?.let { filterDialog?.show(it, WarrantListFilterBottomSheetDialog.javaClass.simpleName) }
        }

        override fun onRefresh() {
            refreshLayout.autoRefresh()
        }
    }

    // After a market clear, reload at a random delay of 1 to 20 seconds and ignore further clears for a minute
    private var marketClearCallback = object : IWSCallBack<MarketClearOuterClass.MarketClear> {
        override fun onWSReceived(data: MarketClearOuterClass.MarketClear?) {
            data?.let {
                if (QuoteUtils.isSameMarket(it.market, counterId) && !isLoadScheduled) {
                    isLoadScheduled = true
                    // Math.random() is below 1, so this truncates to 1 through 20. For example,
                    // 0.5 gives 11, which is an 11000 ms delay.
                    val delay = (1 + 20 * Math.random()).toInt()
                    ThreadUtils.mainThread.postDelayed({
                        resetInit()
                        loadList(true)
                    }, delay * 1000L)
                    // Clearing the flag after 60 seconds lets a later market clear schedule
                    // another reload.
                    rvData.postDelayed({
                        isLoadScheduled = false
                    }, 1000 * 60L)
                }
            }
        }

    }

    init {
        // Inflated without attaching, then added explicitly as the only child created here.
        val view = LayoutInflater.from(context).inflate(R.layout.market_view_warrant_list, this, false)
        addView(view)

        // A pull starts again from offset 0 and replaces the items, while load-more appends from
        // the current offset.
        refreshLayout.setOnRefreshListener {
            resetInit()
            loadList(true)
        }
        refreshLayout.setOnLoadMoreListener {
            loadList(false)
        }

        // Bound in the constructor, but unbound in onDetachedFromWindow.
        WSApi.bindMarketClear(marketClearCallback)
    }

    private fun loadConfig() {
        val rememberFilter = AppPreferences.getBoolean("KEY_WARRANT_REMEMBER_FILTER", false)
        val filterJson = if (rememberFilter) {
            AppPreferences.getString("KEY_WARRANT_FILTER")
        } else {
            null
        }
        // A cached filter is used only when the remember flag is on and a non-empty JSON string
        // was stored.
        val cachedConfig =
            if (rememberFilter && filterJson!!.isNotEmpty()) JsonUtils.fromJson(filterJson, WarrantConfigBean::class.java) else null
        val config = NumberUtils2.getInstance().config
        // The network is queried only when NumberUtils2 holds no config yet. Otherwise the held
        // config is reused and the view starts at once.
        if (config == null) {
            QuoteApiWrapper.api.warrantConfig()
                    .enqueue(object : RequestCallback<WarrantConfigBean>() {
                        override fun onReqSuccess(result: WarrantConfigBean?) {
                            if (result == null) {
                                loadCallback?.setError(true)
                                return
                            }
                            loadCallback?.setError(false)
                            // A remembered filter that is not compatible with the fresh config is
                            // dropped: the fresh config is used, and the stored filter and flag
                            // are both cleared.
                            if (rememberFilter && cachedConfig != null && !NumberUtils2.getInstance().isCompatible(result, cachedConfig)) {
                                configBean = result
                                AppPreferences.putString("KEY_WARRANT_FILTER", "")
                                AppPreferences.putBoolean("KEY_WARRANT_REMEMBER_FILTER", false)
                            } else if (rememberFilter && cachedConfig != null) {
                                configBean = cachedConfig
                            } else {
                                configBean = result
                            }
                            // Storing the chosen config lets later views take the cached branch
                            // below without a request.
                            NumberUtils2.getInstance().config = configBean
                            initView()
                        }

                        override fun onReqFailed(code: Int, message: String?) {
                            LogUtils.log("warrant", "轮证列表：config接口出错 $code $message")
                            loadCallback?.setError(true)

                        }
                    })
        } else {
            // A null result or a failed request reports an error and never reaches initView, so no
            // list request is made in those cases.
            loadCallback?.setError(false)
            configBean = config
            initView()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        NumberUtils2.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NumberUtils2.getInstance().removeListener(this)
        WSApi.unBindMarketClear(marketClearCallback)
    }

    private fun loadList(isPullRefresh: Boolean) {
        val filterMap = NumberUtils2.getInstance().filterMap
        val selectList = mutableListOf<String>()
        selectList.addAll(NumberUtils2.getInstance().selectedFilters)
        // Until the user sorts from the header, every load uses the default sort index from
        // NumberUtils2 in type "1".
        if (!filterChanged) {
            sortIndex = NumberUtils2.getInstance().defaultSortIndex
            sortType = "1"
        }
        // The filter map and selected filters are read from NumberUtils2 on each call, so filter
        // changes apply on the next load.
        QuoteApiWrapper.api.warrantList(counterId, sortIndex, sortType, offset, pageSize, filterMap, selectList.toTypedArray())
                .enqueue(object : RequestCallback<WarrantListBean>() {
                    override fun onReqSuccess(result: WarrantListBean?) {
                        // A null result returns before the refresh and load-more animations are
                        // finished.
                        if (result == null) {
                            return
                        }
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        // Only a pull refresh replaces the list; any other load appends to it.
                        if (isPullRefresh) {
                            items.clear()
                        }
                        items.addAll(result.values)
                        adapter.notifyDataSetChanged()
                        // The next page starts after everything already loaded. For example, two
                        // pages of 20 give offset "40".
                        offset = items.size.toString()
                        // Load-more stays off once the loaded count reaches the total. For
                        // example, 40 items out of a total of 40 disables it.
                        if (items.size >= result.total) {
                            hasMore = false
                            refreshLayout.setEnableLoadMore(false)
                        } else {
                            hasMore = true
                            refreshLayout.setEnableLoadMore(true)
                        }
                        // The empty text shows only when the adapter returns a non-null empty
                        // list; a null result keeps it hidden.
                        val currentItems = adapter.currentItems()
                        if (currentItems != null && currentItems.isEmpty()) {
                            tvEmpty.visibility = View.VISIBLE
                        } else {
                            tvEmpty.visibility = View.GONE
                        }
                    }

                    override fun onReqFailed(code: Int, message: String?) {
                        LogUtils.log("warrant", "轮证列表：获取失败 $code $message")
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                })
    }

    private fun initView() {
        // Allows up to 20 recycled holders of view type 0 in the pool.
        rvData.recycledViewPool.setMaxRecycledViews(0, 20)
        rvData.layoutManager = layoutManager
        rvData.adapter = adapter
        listHeader.setInitData(filterCallback)
        // Registering the header scroll view lets the synchronizer share horizontal scrolling
        // between the header and the rows.
        listHeader.getHeaderScrollView()?.let {
            scrollHelper.register(it)
        }

        // Runs with the offset unchanged, so the first load appends from offset 0 on a fresh view.
        loadList(false)
    }

    /**
     * Entry point: stores what loading needs, then starts loading the config, which in turn
     * triggers the first list load.
     */
    fun setDataAndCallback(counterId: String, callback: WarrantLoadCallback, fragmentManager: FragmentManager?) {
        this.counterId = counterId
        this.loadCallback = callback
        this.fragmentManager = fragmentManager
        loadConfig()
    }

    override fun loadData(counterId: String?) {
        // no-op
    }

    /**
     * Called when the filters change; it restarts paging and replaces the list.
     */
    override fun onFilterChange() {
        resetInit()
        loadList(true)
    }

    /**
     * Only paging state is reset here. The items are cleared later, when the pull-refresh load
     * succeeds.
     */
    fun resetInit() {
        refreshLayout.setEnableLoadMore(true)
        hasMore = true
        offset = "0"
    }

    override fun refreshData() {
        // no-op
    }
}
