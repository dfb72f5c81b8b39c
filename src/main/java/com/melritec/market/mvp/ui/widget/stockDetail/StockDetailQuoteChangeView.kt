/*
 * Shows a stock's newest quote-change alert in a header row, with older alerts in a collapsible,
 * paged list below it. getData fetches a page, or reuses the first page cached in
 * QuoteChangeStore, and passes it to onPageLoaded. onPageLoaded makes the first item the header
 * (firstData), appends the rest to itemDataList, drops duplicates by id through loadedIds and
 * binds the websocket feed. Live pushes reach onWsAdd 300 ms later through ViewHandler; the old
 * header moves to the top of the list and the header flashes a colored gradient. Paging uses a
 * cursor (lastId, lastTimestamp), and lastId == null marks the first page.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.ws.IWSCallBack
import com.melritec.common.ws.WSApi
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.config.QuoteChangeStore
import com.melritec.market.mvp.model.entity.QuoteChange
import com.melritec.market.mvp.ui.fragment.NestRecyclerView
import callback.RequestCallback
import lb.quote.gateway.MarketClearOuterClass.MarketClear
import lb.quote.gateway.QuoteChangeDetailOuterClass.QuoteChangeDetail
import java.lang.ref.WeakReference
import skin.support.content.res.SkinCompatResources

/**
 * Views are inflated lazily by trueInflate; the whole panel stays hidden while there is no header
 * item.
 */
