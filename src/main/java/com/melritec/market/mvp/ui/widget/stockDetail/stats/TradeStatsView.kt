/*
 * Shows options trade statistics for one counter: a header with the latest values and a two-series
 * chart, with two tabs that switch between total volume and total open interest. Data comes from
 * doLoadFirstPageData or from the chart's load-more gesture. It goes through requestTradeStats to
 * handleTradeData, which turns the records into chart JSON and hands it to ChartsLib, either as a
 * full replacement or as an extra page requested from just before the first timestamp. The first
 * page is cached in latestData, so tab switches and repeat loads redraw without a request.
 * pageTimestamp holds the paging cursor. Chart calls are keyed by chartViewId; much chart work is
 * queued on the surface, while view changes from chart callbacks are posted to the main thread.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.stats

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import callback.RequestCallback
import chartdata.ChartConfigData
import chartdata.ChartSeries
import chartdata.ChartTimeAxis
import chart.ChartLoadListener
import com.ll.chart.compat.ChartFormatter
import com.ll.chart.compat.ScreenCompat
import com.melritec.android.mdmarket.export.util.ChartViewIdManager
import com.melritec.common.global.entity.TradeStateData
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.lib.lbcharts.ChartsLib
import com.melritec.lib.lbcharts.configure.ConfigHolder
import com.melritec.lib.xgchart.XGSurfaceView
import com.melritec.lib.xgchart.render.RenderListener
import com.melritec.market.R
import com.melritec.market.api.MarketApi3
import com.melritec.market.config.MarketConfig
import com.melritec.market.databinding.LayoutTradeStatsViewBinding
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout
import unnamed.setVisible
import ui.ViewHelper

/**
 * @Description 期权分析
 */
class TradeStatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SkinCompatLinearLayout(context, attrs), ChartLoadListener, RenderListener, Handler.Callback {

    /**
     * Inflates the layout with this view as parent, so the bound children become this
     * LinearLayout's content during construction.
     */
    private val binding: LayoutTradeStatsViewBinding =
        LayoutTradeStatsViewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Created by createChartView from initView during construction and reused afterwards; the null
     * checks stop a second surface from being created.
     */
    private var surfaceView: XGSurfaceView? = null
    /**
     * Passed to the request, to both UI configs and to click tracking; set by doLoadFirstPageData
     * and an empty string until then.
     */
    private var counterId: String? = ""
    /**
     * 0 selects the volume tab and 1 the open interest tab; the value drives the legend text, the
     * tab styles, the series titles and which fields buildStatsJson reads.
     */
    private var selectedTab = 0
    private val accountService: AccountService =
        ServiceRouter.accountService()
    /**
     * Paging cursor: the timestamp of the first record of the last page handled, or of the cached
     * first page after a tab switch. A load-more asks for this value minus one, and a first-page
     * request clears it.
     */
    private var pageTimestamp = ""
    private val chartViewKey = toString()
    /**
     * Obtained once from the key above and used for every keyed ChartsLib call and listener
     * registration of this view's chart.
     */
    private var chartViewId = ChartViewIdManager.obtain(chartViewKey)
    /**
     * Read once and passed into both the trade UI config and the chart UI config.
     */
    private var precision = MarketConfig.getInstance().getPrecision()
    /**
     * Holds the last non-paged page only; load-more pages are never merged into it, so a redraw
     * from it shows just that page.
     */
    private var latestData: TradeStateData? = null

    /**
     * Runs after the property initializers above, so binding, accountService and chartViewId
     * already exist when initView uses them.
     */
    init {
        initView()
    }

