/*
 * Shows a picker of stocks that can be added as chart overlays: the watchlist while the search box
 * is empty, and remote search results otherwise. A keystroke posts a message to DelayedHandler,
 * which calls filterData; filterData switches which list is visible and enqueues a search, and
 * applySearchResult keeps a reply only if it still matches the input. notifyDataSetChanged reloads
 * the watchlist and pushes the compare ids to both adapters, so updateParam must run before it for
 * those ids to reach the adapters. Add clicks from both adapters are forwarded to
 * mOverlayClickListener.
 */
package com.melritec.market.mvp.ui.widget.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.melritec.android.libui.widget.DataEmptyView2
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.Stock
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.network.NetworkRequest
import com.melritec.core.uitls.LogUtils
import com.melritec.market.R
import com.melritec.market.databinding.QuoteOverlayListViewBinding
import com.melritec.market.mvp.ui.adapter.overlay.OverlayStockAdapter
import com.melritec.search.export.api.SearchApi
import com.melritec.search.export.entity.SearchStock
import com.melritec.watchlist.export.router.WatchListManagerService
import services.route
import skin.support.content.res.SkinCompatResources
import java.lang.ref.WeakReference

/**
 * Implements the adapters' add-click callback itself, so both lists report clicks through
 * onOverlayAddClick.
 */
class StockOverlayListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), OverlayStockAdapter.OnOverlayAddClickListener {

    private val binding: QuoteOverlayListViewBinding =
        QuoteOverlayListViewBinding.inflate(LayoutInflater.from(context), this, true)

    private var currency: String = ""
    private var searchKeyword: String = ""
    private var counterId: String = ""
    private var stockName: String = ""

    /**
     * The cast is nullable; when no service is routed, watchStockList stays null and the watch
     * list shows as empty.
     */
    private val watchListManagerService =
        ServiceRouter.watchListService().route().get() as WatchListManagerService?

    var mOverlayClickListener: OverlayStockAdapter.OnOverlayAddClickListener? = null

    /**
     * These two ids are only stored by updateParam and reach the adapters in notifyDataSetChanged.
     */
    private var firstCompareCounterId: String? = null
    private var secondCompareCounterId: String? = null

    private var isLandscape = false

    /**
     * Kept so a later search can cancel this one.
     */
    private var searchRequest: NetworkRequest<SearchStock>? = null

    private val searchAdapter by lazy {
        OverlayStockAdapter(context)
    }
    private val watchAdapter by lazy {
        OverlayStockAdapter(context)
    }

    /**
     * Created on the first text change, on the thread that delivers it.
     */
    private val delayedHandler by lazy { DelayedHandler(this) }

    private val searchEmptyView by lazy {
        DataEmptyView2(context)
    }
    private val watchEmptyView by lazy {
        DataEmptyView2(context)
    }
    private var watchStockList: List<BaseStock>? = null
    private var searchStockList: List<BaseStock>? = null

    /**
     * Drops every stock whose counter_id equals any non-null argument, and turns a null list into
     * an empty one; for example, ids A, B, C with counterIdToRemove1 = "B" give A, C.
     * refreshAdapters passes no ids, so there it only maps null to empty.
     */
    private fun filterStockListByCounterIds(
        stockList: List<BaseStock>?,
        counterIdToRemove1: String? = null,
        counterIdToRemove2: String? = null,
        counterIdToRemove3: String? = null,
    ): List<BaseStock> {
        return stockList?.filter { stock ->
            !(counterIdToRemove1 != null && stock.counter_id == counterIdToRemove1 ||
                    counterIdToRemove2 != null && stock.counter_id == counterIdToRemove2 ||
                    counterIdToRemove3 != null && stock.counter_id == counterIdToRemove3)
        } ?: emptyList()
    }

