/*
 * Draws a capital-flow chart for one connect direction: "cn_hk" is plotted against the HSI index,
 * and "hk_cn" against the SH and SZ indexes. Around it are a tappable legend, a minute/day/week
 * selector, a highlight panel and three period totals. A host calls setDirectionAndType, which
 * stores the direction and data type, rebuilds the counter list, legend, chart adapter and
 * drawings through setupCounters, and then requests data through loadChartData. Loaded series and
 * the hidden-code set live in the MarketDataAdapter, and the legend, the highlight panel and the
 * chart all read that shared state. The chart's interactive handler loads older pages in K-line
 * modes and fills the highlight panel on touch. refreshHistoryData fills the totals independently.
 */
package com.melritec.market.mvp.ui.fragment.market.cnhk

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ll.chart.compat.ChartDensity
import com.ll.chart.compat.ChartFormatter
import com.ll.chart.drawing.IndexDrawing
import com.ll.chart.drawing.MaxIndexDrawing
import com.ll.chart.drawing.SecurityCodesDrawing
import com.ll.chart.drawing.SecurityLineDrawing
import com.ll.chart.drawing.CapitalDrawing
import com.ll.chart.enumeration.ChartModuleType
import com.ll.chart.render.CnConnectionRender
import com.ll.chart.adapter.CnConnectionAdapter
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.common.global.entity.TradeStatus
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.manager.ConfigManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.uiLib.listener.RecyclerItemClickListener
import com.melritec.common.utils.DrawableUtils
import com.melritec.market.R
import com.melritec.market.config.MarketConfig2
import com.melritec.market.databinding.LayoutCnHkCapitalChartViewItemBinding
import com.melritec.market.mvp.ui.adapter.KTimelinePopAdapter
import com.melritec.market.mvp.ui.fragment.market.viewmodel.MarketCNHKViewModel
import com.melritec.market.mvp.ui.fragment.market.viewmodel.CounterId
import com.melritec.market.mvp.ui.fragment.market.adapter.MarketDataAdapter
import com.melritec.market.mvvm.entity.FundsDealsTotal
import com.melritec.market.mvvm.entity.SecurityDataItem
import com.melritec.market.util.ValueColorUtils

import chartdata.KlinePoint
import chartdata.KlinePointValue
import chartseries.ColoredLineSeries
import chartinteraction.InteractiveHandler
import chartmodule.ChartModule

import global.longbridge.libpierui.popup.RelativePopupWindow

import com.melritec.core.uitls.DensityUtils as DimensionUtils

import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources

import unnamed.visibleOrGone
import ui.ViewHelper

/**
 * The context must be a ViewModelStoreOwner, because the view model lookup casts to it. If the
 * context is not also a LifecycleOwner, the load calls are skipped silently.
 */
class CNHKCapitalChartItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SkinCompatConstraintLayout(context, attrs) {
    companion object {
        /**
         * Line_Type_Minute (1) selects today's intraday chart, and the day (1000) and week (2000)
         * values select K-line modes. These same values are stored in the popup items and passed
         * to the loaders.
         */
        const val Line_Type_Kline_Day = 1000
        const val Line_Type_Kline_Week = 2000
        /**
         * Data_Type values become netFlowType. setupCounters derives them from NET_BUY or
         * NET_FLOW, and the getters use them to pick the net, SH and SZ counters.
         */
        const val Data_Type_Net_Buy = 1
        const val Data_Type_Net_Flow = 2
        const val Line_Type_Minute = 1
        const val NET_FLOW = "net_flow"
        const val NET_BUY = "net_buy"
        /**
         * INDEX_HSI and INDEX_SH are used directly by updateDrawings and refreshConnectionData,
         * while counters use the CounterId enum codes instead.
         */
        const val INDEX_SZ = "IX/SZ/399001"
        const val INDEX_SH = "IX/SH/000001"
        const val INDEX_HSI = "IX/HK/HSI"
        /**
         * Page size passed to both the initial load and every load-more request.
         */
        const val Default_Page_Num = 310
        const val North_Net_Flow = "BK/HK/NB.F"
        const val North_Net_Buy = "BK/HK/NB.T"
        const val South_Net_Flow = "BK/HK/SB.F"
        const val South_Net_Buy = "BK/HK/SB.T"
        const val North_Buy_SH_T = "BK/SH/NBSH.T"
        const val North_Buy_SZ_T = "BK/SH/NBSZ.T"
        const val North_Flow_SH_F = "BK/SH/NBSH.F"
        const val North_Flow_SZ_F = "BK/SH/NBSZ.F"
        const val South_Buy_SH_T = "BK/HK/SBSH.T"
        const val South_Buy_SZ_T = "BK/HK/SBSZ.T"
        const val South_Flow_SH_F = "BK/HK/SBSH.F"
        const val South_Flow_SZ_F = "BK/HK/SBSZ.F"
    }