    private fun initView() {
        // Global colour mode: 1 when the account uses red for a rise, otherwise 0.
        ChartsLib.getInstance().setRiseColorMode(if (accountService.isRedRise()) 1 else 0)
        ChartsLib.getInstance().setHighlightListener(chartViewId, this)
        if (surfaceView == null) {
            createChartView()
        }
        binding.chartContainer.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        binding.layoutContent.setBackgroundResource(
            SkinCompatResources.getTargetResId(
                context,
                R.drawable.bg_topic_stock_detail
            )
        )
        binding.tvFirstLegend.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        ViewHelper.setMediumTypeface(binding.tvFirstLegend)
        binding.tvTitle.text = context.getString(R.string.stats_main_title)
        updateTabStyles()
        updateStatLabels(selectedTab)
        // Tapping the tab that is already selected only reapplies the styles. A real switch also
        // logs the click, redraws from the cached first page for the new tab and hides any
        // highlight, because the highlighted point belonged to the old series.
        binding.layoutVolumeTab.setOnClickListener {
            val needReload = selectedTab == 1
            selectedTab = 0
            updateTabStyles()
            updateStatLabels(selectedTab)
            if (needReload) {
                NewsTrackReporter.trackModuleClick(counterId ?: "", "期权", "总成交量", "")
                reloadLatestData()
                cancelHighLight()
            }
        }
        // Same as the volume tab, but it selects open interest (selectedTab 1).
        binding.layoutPositionTab.setOnClickListener {
            val needReload = selectedTab == 0
            selectedTab = 1
            updateTabStyles()
            updateStatLabels(selectedTab)
            if (needReload) {
                NewsTrackReporter.trackModuleClick(counterId ?: "", "期权", "总持仓量", "")
                reloadLatestData()
                cancelHighLight()
            }
        }
        binding.ivHelp.setOnClickListener {
            NewsTrackReporter.trackModuleClick(counterId ?: "", "期权", "期权分析说明", "")
            openOptionStatsHelp()
        }
    }

    /**
     * Both legends get the secondary colour at normal weight; their texts are the same strings
     * that getFirstTitle and getSecondTitle give the chart series, so the legend matches the
     * plotted titles.
     */
    private fun updateStatLabels(selectedIndex: Int) {
        binding.tvFirstLegend.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
        ViewHelper.setNormalTypeface(binding.tvFirstLegend)
        binding.tvSecondLegend.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
        ViewHelper.setNormalTypeface(binding.tvSecondLegend)
        if (selectedIndex == 0) {
            binding.tvFirstLegend.text = context.getString(R.string.stats_total_volume)
            binding.tvSecondLegend.text = context.getString(R.string.stats_volume_ratio)
        } else {
            binding.tvFirstLegend.text = context.getString(R.string.stats_total_pos)
            binding.tvSecondLegend.text = context.getString(R.string.stats_pos_ratio)
        }
    }

    /**
     * Both flags come from one comparison, so exactly one tab gets the selected style.
     */
    private fun updateTabStyles() {
        updateVolumeTabStyle(selectedTab == 0)
        updatePositionTabStyle(selectedTab != 0)
    }

    /**
     * When selected, the tab gets the pressed background and its title, total and ratio get the
     * primary colour at medium weight; otherwise they get the normal background and the secondary
     * colour at normal weight. The ratio label stays secondary in both cases.
     */
    private fun updateVolumeTabStyle(selected: Boolean) {
        if (selected) {
            binding.layoutVolumeTab.setBackgroundResource(
                SkinCompatResources.getTargetResId(context, R.drawable.option_stats_press_corner_bg)
            )
            binding.tvVolumeTitle.setTextColor(
                SkinCompatResources.getColor(context, R.color.text_color_1)
            )
            ViewHelper.setMediumTypeface(binding.tvVolumeTitle)
            binding.tvTotalVolume.setTextColor(
                SkinCompatResources.getColor(context, R.color.text_color_1)
            )
            ViewHelper.setMediumTypeface(binding.tvTotalVolume)
            binding.tvVolumeRatio.setTextColor(
                SkinCompatResources.getColor(context, R.color.text_color_1)
            )
            ViewHelper.setMediumTypeface(binding.tvVolumeRatio)
        } else {
            binding.layoutVolumeTab.setBackgroundResource(
                SkinCompatResources.getTargetResId(context, R.drawable.option_stats_normal_corner_bg)
            )
            binding.tvVolumeTitle.setTextColor(
                SkinCompatResources.getColor(context, R.color.text_color_2)
            )
            ViewHelper.setNormalTypeface(binding.tvVolumeTitle)
            binding.tvTotalVolume.setTextColor(
                SkinCompatResources.getColor(context, R.color.text_color_2)
            )
            ViewHelper.setNormalTypeface(binding.tvTotalVolume)
            binding.tvVolumeRatio.setTextColor(
                SkinCompatResources.getColor(context, R.color.text_color_2)
            )
            ViewHelper.setNormalTypeface(binding.tvVolumeRatio)
        }
        binding.tvVolumeRatioLabel.setTextColor(
            SkinCompatResources.getColor(context, R.color.text_color_2)
        )
        ViewHelper.setNormalTypeface(binding.tvVolumeRatioLabel)
    }

