/*
 * Shows a chart for one counter and copies it into a bitmap overlay so it can be shared.
 * getKLineShare picks day, week, one-day time-share or five-day time-share data. It fetches that
 * data through MarketApi, keeps the raw JSON in per-type fields, renders it, then fetches order
 * points and renders again with them. klineType and klineSubType record the type last requested,
 * and every async callback checks them so late responses only fill the cache. readyForShare then
 * snapshots the surface with PixelCopy and lays an ImageView over it, and removeTempSharKLineImage
 * takes that overlay away.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.PixelCopy
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.melritec.android.mdmarket.export.router.MarketConfigureService
import com.melritec.android.mdmarket.export.util.ChartViewIdManager
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.OrderPointsOpenGL
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.lib.lbcharts.ChartsLib
import com.melritec.lib.lbcharts.configure.ChartsQuoteConfig
import com.melritec.lib.lbcharts.configure.ChartsUIConfig
import com.melritec.lib.lbcharts.configure.ConfigHolder
import com.melritec.lib.xgchart.XGSurfaceView
import com.melritec.lib.xgchart.render.RenderListener
import com.melritec.market.api.MarketApi
import com.melritec.market.config.MarketConfig
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils
import com.melritec.market.util.DensityUtils
import services.ServiceHolder
import share.KLineShareView
import java.util.ArrayList
import callback.RequestCallback

/*
 *
 * 调用流程: getKLineShare(klineType，counterId，chartWidth，chartHeight)--》readyForShare(listener) --(PixelCopy完成后回调)->addShareImage
 *
 */
class GridTradeShareKLineViewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs),RenderListener, KLineShareView {
    /**
     * Created in initChartView and replaced in reloadChart; while it is null, readyForShare does
     * nothing.
     */
    private var surfaceView: XGSurfaceView? = null
    /**
     * Stays 0 until getKLineShare or refreshKLineShare sets it; renderChart and
     * getUIConfigItemWidth both read the width.
     */
    private var chartWidth = 0
    private var chartHeight = 0
    /**
     * Read only through MINUTE_QUOTE_DAYS.
     */
    private val minuteQuoteDays = 1
    private val minuteInterval = 5
    private val marketConfigureService: MarketConfigureService
    private val accountService: AccountService
    private var counterId = ""
    /**
     * Each type has a pair of fields, one for the last fetched K-line JSON and one for its order
     * points serialized to JSON; an empty string means nothing has been fetched yet, and
     * reloadChart renders from these fields without any network call.
     */
    private var dayKLineData = ""
    private var dayOrderData = ""
    private var weekKLineData = ""
    private var weekOrderData = ""
    private var minuteKLineData = ""
    private var minuteOrderData = ""
    /**
     * Holds the five-day time-share data (sub type 1002).
     */
    private var otherKLineData = ""
    private var otherOrderData = ""
    /**
     * Both stay -1 until a load method runs; the day and week loaders set only klineType and leave
     * klineSubType as it was.
     */
    private var klineType: Int = -1
    private var klineSubType: Int = -1
    /**
     * Obtained from ChartViewIdManager using this view's toString(); every ChartsLib call
     * identifies this chart by this id.
     */
    private val chartId: Int

    /**
     * chartId must be assigned before initChartView, because initChartView asks ChartsLib for the
     * view by that id.
     */
    init {
        marketConfigureService = ServiceHolder.instance.marketConfigureService().provider().get() as MarketConfigureService
        accountService = ServiceRouter.RouterInstance.account().build().navigation() as AccountService
        chartId = ChartViewIdManager.obtain(this.toString())
        initChartView()
    }

