/*
 * Shows recommended stocks as a horizontal swipe card stack, one card at a time. Pages come from
 * the recommendStocks API on a background executor and are keyed by a cursor id and `limit`.
 * RecommendDataCallback then replaces or appends `itemList` and switches between the cards and an
 * empty placeholder. The card listener tracks the top card's position, prefetches the next page
 * near the end and records exposure and swipe events. It also drives the adapter's unlike icon
 * while a card is dragged. Following a stock from a card plays a heart animation and reports the
 * follow.
 */
package com.melritec.market.mvp.ui.widget.market

import android.animation.Animator
import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.setHighlightText
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.CommonStockFollowView
import com.melritec.common.uiLib.chart.minutes.MinutesChart
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.common.utils.trackdata.PageViewTracker
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.MarketShowLike
import com.melritec.market.mvp.ui.widget.cardstack.SensitiveHorizontallyCardStackLayoutManager
import com.melritec.market.mvp.ui.widget.chart.ArticleClickListener
import com.melritec.market.mvp.ui.widget.chart.MinutePoint
import com.melritec.market.mvp.ui.widget.chart.NetworkCall
import com.melritec.market.mvp.ui.widget.chart.StockTextUtils
import com.melritec.watchlist.export.router.WatchListManagerService
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.StackFrom

import appcontext.AppContextHolder

import callback.RequestCallback2

import java.util.ArrayList

import listeners.BooleanCallback

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

import websocket.WsDataListener

class MarketRecommendStockView constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int) : SkinCompatLinearLayout(context, attrs, defStyleAttr), WsDataListener {
    /**
     * Lazy lookups only work after `init` has inflated the layout into this view; the `!!` throws
     * if the layout lacks the id.
     */
    private val cardStackView: CardStackView by lazy {
        findViewById<CardStackView>(R.id.card_stack_view)!!
    }
    private val lottieLove: LottieAnimationView by lazy {
        findViewById<LottieAnimationView>(R.id.lottie_love)!!
    }
    private val tvQuoteEmpty: TextView by lazy {
        findViewById<TextView>(R.id.tv_quote_empty)!!
    }
    private val watchListService = ServiceRouter.watchListService()
    /**
     * Set by onCardAppeared; the drag and cancel callbacks use it to find the top card's unlike
     * icon, because they receive no position themselves.
     */
    var nowAppearedPos: Int = 0
    /**
     * Blocks overlapping requests; only RecommendDataCallback clears it, on success or failure.
     */
    var isLoadingData = false
    /**
     * Handed to the adapter at construction; a refresh clears and refills it and then calls
     * notifyDataSetChanged, while appends go through itemAdapter.addData.
     */
    var itemList = mutableListOf<MarketShowLike>()
    var itemAdapter = RecommendStockItemAdapter(itemList)
    /**
     * Cursor for non-append requests: starts at "0" and then holds the id of the last card swiped
     * away.
     */
    var lastAppearId = "0"
    /**
     * Page size sent with every recommendStocks request.
     */
    var limit = 5
    /**
     * Prefetch distance; see the check in onCardAppeared.
     */
    var loadThresholdPage = 3