    /**
     * Same styling rules as updateVolumeTabStyle, applied to the open interest tab's views.
     */
    private fun updatePositionTabStyle(selected: Boolean) {
        if (selected) {
            binding.layoutPositionTab.setBackgroundResource(
                SkinCompatResources.getTargetResId(context, R.drawable.option_stats_press_corner_bg)
            )
            binding.tvPositionTitle.setTextColor(
                SkinCompatResources.getColor(context, R.color.text_color_1)
            )
            ViewHelper.setMediumTypeface(binding.tvPositionTitle)
            binding.tvTotalPosition.setTextColor(
                SkinCompatResources.getColor(context, R.color.text_color_1)
            )
            ViewHelper.setMediumTypeface(binding.tvTotalPosition)
            binding.tvPositionRatio.setTextColor(
                SkinCompatResources.getColor(context, R.color.text_color_1)
            )
            ViewHelper.setMediumTypeface(binding.tvPositionRatio)
        } else {
            binding.layoutPositionTab.setBackgroundResource(
                SkinCompatResources.getTargetResId(context, R.drawable.option_stats_normal_corner_bg)
            )
            binding.tvPositionTitle.setTextColor(
                SkinCompatResources.getColor(context, R.color.text_color_2)
            )
            ViewHelper.setNormalTypeface(binding.tvPositionTitle)
            binding.tvTotalPosition.setTextColor(
                SkinCompatResources.getColor(context, R.color.text_color_2)
            )
            ViewHelper.setNormalTypeface(binding.tvTotalPosition)
            binding.tvPositionRatio.setTextColor(
                SkinCompatResources.getColor(context, R.color.text_color_2)
            )
            ViewHelper.setNormalTypeface(binding.tvPositionRatio)
        }
        binding.tvPositionRatioLabel.setTextColor(
            SkinCompatResources.getColor(context, R.color.text_color_2)
        )
        ViewHelper.setNormalTypeface(binding.tvPositionRatioLabel)
    }

    /**
     * Creates the surface for chartViewId and registers this view for render and highlight
     * callbacks before the surface is placed.
     */
    private fun createChartView() {
        if (surfaceView == null) {
            surfaceView = ChartsLib.getInstance().createSurfaceView(context, chartViewId)
            ChartsLib.getInstance().setRenderListener(chartViewId, this)
            ChartsLib.getInstance().setHighlightListener(chartViewId, this)
            val linearLayoutParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            // The surface is detached from any existing parent first, because ViewGroup.addView
            // throws IllegalStateException for a child that already has one.
            val oldParent = surfaceView?.parent
            if (oldParent != null) {
                val parentView = oldParent as ViewGroup
                parentView.removeView(surfaceView)
            }
            // Index 0 makes the surface the first child of chartContainer, so it is drawn beneath
            // any later children.
            binding.chartContainer.addView(surfaceView, 0, linearLayoutParam)
            // The load-more request is posted to the main thread before it is issued.
            surfaceView?.setOnLoadMoreListener {
                ThreadUtils.MAIN.execute {
                    requestTradeStats(counterId, true)
                }
            }
        }
    }

    /**
     * Entry point for the host. With a cached first page, it redraws the chart and refreshes the
     * header from the cache without a request; otherwise it requests the newest page.
     */
    fun doLoadFirstPageData(counterId: String?) {
        this.counterId = counterId
        val cachedData = latestData
        if (cachedData != null) {
            handleTradeData(cachedData, isLoadMore = false)
        } else {
            requestTradeStats(counterId, isLoadMore = false)
            postInvalidate()
        }
    }

