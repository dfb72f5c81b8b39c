/*
 * Shows a snapping list of stock cards for one topic target, each with a name, market tag, mention
 * count and kline chart. setData filters the incoming stocks and returns early when the filtered
 * list and the identity fields match what is shown. Otherwise it rebuilds the cards and asks
 * StockSubscriptionManager for trend data on each counter. Updates come back through the shared
 * updateCallback, which fills in or removes the matching card. Touches on the list are passed to a
 * DragTouchListener whose click goes to the nearest CommonTopicView ancestor, and onMeasure sets
 * the card width from the view's own width.
 */
package com.melritec.libcomment.uilib

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.TextView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.Stock
import com.melritec.common.kotlin.extends_.replaceAll
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.toIntSafely
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.listener.DragTouchListener
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.CommonTopicView
import com.melritec.libcomment.ui.widget.chart.KlineCurrencyUtils
import com.melritec.libcomment.ui.widget.chart.KlinePeriodUtils
import com.melritec.libcomment.ui.widget.chart.TopicStockKlineView
import com.melritec.libcomment.util.StockSubscriptionManager
import com.melritec.libcomment.util.TopicStockUpdate
import global.longbridge.libpierui.card.CardLinearLayout
import skin.support.widget.SkinCompatFrameLayout

@SuppressLint("ClickableViewAccessibility", "NotifyDataSetChanged")
class TopicStockListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy so the lookup runs only after init has inflated the layout that holds this id.
     */
    private val recyclerViewStock: RecyclerView by lazy {
        requireViewById(R.id.recycle_view_stock)
    }

    /**
     * The filtered input from the last rebuild, used only by checkNewDataEqual to spot repeated
     * calls.
     */
    private val stocks = mutableListOf<Stock>()
    /**
     * Backing list shared with the adapter; it can become shorter than stocks when an update
     * reports a hidden tpl.
     */
    private val topicStocks = mutableListOf<TopicStockItem>()
    private val topicStockItemAdapter: TopicStockItemAdapter by lazy {
        TopicStockItemAdapter(topicStocks)
    }

    private lateinit var userName: String
    private lateinit var targetType: String
    private lateinit var targetId: String
    private var articleId: String? = null
    private var startAt: Long? = null

    private var itemMarginStart: Float
    private var itemMarginEnd: Float
    private var itemDividerSpace: Float
    private var widthPercent: Float

    // 是否让只剩下一个数据时，填充整个横向空间
    private var oneFillWidth: Boolean
    private var clickable: Boolean
    /**
     * Placeholder width until the first onMeasure replaces it with the measured width minus both
     * outer margins.
     */
    private var itemWidth = DensityUtils.dp2px(120f)

    /**
     * Read only when a card is bound, so a change shows up on the next bind.
     */
    private var editMode: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_topic_stock_list, this)

        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.TopicStockListView, defStyleAttr, 0
        )
        itemMarginStart = typedArray.getDimension(
            R.styleable.TopicStockListView_tslv_item_margin_start, 0f
        )
        itemMarginEnd = typedArray.getDimension(
            R.styleable.TopicStockListView_tslv_item_margin_end, 0f
        )
        itemDividerSpace = typedArray.getDimension(
            R.styleable.TopicStockListView_tslv_item_horizontal_divider,
            DensityUtils.dp2px(10f).toFloat()
        )
        // With both bases at 1, a fraction attribute such as 80% gives 0.8; with no attribute,
        // cards take the full itemWidth.
        widthPercent = typedArray.getFraction(
            R.styleable.TopicStockListView_tslv_item_width_percent,
            1,
            1,
            1f
        )
        oneFillWidth = typedArray.getBoolean(R.styleable.TopicStockListView_tslv_item_one_fill_width, true)
        clickable = typedArray.getBoolean(R.styleable.TopicStockListView_tslv_item_clickable, false)
        typedArray.recycle()

        // Snaps the list so a card comes to rest aligned after each fling.
        PagerSnapHelper().attachToRecyclerView(recyclerViewStock)
        recyclerViewStock.adapter = topicStockItemAdapter
        // Item clicks get a handler only when the clickable attribute is true; otherwise taps
        // reach the parent only through the touch listener.
        if (clickable) {
            topicStockItemAdapter.setOnItemClickListener { adapter, view, position ->
                onItemClick(adapter, view, position)
            }
        }
        recyclerViewStock.setOnTouchListener { v, event -> onItemTouch(v, event) }
    }

    /**
     * Declared after init, but the touch lambda reads it only when a touch event arrives, after
     * construction is done.
     */
    private val touchDispatcher = DragTouchListener(object : DragTouchListener.DragCallbackAdapter {
        override fun onClick(v: View?) {
            performParentClick()
        }
    })

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The bounds check guards against positions that no longer exist after an update removed a
        // card.
        if (position >= 0 && position < topicStocks.size) {
            ServiceRouter
                .buildTopicStockTrend(
                    userName,
                    targetType,
                    targetId,
                    articleId,
                    topicStocks[position].counterId,
                    startAt?.toString(),
                    topicStocks[position].stockTrend
                )
                .start()
        }
    }

    /**
     * Returns false so the RecyclerView still handles scrolling itself; the dispatcher only
     * observes the event.
     */
    private fun onItemTouch(v: View, event: MotionEvent): Boolean {
        touchDispatcher.onTouch(v, event)
        return false
    }

    private fun checkNewDataEqual(
        userName: String,
        targetType: String,
        targetId: String,
        newStocks: List<Stock>?,
        startAt: Long?
    ): Pair<Boolean, List<Stock>?> {
        val filterStocks = filterStocks(newStocks)
        // articleId is not compared, so a call that differs only in articleId keeps the old
        // articleId.
        var isEqual = this.userName == userName
                && this.targetType == targetType
                && this.targetId == targetId
                && this.startAt == startAt
        if (!isEqual) return Pair(false, filterStocks)
        // A null filtered list never matches, because null is never equal to stocks.size.
        isEqual = filterStocks?.size == stocks.size
        if (filterStocks != null && isEqual) {
            // Example: shown [A, B] and new [A, B] with the same name, counter_id and trend give
            // true; new [B, A] gives false.
            for ((index, stock) in stocks.withIndex()) {
                val stock1 = filterStocks[index]
                isEqual = isEqual && stock.name == stock1.name
                        && stock.counter_id == stock1.counter_id
                        && stock.trend == stock1.trend
            }
        }
        return Pair(isEqual, filterStocks)
    }

    private fun filterStocks(newStocks: List<Stock>?): List<Stock>? =
        newStocks?.distinctBy {
            it.counter_id
        }
            ?.filter {
                // Drops a stock if it has a non-empty tpl that is hidden, or if its counter is
                // unsupported or trace-restricted.
                !(!it.tpl.isNullOrEmpty() && CommonConst.isHiddenTpl(it.tpl.toIntSafely()))
                        && !QuoteUtils.isUnsupportedCounterId(it.counter_id)
                        && !QuoteUtils.isTraceRestricted(it.counter_id)
            }

    private var updateCallback: ((TopicStockUpdate?) -> Unit)? = null

    fun resetViewAndData() {
        // Leaves the identity fields in place, so a later setData still compares against them, now
        // with an empty stocks list.
        recyclerViewStock.scrollToPosition(0)
        stocks.clear()
        topicStocks.clear()
        topicStockItemAdapter.notifyDataSetChanged()
    }

    fun setEditMode(isEditMode: Boolean) {
        this.editMode = isEditMode
    }

    fun setItemMarginStart(itemMarginStart: Float) {
        this.itemMarginStart = itemMarginStart
        // Starts a new measure pass, which recomputes itemWidth; bound cards pick up the new start
        // margin when they are bound again.
        requestLayout()
    }

    @JvmOverloads
    fun setData(
        userName: String,
        targetType: String,
        targetId: String,
        data: List<Stock>?,
        startAt: Long? = null,
        articleId: String? = null
    ) {
        var filterData: List<Stock>? = null
        // On the first call the lateinit fields are unset, so the comparison is skipped and the
        // view always rebuilds.
        if (this::userName.isInitialized) {
            val checkResult = checkNewDataEqual(userName, targetType, targetId, data, startAt)
            if (checkResult.first) {
                // Visibility follows topicStocks, not stocks, so a list emptied by hidden-tpl
                // updates stays hidden.
                visibility = if (topicStocks.isEmpty()) View.GONE else View.VISIBLE
                return
            }
            filterData = checkResult.second
        }
        if (filterData == null) {
            filterData = filterStocks(data)
        }
        this.userName = userName
        this.targetType = targetType
        this.targetId = targetId
        this.articleId = articleId
        this.startAt = startAt
        // Clearing and notifying first means the adapter is already empty if the early return
        // below hides the view.
        topicStocks.clear()
        topicStockItemAdapter.notifyDataSetChanged()
        stocks.replaceAll(filterData)
        if (stocks.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        stocks.forEach {
            // Each card starts with only its counter and trend; the detail, price line and points
            // arrive later through updateCallback.
            topicStocks.add(TopicStockItem(it.counter_id, it.trend))
        }
        topicStockItemAdapter.notifyDataSetChanged()
        subscribeStockUpdates()
    }

    private fun subscribeStockUpdates() {
        // targetType and targetId are read when an update arrives, so updates meant for an earlier
        // target are ignored after setData switches target.
        updateCallback = callback@{ update ->
            if (update != null && update.targetType == targetType && update.targetId == targetId && update.stockDetail != null) {
                // Looks up the card by counterId instead of position, because earlier removals
                // shift the indices.
                val index = topicStocks.indexOfFirst { t -> t.counterId == update.counterId }
                if (index == -1) return@callback

                if (CommonConst.isHiddenTpl(update.stockDetail!!.tpl)) {
                    topicStocks.removeAt(index)
                    topicStockItemAdapter.notifyItemRemoved(index)// 删除不显示的tpl
                    return@callback
                }
                topicStocks[index].stockDetail = update.stockDetail!!
                topicStocks[index].priceLine = update.priceLine
                topicStocks[index].trendPoints = update.mention?.security_trends
                // A missing mention gives a count of 0, which the adapter shows with the
                // single-mention string.
                topicStocks[index].mentionCount = update.mention?.year_topics_count ?: 0
                topicStockItemAdapter.notifyItemChanged(index)
            }
        }
        topicStocks.forEach {
            // Every card in this rebuild receives the same callback instance.
            StockSubscriptionManager.instance.fetchTrend(targetType, targetId, it.counterId, callback = updateCallback)
        }
    }

    private fun performParentClick() {
        var p: ViewParent? = parent
        // Walks up the ancestors and clicks only the first CommonTopicView it finds; with none
        // found the tap does nothing.
        while (p != null) {
            if (p is CommonTopicView) {
                p.performClick()
                return
            }
            p = p.parent
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        updateCallback = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: a width of 1080px with both margins at 32px gives itemWidth 1016; the height
        // spec is passed on unchanged.
        this.itemWidth = ((MeasureSpec.getSize(widthMeasureSpec) - itemMarginStart - itemMarginEnd).toInt())
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    inner class TopicStockItemAdapter(
        data: MutableList<TopicStockItem>
    ) : BaseQuickAdapter<TopicStockItem, BaseViewHolder>(R.layout.view_item_topic_stock, data) {

        override fun convert(helper: BaseViewHolder, item: TopicStockItem) {
            // item is a non-null type, so this return is never reached.
            item ?: return
            val itemView = helper.getView<CardLinearLayout>(R.id.view_item_topic_stock)
            // Layout params are set on every bind, because a recycled view may still carry the
            // margins of another position.
            applyItemLayoutParams(helper.layoutPosition, itemView)

            helper.setText(R.id.tv_topic_stock_name, item.stockDetail?.stock_name ?: "--")
            val marketType = QuoteUtils.getMarket(item.counterId)
            val stockMarketName = helper.getView<TextView>(R.id.tv_topic_stock_type)
            QuoteUtils.setMarketTag(stockMarketName, marketType)

            // Counts above 1 use the plural string; 0 and 1 both use the single-mention string.
            if (item.mentionCount > 1) {
                helper.setText(
                    R.id.tv_topic_stock_count,
                    context.getString(R.string.topic_stock_declare_count, item.mentionCount)
                )
            } else {
                helper.setText(
                    R.id.tv_topic_stock_count,
                    context.getString(R.string.topic_stock_declare_count_one, item.mentionCount)
                )
            }

            val kline = helper.getView<TopicStockKlineView>(R.id.chart_topic_stock)
            if (KlineCurrencyUtils.needShowCurrency(item.counterId)) {
                // Items without a currency, and counters that need none, get an empty string, so a
                // recycled chart does not keep an old currency.
                kline.setPriceCurrency(item.stockDetail?.currency ?: "")
            } else {
                kline.setPriceCurrency("")
            }
            kline.setTopicKlinePeriod(
                KlinePeriodUtils.periodFromFirstKline(item.stockDetail?.first_kline_timestamp)
            )
            kline.setEditMode(editMode)
            // 设置内边距
            kline.setPaddingHor(14.dpToPx())
            kline.setData(
                item.counterId,
                item.priceLine,
                item.trendPoints,
                startAt,
                item.stockTrend?.toIntSafely()
            )
        }

        private fun applyItemLayoutParams(pos: Int, itemView: View) {
            val tmpLayoutParams = itemView.layoutParams as MarginLayoutParams
            // Only the first card gets the outer start margin; every card except the last is
            // followed by the divider space.
            tmpLayoutParams.marginStart = if (pos == 0) itemMarginStart.toInt() else 0
            tmpLayoutParams.marginEnd = if (data.isNotEmpty() && pos == data.size - 1) {
                itemMarginEnd.toInt()
            } else {
                itemDividerSpace.toInt()
            }
            // Example: itemWidth 1016 and widthPercent 0.8 give 812px per card, while a single
            // card with oneFillWidth takes the full 1016.
            tmpLayoutParams.width = if (data.size == 1 && oneFillWidth) {
                itemWidth
            } else {
                (itemWidth * widthPercent).toInt()
            }
            itemView.layoutParams = tmpLayoutParams
        }
    }
}