class StockDetailQuoteChangeView constructor(context: Context?, attrs: AttributeSet?) :
    BaseStockDetailView(context, attrs) {
    private var recyclerView: NestRecyclerView? = null
    var quoteAdapter: QuoteChangeAdapter? = null
    private lateinit var expandIcon: ImageView
    private lateinit var firstRootView: ConstraintLayout
    private lateinit var gradientView: View
    private var firstItemView: StockDetailQuoteItemView? = null
    /**
     * Id of the last item of the last page fetched; null means the next request is the first page.
     */
    var lastId: String? = null
    /**
     * alert_time of that same item, sent with lastId as the paging cursor; 0 after a reset or when
     * the item has no time.
     */
    var lastTimestamp = 0L
    var isExpand = false
    var iwsCallBack: IWSCallBack<QuoteChangeDetail>? = null
    var delayedHandler: ViewHandler? = null
    /**
     * Keeps the websocket from being bound twice; unBindQuoteChange sets it back to false.
     */
    var isBindWs = false
    var alphaAnimation: ObjectAnimator? = null
    var gradientGreen = 0
    var gradientRed = 0
    /**
     * Kept so an adapter created later in ensureAdapter starts with the right load-more state.
     */
    var noMoreData = false
    /**
     * Passed to the adapter as its backing list, so every change here must be followed by a notify
     * call.
     */
    var itemDataList = mutableListOf<QuoteChange>()
    var accountService: AccountService = ServiceRouter.accountService()
    var counterId: String = ""
    /**
     * Page size; a page shorter than this means there are no more pages.
     */
    var listSize = 20
    /**
     * The header item; it is never in itemDataList.
     */
    var firstData: QuoteChange? = null
    /**
     * Ids of the header and of list items, used to skip duplicates on later pages.
     */
    private val loadedIds = HashSet<String>()

    /**
     * Only shows the panel at construction if the store already lists this counter; it then
     * restores the header item saved on an earlier detach. Otherwise the panel is hidden until
     * data arrives.
     */
    init {
        orientation = VERTICAL

        try {
            if (iStockDetailInterface != null && QuoteChangeStore.getInstance().containsCounter(iStockDetailInterface.getCounterId())) {
                trueInflate()
                firstData = QuoteChangeStore.getInstance().getFirstData(counterID)
                if (firstData != null) {
                    updateFirstViewUi()
                }
            } else {
                visibility = View.GONE
            }

        } catch (e: Exception) {
            // Errors are printed and swallowed so building the view does not fail.
            e.printStackTrace()
        }
    }

    /**
     * Clearing the cursor makes the next getData a first-page load, which may come from the cache.
     */
    override fun loadData(pCounterId: String?) {
        counterId = pCounterId ?: ""
        lastId = null
        lastTimestamp = 0L
        getData()
    }

    /**
     * Attaches the layout as children of this view. initView must run before initAnim, because the
     * animator targets gradientView.
     */
    fun trueInflate() {
        LayoutInflater.from(context).inflate(R.layout.market_stock_detail_quote_change, this, true)
        initView()
        initAnim()
        // Caps the list height at 112 dp so the expanded list scrolls instead of growing.
        recyclerView?.setMaxHeight(112.dpToPx().toInt())
        expandIcon.setOnClickListener {
            onExpandClick()
        }
        firstRootView.setOnClickListener {
            onFirstViewClick()
        }
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * Binds once per counter and only when a counter id is set.
     */
    private fun bindQuoteChange() {
        if (!isBindWs && !TextUtils.isEmpty(counterId)) {
            isBindWs = true
            if (iwsCallBack == null) {
                iwsCallBack = object : IWSCallBack<QuoteChangeDetail> {
                    override fun onWSReceived(data: QuoteChangeDetail?) {
                        if (data != null) {
                            val message = Message.obtain()
                            message.obj = data
                            // Pushes are not applied at once; they are posted 300 ms later and
                            // handled by ViewHandler on its looper.
                            delayedHandler?.sendMessageDelayed(message, 300)
                        }
                    }
                }
            }
            // The handler is created before the bind below, so the callback always has a target.
            if (delayedHandler == null) delayedHandler = ViewHandler(this)
            iwsCallBack?.let {
                WSApi.bindQuoteChange("PROFILE", counterId, it)
            }
        }
    }

    /**
     * Binding first means live updates start even when the page turns out empty.
     */
    private fun onPageLoaded(result: FPageResult<QuoteChange>?) { // 第一步绑定ws
        bindQuoteChange()
        quoteAdapter?.loadMoreModule?.loadMoreComplete()
        // An empty first page wipes the header and the list, which hides the panel.
        if (isFirstPage && (result == null || CollectionUtils.isEmpty(result.list))) {
            clearData()
            return
        }
        // With listSize 20, a page of 12 items turns load-more off and sets noMoreData; a full
        // page of 20 turns it on.
        if (result == null || CollectionUtils.isEmpty(result.list) || result.list.size < listSize) {
            quoteAdapter?.loadMoreModule?.isEnableLoadMore = false
            noMoreData = true
        } else {
            quoteAdapter?.loadMoreModule?.isEnableLoadMore = true
            noMoreData = false
        }
        if (result == null) return
        val list = result.list
        // On the first page, item 0 becomes the header and items 1..n-1 fill the list; 20 items
        // give one header and 19 rows.
        if (isFirstPage) {
            itemDataList.clear()
            loadedIds.clear()
            if (CollectionUtils.isEmpty(list))
            //第一页空数据，则清空第一个
                firstData = null
            else {
                firstData = list[0]
                firstData?.let {
                    loadedIds.add(it.id)
                }
                if (list.size > 1) {
                    itemDataList.addAll(list.subList(1, list.size))
                    itemDataList.forEach {
                        loadedIds.add(it.id)
                    }
                }
            }
        } else {
            //从第二个开始的所有数据
            val newList = mutableListOf<QuoteChange>()
            // Later pages add only ids not yet seen, and record them so they are not added again.
            list.forEach {
                val contains = loadedIds.contains(it.id)
                if (!contains) {
                    loadedIds.add(it.id)
                }
                if (!contains)
                    newList.add(it)
            }
            itemDataList.addAll(newList)
        }
        // The cursor moves to the last item of the raw page, even if that item was a duplicate and
        // was skipped.
        if (!CollectionUtils.isEmpty(list)) {
            lastId = list[list.lastIndex].id
            lastTimestamp = list[list.lastIndex].alert_time ?: 0L
        }
        updateFirstViewUi()
        quoteAdapter?.notifyDataSetChanged()
    }

    /**
     * The adapter is built only once, on the first expand, and fills from itemDataList as it
     * already stands.
     */
    private fun ensureAdapter() {
        if (recyclerView == null) {
            trueInflate()
        }
        if (recyclerView?.adapter == null) {
            quoteAdapter = QuoteChangeAdapter(itemDataList)
            recyclerView?.adapter = quoteAdapter
            quoteAdapter?.loadMoreModule?.loadMoreView = StockDetailLoadMoreView()
            quoteAdapter?.loadMoreModule?.setOnLoadMoreListener {
                onLoadMore()
            }
            quoteAdapter?.loadMoreModule?.isEnableLoadMore = !noMoreData
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Paging is driven here: when scrolling stops and the list cannot scroll
                    // further down, the next page is fetched if load-more is on.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) { // 处于正常状态并且到底部
                        if (quoteAdapter?.loadMoreModule?.isEnableLoadMore!!) {
                            getData()
                        } else {
                            quoteAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                    }
                }
            })
        }
    }

    // 加载更多由滚动监听触发
    private fun onLoadMore() {
    }

    private fun initView() {
        recyclerView = findViewById(R.id.quote_recycler_view)
        expandIcon = findViewById<ImageView>(R.id.iv_expand_icon)!!
        firstRootView = findViewById<ConstraintLayout>(R.id.first_root_view)!!
        gradientView = findViewById<View>(R.id.stock_gradient)!!
        firstItemView = findViewById(R.id.firs_item_view)
    }

    private fun onExpandClick() {
        clickExpand()
    }

    /**
     * When the list is expanded and scrolled away from the top, tapping the header scrolls back up
     * instead of collapsing.
     */
    private fun onFirstViewClick() {
        if (recyclerView!!.canScrollVertically(-1) && isExpand) {
            if (isExpand)
                recyclerView?.smoothScrollToPosition(0)
        } else {
            clickExpand()
        }
    }

    override fun applySkin() {
        super.applySkin()
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * With firstData null, updateFirstViewUi hides the panel and removes the counter from the
     * store.
     */
    fun clearData() {
        firstData = null
        itemDataList.clear()
        quoteAdapter?.notifyDataSetChanged()
        updateFirstViewUi()
    }

    /**
     * Expanding builds the adapter on demand; each toggle also sends a tracking event.
     */
    fun clickExpand() {
        isExpand = !isExpand
        onExpandChanged()
        if (isExpand) {
            ensureAdapter()
        }
        LbTrackerManager.trackEvent("80000", 120, counterId)
    }

    fun getData() {
        // A cached first page for this counter skips the network request.
        val result = QuoteChangeStore.getInstance().getCachedPage(counterId)
        if (isFirstPage && result != null) {
            onPageLoaded(result)
            return
        }
        MarketApi2
            .RelatedStockApi
            .getQuoteChangeList(listSize, lastId, lastTimestamp, counterId)
            .bindLifecycle(lifecycleOwner)
            .enqueue(object : RequestCallback<FPageResult<QuoteChange>>() {
                override fun onReqSuccess(result: FPageResult<QuoteChange>?) {
                    // Only first pages are cached; later pages are just merged into the list.
                    if (isFirstPage) QuoteChangeStore.getInstance().savePage(counterId, result)
                    onPageLoaded(result)
                }

                // A failure still binds live updates, and on the first page clears any stale data.
                override fun onReqFailed(code: Int, message: String?) {
                    bindQuoteChange()
                    if (isFirstPage) {
                        clearData()
                    }
                    quoteAdapter?.loadMoreModule?.loadMoreComplete()
                }
            })
    }

    /**
     * Derived only from the cursor, so loadData and a fresh instance both start at the first page.
     */
    val isFirstPage: Boolean
        get() = lastId == null

    fun initAnim() {
        // Alpha goes 0.5 → 1 → 0 over 1200 ms at a linear rate, once, so the flash fades out
        // completely.
        val p1 = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f, 0.0f)
        alphaAnimation = ObjectAnimator.ofPropertyValuesHolder(gradientView, p1)
        alphaAnimation?.duration = 1200
        alphaAnimation?.repeatCount = 0
        alphaAnimation?.interpolator = LinearInterpolator()
        // Gradient ids are resolved through the skin library, so they are looked up again when the
        // skin changes.
        gradientGreen = SkinCompatResources.getTargetResId(context, R.drawable.market_stock_gradient_green)
        gradientRed = SkinCompatResources.getTargetResId(context, R.drawable.market_stock_gradient_red)
    }

    fun onClose() {
        isExpand = false
        onExpandChanged()
    }

    /**
     * Unbinding also drops delayed pushes; the header item is saved so the next instance's init
     * can restore it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unBindQuoteChange()
        //保存数据
        QuoteChangeStore.getInstance().saveFirstData(counterId, firstData)
    }

    fun onExpandChanged() {
        recyclerView?.visibility = if (isExpand) View.VISIBLE else View.GONE
        updateArrowRes()
    }

    /**
     * Collapses the list unless the panel is already hidden.
     */
    override fun onLayOff() {
        super.onLayOff()
        if (visibility == View.GONE)
            return
        onClose()
    }

    /**
     * A push is dropped if its id matches a list row or if it is older than the current header.
     */
    fun onWsAdd(data: QuoteChangeDetail?) {
        if (data == null) {
            return
        }
        //已存在相同id的数据则忽略
        itemDataList.forEach {
            if ("${data.id}" == it.id) {
                return
            }
        }
        //如果新数据的时间小于老数据，就直接舍弃
        if (firstData?.alert_time != null && data.alertTime < firstData?.alert_time!!) {
            return
        }
        val changeList = mutableListOf<String>()
        data.changeValuesList?.forEach {
            changeList.add(it)
        }
        // Turns the pushed message into a QuoteChange; the numeric id becomes a string to match
        // page ids.
        val newData = QuoteChange(
            data.counterId,
            data.name,
            data.alertType,
            data.alertName,
            data.alertTime,
            data.emotion,
            "${data.id}",
            null,
            changeList.toTypedArray(),
            false,
        )

        // The old header becomes list row 0. The list jumps to the top only if it was already
        // there, so a user who has scrolled keeps their position.
        if (firstData != null) {
            itemDataList.add(0, firstData!!)
            loadedIds.add(firstData!!.id)
            val haveScroll = recyclerView!!.canScrollVertically(-1)
            quoteAdapter?.notifyItemInserted(0)
            if (quoteAdapter != null) {
                if (!haveScroll)
                    recyclerView?.scrollToPosition(0)
            }
        }

        // The pushed item becomes the header; emotion 1 counts as an up move for the flash color.
        firstData = newData
        updateFirstViewUi()
        playFirstViewAnim(newData.emotion != null && newData.emotion == 1)
    }

    /**
     * A market-clear event resets everything and reloads from the first page; onPageLoaded then
     * binds the feed again.
     */
    override fun onWsMarketClear(data: MarketClear?) {
        super.onWsMarketClear(data)
        clearData()
        unBindQuoteChange()
        loadData(counterId)
    }

    /**
     * Restarts the flash. Under the red-up convention an up move shows red and a down move green;
     * otherwise the colors are swapped.
     */
    fun playFirstViewAnim(isUp: Boolean) {
        if (alphaAnimation == null) {
            return
        }
        if (alphaAnimation!!.isRunning)
            alphaAnimation?.cancel()
        // Clears the old background before setting the new gradient.
        gradientView.setBackgroundResource(0)
        if (accountService.isRedUp())
            gradientView.setBackgroundResource(if (isUp) gradientRed else gradientGreen)
        else
            gradientView.setBackgroundResource(if (!isUp) gradientRed else gradientGreen)
        alphaAnimation?.start()
    }

    /**
     * Reloads using the counter id from the host interface.
     */
    override fun refreshData() {
        loadData(iStockDetailInterface?.counterId)
    }

    /**
     * Does nothing unless a counter is set and the feed is bound. Pending delayed pushes are
     * removed so none is applied after unbinding.
     */
    fun unBindQuoteChange() {
        if (TextUtils.isEmpty(counterId) || !isBindWs)
            return
        delayedHandler?.removeCallbacksAndMessages(null)
        if (iwsCallBack != null)
            WSApi.unBindQuoteChange("PROFILE", counterId, iwsCallBack!!)
        isBindWs = false
    }

    /**
     * Shows an up arrow when expanded and a down arrow when collapsed, resolved through the skin.
     */
    fun updateArrowRes() {
        expandIcon.setImageResource(
            SkinCompatResources.getTargetResId(
                context,
                if (isExpand) R.mipmap.market_common_up_small else R.mipmap.market_common_down_small,
            ),
        )
    }

    /**
     * The panel is shown only while a header item exists. The store's counter list is updated to
     * match, which decides what a new instance's init shows.
     */
    fun updateFirstViewUi() {
        if (firstItemView == null) {
            trueInflate()
        }
        if (firstData == null) {
            QuoteChangeStore.getInstance().removeCounter(counterId)
            visibility = View.GONE
        } else {
            QuoteChangeStore.getInstance().addCounter(counterId)
            visibility = View.VISIBLE
            firstItemView?.setData(firstData!!)
        }
        // An empty list makes the expand arrow INVISIBLE, so it still keeps its space in the
        // layout.
        if (CollectionUtils.isEmpty(itemDataList)) {
            expandIcon.visibility = View.INVISIBLE
        } else {
            expandIcon.visibility = View.VISIBLE
            updateArrowRes()
        }

    }

    /**
     * Calls initAnim again so the gradient ids follow the new skin.
     */
    fun applySkin(theme: String?) {
        super.applySkin()
        initAnim()
    }

    /**
     * Every row gets an 8 dp bottom margin before its data is bound.
     */
    inner class QuoteChangeAdapter(data: MutableList<QuoteChange>?) :
        BaseQuickAdapter<QuoteChange, BaseViewHolder>(R.layout.market_item_stock_detail_quote_change, data), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: QuoteChange) {
            if (item == null) {
                return
            }
            val itemView = helper.getView<StockDetailQuoteItemView>(R.id.quote_item_view)
            val params = itemView.getLayoutParams() as ViewGroup.MarginLayoutParams
            params.bottomMargin = 8.dpToPx().toInt()
            itemView.setLayoutParams(params)
            itemView.setData(item)
        }
    }

    /**
     * Applies delayed pushes to the view held in viewRef; messages that are not QuoteChangeDetail
     * are ignored.
     */
    inner class ViewHandler(view: StockDetailQuoteChangeView) : Handler() {
        val viewRef = WeakReference<StockDetailQuoteChangeView>(view)

        override fun handleMessage(msg: Message) {
            if (msg.obj !is QuoteChangeDetail)
                return
            super.handleMessage(msg)
            viewRef.get()?.onWsAdd(msg.obj as QuoteChangeDetail)
        }
    }
}
