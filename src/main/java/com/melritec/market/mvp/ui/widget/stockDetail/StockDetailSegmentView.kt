/*
 * Shows a stock's revenue split as a pie chart and a list, and switches between a business tab and
 * a regional tab. loadData fetches the revenue through StockDetailDataViewModel and keeps the raw
 * result in revenueSource. It also keeps a copy in revenue, whose business and regional lists are
 * cut down and reordered by the id lists. The pie is bound from that copy, while the list adapter
 * gets the raw lists. Picking a slice or a row marks the row, highlights the slice and rewrites
 * the pie's centre text; a failed load hides the view and reports it to the gone listener.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.melritec.android.libui.charting.data.PieDataSet
import com.melritec.android.libui.charting.highlight.Highlight
import com.melritec.common.base.BaseCallbacks
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.kotlin.extends_.toDoubleOrDefault
import com.melritec.common.router.UrlRouter
import com.melritec.market.R
import com.melritec.market.databinding.MarketStockDetailSegmentViewBinding
import com.melritec.market.mvp.ui.fragment.market.viewmodel.MarketDeepDataKeyFactorViewModule
import com.melritec.market.mvp.ui.widget.stockDetail.adapter.StockRevenueAdapter
import com.melritec.market.mvvm.entity.StockRevenue
import com.melritec.market.mvvm.entity.StockRevenueItem
import com.melritec.market.mvvm.ui.fragment.StockDetailSegmentFragment
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import com.melritec.market.mvvm.viewmodel.SegmentIdHolder
import skin.support.widget.SkinCompatLinearLayout
import ui.ViewHelper
import unnamed.setVisible

/**
 * The context must be an activity that is a ViewModelStoreOwner and a LifecycleOwner, and
 * onDetachedFromWindow also casts it to FragmentActivity. Otherwise the eager cast for
 * keyFactorViewModel fails during construction.
 */