    /**
     * Results can arrive after the user has typed more. The reply is used only if the box still
     * holds its keyword, compared ignoring case: "aapl" accepts a reply for "AAPL", but "aap"
     * rejects it.
     */
    private fun applySearchResult(stockList: Array<Stock>?, key: String?) {
        val curKeyword = binding.searchInput.text.toString()
        if (!TextUtils.isEmpty(curKeyword) && curKeyword.equals(key, true)) {
            searchAdapter.setSearchKey(key)
            searchStockList = stockList?.toList()
            // Refreshes both adapters, so the watch list is also rebuilt from watchStockList.
            refreshAdapters()
        }
    }

    /**
     * The order depends on field order: binding is initialized above, so setupSearchRecyclerView
     * can already call filterData(null).
     */
    init {
        applyColors()
        setupEmptyViews()
        setupSearchRecyclerView()
        setupWatchRecyclerView()
        setAdapterClickListeners()
    }

    /**
     * Removing the pending message first means only the latest text triggers a filter. The delay
     * is zero, so it runs on the next pass of the handler's looper.
     */
    private fun onSearchTextChanged(s: Editable) {
        searchKeyword = s.toString()
        binding.clearButton.visibility = if (TextUtils.isEmpty(searchKeyword)) GONE else VISIBLE
        delayedHandler.removeMessages(FILTER_MESSAGE_WHAT)
        delayedHandler.sendEmptyMessageDelayed(FILTER_MESSAGE_WHAT, FILTER_DELAY_MILLIS)
    }

    private fun setAdapterClickListeners() {
        searchAdapter.setOnOverlayAddClickListener(this@StockOverlayListView)
        watchAdapter.setOnOverlayAddClickListener(this@StockOverlayListView)
    }

    private fun applyColors() {
        with(binding) {
            container.setBackgroundColor(
                SkinCompatResources.getColor(
                    context, R.color.front_bg_color_1
                )
            )
            titleView.setTextColor(
                SkinCompatResources.getColor(
                    context, R.color.text_color_2
                )
            )
        }
    }

    private fun setupEmptyViews() {
        with(searchEmptyView) {
            setImageView(R.mipmap.common_list_empty)
            setTitle(R.string.market_overlay_search_result_empty_tv)
            setContent(R.string.market_overlay_search_result_empty_content)
        }
        with(watchEmptyView) {
            setImageView(R.mipmap.common_list_empty)
            setTitle(R.string.market_watch_list_result_empty)
        }
    }

    /**
     * Always returns null, so searches carry no market filter.
     */
    private fun getMarketByStockGroup(): String? {
        return null
    }

