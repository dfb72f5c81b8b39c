/*
 * A vertical card that loads star supply chains on a background thread, shows them in a
 * horizontally snapping list, and keeps their stock quotes live. loadData submits
 * fetchSupplyChains, and its callback refills itemList in place, rebuilds counterIdSet from the
 * loaded entries, requests quotes for those IDs and redraws. The quote listener returns that same
 * set, so bindWs and unbindWs subscribe and unsubscribe exactly the IDs currently held. Both do
 * nothing while the set is empty, so binding before the first load subscribes nothing. The view
 * starts GONE and is shown only after a non-null response arrives.
 */
package com.melritec.market.mvp.ui.widget.market

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.quoteCenter.QuoteChangeListener
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.IVolcengineService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.fragment.market.MarketAllNewFragment
import com.melritec.market.mvp.ui.widget.MarketSupplyView
import com.melritec.market.mvvm.entity.StarSupply
import marketmodule.MarketModule as WsBindable
import global.longbridge.libpierui.card.CardLinearLayout
import global.longbridge.libpierui.scroll.JellyLayout
import global.longbridge.libpierui.widget.RightDragToOpenView
import skin.support.widget.SkinCompatLinearLayout
import callback.RequestCallback2

@SuppressLint("ViewConstructor")
class MarketAllStarSupplyChainView : SkinCompatLinearLayout, WsBindable {

    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)!!
    }

    private val jellyLayout: JellyLayout by lazy {
        findViewById<JellyLayout>(R.id.jelly_layout)!!
    }

    private val tvToChains: TextView by lazy {
        findViewById<TextView>(R.id.tv_to_chains)!!
    }

    /**
     * The load callback clears and refills this list in place before notifying itemAdapter, which
     * was built from it.
     */
    var itemList: MutableList<StarSupply> = mutableListOf()

    /**
     * Property initializers run in declaration order, so itemList already exists here, and this
     * adapter exists before the constructor body attaches it to the list.
     */
    var itemAdapter = SupplyChainItemAdapter(itemList)

    /**
    收集当前显示的个股 counterId， 等情况来拉取行情
     */
    val counterIdSet: MutableSet<String> = HashSet()
    /**
     * Stays null until initQuoteWatcher runs at the end of the constructor.
     */
    var quoteDataWatcher: QuoteChangeListener? = null

    var volcengineService: IVolcengineService = ServiceRouter.volcengineService()

    /**
     * The layout must be inflated first, because the lazy lookups above run on first use and their
     * !! throws if the child is not found.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.market_layout_market_all_star_supply_chain, this, true)
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        val snapHelper = PagerSnapHelper()
        // The pager snap helper makes each fling settle on a single whole item.
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = itemAdapter
        tvToChains.setOnClickListener { lookMore() }
        jellyLayout.setLeftView(View(context)) //留个空位，靠右
        jellyLayout.setRightView(RightDragToOpenView(context).setJellLayout(jellyLayout).setLookMoreListener { lookMore() })
        // This also calls bindWs, but counterIdSet is still empty at construction, so nothing is
        // subscribed here.
        initQuoteWatcher()
        // Hidden until SupplyChainLoadCallback receives a result.
        visibility = View.GONE
    }

    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Binds each entry into its MarketSupplyView and registers the card root with the exposure
     * tracker under the row's layout position.
     */
    inner class SupplyChainItemAdapter(data: MutableList<StarSupply>?) : BaseQuickAdapter<StarSupply, BaseViewHolder>(R.layout.market_item_list_all_star_supply_chain, data) {
        override fun convert(helper: BaseViewHolder, item: StarSupply) {
            item ?: return
            helper.getView<MarketSupplyView>(R.id.market_supply_view).also {
                val view = helper.getView<CardLinearLayout>(R.id.market_root_view)
                MarketAllNewFragment.exposureTracker.bindExposure(helper.layoutPosition, view)
                it.setData(item)
                it.setClickListener(SupplyChainClickListener(helper))
            }

        }
    }


    class SupplyChainClickListener(private val helper: BaseViewHolder) : MarketSupplyView.OnClickListener {
        override fun onItemViewClick() {
        }

    }

    /**
     * getSubQuoteList hands out the live counterIdSet itself, so rebuilds done by
     * getAllCounterIdSet are seen without registering the listener again.
     */
    private fun initQuoteWatcher() {
        quoteDataWatcher = object : QuoteChangeListener {
            override fun getSubQuoteList(): MutableSet<String> {
                return counterIdSet
            }

            override fun onBmpMarketClear() {

            }

            override fun onQuoteDataChanged(counterId: String) {
            // Quote pushes for IDs this view does not track are ignored; a tracked ID redraws
            // every row.
            if (counterIdSet.contains(counterId)) {
                itemAdapter.notifyDataSetChanged()
                }
            }

            override fun onQuoteListChanged() {
                itemAdapter.notifyDataSetChanged()
            }
        }
        bindWs()
    }

    /**
     * All tracked IDs are subscribed in one call before the listener is added.
     */
    override fun bindWs() {
        if (counterIdSet.size > 0) {
            volcengineService.log("QuoteScribeLog", "MarketAllStarSupplyChainView bindWs")
            QuoteDataCenter.getInstance().subscribe(*counterIdSet.toTypedArray())
            QuoteDataCenter.getInstance().addQuoteChangeListener(quoteDataWatcher)
        }
    }

    /**
     * Undoes bindWs for whatever IDs the set holds now, so it is only symmetric if the set has not
     * been rebuilt since binding.
     */
    override fun unbindWs() {
        if (counterIdSet.size > 0) {
            volcengineService.log("QuoteScribeLog", "MarketAllStarSupplyChainView unbindWs")
            QuoteDataCenter.getInstance().unsubscribe(*counterIdSet.toTypedArray())
            QuoteDataCenter.getInstance().removeQuoteChangeListener(quoteDataWatcher)
        }
    }

    override fun loadData() {
        // The request is started off the calling thread; the result arrives through
        // SupplyChainLoadCallback.
        ThreadUtils.EXECUTOR.submit(this::fetchSupplyChains)
    }

    private fun fetchSupplyChains() {
        val apiRequest = MarketApi2.RelatedStockApi.getStarSupplyChains(1, 5, "")
        ApiRequestHelper.request(apiRequest, SupplyChainLoadCallback(this))
    }

    class SupplyChainLoadCallback(private val view: MarketAllStarSupplyChainView) : RequestCallback2<FPageResult<StarSupply>>() {
        /**
         * Cached and fresh results are handled the same way. A null result leaves the list, the ID
         * set and the visibility unchanged. The steps run in order: refill and redraw, rebuild
         * IDs, then fetch quotes for the new IDs. Subscription is not renewed here, so live
         * updates for the new IDs depend on bindWs being called later.
         */
        override fun onReqSuccess(isCache: Boolean, result: FPageResult<StarSupply>?) {
            result ?: return
            view.visibility = View.VISIBLE
            view.itemList.clear()
            view.itemList.addAll(result.list)
            view.itemAdapter.notifyDataSetChanged()
            view.getAllCounterIdSet()
            view.getQuote()
        }

        override fun onReqFailed(code: Int, message: String?) {

        }
    }


    /**
     * 获取item里面的所有股票信息
     */
    private fun getAllCounterIdSet() {
        // Clearing first drops IDs from the previous load. An empty itemList leaves the set empty,
        // which makes getQuote and bindWs return without doing anything.
        counterIdSet.clear()
        if (CollectionUtils.isEmpty(itemList)) {
            return
        }
        // For example, two entries with two supply groups each add at most 2 + 4 = 6 IDs. Only the
        // first company of each group counts, and repeated IDs collapse in the set.
        itemList.forEach { starSupply ->
            counterIdSet.add(starSupply.counter_id)
            starSupply.supplies?.forEach { supplyGroup ->
                supplyGroup.companies?.let { supplyCompany ->
                    supplyCompany.firstOrNull()?.counter_id?.let { counterId ->
                        counterIdSet.add(counterId)
                    }
                }
            }
        }

    }

    /**
     * Empty IDs are skipped. Each remaining ID gets a parameter with line number and index set to
     * 0, and the whole list is redrawn once the quotes return.
     */
    private fun getQuote() {
        if (CollectionUtils.isEmpty(counterIdSet)) {
            return
        }
        val stockParams: MutableList<StockQuoteParam> = mutableListOf()
        counterIdSet.forEach {
            if (!TextUtils.isEmpty(it)) {
                val quoteParam = StockQuoteParam().apply {
                    counter_id = it
                    last_line_no = 0
                    index = 0
                }
                stockParams.add(quoteParam)
            }
        }
        QuoteDataCenter.getInstance().requestQuotes(stockParams) {
            itemAdapter.notifyDataSetChanged()
        }
    }

     /**
      * Only reports the click to both trackers.
      */
     fun lookMore() {
        if (context == null) return
        NewsTrackReporter.trackClick("supplychain", "more")
        LbTrackerManager.trackClick("20117", 60)
    }

    /**
     * Only the listener is removed here; the subscriptions made by bindWs remain until unbindWs
     * runs.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        QuoteDataCenter.getInstance().removeQuoteChangeListener(quoteDataWatcher)
    }

}