    /**
     * Set only through setDirectionAndType. Any value other than NET_BUY or NET_FLOW leaves the
     * net counters out of the list and keeps the south net buy title.
     */
    private var dataType = NET_BUY
    /**
     * Every branch depends on this value. An unknown string takes the cn_hk choices in the
     * getters, but the SH index drawing in updateDrawings.
     */
    private var direction = "cn_hk"
    /**
     * Changed only by the popup, and not reset when the direction changes.
     */
    private var lineType = Line_Type_Minute
    /**
     * Start timestamp for the initial load; nothing in this class changes it from 0.
     */
    private var timestamp = 0L
    private var netFlowType = Data_Type_Net_Buy
    //当前选中的类型

    private fun addCounterView(counterID: CounterId) {
        // Builds one legend entry. Its tag holds the counter code, so the refresh loop in the
        // click listener can match children against hidden codes.
        val textView = TextView(context)
        textView.setTextSize(10f)
        textView.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        textView.text = context.getString(counterID.title)
        textView.setCompoundDrawablesWithIntrinsicBounds(
                DrawableUtils.getRoundRectDrawable(counterID.color, dp(2), dp(8)),
                null,
                null,
                null
        )
        textView.compoundDrawablePadding = dp(3).toInt()
        textView.tag = counterID.code

        // Starts dimmed at 0.4 when the code is already hidden, so a rebuilt legend keeps the
        // adapter's earlier visibility choices.
        textView.alpha = if (marketDataAdapterDelegate.getHiddenCodes().contains(counterID.code))
            0.4f
        else 1f
        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Equal weights spread the entries evenly across the legend row.
        layoutParams.weight = 1f
        binding.llLegend.addView(textView, layoutParams)
        textView.setOnClickListener {
            // The four net-total counters cannot be toggled; tapping them does nothing.
            if (counterID == CounterId.NORTH_NET_BUY || counterID == CounterId.SOUTH_NET_FLOW
                    || counterID == CounterId.NORTH_NET_FLOW || counterID == CounterId.SOUTH_NET_BUY) {
                return@setOnClickListener
            }
            // Trace: with SZ hidden, a tap shows SZ, hides SH and points the max-index drawing at
            // SZ. With SZ visible, a tap hides SZ, shows SH and points it at SH.
            if (counterID == CounterId.INDEX_SZ || counterID == CounterId.INDEX_SH) {
                // Only one of the SH and SZ indexes is shown at a time
                val has = marketDataAdapterDelegate.getHiddenCodes().contains(CounterId.INDEX_SZ.code)
                if (has) {
                    marketDataAdapterDelegate.getHiddenCodes().remove(CounterId.INDEX_SZ.code)
                    marketDataAdapterDelegate.getHiddenCodes().add(CounterId.INDEX_SH.code)
                    val m = chartModue.findDrawing(MaxIndexDrawing::class.java) as MaxIndexDrawing
                    m.setIndexCode(CounterId.INDEX_SZ.code)
                } else {
                    marketDataAdapterDelegate.getHiddenCodes().add(CounterId.INDEX_SZ.code)
                    marketDataAdapterDelegate.getHiddenCodes().remove(CounterId.INDEX_SH.code)
                    val m = chartModue.findDrawing(MaxIndexDrawing::class.java) as MaxIndexDrawing
                    m.setIndexCode(CounterId.INDEX_SH.code)
                }
            } else {
                // Any other counter simply flips its membership in the hidden set.
                if (marketDataAdapterDelegate.getHiddenCodes().contains(counterID.code)) {
                    marketDataAdapterDelegate.getHiddenCodes().remove(counterID.code)
                } else {
                    marketDataAdapterDelegate.getHiddenCodes().add(counterID.code)
                }
            }
            // Every legend entry is re-dimmed, not just the tapped one, because an index tap
            // changes two codes at once.
            for (i in 0 until (binding.llLegend as ViewGroup).childCount) {
                val child = (binding.llLegend as ViewGroup).getChildAt(i)
                child.alpha = if (marketDataAdapterDelegate.getHiddenCodes().contains(child.tag.toString()))
                    0.4f
                else
                    1f
            }
            // The panel shows rows for the current index, SH and SZ counters only while their
            // codes are not hidden. getIndexType here already reflects the SH/SZ swap above.
            binding.highLightView.refreshItemVisibility(
                    !marketDataAdapterDelegate.getHiddenCodes().contains(getIndexType().code),
                    !marketDataAdapterDelegate.getHiddenCodes().contains(getSHDataType().code),
                    !marketDataAdapterDelegate.getHiddenCodes().contains(getSZDataType().code)
            )
            // Redraws the chart after the hidden set has changed.
            binding.chart.invalidate()
        }
    }

