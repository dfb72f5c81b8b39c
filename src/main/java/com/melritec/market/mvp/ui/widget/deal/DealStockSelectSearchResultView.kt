/*
 * A stock search result list that waits for the latest query, fetches matches and shows them.
 * search() posts the text to a handler and drops any query still waiting, and the handler then
 * runs searchStocks. searchStocks cancels the previous request, records a tracking event and
 * chooses a counter-type filter from a config switch before it sends the request. A successful
 * reply goes to showResults, which either shows the empty view or fills the adapter. For switch
 * type 1004 it also fetches trade status for the listed counters. searchSrc and switchType are set
 * from outside and go into the request and the adapter.
 */
package com.melritec.market.mvp.ui.widget.deal

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.android.mdtrade.export.service.MdTradeService
import com.melritec.common.global.entity.Stock
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.recycler.addDivider
import com.melritec.common.manager.ConfigManager
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketDealStockSelectSearchResultViewBinding
import com.melritec.market.mvp.ui.adapter.DealSearchStockAdapter
import com.melritec.search.export.api.SearchApi
import com.melritec.search.export.entity.SearchStock
import skin.support.widget.SkinCompatLinearLayout
import callback.RequestCallback
import java.lang.ref.WeakReference

class DealStockSelectSearchResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    private val mdTradeService = ServiceRouter.service(MdTradeService::class.java)
    private lateinit var binding: MarketDealStockSelectSearchResultViewBinding
    /**
     * Delay in milliseconds passed to sendMessageDelayed; even at the initial 0 the message is
     * queued, so a search() call made before it is handled still replaces it.
     */
    var INTERVAL: Long = 0L
        private set
    val MESSAGE_SEARCH = 1
    private var handler: SearchHandler? = null
    private var adapter: DealSearchStockAdapter? = null
    private var searchCall: NetworkRequest<SearchStock>? = null
    private var searchSrc: String? = null
    private var emptyView: DataEmptyView? = null
    /**
     * Starts at 1001; only the value 1004 makes showResults fetch counter trade status, and every
     * value is also handed to the adapter.
     */
    private var switchType: Int = 1001

    init {
        // Passing this as parent attaches the inflated layout straight to this view.
        binding = MarketDealStockSelectSearchResultViewBinding.inflate(LayoutInflater.from(context), this)
        handler = SearchHandler(this)
        adapter = DealSearchStockAdapter(mutableListOf(), context)
        // Must run after the adapter is created, since it hands the empty view to the adapter and
        // the safe call would otherwise skip that step silently.
        initDataEmptyView()
        binding.recyclerview.adapter = adapter
        binding.recyclerview.let {
            it.addDivider(
                16.0f.dpToPx(),
                R.color.transparent,
                true,
                true
            )
        }
    }

    private fun searchStocks(key: String?) {
        // A null key becomes an empty string for showResults, while the raw key goes to the
        // tracker and the request.
        val searchKey = key ?: ""
        // a request that is still executing is cancelled before a new search starts
        if (searchCall != null && searchCall!!.isExecuted) {
            searchCall!!.cancel()
        }
        LbTrackerManager.trackEvent(
            "10002",
            1,
            key
        )
        val accountID = ServiceRouter.accountService().accountId
        // With the switch on, null is passed as the counter-type filter; otherwise the fixed list
        // of codes is sent.
        val counterTypes = if (ConfigManager.getInstance().isSwitchOn("HK_WT_1220")) {
            null
        } else {
            "BK,DLC,ETF,IX,LB,MMF,ST,UT"
        }
        // The request is kept so that the next searchStocks call can cancel it.
        searchCall = SearchApi.get().searchStock(key, searchSrc, accountID, null, null, 1, 1, null, counterTypes, null)
            .enqueue(object : RequestCallback<SearchStock>() {
                override fun onReqSuccess(result: SearchStock?) {
                    // A null result leaves the current list and empty view as they were.
                    if (result == null) {
                        return
                    }
                    val stocks = arrayListOf<Stock>()
                    // A missing or empty product_list leaves stocks empty, so showResults shows
                    // the empty view.
                    if (!CollectionUtils.isEmptyArray(result.product_list)) {
                        stocks.addAll(result.product_list!!)
                    }
                    showResults(stocks, searchKey)
                }

                override fun onReqFailed(code: Int, message: String) {
                    // Failures are only logged; the list keeps its previous content.
                    LogUtils.log("code-->$code  message-->$message")
                }
            })
    }

    private fun showResults(stockList: List<Stock>, key: String?) {
        if (CollectionUtils.isEmpty(stockList)) {
            emptyView?.visibility = View.VISIBLE
            emptyView?.setDataEmpty(
                R.mipmap.common_list_empty,
                R.string.market_search_result_empty
            )
            // Clearing the adapter removes results left over from an earlier query.
            adapter?.replaceData(mutableListOf())
        } else {

            // The key is set before the data is replaced so rows bound by replaceData see the new
            // key.
            adapter?.updateSearchKey(key)
            adapter?.replaceData(stockList)
            if (switchType == 1004) {
                // Blank counter ids are skipped; for example three results with one blank id send
                // two ids.
                val counterIds = arrayListOf<String>()
                stockList.forEach {
                    if (!TextUtils.isEmpty(it.getCounter_id())) {

                        counterIds.add(it.getCounter_id())
                    }
                }
                // Once the statuses arrive the whole list is redrawn.
                mdTradeService.fetchCounterTradeStatus(counterIds) {
                    adapter?.notifyDataSetChanged()
                }
            }


        }


    }

    fun initDataEmptyView() {
        emptyView = DataEmptyView(context)
        // Hidden until showResults finds no results.
        emptyView?.visibility = View.GONE
        emptyView?.let { adapter?.setEmptyView(it) }
    }

    fun search(text: String?) {
        // Removing the waiting message means only the latest text is searched when several calls
        // come within INTERVAL.
        if (handler?.hasMessages(MESSAGE_SEARCH) == true) {
            handler?.removeMessages(MESSAGE_SEARCH)
        }
        val msg = Message.obtain()
        msg.what = MESSAGE_SEARCH
        msg.obj = text
        handler?.sendMessageDelayed(msg, INTERVAL)
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        adapter?.setOnItemClickListener(listener)
    }

    fun getSearch_src(): String? {
        return searchSrc
    }

    fun setSearch_src(mSearchSrc: String?) {
        this.searchSrc = mSearchSrc
    }

    /**
     * The adapter gets the type at once, while the trade-status fetch reads it on the next
     * results.
     */
    fun setSwitchType(type: Int) {
        switchType = type
        adapter?.updateSwitchType(switchType)
    }

    inner class SearchHandler(view: DealStockSelectSearchResultView) :
        Handler() {
        /**
         * Held weakly so a queued search is skipped once the view has been collected.
         */
        val viewRef = WeakReference(view)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MESSAGE_SEARCH) {
                val view = viewRef.get()
                // A null msg.obj yields a null key, which searchStocks accepts.
                view?.searchStocks(msg.obj?.toString())
            }
        }

    }
}