    private fun requestTradeStats(counterId: String?, isLoadMore: Boolean) {
        // A first page uses the current epoch seconds and clears the cursor. A load-more uses the
        // cursor minus one, so the record at that timestamp is not fetched again: "5000" gives
        // "4999".
        val timeStr: String = if (!isLoadMore) {
            pageTimestamp = ""
            (System.currentTimeMillis() / 1000).toString()
        } else {
            if (pageTimestamp.isNotEmpty() && (pageTimestamp.toLongOrNull() ?: 0) >= 1) {
                (pageTimestamp.toLong() - 1).toString()
            } else {
                ""
            }
        }
        // An empty, zero or non-numeric cursor gives an empty timeStr, so a load-more with nothing
        // to page from ends here without a request.
        if (timeStr.isEmpty()) {
            LogUtils.warn(TAG, "reqTradStatData return timeStr is null")
            return
        }
        // Requests PAGE_SIZE (120) records for the counter with timeStr as the time argument and
        // "0" as the last argument.
        val networkRequest = MarketApi3.getTradeStats(
            counterId,
            timeStr,
            PAGE_SIZE.toString(),
            "0"
        )
        // The cast needs the context to be a LifecycleOwner, or it throws; the subscription is
        // then bound to that lifecycle.
        networkRequest.bindLifecycle(context as LifecycleOwner).subscribe(object :
            RequestCallback<TradeStateData?>() {
            override fun onReqSuccess(result: TradeStateData?) {
                // A null result is ignored.
                result?.let { handleTradeData(it, isLoadMore) }
            }

            // On failure the chart and header keep what they already show. A failed load-more is
            // still completed, so paging can be tried again.
            override fun onReqFailed(code: Int, msg: String?) {
                if (isLoadMore) {
                    ChartsLib.getInstance().finishLoadMore(chartViewId)
                    surfaceView?.queueEvent { surfaceView?.loadingComplete(true) }
                }
            }
        })
    }

    /**
     * An empty first page leaves everything as it was. An empty load-more renders no data with
     * hasMoreData false, which ends paging. With records, the cursor moves to the first record's
     * timestamp and JSON is built for the current tab. A first page replaces the cache, the chart
     * and the header; a later page goes to renderChartData.
     */
    private fun handleTradeData(result: TradeStateData, isLoadMore: Boolean) {
        if (getItemCount(result) > 0) {
            pageTimestamp = getFirstTimestamp(result)
            val chartJson = buildStatsJson(
                result,
                getFirstTitle(selectedTab),
                getSecondTitle(selectedTab)
            )
            if (!isLoadMore) {
                latestData = result
                updateChartData(chartJson)
                showLatestData(result)
            } else {
                renderChartData(chartJson, true)
            }
        } else if (isLoadMore) {
            renderChartData("", false)
        }
    }

    /**
     * 0 gives the volume title and any other value the open interest title; these match the legend
     * set by updateStatLabels.
     */
    fun getFirstTitle(selectPos: Int): String {
        return if (selectPos == 0) {
            context.getString(R.string.stats_total_volume)
        } else {
            context.getString(R.string.stats_total_pos)
        }
    }

    fun getSecondTitle(selectPos: Int): String {
        return if (selectPos == 0) {
            context.getString(R.string.stats_volume_ratio)
        } else {
            context.getString(R.string.stats_pos_ratio)
        }
    }

    /** Redraws the chart from the cached first page for the current tab. */
    private fun reloadLatestData() {
        // The cursor is reset to the cached first page, because the full replacement drops any
        // appended pages; the next load-more then fetches the page just before it again.
        val cachedData = latestData
        if (cachedData != null) {
            pageTimestamp = getFirstTimestamp(cachedData)
            updateChartData(
                buildStatsJson(
                    cachedData,
                    getFirstTitle(selectedTab),
                    getSecondTitle(selectedTab)
                )
            )
        }
    }

    /**
     * Runs on the surface's queue with left refresh and scrolling enabled and direction 0. Once
     * the library reports the config as applied, the engine updates the config, rebuilds the
     * charts and renders, in that order.
     */
    private fun updateChartData(newData: String) {
        if (surfaceView != null) {
            surfaceView?.queueEvent {
                surfaceView?.setEnableLeftRefresh(true)
                surfaceView?.enableScroll(true)
                val configHolder = getDefaultTradeConfigHolder()
                applyUiConfig(configHolder)
                LogUtils.debug(TAG, "tradeStats newData is $newData")
                configHolder.chartData = newData
                configHolder.direction = 0
                configHolder.mConfigUpdateCallback = ConfigHolder.ConfigUpdateCallback {
                    ChartsLib.getInstance().getChartEngine().updateConfig(chartViewId)
                    ChartsLib.getInstance().getChartEngine().buildAndUpdateXGCharts(chartViewId)
                    ChartsLib.getInstance().requestRender(chartViewId)
                }
                ChartsLib.getInstance().applyConfig(configHolder)
            }
        }
    }