    /**
     * Releases the chart, puts a new surface in place of the old one and redraws the current type
     * from the cached strings; while klineType is still -1 nothing is rendered.
     */
    private fun reloadChart() {
        ChartsLib.getInstance().releaseChart(chartId)
        removeView(surfaceView)
        surfaceView = ChartsLib.getInstance().getChartView(context, chartId)
        ChartsLib.getInstance().getChartView(context, chartId).disableCrossCursor = true
        ChartsLib.getInstance().setRenderListener(chartId, this)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Index 0 keeps the surface under the share ImageView, which addShareImage adds at the end
        // of the child list.
        addView(surfaceView, 0, lp)

        var dataStr = ""
        var lineType = klineType
        // Example: klineType 1000 with sub type 1002 picks otherKLineData, and the order-point
        // branch below picks otherOrderData to match.
        when {
            lineType == 0 ->
                //日线
                dataStr = dayKLineData
            lineType == 50 ->
                //周线
                dataStr = weekKLineData
            lineType == 1000 ->
                when (klineSubType) {
                    //分时
                    1001 ->
                        dataStr = minuteKLineData
                    //五日分时
                    1002 ->
                        dataStr = otherKLineData
                }
        }
        // For type 1000 with a sub type other than 1001 or 1002, both strings stay empty but are
        // still passed to renderChart.
        if (lineType >= 0) {
            var order_points_str = ""
            when {
                lineType == 0 -> order_points_str = dayOrderData
                lineType == 50 -> order_points_str = weekOrderData
                lineType == 1000 -> when (klineSubType) {
                    1001 -> {
                        order_points_str = minuteOrderData
                    }
                    1002 -> {
                        order_points_str = otherOrderData
                    }
                }
            }
            renderChart(lineType, dataStr, getUIConfigItemWidth(dataStr, lineType), order_points_str)
        }
    }

    /**
     * Codes 1001 and 1002 become type 1000 with that sub type; 0 and 50 load directly; any other
     * code only stores the counter and the size.
     */
    override fun getKLineShare(klineType: Int, counterId: String, chartWidth:Int, chartHeight:Int) {
        this.counterId = counterId
        this.chartWidth = chartWidth
        this.chartHeight = chartHeight
        when(klineType){
            1001 -> {//分时
                loadMinuteKLine(1000, 1001)
            }
            0 ->//日 k
                loadDayKLine(0)
            50 ->//周K
                loadWeekKLine(50)
            1002 -> {//五日盘
                loadOtherKLine(1000, 1002)
            }
        }

    }

    val MINUTE_QUOTE_DAYS: Int
        get() = minuteQuoteDays

    /**
     * First draws any cached data together with its cached order points, then requests fresh data;
     * a failed request leaves the cached chart as it is.
     */
    private fun loadMinuteKLine(kLineType: Int, kLineType2: Int) {
        klineType = kLineType
        klineSubType = kLineType2

        if (!minuteKLineData.isNullOrEmpty()) {
            renderChart(klineType, minuteKLineData, getUIConfigItemWidth(minuteKLineData, kLineType), minuteOrderData)
        }

        // The start time from DensityUtils is divided by 1000 and sent as a string.
        MarketApi.fetchTimeLine(kLineType, 310, (DensityUtils.getTimeShareStartTime() / 1000).toString(), counterId, 1, 1,
            accountService.getAccountId() , "invalid_param", StockDetailUtils.getKLineSessionParam(counterId, counterId), true, true).enqueue(
            object : RequestCallback<String>() {
                override fun onReqSuccess(result: String?) {
                    minuteKLineData = result ?: ""
                    // The response is cached first, so a later switch back to this type can show
                    // it even when it arrives after the user moved on.
                    if (klineType != kLineType || klineSubType != kLineType2) return
                    // Drawn without order points first; loadOrderPoints draws the chart again once
                    // they arrive.
                    renderChart(kLineType, minuteKLineData, getUIConfigItemWidth(minuteKLineData, kLineType), "")
                    loadOrderPoints(kLineType, kLineType2, minuteKLineData)
                }

                override fun onReqFailed(code: Int, msg: String) {
                }
            }
        )
    }

    /**
     * Same flow as loadMinuteKLine, but it starts from DensityUtils.getMultiDayStartTime() and
     * fills the five-day fields.
     */
    private fun loadOtherKLine(kLineType: Int, kLineType2: Int) {
        klineType = kLineType
        klineSubType = kLineType2
        if (!otherKLineData.isNullOrEmpty()) {
            renderChart(klineType, otherKLineData, getUIConfigItemWidth(otherKLineData, kLineType), otherOrderData)
        }

        MarketApi.fetchTimeLine(kLineType, 310, (DensityUtils.getMultiDayStartTime() / 1000).toString(), counterId, 1, 1,
            accountService.getAccountId(), "invalid_param", StockDetailUtils.getKLineSessionParam(counterId, counterId), true, true).enqueue(
            object : RequestCallback<String>() {
                override fun onReqSuccess(result: String?) {
                    otherKLineData = result ?: ""
                    if (klineType != kLineType || klineSubType != kLineType2) return
                    renderChart(kLineType, otherKLineData, getUIConfigItemWidth(otherKLineData, kLineType), "")
                    loadOrderPoints(kLineType, kLineType2, otherKLineData)
                }

                override fun onReqFailed(code: Int, msg: String) {
                }
            }
        )
    }