    private fun setupSearchRecyclerView() {
        with(binding.searchRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = searchAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // hide the soft keyboard once the user starts dragging the results
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        val inputMethodManager =
                            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
                    }
                }
            })
        }
        binding.searchRecyclerView.setBackgroundResource(
            SkinCompatResources.getTargetResId(
                context, R.drawable.common_tag_bg_color_r6
            )
        )
        searchAdapter.setEmptyView(searchEmptyView)
        // Clearing the text fires afterTextChanged with an empty keyword, which brings the watch
        // list back.
        binding.clearButton.setOnClickListener {
            binding.searchInput.setText("")
        }
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                onSearchTextChanged(s)
            }
        })
        // Sets the initial state: the watch list is visible with its title, and no request is
        // made.
        filterData(null)
    }

    private fun setupWatchRecyclerView() {
        with(binding.watchRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = watchAdapter
        }
        watchAdapter.setEmptyView(watchEmptyView)
        binding.watchRecyclerView.setBackgroundResource(
            SkinCompatResources.getTargetResId(
                context, R.drawable.common_tag_bg_color_r6
            )
        )
    }

    private fun refreshAdapters() {
        watchAdapter.replaceData(filterStockListByCounterIds(this.watchStockList))
        searchAdapter.replaceData(filterStockListByCounterIds(this.searchStockList))
    }

    /**
     * A null or empty keyword only shows the watch list and returns, leaving any earlier request
     * alone. Otherwise the search list is shown and a new search is enqueued for the keyword.
     */
    fun filterData(keyword: String?) {
        val isSearchEmpty = TextUtils.isEmpty(keyword)
        binding.watchRecyclerView.visibility = if (isSearchEmpty) VISIBLE else GONE
        binding.searchRecyclerView.visibility = if (!isSearchEmpty) VISIBLE else GONE
        binding.titleView.setText(if (isSearchEmpty) R.string.market_my_watch_list_title else R.string.market_my_search_list_title)
        if (isSearchEmpty) {
            return
        }
        // The let yields the old request only when isExecuted is true, so only a request that has
        // already been executed is cancelled before the new one.
        searchRequest?.let {
            if (it.isExecuted) {
                it
            } else {
                null
            }
        }?.cancel()

        (ServiceRouter.accountService().route().get() as AccountService?)?.memberId
            ?.let { member_id ->
                searchRequest = SearchApi.get().searchStock(
                    keyword,
                    "add_watchlist",
                    member_id,
                    null, null, 1,
                    0,
                    null,
                    market = getMarketByStockGroup()
                ).bindLifecycle(context as LifecycleOwner)
                    .enqueue(object :
                        RequestCallback<SearchStock>() {
                        // A null result or a null product_list is ignored, so the previous results
                        // stay on screen.
                        override fun onReqSuccess(result: SearchStock?) {
                            result?.product_list?.run {
                                applySearchResult(this, keyword)
                            }
                        }

                        // Failures are only logged; the search list keeps its previous contents.
                        override fun onReqFailed(code: Int, message: String?) {
                            LogUtils.log("code-->$code  message-->${message ?: "Unknown error"}")
                        }
                    })
            } ?: LogUtils.log("Account channel is null")
    }

    /**
     * Pulls the current selection from the watchlist service, then passes the compare ids and the
     * current counterId to both adapters before replacing their data.
     */
    fun notifyDataSetChanged() {
        this.watchStockList = watchListManagerService?.getSelectedStocks()
        watchAdapter.run {
            setFirstCompareCounterId(firstCompareCounterId)
            setSecondCompareCounterId(secondCompareCounterId)
            setCounterId(counterId)
        }
        searchAdapter.run {
            setFirstCompareCounterId(firstCompareCounterId)
            setSecondCompareCounterId(secondCompareCounterId)
            setCounterId(counterId)
        }
        refreshAdapters()
    }

    override fun onOverlayAddClick(stock: BaseStock) {
        mOverlayClickListener?.onOverlayAddClick(stock)
    }

    /**
     * Only stored; nothing in this view reads isLandscape yet.
     */
    fun updateOrientation(isLand: Boolean) {
        this.isLandscape = isLand
    }

    /**
     * Only stores values; call notifyDataSetChanged afterwards so the adapters receive them.
     */
    fun updateParam(
        counterId: String,
        name: String,
        currency: String,
        firstCompareCounterId: String,
        secondCompareCounterId: String
    ) {
        this.counterId = counterId
        this.stockName = name
        this.currency = currency
        this.firstCompareCounterId = firstCompareCounterId
        this.secondCompareCounterId = secondCompareCounterId
    }

    /**
     * Holds the view weakly, so a pending message does not keep a detached view alive. The
     * no-argument Handler binds to the looper of the thread that creates it.
     */
    private class DelayedHandler(view: StockOverlayListView) : Handler() {

        private val viewRef = WeakReference(view)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Reads the input box when the message is delivered, not when it was posted, so the
            // filter always uses the newest text.
            if (msg.what == FILTER_MESSAGE_WHAT) viewRef.get()?.filterData(
                viewRef.get()?.binding?.searchInput?.text.toString()
            )
        }
    }


    companion object {

        private const val FILTER_MESSAGE_WHAT = 1
        /**
         * A zero delay still defers filtering to a later message instead of running it inside the
         * TextWatcher callback.
         */
        private const val FILTER_DELAY_MILLIS = 0L
    }
}