    /**
     * The chart width in dp is the screen width minus 14 on each side. The width per record
     * divides that by PAGE_SIZE, so one page fills the width: a 388dp screen gives 360 and 360/120
     * = 3.0. The height is 240dp converted to pixels.
     */
    private fun applyUiConfig(configHolder: ConfigHolder) {
        configHolder.uiConfig = StockDetailUtils.buildTradeUiConfig(
            DensityUtils.px2dp(ScreenCompat.getScreenWidth(context)) - 14 * 2,
            DensityUtils.dp2px(240f),
            context.resources.displayMetrics.density,
            counterId,
            (DensityUtils.px2dp(ScreenCompat.getScreenWidth(context)) - 14 * 2).toFloat() / PAGE_SIZE,
            accountService,
            false,
            precision,
            false
        )
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(counterId)
    }

    /**
     * Appends a page with direction 1. The start of the visible range is read before applying and
     * again after the render. With more data, the difference goes through dp2pxByContext and is
     * scrolled without animation; for example, 0 before and 120 after scrolls by
     * dp2pxByContext(120). With no more data, scrolling by -sumDistanceX returns the offset to
     * zero.
     */
    private fun renderChartData(sourceData: String, hasMoreData: Boolean) {
        val oldCount = ChartsLib.getInstance().getVisibleRange(chartViewId)[0]
        val configHolder = getDefaultTradeConfigHolder()
        configHolder.direction = 1
        applyUiConfig(configHolder)
        configHolder.chartData = sourceData
        configHolder.mConfigUpdateCallback = ConfigHolder.ConfigUpdateCallback {
            // finishLoadMore is called before the queued render, so the library leaves its loading
            // state even if the queued work is delayed.
            ChartsLib.getInstance().finishLoadMore(chartViewId)
            surfaceView?.queueEvent {
                ChartsLib.getInstance().requestRender(chartViewId)
                val newCount = ChartsLib.getInstance().getVisibleRange(chartViewId)[0]
                val xgView = surfaceView!!
                xgView.loadingComplete(hasMoreData)
                if (hasMoreData) {
                    val diff = newCount - oldCount
                    val diffPx = DensityUtils.dp2pxByContext(context, diff)
                    xgView.scrollWithoutAnimation(diffPx)
                } else {
                    xgView.scroll(-xgView.sumDistanceX)
                }
            }
        }
        ChartsLib.getInstance().applyConfig(configHolder)
    }

    /**
     * Runs on the surface's queue after render init. It uses the container's measured pixel size
     * instead of the fixed 240dp in applyUiConfig, with the same 28dp margin and PAGE_SIZE split
     * per record and a chartPaddingTop of 1000, and hands the config to the engine as JSON.
     */
    private fun updateChartLayout() {
        val dataSize = PAGE_SIZE
        val chartWidth = DensityUtils.px2dp(ScreenCompat.getScreenWidth(context)) - 28
        val countForOnePage: Float =
            chartWidth.toFloat() / dataSize
        val chartPaddingTop = 1000
        val chartView = surfaceView!!.parent as View
        val uiConfig = StockDetailUtils.buildChartUiConfig(
            chartView.width,
            chartView.height,
            context.resources.displayMetrics.density,
            counterId,
            countForOnePage,
            accountService,
            false,
            precision,
            false,
            chartPaddingTop,
            null,
            MarketConfig.getInstance().getChartTheme(),
            false,
            false
        )
        ChartsLib.getInstance().getChartEngine().setChartsUIConfigData(chartViewId, JsonUtils.toJson(uiConfig))
    }