    /**
     * klineSubType is left alone, so the stale check in the callback compares only klineType.
     */
    private fun loadWeekKLine(kLineType: Int) {
        klineType = kLineType
        if (!weekKLineData.isNullOrEmpty()) {
            renderChart(klineType, weekKLineData, getUIConfigItemWidth(weekKLineData, kLineType), weekOrderData)
        }

        MarketApi.fetchWeekKLine(counterId, 5, 0, 1, 0).enqueue(object : RequestCallback<String>() {
            override fun onReqSuccess(result: String?) {
                weekKLineData = result ?: ""
                if (klineType != kLineType) return
                renderChart(kLineType, weekKLineData, getUIConfigItemWidth(weekKLineData, kLineType), "")
                loadOrderPoints(kLineType, kLineType, weekKLineData)
            }

            override fun onReqFailed(code: Int, msg: String) {}
        })
    }

    /**
     * Same flow as loadWeekKLine, using the day fields and fetchDayKLine.
     */
    private fun loadDayKLine(kLineType: Int) {
        klineType = kLineType
        if (!dayKLineData.isNullOrEmpty()) {
            renderChart(klineType, dayKLineData, getUIConfigItemWidth(dayKLineData, kLineType), dayOrderData)
        }

        MarketApi.fetchDayKLine(counterId, 1, 0, 0).enqueue(object : RequestCallback<String>() {
            override fun onReqSuccess(result: String?) {
                dayKLineData = result ?: ""
                if (klineType != kLineType) return
                renderChart(kLineType, dayKLineData, getUIConfigItemWidth(dayKLineData, kLineType), "")
                loadOrderPoints(kLineType, kLineType, result)
            }

            override fun onReqFailed(code: Int, msg: String) { }
        })
    }

    /**
     * Types that CommonConst.KLineType.isTimeShare accepts are sent as "1"; any other type is sent
     * as its number, for example 50 becomes "50".
     */
    private fun loadOrderPoints(kLineType: Int, kLineType2: Int, result: String?) {
        val type = if (CommonConst.KLineType.isTimeShare(kLineType)){ "1" } else { kLineType.toString() }
        // The callback carries the K-line string that started this request, so the later redraw
        // pairs the order points with that same data.
        MarketApi.fetchOrderPoints(counterId, "", "1000", type, "", accountService.getAccountId())
            .enqueue(KLineDataCallback(kLineType, this@GridTradeShareKLineViewView, kLineType2, result))
    }

    /**
     * A nested class, not an inner one, so it reaches the view only through the chartView
     * reference it is given.
     */
    private class KLineDataCallback(
        private val kLineType: Int,
        private val chartView: GridTradeShareKLineViewView,
        //kline_sub_type
        private val kLineType2: Int,
        private val sourceData: String?
    ) : RequestCallback<OrderPointsOpenGL>() {

        /**
         * Stores the serialized order points in the field for their type, then draws them only if
         * that type is still the one shown. Example: a week response (50) that arrives after a
         * switch to day (0) fills weekOrderData and returns without drawing.
         */
        override fun onReqSuccess(orderOpenGL: OrderPointsOpenGL?) {
            val dataStr = JsonUtils.toJson(orderOpenGL)
            var lineType = kLineType
            when {
                lineType == 0 ->
                    //日k
                    chartView.dayOrderData = dataStr
                lineType == 50 ->
                    //周k
                    chartView.weekOrderData = dataStr
                lineType == 1000 ->
                    when (kLineType2) {
                        //分时
                        1001 ->
                            chartView.minuteOrderData = dataStr
                        //五日盘
                        1002 ->
                            chartView.otherOrderData = dataStr
                    }
            }
            // The sub type is compared only for 1000, because the day and week loaders never set
            // it.
            if (chartView.klineType != lineType || (lineType == 1000 && chartView.klineSubType != kLineType2)) return
            chartView.renderChart(lineType, sourceData, chartView.getUIConfigItemWidth(sourceData, lineType), dataStr)
        }

        override fun onReqFailed(code: Int, msg: String) {

        }
    }

