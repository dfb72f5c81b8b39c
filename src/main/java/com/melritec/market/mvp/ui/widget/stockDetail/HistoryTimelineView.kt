/*
 * Shows one trading day's intraday price chart inside a drag-to-dismiss panel, with buttons that
 * step back and forth through a list of day timestamps. A TimeLineEvent supplies the counter id
 * and the timeline, which sets currentIndex, the header texts and tradeDate. Then loadHistoryData
 * fetches that day's data and renderChart hands a ConfigHolder to ChartsLib. ChartsLib's config
 * callback then prepares, calculates and renders the chart and refreshes the last-point prices.
 * Live quote pushes reach the chart only while the newest day is selected. The chart id is taken
 * in init and released, together with the EventBus registration, on detach.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSON
import com.google.gson.JsonParser
import com.melritec.android.mdmarket.export.util.ChartViewIdManager
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.extends_.applyTint
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.IVolcengineService
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.lib.lbcharts.ChartsLib
import com.melritec.lib.lbcharts.configure.ConfigHolder
import com.melritec.lib.lbcharts.model.HighLightInfo
import com.melritec.lib.xgchart.XGSurfaceView
import com.melritec.lib.xgchart.render.RenderListener
import com.melritec.market.R
import com.melritec.market.api.MarketApi
import com.melritec.market.config.MarketConfig
import com.melritec.market.config.MarketConfig2
import com.melritec.market.databinding.LayoutHistoryTimelineContainerBinding
import app.stockdetail.IStockDetailView as IStockDetailInterface
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import events.ReloadEvent

import chart.ChartLoadListener

import lb.push.quote.gateway.OSLQuoteDetail
import lb.push.quote.gateway.QuoteOptionPriceOuterClass

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.content.res.SkinCompatResources

import eventbus.EventBusRegistry

import java.util.TimeZone

import unnamed.setVisible

import callback.RequestCallback

/**
 * 历史分时图容器 View
 */
class HistoryTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseStockDetailView(context, attrs), ChartLoadListener, RenderListener, Handler.Callback {

    /**
     * Inflated with this view as the parent, so the layout's children attach directly under it.
     */
    private val binding =
        LayoutHistoryTimelineContainerBinding.b(LayoutInflater.from(context), this)
    /**
     * Holds the timestamps, prices and amounts that the index-based lookups read. Each
     * TimeLineEvent replaces it.
     */
    private var timeline: TimelineData? = null
    /**
     * Index into timeline's timestamp list. Prices and amounts at this index fill the header, and
     * the price one index earlier sets the price colour.
     */
    private var currentIndex: Int = 0
    /**
     * Holds the raw timestamp value; updateTimeDisplay multiplies it by 1000 to get milliseconds,
     * so it is in seconds.
     */
    private var currentTimestamp: Long = 0 // 当前选中的时间戳

    /**
     * Every ChartsLib call in this class goes through this id, so it must stay the same from init
     * until onDetachedFromWindow.
     */
    private var chartViewId = 0
    private var chartViewKey: String = ""
    /**
     * Created lazily by ensureChartView and cleared by the reload event, so the next renderChart
     * builds a new one.
     */
    private var surfaceView: XGSurfaceView? = null

    private val accountService: AccountService =
        ServiceRouter.accountService()

    /**
     * Uses this view as its callback, so every message arrives in handleMessage; what = 1 carries
     * a debounced index change.
     */
    private val messageHandler = Handler(this)

    /**
     * Written by updateTimeDisplay before each load; loadHistoryData removes the dots before
     * sending it to the API.
     */
    private var tradeDate: String = "20231211"

    private var counterId: String? = ""
    private var lastIndexCount: Int = 0
    private var lastMinuteCount: Int = 0
    /**
     * The captured child's top at the moment a drag begins.
     */
    private var draggedTop = 0

    /**
     * Read once from MarketConfig and passed both to the chart UI config and to the history
     * request.
     */
    private var precision = 0
    private var dragHelper: ViewDragHelper? = null
    var volcengineService: IVolcengineService = ServiceRouter.volcengineService()