    /**
     * Fills the header from the last record of stats. Totals are shown through
     * ChartFormatter.format(value, true) when they parse as numbers and as "--" otherwise. Ratios
     * go through formatRatio, where a missing value becomes "" and so "--". Empty stats set all
     * four fields to "--".
     */
    fun showLatestData(tradeStateData: TradeStateData) {
        val vol = tradeStateData.stats.lastOrNull()?.total_volume
        binding.tvTotalVolume.text = vol?.toDoubleOrNull()?.let { ChartFormatter.format(it, true) }
            ?: "--"
        binding.tvVolumeRatio.text =
            formatRatio(tradeStateData.stats.lastOrNull()?.put_call_volume_ratio ?: "")

        val oi = tradeStateData.stats.lastOrNull()?.total_open_interest
        binding.tvTotalPosition.text = oi?.toDoubleOrNull()?.let { ChartFormatter.format(it, true) }
            ?: "--"
        binding.tvPositionRatio.text =
            formatRatio(tradeStateData.stats.lastOrNull()?.put_call_open_interest_ratio ?: "")
    }

    /**
     * The host must forward its resume and pause, since the surface is only resumed and shown
     * here.
     */
    fun onResume() {
        surfaceView?.onResume()
        surfaceView?.visibility = View.VISIBLE
    }

    fun onPause() {
        surfaceView?.onPause()
        surfaceView?.visibility = View.GONE
    }

    override fun onSurfaceChanged(width: Int, height: Int) {}