    /**
     * Resolved from the owning context, so other users of the same owner get the same instance.
     */
    private val marketCNHKViewModelDelegate: MarketCNHKViewModel by lazy {
        ViewModelProvider(context as ViewModelStoreOwner).get(MarketCNHKViewModel::class.java)
    }
    /**
     * Created once and passed to every CnConnectionAdapter that setupChart builds, so all of them
     * read the same loaded data and hidden codes.
     */
    private val marketDataAdapterDelegate: MarketDataAdapter by lazy {
        MarketDataAdapter(marketCNHKViewModelDelegate)
    }
    /**
     * Holds the current direction's counters in a fixed order: index codes first, then the net
     * total, then SH and SZ. Legend order and the first requested code in loadChartData follow
     * this order.
     */
    private val counterIDs = ArrayList<CounterId>()

    /**
     * In hk_cn the visible index wins: SZ when SH is hidden, otherwise SH. Every other direction
     * uses HSI.
     */
    private fun getIndexType() = if (TextUtils.equals(direction, "cn_hk")) {
        CounterId.INDEX_HSI
    } else if (TextUtils.equals(direction, "hk_cn")) {
        if (marketDataAdapterDelegate.getHiddenCodes().contains(CounterId.INDEX_SH.code)) {
            CounterId.INDEX_SZ
        } else {
            CounterId.INDEX_SH
        }
    } else {
        CounterId.INDEX_HSI
    }

    /**
     * Picks the total counter from direction and netFlowType. For example, hk_cn with
     * Data_Type_Net_Flow gives NORTH_NET_FLOW, and an unknown direction falls back to
     * SOUTH_NET_BUY.
     */
    private fun getNetDataType() = if (TextUtils.equals(direction, "cn_hk")) {
        if (netFlowType == Data_Type_Net_Buy) {
            CounterId.SOUTH_NET_BUY
        } else {
            CounterId.SOUTH_NET_FLOW
        }
    } else if (TextUtils.equals(direction, "hk_cn")) {
        if (netFlowType == Data_Type_Net_Buy) {
            CounterId.NORTH_NET_BUY
        } else {
            CounterId.NORTH_NET_FLOW
        }
    } else {
        CounterId.SOUTH_NET_BUY
    }

    /**
     * Same mapping for the SH leg. Unlike getNetDataType, its fallback for an unknown direction is
     * the flow variant.
     */
    private fun getSHDataType() = if (TextUtils.equals(direction, "cn_hk")) {
        if (netFlowType == Data_Type_Net_Buy) {
            CounterId.SOUTH_BUY_SH_T
        } else {
            CounterId.SOUTH_FLOW_SH_F
        }
    } else if (TextUtils.equals(direction, "hk_cn")) {
        if (netFlowType == Data_Type_Net_Buy) {
            CounterId.NORTH_BUY_SH_T
        } else {
            CounterId.NORTH_FLOW_SH_F
        }
    } else {
        CounterId.SOUTH_FLOW_SH_F
    }