    /**
     * Builds a new ConfigHolder on each call and hands it to ChartsLib through updateConfig. The
     * library redraws when its update callback fires.
     */
    internal fun renderChart(kLineType: Int, chartData: String?, currentItemWidth: Float, orderData: String?) {
        LogUtils.i("jordan", "onQuerySuccess")
        val configHolder = StockDetailUtils.getDefaultConfigHolder(
            kLineType,
            0,
            chartId
        )

        val ui = StockDetailUtils.buildChartConfig(
            chartWidth, chartHeight, context.resources.getDisplayMetrics().density,
            counterId, currentItemWidth, accountService, false, 1,
            false, kLineType, null, false, false, false
        )
        configHolder.uiConfig = ui
        // Must come after the assignment above, because setting uiConfig replaces the whole
        // object.
        configHolder.uiConfig.isNeedOpenOrderPoint = true

        configHolder.uiConfig.mainPrecision = 3
        configHolder.uiConfig.deputyPrecision = 3

        configHolder.uiConfig.theme = 0

        val quoteConfig = StockDetailUtils.buildQuoteConfig(counterId)
        configHolder.quoteConfig = quoteConfig
        configHolder.uiConfig.isNeedOpenHoldCost = false
        // The market is worked out from the counterId, so this assignment has to come first.
        quoteConfig.counterId = counterId
        quoteConfig.market = QuoteUtils.getMarket(quoteConfig.counterId)

        configHolder.direction = 0
        configHolder.chartData = chartData
        configHolder.orderData = orderData
        // When the library reports the config is applied, refreshChartData reloads, refreshes and
        // renders the chart.
        configHolder.mConfigUpdateCallback = ConfigHolder.ConfigUpdateCallback {
            refreshChartData(this@GridTradeShareKLineViewView)
        }
        // Clears the main and deputy K-line indicator lists and the time-line deputy list for the
        // shared image.
        configHolder.uiConfig?.kLineDeputyIndicators = ArrayList()
        configHolder.uiConfig?.kLineMainIndicators = ArrayList()
        configHolder.uiConfig?.timeLineDeputyIndicators = ArrayList()
        ChartsLib.getInstance().updateConfig(configHolder)
    }

    private fun refreshChartData(chartView: GridTradeShareKLineViewView) {
        ChartsLib.getInstance().reloadChartData(chartView.chartId)
        ChartsLib.getInstance().refreshChart(chartView.chartId)
        ChartsLib.getInstance().requestRender(chartView.chartId)
    }

    /**
     * A View can have only one parent, so the surface is taken out of any earlier parent before
     * addView. Without this, addView would throw IllegalStateException.
     */
    private fun initChartView() {
        if (surfaceView == null) {
            surfaceView = ChartsLib.getInstance().getChartView(context, chartId)
            ChartsLib.getInstance().getChartView(context, chartId).disableCrossCursor = true
            ChartsLib.getInstance().setRenderListener(chartId, this)
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            surfaceView?.apply {
                if (this.parent != null) {
                    ((surfaceView?.parent) as ViewGroup).removeView(surfaceView)
                }
            }
            addView(surfaceView, 0, lp)
        }
    }

    /**
     * Does nothing when there is no market configuration or its tradeday_config is empty;
     * otherwise it applies the value to this chart and redraws.
     */
    private fun applyTradeDayConfig(chartView: GridTradeShareKLineViewView) {
        var timeShareConfig = ""

        if (chartView.marketConfigureService.getMarketConfigure() != null) {
            val config = chartView.marketConfigureService.getMarketConfigure()
            timeShareConfig = config?.tradeday_config ?: ""
        }
        if (!TextUtils.isEmpty(timeShareConfig)) {
            ChartsLib.getInstance().getConfigManager().setChartsTradedayConfig(chartView.chartId, timeShareConfig)
            ChartsLib.getInstance().refreshChart(chartView.chartId)
            ChartsLib.getInstance().requestRender(chartView.chartId)
        }
    }