    /**
     * Moves the highlight box to the half away from the touch. For example, with a container 1000
     * px wide the midpoint is 500, and x = 700 anchors the box to the parent's start (0 is the
     * parent id, -1 unset). The layout change is posted to the main thread, while the highlight
     * info is read on the calling thread.
     */
    override fun showHightLightInfo(type: Int, x: Float) {
        ThreadUtils.MAIN.execute {
            binding.highlightContainer.let {
                val viewWidth = binding.chartContainer.width / 2f
                val layoutParams =
                    binding.highlightContainer.layoutParams as ConstraintLayout.LayoutParams
                if (x > viewWidth) {
                    layoutParams.startToStart = 0
                    layoutParams.endToEnd = -1
                } else {
                    layoutParams.startToStart = -1
                    layoutParams.endToEnd = 0
                }
                layoutParams.topMargin = DimenUtils.dp2px(2)
                layoutParams.rightMargin = DimenUtils.dp2px(2)
                layoutParams.leftMargin = DimenUtils.dp2px(2)
                binding.highlightContainer.layoutParams = layoutParams
                binding.highlightContainer.setVisible(true)
            }
        }
        val infoStr = ChartsLib.getInstance().getChartEngine().getCurrentHighlightedInfo(chartViewId)
        // If parsing fails, the stack trace is printed and the box, already made visible, keeps
        // its previous content.
        try {
            val indexJson = JsonUtils.fromJson(
                infoStr,
                TradeStatsHighlight::class.java
            )
            ThreadUtils.MAIN.execute { binding.highlightInfoView.showHighLightInfo(indexJson) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called by the chart library and after a tab switch; the hiding is posted to the main thread.
     */
    override fun cancelHighLight() {
        ThreadUtils.MAIN.execute {
            binding.highlightContainer.setVisible(false)
        }
    }

    override fun showStatisticResult() {}
    override fun onZoomEnd(maxCount: Float) {}
    /**
     * Reports every message as handled without acting on it.
     */
    override fun handleMessage(msg: Message): Boolean = true

    /**
     * 创建期权的默认配置
     */
    private fun getDefaultTradeConfigHolder(): ConfigHolder {
        // A fresh holder for each apply, so no settings carry over between applies; callers fill
        // in the data, direction, UI config and update callback.
        val configHolder = ConfigHolder()
        configHolder.lbChartViewId = chartViewId
        configHolder.chartDataType = 0
        configHolder.mainDataType = 1
        configHolder.subDataType = 2101
        return configHolder
    }

    /**
     * selectedTab 1 reads the open interest fields and any other value reads the volume fields;
     * the titles come from the caller.
     */
    private fun buildStatsJson(
        tradeStateData: TradeStateData,
        firstTitle: String,
        secondTitle: String
    ): String {
        return if (selectedTab == 1) {
            buildOpenInterestJson(tradeStateData, firstTitle, secondTitle)
        } else {
            buildVolumeJson(tradeStateData, firstTitle, secondTitle)
        }
    }

    /**
     * The three lists run parallel to stats, and missing values become "" so positions stay
     * aligned. Totals go on y axis 0 and ratios on y axis 1.
     */
    private fun buildVolumeJson(
        tradeStateData: TradeStateData,
        firstTitle: String,
        secondTitle: String
    ): String {
        val volume = tradeStateData.stats.map { it.total_volume ?: "" }
        val volumeRatio = tradeStateData.stats.map { it.put_call_volume_ratio ?: "" }
        val times = tradeStateData.stats.map { it.timestamp ?: "" }
        val seriesData = listOf(
            ChartSeries(firstTitle, "#2266CC", volume, 0),
            ChartSeries(secondTitle, "#FFC700", volumeRatio, 1),
        )
        val timeAxis = ChartTimeAxis("time", "%Y.%m.%d", times)
        return chartConfigToJson(ChartConfigData(seriesData, timeAxis))
    }

    /**
     * Same structure as buildVolumeJson, filled from the open interest fields.
     */
    private fun buildOpenInterestJson(
        tradeStateData: TradeStateData,
        firstTitle: String,
        secondTitle: String
    ): String {
        val openInterest = tradeStateData.stats.map { it.total_open_interest ?: "" }
        val oiRatio = tradeStateData.stats.map { it.put_call_open_interest_ratio ?: "" }
        val times = tradeStateData.stats.map { it.timestamp ?: "" }
        val seriesData = listOf(
            ChartSeries(firstTitle, "#2266CC", openInterest, 0),
            ChartSeries(secondTitle, "#FFC700", oiRatio, 1),
        )
        val timeAxis = ChartTimeAxis("time", "%Y.%m.%d", times)
        return chartConfigToJson(ChartConfigData(seriesData, timeAxis))
    }

    /**
     * Produces {"data": [series…], "timestamp": {axis}}, indented by 4 spaces; this string is what
     * ConfigHolder.chartData carries.
     */
    private fun chartConfigToJson(configData: ChartConfigData): String {
        val root = JSONObject()
        val dataArray = configData.series.map { seriesToJson(it) }
        root.put("data", JSONArray(dataArray))
        root.put("timestamp", axisToJson(configData.timeAxis))
        return root.toString(4)
    }

    private fun seriesToJson(series: ChartSeries): JSONObject {
        return JSONObject().apply {
            put("title", series.title)
            put("color", series.color)
            put("data", JSONArray(series.data))
            put("y_axis", series.yAxis)
        }
    }

    private fun axisToJson(axis: ChartTimeAxis): JSONObject {
        return JSONObject().apply {
            put("title", axis.title)
            put("format", axis.format)
            put("data", JSONArray(axis.data))
        }
    }

    /**
     * Commas become dots before parsing, and the result is rounded half up to two places: "0,845"
     * gives "0.85" and "1.2" gives "1.20". Empty text, or "1,234.5" (which becomes "1.234.5"),
     * throws NumberFormatException and gives "--".
     */
    private fun formatRatio(ratio: String): String {
        return try {
            val bd = BigDecimal(ratio.replace(",", "."))
            bd.setScale(2, RoundingMode.HALF_UP).toString()
        } catch (e: NumberFormatException) {
            "--"
        }
    }

    /**
     * The help page address is read from the config key "Option_status" and opened as a web page.
     */
    private fun openOptionStatsHelp() {
        val helpUrl = ConfigManager2.getInstance().getValue("Option_status")
        ServiceRouter.webPage(helpUrl).navigation()
    }

    fun getItemCount(tradeStateData: TradeStateData): Int {
        return tradeStateData.stats.size
    }

    /**
     * Returns "" when there are no records or the first timestamp is null, which requestTradeStats
     * treats as no cursor.
     */
    fun getFirstTimestamp(tradeStateData: TradeStateData): String {
        return tradeStateData.stats.firstOrNull()?.timestamp ?: ""
    }

    /**
     * Called by the render library once rendering is set up; the layout is queued on the surface.
     */
    override fun onRenderInited(index: Int) {
        surfaceView?.queueEvent {
            updateChartLayout()
        }
    }

    override fun onRenderDrawFrameFinished(index: Int, ret: Boolean) {}

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Released with the toString() key stored when the id was obtained; toString() changes
        // with the view's bounds and flags.
        ChartViewIdManager.release(chartViewKey)
    }

    /**
     * PAGE_SIZE is both the number of records requested and the divisor for the width per record,
     * so one page spans the chart.
     */
    companion object {
        private const val TAG = "TradeStatsView"
        private const val PAGE_SIZE = 120
    }
}