    /**
     * Same mapping for the SZ leg, with the same flow fallback as the SH leg.
     */
    private fun getSZDataType() = if (TextUtils.equals(direction, "cn_hk")) {
        if (netFlowType == Data_Type_Net_Buy) {
            CounterId.SOUTH_BUY_SZ_T
        } else {
            CounterId.SOUTH_FLOW_SZ_F
        }
    } else if (TextUtils.equals(direction, "hk_cn")) {
        if (netFlowType == Data_Type_Net_Buy) {
            CounterId.NORTH_BUY_SZ_T
        } else {
            CounterId.NORTH_FLOW_SZ_F
        }
    } else {
        CounterId.SOUTH_FLOW_SZ_F
    }

    /**
     * Must run before updateDrawings, loadChartData or refreshConnectionData, because it assigns
     * the lateinit cnConnectionAdapter and chartModue they read. Each call builds a new adapter
     * keyed on the given index code and adds another module to the render.
     */
    private fun setupChart(code: String) {
        cnConnectionAdapter = CnConnectionAdapter(code, marketDataAdapterDelegate).apply {
            setValueScale(3)
        }
        binding.chart.adapter = cnConnectionAdapter
        chartModue = ChartModule(ChartModuleType.CN_CONNECTION_MODULE)
        binding.chart.render.addModule(chartModue)
        binding.chart.interactiveHandler = object : InteractiveHandler() {
            // Clearing highlightIndex lets the next onHighlight redraw even at the same index.
            override fun onReset() {
                binding.chart.render.hideHighlight()
                binding.highLightContainer.visibility = View.GONE
                highlightIndex = -1
            }

            // Requests the page before the earliest loaded point of the current index. It uses the
            // same non-mock codes, line type, page size, netFlowType and direction as the initial
            // load.
            override fun onLoadMore(firstData: KlinePoint?) {
                super.onLoadMore(firstData)
                val codes = mutableListOf<String>()
                counterIDs.forEach {
                    if (it.isMock) {

                    } else {
                        codes.add(it.code)
                    }
                }
                marketDataAdapterDelegate.let {
                    (context as? LifecycleOwner)?.let { owner ->
                        it.loadDataWithCallback(
                                owner,
                                codes,
                                lineType,
                                it.getFirstTimestamp(getIndexType().code),
                                Default_Page_Num,
                                netFlowType,
                                direction
                        ) { securityData ->
                            val points = mutableListOf<KlinePointValue>()
                            // Only the first returned security's values are turned into points;
                            // other securities in the response are ignored here.
                            if (securityData.security_data.isNotEmpty()) {
                                val item = securityData.security_data[0] as SecurityDataItem
                                item.value.forEach {
                                    points.add(KlinePointValue(it.value, it.timestamp))
                                }
                            }
                            // An empty page reports loadingComplete(false) to the chart; otherwise
                            // the points go to appendData.
                            if (points.size == 0) {
                                binding.chart.loadingComplete(false)
                            } else {
                                cnConnectionAdapter.appendData(points)
                            }
                        }
                    }
                }

            }

            override fun onHighlight(index: Int, isLeft: Boolean) {
                // Skips the work when the panel is already showing this index.
                if (binding.highLightContainer.visibility == View.VISIBLE && highlightIndex == index) {
                    return
                }
                highlightIndex = index
                binding.highLightContainer.visibility = View.VISIBLE
                // The reference close is the view model's pre-close in minute mode. In K-line
                // modes it is the per-point pre-close, or 0 when none exists.
                var toady = marketCNHKViewModelDelegate.getPreClose(getIndexType().code)
                if (lineType != Line_Type_Minute) {
                    toady = marketDataAdapterDelegate.getPreCloseAt(getIndexType().code, index) ?: 0f
                }
                // A missing value at this index is shown as 0 and a missing timestamp as 0L,
                // rather than hiding the row.
                binding.highLightView.refreshHighLightInfo(
                        getNetDataType(),
                        getIndexType(),
                        marketDataAdapterDelegate.getValueAt(getNetDataType().code, index) ?: 0f,
                        marketDataAdapterDelegate.getValueAt(getSHDataType().code, index) ?: 0f,
                        marketDataAdapterDelegate.getValueAt(getSZDataType().code, index) ?: 0f,
                        marketDataAdapterDelegate.getValueAt(getIndexType().code, index) ?: 0f,
                        marketDataAdapterDelegate.getTimestampAt(getIndexType().code, index) ?: 0L,
                        lineType == Line_Type_Minute,
                        toady
                )
                val layoutParams = binding.highLightContainer.layoutParams as RelativeLayout.LayoutParams
                // Adding one alignment and removing the other ensures both rules are never set
                // together, so the panel sits on the side given by isLeft.
                if (isLeft) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
                binding.highLightContainer.layoutParams = layoutParams
            }
        }
    }