class StockDetailSegmentView(
    context: Context,
    attrs: AttributeSet?,
) : SkinCompatLinearLayout(context, attrs) {
    /**
     * The only call in this class passes false, when loading fails and the view hides itself.
     */
    private var goneListener: BaseCallbacks.ValueCallback2<Boolean>? = null
    /**
     * Inflated with attachToParent set to true, so the layout's views become direct children of
     * this LinearLayout.
     */
    private val binding: MarketStockDetailSegmentViewBinding =
        MarketStockDetailSegmentViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    /**
     * Created eagerly as a property, so it already exists when the init block reaches
     * initObserver.
     */
    private val keyFactorViewModel = ViewModelProvider(context as ViewModelStoreOwner)[MarketDeepDataKeyFactorViewModule::class.java]
    private var counterId: String? = null
    /**
     * Lazy, so it is first resolved by loadData.
     */
    private val viewModel: StockDetailDataViewModel by lazy {
        ViewModelProvider(context as ViewModelStoreOwner)[StockDetailDataViewModel::class.java]
    }
    /**
     * The same holder for the active tab is handed to both the pie helper and the adapter, so both
     * views work from one set of ids.
     */
    private val businessIds = SegmentIdHolder()
    private val regionalIds = SegmentIdHolder()
    /**
     * A copy whose business and regional lists are filtered into bus_ids and reg_ids order. It
     * feeds the pie, the centre text and the slice positions.
     */
    private var revenue: StockRevenue? = null
    /**
     * The unfiltered load result; only updateList reads it.
     */
    private var revenueSource: StockRevenue? = null
    private val pieCenterHelper = StockDetailFormatter(binding.pieChart)
    private val adapter = StockRevenueAdapter()
    /**
     * Holds "business" or "regional". Every tab check treats anything other than "business" as
     * regional.
     */
    private var selectedTab = "business"
    /**
     * Kept so the previous listener can be removed before a new one is added; otherwise each
     * rebind with a long list would stack another listener.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Does nothing until loadData has set counterId. The id lists are joined with commas, so
     * bus_ids [a, b] gives "a,b", and a null list passes null. This is the callback handed to the
     * pie helper in bindRevenue.
     */
    private fun openSegmentPage(selectedItemId: String?) {
        val counterId = counterId ?: return
        val bizIds = revenue?.bus_ids?.joinToString(separator = ",")
        val regIds = revenue?.reg_ids?.joinToString(separator = ",")
        val route = StockDetailSegmentFragment.buildRouterUrl(
            counterId,
            "",
            revenue?.report,
            selectedTab,
            revenue?.report_txt,
            selectedItemId,
            bizIds,
            regIds
        )
        UrlRouter.open(route)
    }

    /**
     * Runs after the property initializers above, so binding, adapter and pieCenterHelper exist
     * when initView uses them.
     */
    init {
        orientation = LinearLayout.VERTICAL
        setPadding(0, DimenUtils.dp(20), 0, DimenUtils.dp(20))
        initView()
    }

    private fun initObserver() {
        val liveData = keyFactorViewModel.getMoreCountData()
        // Only a positive count reveals and wires the more link; null or zero leaves the link as
        // it was. The route carries an empty counterId if nothing has loaded yet.
        liveData.observe(context as LifecycleOwner) {
            if (it != null && it > 0) {
                binding.tvMore.setVisible(true)
                binding.tvMore.text = resources.getString(R.string.market_stock_segment_more, it.toString())
                binding.tvMore.setOnClickListener {
                    val router = "lb://page/market/stock_analysis_container?counterId=${counterId ?: ""}&defaultTabName=tab_deep_data&subTabName=tab_deep_data_data_chart"
                    UrlRouter.open(router)
                }
            }
        }
    }

    /**
     * Null restores the report total in the centre and clears the highlight. An id is looked up in
     * the active tab's filtered list; if the id is missing or its value is null, the centre text
     * stays unchanged.
     */
    private fun updateCenterText(it: String?) {
        if (it == null) {
            binding.pieChart.setCenterText(pieCenterHelper.buildCenterText(revenue?.report_txt, revenue?.total))
            binding.pieChart.highlightValue(null)
        } else {
            val list = (if (selectedTab == "business") revenue?.business else revenue?.regionals)
            list?.find { item -> item.id == it }?.value?.let {
                binding.pieChart.setCenterText(pieCenterHelper.buildCenterText(revenue?.report_txt, it))
            }
        }
    }

    private fun selectAdapterItem(selectedItemId: String?) {
        adapter.setSelectedId(selectedItemId)
        adapter.notifyDataSetChanged()
    }

    /**
     * Used as the failure callback of loadData.
     */
    private fun hideWithListener() {
        setVisible(false)
        goneListener?.onCallback(false)
    }

    /**
     * Shows either the chart, header and list, or the empty view, never both.
     */
    private fun setChartVisible(emptyData: Boolean) {
        binding.pieChart.setVisible(!emptyData)
        binding.listHeader.setVisible(!emptyData)
        binding.rvRevenue.setVisible(!emptyData)
        binding.emptyView.setVisible(emptyData)
    }

    /**
     * Reads the raw lists, unlike the pie, which uses the filtered copy.
     */
    private fun updateList(stockRevenue: StockRevenue?) {
        val list = if (selectedTab == "business") stockRevenue?.business else stockRevenue?.regionals
        val ids = if (selectedTab == "business") businessIds else regionalIds
        adapter.setIdHolder(ids)
        adapter.setNewData(list)
        binding.tvYoyTitle.text =
            resources.getString(
                if (stockRevenue?.report == STATUS_SUB) R.string.market_growth_rate
                else R.string.market_stock_segment_yoy
            )
        // With more than six rows, the list is capped at six item heights and scrolls inside
        // itself, starting with only the bottom shadow shown. With 10 rows, for example, the
        // height is 6 times the item height. Six or fewer rows wrap their content and show no
        // shadows.
        if ((list?.size ?: 0) > SCROLLABLE_ITEM_COUNT) {
            binding.bottomShadow.setVisible(true)
            with(binding.rvRevenue) {
                val params = layoutParams
                params.height = SCROLLABLE_ITEM_COUNT * this@StockDetailSegmentView.adapter.getItemHeight()
                layoutParams = params
                isNestedScrollingEnabled = true
            }
            // Drop the previous listener before adding the new one, so only one listener drives
            // the shadows.
            scrollListener?.let { binding.rvRevenue.removeOnScrollListener(it) }
            binding.rvRevenue.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        val manager = recyclerView.layoutManager as? LinearLayoutManager
                            ?: return
                        val totalItemCount = manager.itemCount
                        val firstPosition = manager.findFirstVisibleItemPosition()
                        val lastPosition = manager.findLastVisibleItemPosition()
                        // Order matters: when the first row is visible, that branch wins even if
                        // the last row is visible too. At the top only the bottom shadow shows, at
                        // the end only the top one, and in between both.
                        when {
                            firstPosition == 0 -> {
                                binding.topShadow.setVisible(false)
                                binding.bottomShadow.setVisible(true)
                            }
                            lastPosition >= totalItemCount - 1 -> {
                                binding.topShadow.setVisible(true)
                                binding.bottomShadow.setVisible(false)
                            }
                            else -> {
                                binding.topShadow.setVisible(true)
                                binding.bottomShadow.setVisible(true)
                            }
                        }
                    }
                }.also { scrollListener = it }
            )
        } else {
            binding.topShadow.setVisible(false)
            binding.bottomShadow.setVisible(false)
            with(binding.rvRevenue) {
                val params = layoutParams
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams = params
                isNestedScrollingEnabled = false
            }
        }
    }

    /**
     * A null revenue leaves everything as it was. The pie gets the active tab's filtered list, and
     * an empty or missing list switches to the empty view.
     */
    private fun bindRevenue(stockRevenue: StockRevenue?) {
        stockRevenue ?: return
        stockRevenue.currency?.let {
            // Label text is the localized currency title, a colon, then the currency value.
            binding.tvCurrency.text =
                resources.getString(R.string.market_currency) + ": " + it
        }
        val list = if (selectedTab == "business") stockRevenue.business else stockRevenue.regionals
        val ids = if (selectedTab == "business") businessIds else regionalIds
        pieCenterHelper.setData(list, stockRevenue.report_txt, stockRevenue.total, ids, this@StockDetailSegmentView::openSegmentPage)
        val emptyData = list.isNullOrEmpty()
        setChartVisible(emptyData)
    }

    /**
     * Rebuilds the chart and the list from the current data after a skin change.
     */
    override fun applySkin() {
        super.applySkin()
        bindRevenue(revenue)
        updateList(revenueSource)
    }

    fun initView() {
        ViewHelper.applyStyle(binding.titleView)
        val tabs =
            listOf(
                resources.getString(R.string.market_stock_segment_business),
                resources.getString(R.string.market_stock_segment_area),
            )
        // Tab index 0 is business and any other index is regional. A switch hides any open marker,
        // then rebinds both the pie and the list for the new tab.
        binding.segmentTab.initData(tabs, 0) {
            binding.pieChart.marker?.hideMarker()
            selectedTab = if (it == 0) "business" else "regional"
            bindRevenue(this@StockDetailSegmentView.revenue)
            updateList(revenueSource)
        }
        // Fired when a slice is picked: marks the matching row and updates the centre text.
        pieCenterHelper.setOnItemSelectedListener(
            object : OnItemSelectedListener {
                override fun onItemSelected(t: String?) {
                    selectAdapterItem(t)
                    updateCenterText(t)
                }
            }
        )
        // Fired when a row is picked. The index comes from the filtered list, because the pie
        // entries were built from that same list in the same order.
        adapter.setOnItemSelectedListener(
            object : OnItemSelectedListener {
                override fun onItemSelected(t: String?) {
                    selectAdapterItem(t)
                    val list =
                        if (selectedTab == "business") {
                            revenue?.business
                        } else {
                            revenue?.regionals
                        }
                    val selectedPos =
                        list?.indexOfFirst { item ->
                            item.id == t
                        }
                    // indexOfFirst gives -1 for an id not in the filtered list, which leaves the
                    // highlight untouched; a null list clears it.
                    notifyPieCharSelectedPos(selectedPos)
                    updateCenterText(t)
                }
            }
        )
        binding.rvRevenue.adapter = adapter

        initObserver()
    }

    fun loadData(
        counterId: String?,
        lifecycleOwner: LifecycleOwner,
    ) {
        // A null id returns without loading and keeps any earlier counterId.
        counterId ?: return
        this.counterId = counterId
        viewModel.loadStockRevenue(
            counterId,
            lifecycleOwner,
            {
                revenueSource = it
                // Deep copy, so filtering the lists below leaves the source data untouched
                revenue =
                    try {
                        val gson = Gson()
                        gson.fromJson(gson.toJson(it), StockRevenue::class.java) ?: it
                    } catch (e: Exception) {
                        it
                    }
                // The id holders take the raw id lists, not the filtered items.
                businessIds.setIds(it.bus_ids)
                regionalIds.setIds(it.reg_ids)

                // Rebuild each list in id order, keeping only items whose id appears. For example,
                // bus_ids [b, a] over business [a, b, c] yields [b, a]. An id repeated in the id
                // list adds its item twice.
                val businessList = ArrayList<StockRevenueItem>()
                val regionalList = ArrayList<StockRevenueItem>()
                it.bus_ids?.forEach { id ->
                    revenue?.business?.find { it.id == id }?.let { item -> businessList.add(item) }
                }
                it.reg_ids?.forEach { id ->
                    revenue?.regionals?.find { it.id == id }?.let { item -> regionalList.add(item) }
                }
                revenue?.business = businessList
                revenue?.regionals = regionalList
                // The pie binds from the filtered copy and the list from the raw source.
                bindRevenue(this@StockDetailSegmentView.revenue)
                updateList(revenueSource)
                // Preselects the business item with the largest parsed value through the adapter's
                // listener. That marks the row, highlights its slice and sets the centre text.
                val maxVal = businessList.maxByOrNull { s -> s.value.toDoubleOrDefault() }
                maxVal?.let {
                    adapter.getOnItemSelectedListener()?.onItemSelected(it.id)
                }
            },
            {
                hideWithListener()
            }
        )
    }

    /**
     * Null clears the highlight. Otherwise it uses the index of the first PieDataSet, or 0 if none
     * matches. Positions outside that set's entry range, such as -1, change nothing. The highlight
     * takes the entry index as x and the entry's value as y.
     */
    fun notifyPieCharSelectedPos(position: Int?) {
        if (position == null) {
            binding.pieChart.highlightValue(null)
        } else {
            var position1 = 0
            binding.pieChart.data?.let {
                val count = it.dataSetCount
                for (j in 0 until count) {
                    if (it.getDataSetByIndex(j) is PieDataSet) {
                        position1 = j
                        break
                    }
                }
                val dataSet = it.getDataSetByIndex(position1)
                if (position in 0 until (dataSet?.entryCount ?: 0)) {
                    val entry = dataSet?.getEntryForIndex(position)
                        ?: return@let
                    binding.pieChart.highlightValue(
                        Highlight(
                            position.toFloat(),
                            entry.y,
                            position1
                        ),
                        false
                    )
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes every observer of the count LiveData that is tied to the hosting activity, not
        // only the one added in initObserver.
        keyFactorViewModel.getMoreCountData().removeObservers(context as FragmentActivity)
    }

    fun setGoneListener(goneListener: BaseCallbacks.ValueCallback2<Boolean>) {
        this.goneListener = goneListener
    }

    companion object {
        /**
         * Row count above which the list gets a fixed height and shadows.
         */
        private const val SCROLLABLE_ITEM_COUNT = 6
        /**
         * Report value that switches the column title in updateList.
         */
        private const val STATUS_SUB = "qf"
    }
}