    /**
     * Day (0) and week (50) always use 2. Other types use the chart width in dp divided by the
     * number of entries in "klines", with a floor of 2.1. Example: 360 dp over 240 entries gives
     * 1.5, which becomes 2.1; over 120 entries it gives 3.0. An empty result, a parse error or a
     * missing array returns 2.1.
     */
    fun getUIConfigItemWidth(result: String?, kLineType: Int): Float {
        if (kLineType == 0 || kLineType == 50) {//日K线及周K线
            return 2f
        }
        try {
            if (!result.isNullOrEmpty()) {
                val resultObj = JSON.parseObject(result)
                val dataArray = resultObj.getJSONArray("klines")
                var w: Float
                w = DimenUtils.px2dp(chartWidth) / (dataArray.size)
                if (w <= 2) {
                    w = 2.1f
                }
                return w
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 2.1f
    }

    /**
     * Goes through the surface's queueEvent, so the trade-day config is applied on that surface's
     * event queue once rendering has been set up.
     */
    override fun onRenderInited(chartViewId: Int) {
        surfaceView?.queueEvent {
            applyTradeDayConfig(this@GridTradeShareKLineViewView)
        }
    }

    override fun onSurfaceChanged(width: Int, height: Int) {

    }

    override fun onRenderDrawFrameFinished(renderId: Int, directionChanged: Boolean) {
    }

    override fun onZoomEnd(scale: Float) {
    }

    /**
     * Copies the current surface pixels into an RGB_565 bitmap the size of the surface. Handler()
     * binds to the calling thread's Looper, so this must be called on a thread that has one.
     * Bitmap.createBitmap throws if the surface has not been laid out yet and its width or height
     * is 0.
     */
    override fun readyForShare(copyFinishedListener: PixelCopy.OnPixelCopyFinishedListener) {
        var bitmap: Bitmap? = null
        val view = surfaceView
        view?.let {
            bitmap = Bitmap.createBitmap(
                resources.displayMetrics,
                view.width, view.height, Bitmap.Config.RGB_565
            )
            // Any earlier overlay is removed first, so at most one tagged ImageView exists and
            // findViewWithTag finds the current one.
            val oldImageView = this.findViewWithTag<ImageView>(TAG_FOR_SHARE_IAMGE_VIEW)
            oldImageView?.apply {
                this.setImageBitmap(null)
                this@GridTradeShareKLineViewView.removeView(this)
            }
            PixelCopy.request(view, bitmap!!,
                { copyResult -> addShareImage(bitmap!!, view, copyFinishedListener, copyResult) } , Handler())
        }
    }

    /**
     * Adds the overlay whatever copyResult is, and passes the result code on so the listener can
     * check for PixelCopy.SUCCESS.
     */
    private fun addShareImage(
        bitmap: Bitmap,
        view: XGSurfaceView,
        copyFinishedListener: PixelCopy.OnPixelCopyFinishedListener,
        copyResult: Int
    ) {
        val imageView = ImageView(context)
        imageView.setImageBitmap(bitmap)
        imageView.tag = TAG_FOR_SHARE_IAMGE_VIEW
        // childCount as the index puts the snapshot above the live surface, and its size matches
        // the surface.
        this@GridTradeShareKLineViewView.addView(
            imageView,
            childCount,
            FrameLayout.LayoutParams(view.width, view.height)
        )
        copyFinishedListener.onPixelCopyFinished(copyResult)
    }

    /**
     * Swaps in the new counter and size, then redraws from the cached strings; no new data is
     * fetched.
     */
    override fun refreshKLineShare(counterId: String, chartWidth:Int, chartHeight:Int) {
        this.counterId = counterId
        this.chartWidth = chartWidth
        this.chartHeight = chartHeight
        reloadChart()
    }

    /**
     * Does nothing when no overlay is present.
     */
    override fun removeTempSharKLineImage() {
        val imageView = this.findViewWithTag<ImageView>(TAG_FOR_SHARE_IAMGE_VIEW)
        imageView?.apply {
            this@GridTradeShareKLineViewView.removeView(imageView)
        }
    }

    companion object {
        /**
         * Tag that addShareImage sets on the overlay; readyForShare and removeTempSharKLineImage
         * use it to find that overlay.
         */
        const val TAG_FOR_SHARE_IAMGE_VIEW = "tag_for_share"
    }
}