    var layoutManager: SensitiveHorizontallyCardStackLayoutManager

    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Inflation must come first: the lazy views used below resolve from the inflated children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.market_recommend_stock_layout, this, true)
        orientation = LinearLayout.VERTICAL
        val cardStackListener = object : CardStackListener {
            override fun onCardAppeared(view: View?, position: Int) {
                nowAppearedPos = position
                //提前一页
                if (itemList.size - position + 1 <= loadThresholdPage) {
                    // Worked example with 5 items: position 3 gives 5-3+1=3, which is ≤3 and
                    // loads, while position 2 gives 4 and does not. getData drops the call if a
                    // load is already running.
                    getData(true)
                }
                // Guards against a position past the list, e.g. after a refresh shrank it.
                if (itemList.size > position) {
                    LbTrackerManager.trackExposure("20117", 83, itemList[position].counter_id)
                }
            }

            override fun onCardDragging(direction: Direction?, ratio: Float) {
                itemAdapter.updateUnlikeAlpha(direction, ratio, nowAppearedPos)
            }

            override fun onCardCanceled() {
                itemAdapter.resetUnlikeIcon(nowAppearedPos)
            }

            override fun onCardDisappeared(view: View?, position: Int) {
                if (itemList.size > position) {
                    // Remembering the swiped card lets a later refresh (getData(false)) request
                    // items after it.
                    lastAppearId = itemList[position].id
                    NewsTrackReporter.trackEvent("youlike", "slide", targetId = lastAppearId)
                    LbTrackerManager.trackSlide("20117", 82, itemList[position].counter_id)
                }
                // 没有可显示的，显示占位
                if (itemList.lastIndex == position) {
                    // Once the last loaded card leaves, the placeholder shows; a later successful
                    // append calls showCardView again.
                    showEmptyView()
                }
            }

            override fun onCardRewound() {

            }

            override fun onCardSwiped(direction: Direction?) {

            }
        }
        // Stack builds from the bottom with two cards visible, 8 translation between them and no
        // rotation. A card counts as swiped after 20% of the threshold distance.
        layoutManager = SensitiveHorizontallyCardStackLayoutManager(context, cardStackListener).apply {
            setStackFrom(StackFrom.Bottom)
            setVisibleCount(2)
            setTranslationInterval(8f)
            setMaxDegree(0f)
            setSwipeThreshold(0.2f)
            setCanScrollHorizontal(true)

        }
        cardStackView.layoutManager = layoutManager
        cardStackView.adapter = itemAdapter
        lottieLove.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Hides the heart once it finishes; playLoveAnim makes it visible again before
                // each run.
                lottieLove.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        // 第一次获取到数据之前，不显示
        visibility = View.GONE
    }

    /**
     * 获取数据；默认分页，更多数据
     */
    fun getData(isAppend: Boolean) {
        // A call that arrives during a load is dropped, not queued.
        if (isLoadingData) {
            return
        }
        isLoadingData = true
        // The request runs on a background executor, not on the caller's thread.
        ThreadUtils.EXECUTOR.submit {
            requestData(isAppend, this)
        }
    }

    private fun requestData(isAppend: Boolean, view: MarketRecommendStockView) {
        // Appends page from the id of the last loaded item; refreshes page from lastAppearId,
        // which is "0" before any swipe.
        ApiRequestHelper.request(MarketApi2.recommendStocks(if (isAppend) itemList.last().id else view.lastAppearId, view.limit), RecommendDataCallback(view, isAppend))
    }

    fun playLoveAnim() {
        lottieLove.visibility = View.VISIBLE
        lottieLove.playAnimation()
    }

    fun showCardView() {
        cardStackView.visibility = View.VISIBLE
        tvQuoteEmpty.visibility = View.GONE
    }

    fun showEmptyView() {
        cardStackView.visibility = View.GONE
        tvQuoteEmpty.visibility = View.VISIBLE
    }

    /**
     * WsDataListener entry point; always a full refresh that replaces the current list.
     */
    override fun loadData() {
        getData(false)
    }

    override fun bindWs() {
        super.bindWs()
    }

    override fun unbindWs() {
        super.unbindWs()
    }

    /**
     * Holds the view explicitly because it is a nested, not inner, class.
     */
    class RecommendDataCallback(private val view: MarketRecommendStockView, private val isAppend: Boolean) : RequestCallback2<FPageResult<MarketShowLike>>() {
        override fun onReqSuccess(isCache: Boolean, result: FPageResult<MarketShowLike>?) {
            view.isLoadingData = false
            // Refreshes accept both cached and fresh results, but appends ignore cached ones. A
            // cached append therefore only clears the loading flag.
            if (!isAppend || !isCache) {
                view.visibility = View.VISIBLE
                if (!isAppend) {
                    view.itemList.clear()
                    // A null or empty refresh result shows the placeholder and leaves itemList
                    // empty.
                    if (result == null || CollectionUtils.isEmpty(result.list)) {
                        view.showEmptyView()
                    } else {
                        view.itemList.addAll(result.list)
                        view.showCardView()
                    }
                    view.itemAdapter.notifyDataSetChanged()
                } else if (result != null && !CollectionUtils.isEmpty(result.list)) {
                    // An empty append changes nothing, so any placeholder shown after the last
                    // card stays.
                    view.itemAdapter.addData(result.list)
                    view.showCardView()
                }
            }
        }

        /**
         * On failure, already loaded cards are kept; the placeholder shows only when nothing was
         * ever loaded.
         */
        override fun onReqFailed(code: Int, message: String?) {
            view.isLoadingData = false
            view.visibility = View.VISIBLE
            if (CollectionUtils.isEmpty(view.itemList)) {
                view.showEmptyView()
            }
        }
    }

    /**
     * Binds one card per stock. It keeps holders by layout position so the swipe callbacks can
     * reach the unlike icon of the card on top.
     */
    inner class RecommendStockItemAdapter(data: MutableList<MarketShowLike>?) : BaseQuickAdapter<MarketShowLike, BaseViewHolder>(R.layout.market_item_market_all_recommend_stock, data) {
        var accountService: AccountService = ServiceRouter.accountService()
        var viewHolderMap = hashMapOf<Int, BaseViewHolder>()
        /**
         * Measures tag text at the same size the tag TextViews use (10dp), so width checks in
         * renderTags match what is drawn.
         */
        var paint = Paint()
        var textSize = dpToPx(10).toFloat()

        init {
            paint.textSize = textSize
        }

        override fun convert(helper: BaseViewHolder, item: MarketShowLike) {
            if (item == null) {
                return
            }
            // Registered here and removed on detach; findUnlikeIcon reads this map.
            viewHolderMap[helper.layoutPosition] = helper
            val rlItemView = helper.getView<FrameLayout>(R.id.rl_item_view)
            val commonFollowView: CommonStockFollowView = helper.getView(R.id.common_stock_follow_view)
            val stockName: TextView = helper.getView(R.id.market_tv_name)
            val counterId: TextView = helper.getView(R.id.market_tv_counter_id)
            val rate: TextView = helper.getView(R.id.market_tv_rate)
            val toggleTagView: LinearLayout = helper.getView(R.id.market_toggle_tag_view)
            val des: TextView = helper.getView(R.id.market_tv_des)
            val marketChart: MinutesChart = helper.getView(R.id.market_chart_item)
            val unlike: ImageView = helper.getView(R.id.market_iv_unlike)
            val tvQuoteEmpty: TextView = helper.getView(R.id.market_tv_quote_empty)
            // Reset on every bind because recycled holders may still show the icon from a drag.
            unlike.visibility = View.GONE

            stockName.text = item.name
            val stockCode = QuoteUtils.getStockCode(item.counter_id)
            // Highlights only the stock-code part of "code market" in the given color.
            counterId.setHighlightText(-12090881, stockCode + " " + QuoteUtils.getMarketName(item.counter_id), stockCode)
            des.text = item.description
            val pl = context.getString(R.string.market_text_placeholder)
            val rateColor: Int
            // An empty string gives null, which shows the placeholder in the flat color. A value
            // such as 0.12 uses the rise color, a negative one the fall color, and exactly 0.0 the
            // flat color.
            val halfYearChg = if (!TextUtils.isEmpty(item.half_year_chg)) NumberUtils2.parseDouble(item.half_year_chg) else null
            if (halfYearChg != null) {
                rateColor = if (halfYearChg != 0.0) {
                    if (halfYearChg > 0.0) {
                        accountService.riseColor
                    } else {
                        accountService.fallColor
                    }
                } else {
                    accountService.flatColor
                }
                rate.text = QuoteUtils.formatPercent(halfYearChg)
            } else {
                rateColor = accountService.flatColor
                rate.text = pl
            }
            rate.setTextColor(rateColor)
            renderTags(toggleTagView, item)
            bindFollowView(commonFollowView, item)
            // 设置图表
            val height = dpToPx(100)
            // A fresh chart config is built on every bind: 100dp high, with no grid and no axis
            // text.
            val param = MarketConfigManager(height)
            param.setDrawGrid(false)
            param.setDrawAxisText(false)
            marketChart.setDrawProxy(param)
            param.attachChart(ChartCallback(marketChart), marketChart)
            marketChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            if (!CollectionUtils.isEmpty(item.minutes)) {
                tvQuoteEmpty.visibility = View.GONE
                marketChart.visibility = View.VISIBLE
                // Each minute becomes a point holding a single price; previous close is passed as
                // the chart's reference price.
                val tod = mutableListOf<MinutePoint>()
                item.minutes.forEach {
                    tod.add(MinutePoint(it.timestamp, mutableListOf(StockTextUtils(it.price))))
                }
                val yClosePrice: MutableList<StockTextUtils> = mutableListOf(StockTextUtils(item.prev_close))
                //分钟图
                param.setMinutesData(ArticleClickListener(tod, yClosePrice, NetworkCall.minuteType()), item.counter_id, NetworkCall.minuteType(),
                        false, null, item.minutes_count)
            } else {
                marketChart.visibility = View.GONE
                tvQuoteEmpty.visibility = View.VISIBLE
            }

            // The click covers the whole card frame and opens the stock detail page with tracking.
            rlItemView.setOnClickListener {
                trackAndOpenStock(item, it)
            }
        }

        private fun bindFollowView(commonStockFollowView: CommonStockFollowView, item: MarketShowLike) {
            commonStockFollowView.setData(item.counter_id)
                    .setFollowTrackListener(StockFollowListener(this@MarketRecommendStockView, item))
        }

        //labels: {
        //    "美股",
        //    "自动滑梯",
        //    "半导体设备",
        //    "汽车行业分析"
        //}
        fun renderTags(tagLayout: LinearLayout, item: MarketShowLike) {
            // Clears tags left from a recycled holder before adding the new ones.
            tagLayout.removeAllViews()
            if (CollectionUtils.isEmpty(item.labels)) {
                tagLayout.visibility = View.GONE
                return
            } else {
                //带边框的空心Drawable
                val drawable = DrawableUtils.createBorderDrawable(R.color.transparent, dpToPx(2),
                        R.color.tag_border_color, DensityUtils.dp2px(0.5f))
                tagLayout.visibility = View.VISIBLE
                // Available width is the screen width minus four times 16dp.
                val tagRequestWidth = DensityUtils.getScreenWidth(AppContextHolder.getContext()) - dpToPx(16).toInt() * 4
                var occupyWidth = 0
                item.labels.forEach {
                    if (!TextUtils.isEmpty(it)) {
                        // Each non-empty label costs its text width plus 4dp padding per side, a
                        // 4dp end margin and 1dp. At density 2, a 50px label adds 50+16+8+2=76px.
                        // occupyWidth never shrinks, so once a label overflows, every later label
                        // is dropped too, even a shorter one.
                        val rect = Rect()
                        paint.getTextBounds(it, 0, it.length, rect)
                        // 右侧多留出来一个PX避免丢失精度
                        occupyWidth += rect.width() + dpToPx(4).toInt() * 2 + dpToPx(4).toInt() + dpToPx(1).toInt()
                        // 超过可用宽度，直接舍弃剩余的
                        if (occupyWidth <= tagRequestWidth) {
                            val sTag = TextView(this@MarketRecommendStockView.context)
                            sTag.text = it
                            sTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                            sTag.gravity = Gravity.CENTER
                            // One border drawable instance is set on every tag of this card.
                            sTag.background = drawable
                            sTag.setTextColor(SkinCompatResources.getColor(this@MarketRecommendStockView.context, R.color.text_color_2))
                            sTag.setPaddingRelative(dpToPx(4).toInt(), dpToPx(2).toInt(), dpToPx(4).toInt(), dpToPx(2).toInt())
                            val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            param.marginEnd = dpToPx(4).toInt()
                            tagLayout.addView(sTag, param)
                        }
                    }
                }
            }
        }

        /**
         * Returns null when the position's holder was never bound or has been detached.
         */
        fun findUnlikeIcon(nowPos: Int): ImageView? {
            if (viewHolderMap.containsKey(nowPos)) {
                val helper = viewHolderMap[nowPos]
                if (helper != null) {
                    return helper.getView(R.id.market_iv_unlike)
                }
            }
            return null
        }

        /**
         * 按拖动比例更新不喜欢图标的透明度
         */
        fun updateUnlikeAlpha(direction: Direction?, ratio: Float, nowPos: Int) {
            // 检查自选，已在自选中则不显示
            if (nowPos < data.size) {
                // Stocks already in the watchlist never show the unlike icon. Alpha follows drag
                // ratio clamped to 0..1, e.g. 1.3 gives 1 and -0.2 gives 0; direction is not used.
                if (!watchListService.hasCounter(data[nowPos].counter_id)) {
                    val icon = findUnlikeIcon(nowPos)
                    if (icon != null) {
                        icon.visibility = View.VISIBLE
                        icon.alpha = if (ratio < 0) {
                            0f
                        } else if (ratio > 1) {
                            1f
                        } else {
                            ratio
                        }
                    }
                }
            }
        }

        /**
         * Called when a drag is cancelled so the card returns with the icon hidden and
         * transparent.
         */
        fun resetUnlikeIcon(nowPos: Int) {
            val icon = findUnlikeIcon(nowPos)
            if (icon != null) {
                icon.visibility = View.GONE
                icon.alpha = 0f
            }
        }

        override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
            super.onViewDetachedFromWindow(holder)
            // Removes by the holder's current layout position, so the key removed may differ from
            // the one stored in convert.
            if (viewHolderMap.containsValue(holder)) {
                viewHolderMap.remove(holder.layoutPosition)
            }
        }

        /**
         * Called with the new follow state. A follow plays the heart and records a click event,
         * while follow and unfollow both send a follow_stock report with the scene, name and
         * counter id.
         */
        inner class StockFollowListener(private val view: MarketRecommendStockView, private val like: MarketShowLike) : BooleanCallback {
            override fun onResult(follow: Boolean) {
                if (follow) {
                    view.playLoveAnim()
                }
                // 收集统计
                val map = hashMapOf<String, Any>()
                map["follow_scene"] = "你可能喜欢"
                map["stock_name"] = like.name
                map["counter_id"] = like.counter_id
                if (follow) {
                    LbTrackerManager.trackClick("20117", 81, like.counter_id)
                    map["follow_direction"] = "关注"
                } else {
                    map["follow_direction"] = "取消关注"
                }
                PageViewTracker.report("follow_stock", map)
            }
        }

        /**
         * Opens stock detail with a one-item list at index 0, then records the click through three
         * trackers.
         */
        @SensorsDataInstrumented
        private fun trackAndOpenStock(like: MarketShowLike, it: View?) {
            ServiceRouter
                    .stockDetail(0, ArrayList<String>().apply { add(like.counter_id) })
                    .navigation()
            NewsTrackReporter.trackEvent("youlike", "click", targetId = like.counter_id)
            LbTrackerManager.trackClick("20117", 80, like.counter_id)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