    init {
        orientation = VERTICAL
        // The id is keyed by toString(), taken once here. onDetachedFromWindow releases it with
        // the same stored key, so both calls use the same string.
        chartViewKey = toString()
        chartViewId = ChartViewIdManager.obtain(chartViewKey)
        precision = MarketConfig.getInstance().getPrecision()

        binding.e.background = DrawableUtils.createRoundDrawable(R.color.bg_color, 100.dp.toInt())
        binding.d.background = DrawableUtils.createRoundDrawable(R.color.bg_color, 100.dp.toInt())

        // A sensitivity of 2 halves ViewDragHelper's touch slop, so a drag starts after a shorter
        // movement.
        dragHelper = ViewDragHelper.create(
            this, 2f,
            object : ViewDragHelper.Callback() {
                // Capture time, used in onViewReleased to tell a quick flick from a slow drag.
                var lastCaptureTime = 0L
                override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                    // Only binding.j can be dragged; any other child touched in the panel is
                    // ignored by the helper.
                    return if (child == binding.j) {
                        draggedTop = binding.j.top
                        lastCaptureTime = System.currentTimeMillis()
                        true
                    } else {
                        false
                    }
                }

                override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                    // The child cannot go above the container top but can move down without limit;
                    // for example, a proposed top of -15 becomes 0 and 80 stays 80.
                    return if (top < 0) 0 else top
                }

                override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                    super.onViewReleased(releasedChild, xvel, yvel)
                    // Dismisses when released more than 60dp down, or more than 20dp down within
                    // 200 ms of capture. For example, 30dp after 150 ms dismisses, but 30dp after
                    // 300 ms snaps back.
                    if (releasedChild.top > 60.dp ||
                        System.currentTimeMillis() - lastCaptureTime < 200 && releasedChild.top > 20.dp
                    ) {
                        // Slides the child down until its top equals its own height.
                        val settleSuccess: Boolean =
                            dragHelper?.smoothSlideViewTo(
                                releasedChild,
                                releasedChild.left,
                                releasedChild.height
                            ) == true
                        // Only the first settle step runs here; computeScroll keeps stepping the
                        // animation on later frames.
                        if (settleSuccess) {
                            dragHelper?.continueSettling(true)
                        }
                        postInvalidate()
                        // The 200 ms delay lets the slide-out play before the hide event is
                        // posted.
                        postDelayed({
                            postHideEvent()
                        }, 200L)
                    } else {
                        // Not far or fast enough, so the child slides back to top 0.
                        settleDragView()
                    }
                }
            })

        // Bottom-edge tracking lets a drag that starts at the container's bottom edge be reported
        // to the callback.
        dragHelper?.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM)

        // Clicks on binding.e and binding.d step the selected day backward and forward.
        binding.e.setOnClickListener { view ->
            onPrevClick(
                view
            )
        }

        binding.d.setOnClickListener { view ->
            onNextClick(
                view
            )
        }
    }

    /**
     * The false flag and null timeline go to every TimeLineEvent subscriber after the panel has
     * slid out.
     */
    private fun postHideEvent() {
        EventBusRegistry.post(TimeLineEvent(false, "", null))
    }

    /**
     * Callers can be on a chart thread, so all view work is posted to the UI thread. The string's
     * "minute" object supplies avg_price and price, formatted with the host's decimal format. A
     * value that parses to 0.0 shows "--"; for example, price "0" shows "--". A parse failure is
     * printed and leaves the texts unchanged.
     */
    private fun updateLastPointInfo(lastPointInfo: String?) {
        ThreadUtils.runOnUiThread {
            try {
                val jsonObject = JSON.parseObject(lastPointInfo).getJSONObject("minute")
                jsonObject?.let {
                    val avgPrice = NumberFormatUtils.formatPrice(
                        it.getString("avg_price") ?: "--",
                        getStockDetailInterface()?.lastDoneDecimalFormat()
                    )
                    val currentPrice = NumberFormatUtils.formatPrice(
                        it.getString("price") ?: "--",
                        getStockDetailInterface()?.lastDoneDecimalFormat()
                    )
                    if (avgPrice.toSafeDouble() == 0.0) {
                        binding.m.text = "--"
                    } else {
                        binding.m.text = avgPrice
                    }
                    if (currentPrice.toSafeDouble() == 0.0) {
                        binding.n.text = "--"
                    } else {
                        binding.n.text = currentPrice
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * binding.e is disabled and tinted at position 0. binding.d is disabled and tinted at position
     * total - 1 or later. For example, with 5 timestamps, position 4 disables only binding.d. With
     * no timeline, total is 0, so binding.d is always disabled.
     */
    private fun updateNavigationButtons(position: Int) {
        if (position == 0) {
            binding.e.isEnabled = false
            val previous = SkinCompatResources.getDrawable(
                context,
                R.mipmap.common_title_bar_back
            )
            val returnData = previous.applyTint(R.color.text_color_3)
            binding.e.setImageDrawable(returnData)
        } else {
            binding.e.isEnabled = true
            binding.e.setImageDrawable(
                SkinCompatResources.getDrawable(
                    context,
                    R.mipmap.common_title_bar_back
                )
            )
        }
        val total = timeline?.getTimestamps()?.size ?: 0
        if (position >= total - 1) {
            binding.d.isEnabled = false
            val returnData = SkinCompatResources.getDrawable(
                context,
                R.mipmap.common_title_bar_next
            )
            val nextData = returnData.applyTint(R.color.text_color_3)
            binding.d.setImageDrawable(nextData)
        } else {
            binding.d.isEnabled = true
            binding.d.setImageDrawable(
                SkinCompatResources.getDrawable(
                    context,
                    R.mipmap.common_title_bar_next
                )
            )
        }
    }

    /**
     * 更新时间显示
     */
    private fun updateTimeDisplay(x_timestamp: Long) {
        // Callers pass 0L when the timeline or index lookup is missing, and that leaves every
        // field and text unchanged.
        if (x_timestamp == 0L) {
            return
        }
        // 保存当前时间戳
        currentTimestamp = x_timestamp
        // 将时间戳转换为日期
        tradeDate = DateUtils.formatLongTimeToDateString(
            x_timestamp * 1000,
            TimeZone.getTimeZone(DateTimeUtils.getTimeZoneId(counterId))
        )

        binding.o.text = tradeDate

        // Colours the price by comparing it with the entry one index earlier: rise colour when
        // higher, flat colour when equal, fall colour when lower.
        val lastPrice = timeline?.getPrices()?.safeGet(currentIndex - 1).toSafeDouble()
        val currentPrice = timeline?.getPrices()?.safeGet(currentIndex).toSafeDouble()
        if (currentPrice > lastPrice) {
            binding.n.setTextColor(accountService.getRiseColorSpecial(false))
        } else if (currentPrice == lastPrice) {
            binding.n.setTextColor(accountService.getFlatColor())
        } else {
            binding.n.setTextColor(accountService.getFallColorSpecial(false))
        }
        binding.n.text = NumberFormatUtils.formatPrice(
            timeline?.getPrices()?.safeGet(currentIndex) ?: "--",
            getStockDetailInterface()?.lastDoneDecimalFormat()
        )
        StockDetailTextUtils.setAmountText(
            binding.p,
            timeline?.getAmounts()?.safeGet(currentIndex), counterId, context
        )
        // 更新按钮状态
        updateNavigationButtons(currentIndex)
    }

    /**
     * 滚动到最新分时
     */
    private fun scrollToCurrent() {
        val numsCount = ChartsLib.getInstance().getDataSize(chartViewId)[0]

        // Scrolls immediately, without animation, by the offset clampScrollX computes from the
        // current accumulated distance.
        surfaceView!!.scrollWithoutAnimation(clampScrollX(surfaceView!!.getSumDistanceX()))
    }

    /**
     * Data width is taken as one dp per point. For example, 300 points at density 2 give 600px.
     * With a 500px container, 60px padding and a current offset of 100, the result is 600 - 500 +
     * 60 - 100 = 60.
     */
    private fun clampScrollX(sumDistanceX: Float): Float {
        val numsCount = ChartsLib.getInstance().getDataSize(chartViewId)[0]
        val count = DensityUtils.dp2px(numsCount).toFloat()
        val containerWidth = binding.i.width.toFloat()
        return if (count <= containerWidth) {
            // 数据已经显示完毕，返回 - sumDistanceX
            -sumDistanceX
        } else {
            // 数据没有显示完，返回 count - containerWidth + padding - sumDistanceX
            val padding = DensityUtils.dp2pxF(30f)
            count - containerWidth + padding - sumDistanceX
        }
    }

    /**
     * 渲染分时图表
     */
    private fun renderChart(result: String) {
        // With no surface yet, one is created synchronously and the same data is retried after 200
        // ms. By then surfaceView is set, so the retry runs the rest of this method.
        if (surfaceView == null) {
            ensureChartView()
            postDelayed({
                renderChart(result)
            }, 200)
            return
        }

        // The history chart is fixed: no panning, zooming or left-edge refresh.
        surfaceView?.let {
            it.enableScroll(false)
            it.enableScale(false)
            it.setEnableLeftRefresh(false)
        }

        // Casts the context without a check, so the host must implement the stock detail
        // interface.
        val stockDetail = context as IStockDetailInterface
        val dataHolder = StockDetailUtils.getDefaultConfigHolder(0, 0, chartViewId)

        //UI配置
        val displayMetrics = context.resources.displayMetrics
        val density = displayMetrics.density
        // Width is binding.i's current width in dp and height is 134, so a container not yet laid
        // out gives width 0.
        dataHolder.uiConfig = StockDetailUtils.createUiConfig(
            DensityUtils.px2dp(binding.i.width),
            134,
            density,
            counterId, 10f,
            accountService,
            false,
            precision,
            false,
            0,
            stockDetail,
            true,
            MarketConfig.getInstance().isPreMarketEnable(), false, false, false
        )

        //计算配置
        val quoteConfig = StockDetailUtils.createQuoteConfig(stockDetail, 0, 0.0f, null)
        dataHolder.quoteConfig = quoteConfig
        dataHolder.direction = 0
        dataHolder.chartData = result
        // A failed load renders "{}", which has no base_price, so the offset comes from converting
        // null.
        val jsonObject = JSON.parseObject(result)
        val basePrice: String? = jsonObject.getString("base_price")
        quoteConfig.baseOffsetPrice = basePrice.toSafeDouble()
        // Nothing is drawn here; ChartsLib calls this callback after it applies the config, and
        // refreshChart does the drawing.
        dataHolder.mConfigUpdateCallback = ConfigHolder.ConfigUpdateCallback {
            refreshChart()
        }

        ChartsLib.getInstance().setConfig(dataHolder)
    }

    /**
     * Requires the detail interface and its security info provider to be present; the amount uses
     * the provider's amountPrecision.
     */
    private fun updateTotalAmount(totalAmount: String) {
        StockDetailTextUtils.setAmountTextWithPrecision(
            binding.p,
            totalAmount,
            counterId,
            context,
            iStockDetailInterface!!.iBaseSecurityInfoProvide!!.amountPrecision
        )
    }

    /**
     * Same prepare, calculate, render order as refreshChart, then the pushed total amount is
     * written on the UI thread.
     */
    private fun refreshAfterPush(totalAmount: String) {
        ChartsLib.getInstance().prepareRender(chartViewId)
        ChartsLib.getInstance().calculate(chartViewId)
        ChartsLib.getInstance().requestRender(chartViewId)
        updateLastPointInfo(ChartsLib.getInstance().getNativeLib().getCurrentLastDataInfo(chartViewId))
        ThreadUtils.runOnUiThread {
            updateTotalAmount(totalAmount)
        }
    }

    /**
     * Slides binding.j back to top 0. This both shows the panel and cancels a short drag.
     */
    private fun settleDragView() {
        val success: Boolean? = dragHelper?.smoothSlideViewTo(
            binding.j,
            binding.j.left,
            0
        )
        if (success == true) {
            dragHelper?.continueSettling(true)
        }
        postInvalidate()
    }

    /**
     * 获取 IStockDetailInterface
     */
    private fun getStockDetailInterface(): IStockDetailInterface? {
        // Returns null when the host context does not implement the interface, and every caller
        // here handles that with safe calls.
        return if (context is IStockDetailInterface) context as IStockDetailInterface else null
    }

    /**
     * 确保图表视图已初始化
     */
    private fun ensureChartView() {
        // Registers this view as the render and load listener before attaching. The surface is
        // detached from any earlier parent first, because addView rejects a child that already has
        // a parent.
        if (surfaceView == null) {
            surfaceView = ChartsLib.getInstance().createSurfaceView(context, chartViewId)
            ChartsLib.getInstance().setRenderListener(chartViewId, this)
            ChartsLib.getInstance().setChartLoadListener(chartViewId, this)
            val layoutParams = LinearLayout.LayoutParams(-1, -1)
            surfaceView?.parent?.let {
                (it as ViewGroup).removeView(surfaceView)
            }
            binding.i.addView(surfaceView, 0, layoutParams)
        }
    }

    //上一天和下一天按钮的点击事件
    @SensorsDataInstrumented
    private fun onPrevClick(view: View?) {
        // 点击上一天
        if (timeline?.getTimestamps() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        if (currentIndex > 0) {
            currentIndex--
            EventBus.getDefault().post(IndexChangedEvent(-1, currentIndex))
            val currentTimestamp = timeline?.getTimestamps()?.safeGet(currentIndex) ?: 0L
            updateTimeDisplay(currentTimestamp)
            loadHistoryData()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onNextClick(view: View?) {
        // 点击下一天
        if (timeline?.getTimestamps() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        val total = timeline?.getTimestamps()?.size ?: 0
        // Stepping stops at the last timestamp, so currentIndex never passes total - 1 here.
        if (currentIndex < total - 1) {
            currentIndex++
            EventBus.getDefault().post(IndexChangedEvent(1, currentIndex))
            val currentTimestamp = timeline?.getTimestamps()?.safeGet(currentIndex) ?: 0L
            updateTimeDisplay(currentTimestamp)
            loadHistoryData()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Debounces index updates. Any pending what = 1 message is removed before a new one is queued
     * 200 ms ahead, so only the last of quick updates is handled. For example, indexes 3 then 4
     * within 100 ms handle only 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventHistoryTimelineIndexUpdate(event: HistoryIndexUpdateEvent) {
        messageHandler.removeMessages(1)
        val message = Message.obtain()
        message.arg1 = event.getIndex()
        message.what = 1
        messageHandler.sendMessageDelayed(message, 200)
    }

    /**
     * Takes the counter and timeline from the event, selects the day whose timestamp was tapped,
     * and reloads. List indexOf gives -1 when the timestamp is absent; the fallback 0 applies only
     * when the timeline or its list is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShowHistoryTimeLine(timeLine: TimeLineEvent?) {
        counterId = timeLine?.getCounterId()
        timeline = timeLine?.getTimeline()
        // 在哪个位置点击
        currentIndex = timeline?.getTimestamps()?.indexOf(timeline?.getTimestamp()) ?: 0
        updateTimeDisplay(timeLine?.getTimeline()?.getTimestamp() ?: 0L)
        loadHistoryData()

        // Only an event with isShow true slides the panel into view.
        if (timeLine?.isShow() == true) {
            settleDragView()
        }
    }

    private fun hideDragView() {
        binding.b.setVisible(false)
    }

    /**
     * 重新加载历史分时图数据
     */
    private fun loadHistoryData() {
        // Requests the day in tradeDate for counterId with the current indicator settings and
        // precision, tied to the host's lifecycle, so the host context must be a LifecycleOwner. A
        // success with null result does nothing. A failure renders "{}" so the chart shows no
        // data.
        val indicatorSettings = StockDetailUtils.getIndicatorType()
        MarketApi.getHistoryTimeline(
            counterId,
            tradeDate.replace(".", ""),
            indicatorSettings,
            precision,
            1
        ).bindLifecycle(context as LifecycleOwner)
            .enqueue(object : RequestCallback<String?>() {
                override fun onReqSuccess(result: String?) {
                    if (result != null) {
                        renderChart(result)
                    }
                }

                override fun onReqFailed(code: Int, message: String?) {
                    renderChart("{}")
                }
            })
    }

    /**
     * Counts the entries in timeshares[0].minutes. For example,
     * {"timeshares":[{"minutes":[a,b,c]}]} gives 3. Null, empty or malformed input, or a missing
     * array, gives 0.
     */
    fun getMinutesCount(sourceData: String?): Int {
        if (sourceData == null || sourceData.isEmpty()) {
            return 0
        } else {
            try {
                val timeshares = JsonParser.parseString(sourceData).asJsonObject.getAsJsonArray("timeshares")
                if (timeshares != null && timeshares.size() > 0) {
                    val minutes = timeshares[0].asJsonObject.getAsJsonArray("minutes")
                    if (minutes != null) {
                        return minutes.size()
                    }
                }
                return 0
            } catch (e: Exception) {
                e.printStackTrace()
                return 0
            }
        }
    }

    /**
     * Places binding.b on the side away from the highlight. For example, with binding.i 400px
     * wide, x = 250 is past 200, so binding.b is anchored to the parent's start; x = 150 anchors
     * it to the end.
     */
    private fun updateHighLightLayout(x: Float) {
        val paddingX: Float = binding.i.width / 2f
        val overLayout = binding.b.layoutParams
        val marginLP: ConstraintLayout.LayoutParams = overLayout as ConstraintLayout.LayoutParams
        if (x > paddingX) {
            marginLP.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            marginLP.endToEnd = -1
        } else {
            marginLP.startToStart = -1
            marginLP.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        binding.b.layoutParams = marginLP
        binding.b.setVisible(true)
    }

    override fun onRenderDrawFrameFinished(chartViewID: Int, isDirtyArea: Boolean) {
    }

    override fun showStatisticResult() {
    }

    /**
     * Queued through queueEvent on the surface. The trade-day configuration is pushed to the
     * native chart, followed by a recalculation and render, only when MarketConfig2 provides a
     * non-empty string.
     */
    override fun onRenderInited(integer: Int) {
        surfaceView?.queueEvent {
            val lbtradeDayConfig = if (MarketConfig2.getInstance().getMarketConfigure() != null) {
                val tradeDayConfig =
                    MarketConfig2.getInstance().getMarketConfigure()!!
                tradeDayConfig.tradeday_config
            } else ""
            volcengineService.e(TAG, "chartsLib HistoryTimelineView onRenderInited lbChartViewId is $chartViewId")
            if (!TextUtils.isEmpty(lbtradeDayConfig)) {
                volcengineService.e(TAG, "chartsLib HistoryTimelineView onRenderInited requestRender lbChartViewId is $chartViewId")
                ChartsLib.getInstance().getNativeLib().setChartsTradedayConfig(chartViewId, lbtradeDayConfig)
                ChartsLib.getInstance().calculate(chartViewId)
                ChartsLib.getInstance().requestRender(chartViewId)
            }
        }
    }

    /**
     * Interception is left to the drag helper so a drag on binding.j takes over from child views;
     * a null event is not intercepted.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return dragHelper?.shouldInterceptTouchEvent(ev ?: return false) ?: false
    }

    /**
     * Returns true for every event so that later moves of the gesture keep reaching the drag
     * helper.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        dragHelper?.processTouchEvent(event ?: return true)
        return true
    }

    /**
     * Keeps stepping an active settle animation on each frame until the helper reports it
     * finished.
     */
    override fun computeScroll() {
        if (dragHelper?.continueSettling(true) == true) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
        super.computeScroll()
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
    }

    override fun onZoomEnd(scale: Float) {
    }

    /**
     * The layout update is posted to the UI thread, while the highlighted info is read from the
     * native lib on the calling thread. It is parsed into HighLightInfo and then shown on the UI
     * thread together with the host's price format and amount precision.
     */
    override fun showHightLightInfo(index: Int, highLightX: Float) {
        ThreadUtils.runOnUiThread {
            updateHighLightLayout(highLightX)
        }
        val currentHighlightedInfo = ChartsLib.getInstance().getNativeLib().getCurrentHighlightedInfo(chartViewId)
        val highLightInfo = JSON.parseObject(currentHighlightedInfo, HighLightInfo::class.java)
        ThreadUtils.runOnUiThread {
            binding.c.showHighLightInfO(
                counterId,
                highLightInfo!!,
                getStockDetailInterface()?.lastDoneDecimalFormat(),
                getStockDetailInterface()?.iBaseSecurityInfoProvide?.amountPrecision ?: 0
            )
        }
    }

    override fun cancelHighLight() {
        ThreadUtils.runOnUiThread {
            hideDragView()
        }
    }

    /**
     * Registration is paired with detach, so events are delivered only while the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBusRegistry.register(this)
    }

    /**
     * Releases the id with the same key used in init and frees the chart; a re-attached instance
     * keeps the released id.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusRegistry.unregister(this)
        ChartViewIdManager.release(chartViewKey)
        ChartsLib.getInstance().release(chartViewId, this)
    }

    /**
     * Prepare, calculate, render must run in this order; the last-point prices are read after the
     * calculation.
     */
    private fun refreshChart() {
        volcengineService.e(TAG, "chartsLib showTimeline requestRender lbChartViewId is $chartViewId")
        ChartsLib.getInstance().prepareRender(chartViewId)
        ChartsLib.getInstance().calculate(chartViewId)
        ChartsLib.getInstance().requestRender(chartViewId)
        updateLastPointInfo(ChartsLib.getInstance().getNativeLib().getCurrentLastDataInfo(chartViewId))
    }

    /**
     * Applies a pushed quote only when the host interface and security info exist, the push is for
     * the shown counter, a timeline is set, and the newest day is selected. Push data is attached
     * only when neither the push status nor the security's own status is closed; otherwise the
     * config is applied without it.
     */
    private fun handlePushUpdate(
        pushCounterId: String?,
        tradeStatus: Int,
        pushData: String,
        totalAmount: String
    ) {
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null || !TextUtils.equals(pushCounterId, counterId) || timeline == null || !isLastIndex()) return
        val dataHolder = StockDetailUtils.getDefaultConfigHolder(0, 0, chartViewId)
        dataHolder.uiConfig = StockDetailUtils.createUiConfig(
            DensityUtils.px2dp(binding.i.width),
            134,
            context.resources.displayMetrics.density,
            counterId, 10f,
            accountService,
            false,
            precision,
            false,
            0,
            iStockDetailInterface,
            true,
            MarketConfig.getInstance().isPreMarketEnable(), false, false, false
        )
        dataHolder.quoteConfig = StockDetailUtils.createQuoteConfig(iStockDetailInterface!!, 0, 0f, null)
        dataHolder.direction = 0
        if (!QuoteUtils.isClosed(tradeStatus) &&
            !QuoteUtils.isClosed(iBaseSecurityInfoProvide!!.tradeStatus)
        ) {
            dataHolder.pushData = pushData
        }
        dataHolder.mConfigUpdateCallback =
            ConfigHolder.ConfigUpdateCallback { refreshAfterPush(totalAmount) }
        ChartsLib.getInstance().setConfig(dataHolder)
    }

    /**
     * For example, 5 timestamps make index 4 the last one.
     */
    private fun isLastIndex(): Boolean {
        return (timeline?.getTimestamps()?.size ?: 0) - 1 == currentIndex
    }

    override fun loadData(counterId: String?) {
    }

    /**
     * A message for the index already shown is ignored. Otherwise the highlight is cleared before
     * the header and data switch to the new day. Returning true marks the message as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (currentIndex != msg.arg1) {
            cancelHighLight()
            currentIndex = msg.arg1
            val currentTimestamp = timeline?.getTimestamps()?.safeGet(currentIndex) ?: 0L
            updateTimeDisplay(currentTimestamp)
            loadHistoryData()
        }
        return true
    }

    /**
     * Renders empty data, drops the surface reference and reloads. The reload's renderChart then
     * builds a new surface through ensureChartView, and the panel slides back to top 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHistoryTimelineReloadEvent(event: ReloadEvent) {
        if (event.reload) {
            renderChart("{}")
            surfaceView = null
            // 重新加载数据
            loadHistoryData()
            settleDragView()
        }
    }

    /**
     * A null push gives trade status 0 and the string form of a null amount.
     */
    override fun onWsOptionDetailUpdate(optionPrice: QuoteOptionPriceOuterClass.QuoteOptionPrice?) {
        super.onWsOptionDetailUpdate(optionPrice)

        handlePushUpdate(
            optionPrice?.counterId,
            optionPrice?.tradeStatus ?: 0,
            StockDetailUtils.convertOptionPushDataToJson(optionPrice),
            optionPrice?.totalAmount.toString()
        )
    }

    override fun updateQuoteDetailUI(data: OSLQuoteDetail.QuoteDetail) {
        super.updateQuoteDetailUI(data)

        // Quotes in an abnormal trade status never reach the chart.
        if (QuoteUtils.isAbnormalStatus(data.tradeStatus)) return

        handlePushUpdate(
            data.counterId,
            data.tradeStatus,
            StockDetailUtils.convertNormalPushDataToJson(data),
            data.totalAmount.toString()
        )
    }

    companion object {
        private const val TAG = "HistoryTimelineView"
    }
}
