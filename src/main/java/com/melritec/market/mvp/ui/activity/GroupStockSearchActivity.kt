/*
 * Lets the user find stocks for one stock group, either by listing cached watchlist stocks or by a
 * keyword search over the network, and shows them through GroupStockSearchAdapter. Each edit of
 * the search field removes any queued filter message and posts a new one to ResultHandler, which
 * calls filterData with the text current at that moment. initViews fills favoriteCounterIds from
 * the group before the first filterData call, and both sorts and the adapter read that set. A
 * search reply is used only if the field still holds the keyword it was sent for, so a late reply
 * to an older keyword is dropped.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.common.base.MBaseTrackActivity
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.ActivityHelper
import com.melritec.common.utils.EditTextUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.core.network.NetworkRequest
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.KeyboardUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketActivityGroupStockSearchBinding
import com.melritec.market.mvp.ui.adapter.GroupStockSearchAdapter
import com.melritec.search.export.api.SearchApi
import com.melritec.search.export.entity.SearchStock
import com.melritec.search.export.router.SearchRouter
import com.melritec.watchlist.export.router.WatchListManagerService
import java.lang.ref.WeakReference
import unnamed.setViewEnabled
import callback.RequestCallback

@Route(path = "/market/stock_group_search")
class GroupStockSearchActivity : MBaseTrackActivity<MarketActivityGroupStockSearchBinding>() {

    companion object {
        /**
         * Message code for a pending filter run; removing it before each send keeps at most one
         * queued.
         */
        private const val MSG_FILTER_DATA = 1
        /**
         * Zero delay runs the filter on the next pass of the main loop, so edits are not
         * debounced.
         */
        private const val NO_DELAY: Long = 0

        @JvmStatic
        fun startActivity(context: Context?, stockGroup: StockGroup?) {
            val intent = Intent(context, GroupStockSearchActivity::class.java)
            intent.putExtra("stockGroup", stockGroup)
            context?.startActivity(intent)
        }
    }

    private var stockGroup: StockGroup? = null
    /**
     * Kept so that a newer search can cancel the one still in flight.
     */
    private var searchCall: NetworkRequest<SearchStock>? = null
    private val watchListManager = ServiceRouter.service(WatchListManagerService::class.java)
    /**
     * stockGroup is read when the adapter is first used, so it has to be set by then; a null group
     * is passed in as is.
     */
    private val adapter: GroupStockSearchAdapter by lazy {
        GroupStockSearchAdapter(ArrayList<BaseStock>(), this@GroupStockSearchActivity, stockGroup)
    }

    /**
     * Holds the activity through a weak reference, so a queued message does not keep a finished
     * activity alive.
     */
    private val handler: ResultHandler by lazy { ResultHandler(this@GroupStockSearchActivity) }
    private val emptyView: DataEmptyView by lazy { DataEmptyView(this) }
    /**
     * This same set is handed to the adapter and later refilled in place with clear/addAll, not
     * replaced.
     */
    private val favoriteCounterIds: HashSet<String> by lazy { hashSetOf() }

    override fun getPageId(): String {
        return "10002"
    }

    override fun getLayoutId(): Int {
        return R.layout.market_activity_group_stock_search
    }

    override fun getControlValue(): String? {
        return stockGroup?.id
    }

    override fun initParams() {
        val intent = intent
        // The safe cast leaves stockGroup null when the extra is missing or of another type.
        stockGroup = intent?.getSerializableExtra("stockGroup") as? StockGroup
    }

    override fun setFitsSystemWindows() {
        // 不需要
    }

    override fun initDataBinding() {
        // 不需要
    }

    override fun initViews() {
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener {
            LbTrackerManager.trackClick("10002", 3)
            finish()
        }
        SystemUiUtils.fitStatusBar(mBinding.root, true)
        mBinding.titleBar.titleBarRightBtn.setOnClickListener {
            LbTrackerManager.trackClick("10002", 3)
            finish()
        }
        mBinding.searchEntrance.setOnClickListener {
            // Request code 99 is matched in onActivityResult to close this screen.
            SearchRouter.getInstance().withGroupId(stockGroup?.id).startForResult(this@GroupStockSearchActivity, 99)
        }
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setEmptyView(emptyView)
        emptyView.visibility = View.GONE
        // Lets up to 30 spare views of type 0 be kept for reuse.
        mBinding.recyclerView.recycledViewPool.setMaxRecycledViews(0, 30)
        mBinding.recyclerView.adapter = adapter
        mBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Any change of scroll state, including the start of a drag, hides the keyboard.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                KeyboardUtils.hideSoftInput(this@GroupStockSearchActivity)
            }
        })
        mBinding.ivClear.setOnClickListener {
            mBinding.etSearch.setText("")
            LbTrackerManager.trackClick("10002", 2)
        }
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())) {
                    mBinding.ivClear.visibility = View.GONE
                    emptyView.visibility = View.GONE
                } else {
                    mBinding.ivClear.visibility = View.VISIBLE
                }
                // The search entrance is enabled only while the field is empty.
                mBinding.searchEntrance.setViewEnabled(s.toString().isEmpty())
                if (handler.hasMessages(MSG_FILTER_DATA)) {
                    handler.removeMessages(MSG_FILTER_DATA)
                }
                handler.sendEmptyMessageDelayed(MSG_FILTER_DATA, NO_DELAY)
            }
        })
        // The keyboard is shown after a 500 ms delay rather than at once.
        mBinding.etSearch.postDelayed({ showKeyboard() }, 500)
        findAndSetHistoryFavorite()
        // The initial load goes through the same empty-keyword path as a cleared field.
        filterData(null)
        mBinding.stateView.setOnErrorClickListener { onErrorRetry() }
    }

    override fun finish() {
        super.finish()
        // The keyboard is hidden and the exit animation is set after super.finish(), for both
        // title-bar buttons and the result path.
        KeyboardUtils.hideSoftInput(this)
        overridePendingTransition(R.anim.slide_silent_from_bottom, R.anim.slide_out_from_bottom)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row each time the activity resumes.
        adapter.notifyDataSetChanged()
    }

    private fun showKeyboard() {
        EditTextUtils.showSoftInput(mBinding.etSearch)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
    }

    private fun onErrorRetry() {
        // A null or empty field reloads the initial list; otherwise the current text is searched
        // again.
        if (mBinding.etSearch.text == null || TextUtils.isEmpty(mBinding.etSearch.text.toString())) {
            filterData(null)
        } else {
            filterData(mBinding.etSearch.text.toString())
        }
    }

    fun filterData(keyword: String?) {
        // A system group with an empty keyword returns at once, leaving the header and the list as
        // they were.
        if (stockGroup?.isSystem == true) {
            if (TextUtils.isEmpty(keyword)) return
        } else if (TextUtils.isEmpty(keyword)) {
            mBinding.watchlistHeader.visibility = View.VISIBLE
            // Stocks already in the group and favourited go to the end
            adapter.replaceData(watchListManager.getCachedStocks().sortedBy {
                watchListManager.isCounterInGroup(stockGroup, it.counter_id) && favoriteCounterIds.contains(it.counter_id)
            })
            return
        }
        mBinding.watchlistHeader.visibility = View.GONE
        // Only a request that has already been executed is cancelled before the new one replaces
        // it.
        if (searchCall?.isExecuted == true) {
            searchCall?.cancel()
        }
        LbTrackerManager.trackClickWithValue("10002", 1, keyword)

        val source = ServiceRouter.accountService().memberId
        // The market filter comes from the group name, and the search is tied to this activity's
        // lifecycle.
        searchCall = SearchApi.get().searchStock(
            keyword, "add_watchlist", source,
            null, null, 1, 0, null, market = marketCode,
        )
            .bindLifecycle(this)
            .enqueue(object : RequestCallback<SearchStock>() {
                override fun onReqSuccess(result: SearchStock?) {
                    // This check compares case-sensitively, so a reply for "aapl" is dropped if
                    // the field now reads "AAPL".
                    if (result != null && TextUtils.equals(mBinding.etSearch.text.toString(), keyword)) {
                        updateSearchResults(result.product_list, keyword)
                    }
                }

                // On failure the list is left unchanged; only a toast and a log line are produced.
                override fun onReqFailed(code: Int, message: String) {
                    ToastUtils.showToast(message)
                    LogUtils.log("code-->$code  message-->$message")
                }
            })
    }

    fun findAndSetHistoryFavorite() {
        // Favourites are the counter ids of the stocks already in this group, and the adapter
        // receives the refilled set.
        val list = watchListManager.getStockListByGroup(stockGroup)
        favoriteCounterIds.clear()
        favoriteCounterIds.addAll(list.map { it.counter_id })
        adapter.setFavoriteIds(favoriteCounterIds)
    }

    private fun updateSearchResults(stockList: Array<Stock>?, key: String?) {
        val text = mBinding.etSearch.text.toString()
        // An empty field or a changed keyword makes the reply a no-op.
        if (!TextUtils.isEmpty(text) && text.equals(key, ignoreCase = true)) {
            // An empty or null result shows the empty view and clears the list instead of leaving
            // old rows.
            if (CollectionUtils.isEmpty(stockList)) {
                emptyView.visibility = View.VISIBLE
                emptyView.setDataEmpty(R.mipmap.common_list_empty, R.string.market_search_result_empty)
                adapter.replaceData(emptyList<BaseStock>())
                return
            }
            adapter.setKeyword(key)
            // The non-null assertion depends on the isEmpty check above having returned false.
            val list = stockList!!.sortedBy { stock ->
                watchListManager.isCounterInGroup(stockGroup, stock.counter_id) && favoriteCounterIds.contains(stock.counter_id)
            }
            adapter.replaceData(list)
        }
    }

    // Market filter matching the group's name, if any
    private val marketCode: String?
        get() = when (true) {
            // when(true) takes the first branch whose condition holds, so a group named "SG" gives
            // "SG", while a null group or any other name passes null as the market.
            StringUtils.isEqual("CN", stockGroup?.name) -> "CN"
            StringUtils.isEqual("HK", stockGroup?.name) -> "HK"
            StringUtils.isEqual("SG", stockGroup?.name) -> "SG"
            StringUtils.isEqual("US", stockGroup?.name) -> "US"
            else -> null
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes this screen only when the search screen for request 99 returns result code 100.
        if (requestCode == 99 && resultCode == 100) finish()
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates it, which is the main
     * thread in afterTextChanged.
     */
    private class ResultHandler(activity: GroupStockSearchActivity) : Handler() {
        val activityRef = WeakReference<GroupStockSearchActivity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_FILTER_DATA) {
                val activity = activityRef.get()
                // If the activity has been collected, the message does nothing; otherwise the
                // field's text at handling time is filtered.
                activity?.filterData(activity.mBinding.etSearch.text.toString())
            }
        }
    }
}