    /**
     * Declared above init so it is already inflated and attached when initView runs, since
     * property initializers and init blocks execute in source order.
     */
    private val binding: LayoutCnHkCapitalChartViewItemBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_cn_hk_capital_chart_view_item,
            this,
            true
    )
    /**
     * Both are set by setupChart; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cnConnectionAdapter: CnConnectionAdapter
    private lateinit var chartModue: ChartModule

    /**
     * Index of the point currently shown in the highlight panel, or -1 when none is shown.
     */
    private var highlightIndex = -1

    init {
        initView()
    }

    /**
     * Kept so onDetachedFromWindow can dismiss it. These two fields are initialized after init,
     * which works because only showLineTypePopup uses them.
     */
    private var popupWindow: RelativePopupWindow? = null
    private val popupItems = ArrayList<PopupListItemBean>()

    private fun showLineTypePopup() {
        // The items are rebuilt on each show so the checked flag matches the current lineType.
        popupItems.clear()
        popupItems.add(PopupListItemBean(context.getString(R.string.market_kline_today), Line_Type_Minute, lineType == Line_Type_Minute))
        popupItems.add(PopupListItemBean(context.getString(R.string.common_kline_1_day), Line_Type_Kline_Day, lineType == Line_Type_Kline_Day))
        popupItems.add(PopupListItemBean(context.getString(R.string.common_kline_1_week), Line_Type_Kline_Week, lineType == Line_Type_Kline_Week))
        val contentView =
                LayoutInflater.from(context).inflate(R.layout.market_view_popup_list, null)
        popupWindow = RelativePopupWindow(
                contentView,
                DimensionUtils.dp2px(context, 100f),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        )
        popupWindow?.setContentView(contentView)
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)!!
        val moreCategoryAdapter = KTimelinePopAdapter(
                R.layout.market_us_stock_choose_item,
                popupItems
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = moreCategoryAdapter
        recyclerView.addOnItemTouchListener(RecyclerItemClickListener(context, recyclerView, object : RecyclerItemClickListener.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The order matters. The label and drawings switch to the new mode, then render
                // state and old data are dropped so old series do not mix with the new mode, and
                // only then is new data requested.
                lineType = popupItems[position].value
                updateLineTypeLabel()
                updateDrawings()
                binding.chart.render.resetState()
                binding.chart.render.clearData()
                popupWindow?.dismiss()
                loadChartData()
            }

            override fun onItemLongClick(view: View, position: Int) {}
        }))
        popupWindow?.setOnDismissListener {
            onPopupDismiss()
        }

        // The horizontal offset is the anchor's width plus 5dp.
        popupWindow?.showOnAnchor(
                binding.tvLineType,
                2,
                1,
                binding.tvLineType.width + (ChartDensity.dpToPx(context, 5f).toInt()),
                0,
                true
        )
    }

    private fun onPopupDismiss() {

    }


    fun initView() {
        // Only styles the header, gives the line-type selector a rounded outline and opens the
        // popup on tap; no data is loaded here.
        ViewHelper.applyStyle(binding.headerView)
        binding.tvLineType.background = DrawableUtils.getStrokeDrawable(
                R.color.transparent,
                dp(20),
                R.color.line_color,
                dp(1)
        )
        binding.tvLineType.setOnClickListener {
            showLineTypePopup()
        }
    }

    fun loadChartData() {
        // Mock counters are skipped, so the request covers only real codes.
        val codes = mutableListOf<String>()
        counterIDs.forEach {
            if (it.isMock) {

            } else {
                codes.add(it.code)
            }
        }
        marketDataAdapterDelegate.let {
            (context as? LifecycleOwner)?.let { owner ->
                it.loadData(
                        owner,
                        codes,
                        lineType,
                        timestamp,
                        Default_Page_Num,
                        netFlowType,
                        direction
                ) {
                    // On completion, the time axis is refreshed first. The chart then receives the
                    // series for codes[0], the first requested code, which is the index whenever
                    // the index is not mock.
                    refreshConnectionData()
                    cnConnectionAdapter.setData(marketDataAdapterDelegate.getData(codes[0]))
                }
            }
        }
    }

    private fun setupCounters() {
        // The title stays at south net buy when dataType matches neither constant.
        var titleResId = R.string.cn_hk_capital_trend_south_net_buy
        // Clearing the legend and the list first keeps repeated calls from duplicating entries.
        binding.llLegend.removeAllViews()
        counterIDs.clear()

        if (TextUtils.equals(direction, "cn_hk")) {
            counterIDs.add(CounterId.INDEX_HSI)
            // cn_hk keys the chart on HSI; refreshConnectionData then fills its time axis from HK
            // config.
            setupChart(CounterId.INDEX_HSI.code)
            if (TextUtils.equals(dataType, NET_BUY)) {
                titleResId = R.string.cn_hk_capital_trend_south_net_buy
                counterIDs.add(CounterId.SOUTH_NET_BUY)
                counterIDs.add(CounterId.SOUTH_BUY_SH_T)
                counterIDs.add(CounterId.SOUTH_BUY_SZ_T)
                netFlowType = Data_Type_Net_Buy
            } else if (TextUtils.equals(dataType, NET_FLOW)) {
                titleResId = R.string.cn_hk_capital_trend_south_net_flow
                counterIDs.add(CounterId.SOUTH_NET_FLOW)
                counterIDs.add(CounterId.SOUTH_FLOW_SH_F)
                counterIDs.add(CounterId.SOUTH_FLOW_SZ_F)
                netFlowType = Data_Type_Net_Flow
            }
            refreshConnectionData()
        } else if (TextUtils.equals(direction, "hk_cn")) {
            counterIDs.add(CounterId.INDEX_SH)
            counterIDs.add(CounterId.INDEX_SZ)
            // hk_cn keys the chart on whichever of SH or SZ is currently visible. It then sets a
            // CN time axis once with an empty date, unlike the per-trade-day HK axis.
            setupChart(getIndexType().code)
            if (TextUtils.equals(dataType, NET_BUY)) {
                titleResId = R.string.cn_hk_capital_trend_north_net_buy
                counterIDs.add(CounterId.NORTH_NET_BUY)
                counterIDs.add(CounterId.NORTH_BUY_SH_T)
                counterIDs.add(CounterId.NORTH_BUY_SZ_T)
                netFlowType = Data_Type_Net_Buy
            } else if (TextUtils.equals(dataType, NET_FLOW)) {
                titleResId = R.string.cn_hk_capital_trend_north_net_flow
                counterIDs.add(CounterId.NORTH_NET_FLOW)
                counterIDs.add(CounterId.NORTH_FLOW_SH_F)
                counterIDs.add(CounterId.NORTH_FLOW_SZ_F)
                netFlowType = Data_Type_Net_Flow
            }
            cnConnectionAdapter.setTimeLabels(
                    MarketConfig2.getInstance().getTimeLabels(
                            "CN",
                            "",
                            TradeStatus.TRADING.value,
                            "",
                            0
                    )
            )
            cnConnectionAdapter.setTimePointCount(
                    MarketConfig2.getInstance().getTimePointCount(
                            "CN",
                            "",
                            TradeStatus.TRADING.value,
                            "",
                            0
                    )
            )

        }

        // Legend entries are added only after the list is complete, in list order.
        counterIDs.forEach {
            addCounterView(it)
        }

        updateDrawings()
        binding.tvTitle.setText(titleResId)
    }

    private fun refreshConnectionData() {
        if (TextUtils.equals(direction, "cn_hk")) {
            // The trade day is derived from the HK server time divided by 1000 together with the
            // HSI code. The labels and point count come from that day's HK config.
            val date = DateTimeUtils.getTradeDay(ConfigManager.getInstance().getServerTime("HK") / 1000, INDEX_HSI)
            val orderBookTime = MarketConfig2.getInstance().getTimeLabels(
                    "HK",
                    "",
                    TradeStatus.TRADING.value,
                    date,
                    0
            )
            val orderBookDate = MarketConfig2.getInstance().getTimePointCount(
                    "HK",
                    "",
                    TradeStatus.TRADING.value,
                    date,
                    0
            )
            val currentOrderBookTime = cnConnectionAdapter.getTimeLabels()
            // Labels and point count are replaced only when the label size or the count differs,
            // so the repeated calls after each load leave an unchanged axis alone.
            if (currentOrderBookTime == null || currentOrderBookTime.size() != orderBookTime.size()
            ) {
                cnConnectionAdapter.setTimeLabels(orderBookTime)
            }
            if (cnConnectionAdapter.getTimePointCount() != orderBookDate) {
                cnConnectionAdapter.setTimePointCount(orderBookDate)
            }
        }
    }


    private fun updateDrawings() {
        // Loading more from the left edge is enabled only in K-line modes; the minute chart shows
        // a single day.
        binding.chart.isEnableLeftRefresh = lineType != Line_Type_Minute
        (binding.chart.render as CnConnectionRender).isMinuteMode = (lineType == Line_Type_Minute)
        // The module's drawings are rebuilt from scratch on every mode or direction change.
        chartModue.getDrawings().clear()
        if (TextUtils.equals(direction, "cn_hk")) {
            chartModue.addDrawing(IndexDrawing(INDEX_HSI))
        } else {
            chartModue.addDrawing(IndexDrawing(INDEX_SH))
        }
        // Joins non-index codes, each followed by an underscore: codes A, B and C give "A_B_C_".
        // The result is used only in K-line modes.
        val builder = StringBuilder()
        counterIDs.forEach {
            if (!"IX".equals(QuoteUtils.getCodeType(it.code), true)) {
                builder.append(it.code).append("_")
            }
        }
        if (lineType != Line_Type_Minute) {
            chartModue.addDrawing(SecurityCodesDrawing(builder.toString()))
        }

        counterIDs.forEach {
            val code = it.code
            // Index codes always get a line with the flag false. Non-index codes get a line with
            // the flag true only in minute mode; in K-line modes they appear through
            // SecurityCodesDrawing instead.
            if ("IX".equals(QuoteUtils.getCodeType(it.code), true)) {
                chartModue.addLine(ColoredLineSeries(code, SkinCompatResources.getColor(context, it.color), false))
            } else {
                if (lineType == Line_Type_Minute) {
                    chartModue.addLine(ColoredLineSeries(code, SkinCompatResources.getColor(context, it.color), true))
                }
            }
        }
        // Added to the render itself rather than to chartModue, so the clear above does not remove
        // it.
        binding.chart.render.addDrawing(CapitalDrawing(direction))

        // For cn_hk, the max-index and security-line drawings use HSI with the south SH codes.
        // Otherwise they use SH with the north SH codes. In both cases dataType picks buy or flow.
        if (TextUtils.equals(direction, "cn_hk")) {
            chartModue.addDrawing(MaxIndexDrawing(CounterId.INDEX_HSI.code, 3))
            if (TextUtils.equals(dataType, NET_BUY)) {
                chartModue.addDrawing(SecurityLineDrawing(CounterId.SOUTH_BUY_SH_T.code))
            } else {
                chartModue.addDrawing(SecurityLineDrawing(CounterId.SOUTH_FLOW_SH_F.code))
            }
        } else {
            chartModue.addDrawing(MaxIndexDrawing(CounterId.INDEX_SH.code, 2))
            if (TextUtils.equals(dataType, NET_BUY)) {
                chartModue.addDrawing(SecurityLineDrawing(CounterId.NORTH_BUY_SH_T.code))
            } else {
                chartModue.addDrawing(SecurityLineDrawing(CounterId.NORTH_FLOW_SH_F.code))
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Dismisses the popup so it does not stay on screen after the view leaves the window.
        super.onDetachedFromWindow()
        popupWindow?.dismiss()
    }

    private fun updateLineTypeLabel() {
        // An unknown lineType leaves the label unchanged.
        if (lineType == Line_Type_Minute) {
            binding.tvLineType.text = context.getString(R.string.market_kline_today)
        } else if (lineType == Line_Type_Kline_Day) {
            binding.tvLineType.text = context.getString(R.string.common_kline_1_day)
        } else if (lineType == Line_Type_Kline_Week) {
            binding.tvLineType.text = context.getString(R.string.common_kline_1_week)
        }
    }

    /**
     * Sums the SZ and SH entries at positions 0, 1 and 2 into the three totals, so each array
     * needs at least three entries. Example: deals_sz[0]=1.5 and deals_sh[0]=2.0 give 3.5 in the
     * five-day field. When dataType matches neither constant, all three totals show 0.
     */
    fun refreshHistoryData(fundsDealsTotal: FundsDealsTotal) {
        var fiveDay = 0f
        var twentyDay = 0f
        var sixDay = 0f
        if (TextUtils.equals(dataType, NET_BUY)) {
            fiveDay = fundsDealsTotal.deals_sz[0] + fundsDealsTotal.deals_sh[0]
            twentyDay = fundsDealsTotal.deals_sz[1] + fundsDealsTotal.deals_sh[1]
            sixDay = fundsDealsTotal.deals_sz[2] + fundsDealsTotal.deals_sh[2]
        } else if (TextUtils.equals(dataType, NET_FLOW)) {
            fiveDay = fundsDealsTotal.funds_sz[0].toFloat() + fundsDealsTotal.funds_sh[0].toFloat()
            twentyDay = fundsDealsTotal.funds_sz[1].toFloat() + fundsDealsTotal.funds_sh[1].toFloat()
            sixDay = fundsDealsTotal.funds_sz[2].toFloat() + fundsDealsTotal.funds_sh[2].toFloat()

        }

        // Each total gets its color from its own value through ValueColorUtils before its
        // formatted text is set.
        ValueColorUtils.setValueColor(binding.tvTotalCapitalFivedayValue, fiveDay)
        binding.tvTotalCapitalFivedayValue.text = ChartFormatter.formatAmount(fiveDay)

        ValueColorUtils.setValueColor(binding.tvTotalCapitalTwentyValue, twentyDay)
        binding.tvTotalCapitalTwentyValue.text = ChartFormatter.formatAmount(twentyDay)

        ValueColorUtils.setValueColor(binding.tvTotalCapitalSixtyValue, sixDay)
        binding.tvTotalCapitalSixtyValue.text = ChartFormatter.formatAmount(sixDay)
    }

    fun setDirectionAndType(direction: String, type: String) {
        // The fields are set before setupCounters because every branch there reads them.
        // setupCounters must come before loadChartData, which needs the counter list and the
        // adapter that setupCounters creates.
        this.dataType = type
        this.direction = direction
        setupCounters()
        loadChartData()
        updateLineTypeLabel()
        // The line-type selector is hidden for hk_cn and shown for cn_hk only with NET_BUY;
        // lineType itself keeps its value.
        if (direction == "hk_cn") {
            binding.tvLineType.visibility = View.GONE
            binding.lineTypeArrow.visibility = View.GONE
        } else {
            binding.tvLineType.visibleOrGone(type == NET_BUY)
            binding.lineTypeArrow.visibleOrGone(type == NET_BUY)
        }
    }

}
