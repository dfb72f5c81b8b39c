/*
 * A vertical list of quote-change alerts that loads pages of past moves from MarketApi2 and then
 * follows live pushes from WSApi, putting each new move at the top. refreshData resets the paging
 * cursor (lastId and lastTimestamp) and loads the first page; the socket binding happens in that
 * load's finish callback. Later loadData calls append pages starting after the last loaded row.
 * Each push waits 300 ms in DelayedHandler before update() drops duplicates, moves from another
 * day and moves older than the list, then prepends the rest. subMarket records the market
 * currently subscribed, and bind, unbind and rebind keep it in step.
 */
package com.melritec.market.mvp.ui.widget.market

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.kotlin.extends_.findView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.ws.IWSCallBack
import com.melritec.common.ws.WSApi
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.QuoteChange
import com.melritec.market.mvp.model.entity.QuoteChangeConst
import com.melritec.market.mvp.ui.activity.MarketQuoteSettingActivity
import com.melritec.market.mvp.ui.adapter.MarketQuoteChangeAdapter
import java.lang.ref.WeakReference
import lb.quote.gateway.QuoteChangeDetailOuterClass.QuoteChangeDetail
import callback.RequestCallback
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

class MarketQuoteChangeListView : SkinCompatLinearLayout {

    /**
     * Looked up on first use, which comes after init has inflated the layout; recyclerView exposes
     * this same instance.
     */
    private val recycleView by lazy {
        findView(R.id.recycle_view) as RecyclerView
    }

    val recyclerView: RecyclerView
        get() = recycleView

    /**
     * Sent with each page request and used as the socket channel key; the watchlist constant is
     * instead sent as isChoice 1 with an empty market.
     */
    var market: String? = null

    /** The day whose moves are listed (a page's "date" argument); null: the latest moves. */
    var date: String? = null

    /**
     * The market currently bound on the socket; null or empty means no binding. bindQuoteChange
     * does nothing while this equals market, so unbinding resets it to "" to let a later bind go
     * through.
     */
    var subMarket: String? = null

    /**
     * 是否指定大小
     */
    var hasFixedSize = false
        set(value) {
            // Turning this on also makes update() cap the list at size rows.
            field = value
            if (field) {
                closeDefaultAnimator()
            }
        }

    /**
     * Paging cursor holding the id and alert time of the last loaded row; a null lastId makes the
     * next load a first page that replaces every row.
     */
    var lastId: String? = null

    var lastTimestamp: Long = 0L

    /**
     * Prevents a second request while one is running; both request callbacks clear it.
     */
    var isLoadingData = false

    /**
     * Created once by bindQuoteChange and reused, so that unbinding passes WSApi the same instance
     * that was bound.
     */
    var iwsCallBack: IWSCallBack<QuoteChangeDetail>? = null

    lateinit var emptyView: DataEmptyView

    /**
     * Adds "/LESS" to the channel key. Bind and unbind both read its current value, so it should
     * stay unchanged while a binding is live.
     */
    var isLess = false

    /**
     * Page size for each request and, with hasFixedSize, the most rows update() keeps.
     */
    var size = 200 //获取列表大小

    var dataList = mutableListOf<QuoteChange>()

    /**
     * The adapter wraps dataList itself, so each change to the list is followed by an adapter
     * notify.
     */
    var quoteAdapter = MarketQuoteChangeAdapter(dataList)

    var itemClickCallBack: (counterId: String) -> Unit = {}

    /**
     * Registered once in init and removed on detach; a view that is attached again is not
     * registered again.
     */
    var configChangeListener: () -> Unit = {
        reBindQuoteChange()
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.market_view_market_quote_change_list, this, true)
        orientation = LinearLayout.VERTICAL
        recycleView.adapter = quoteAdapter
        recycleView.layoutManager = object : LinearLayoutManager(context) {}
        // Rows with an empty counter id do nothing; other rows open stock detail before calling
        // itemClickCallBack.
        quoteAdapter.setOnItemClickListener { _, _, position ->
            val counterId = quoteAdapter.data[position].counter_id
            if (TextUtils.isEmpty(counterId)) {
                return@setOnItemClickListener
            }
            ServiceRouter.instance.stockDetail(0, arrayListOf(counterId!!)).navigation(context)
            itemClickCallBack.invoke(counterId)
        }
        QuoteChangeConst.addConfigChangeListener(configChangeListener)
        initEmptyView()
    }

    private fun initEmptyView() {
        // Built here but given to the adapter only by setEmptyView, after the first response.
        emptyView = DataEmptyView(context)
        emptyView.spaceView.visibility = View.GONE
        emptyView.dataEmptyTv.compoundDrawablePadding = 4.dp2px().toInt()
        emptyView.setPaddingRelative(0, 40.dp2px().toInt(), 0, 50.dp2px().toInt())
    }

    var delayedHandler = DelayedHandler(this)

    /**
     * Handler() uses the looper of the thread that creates the view, so update() runs on that
     * thread.
     */
    inner class DelayedHandler(view: MarketQuoteChangeListView) : Handler() {

        val viewRef: WeakReference<MarketQuoteChangeListView> = WeakReference(view)

        override fun handleMessage(msg: Message) {
            // Messages whose obj is not a QuoteChangeDetail are ignored.
            if (msg.obj is QuoteChangeDetail) {
                //业务处理
                super.handleMessage(msg)
                val view = viewRef.get()
                if (view != null) {
                    //在去刷新UI
                    view.update(msg.obj as QuoteChangeDetail)
                }
            }
        }
    }

    /**
     * Does nothing without a market or when already bound to it; subMarket is set before
     * subscribing.
     */
    private fun bindQuoteChange() {
        if (!TextUtils.isEmpty(market)) {
            if (market?.equals(subMarket) == true) {
                return
            }
            subMarket = market
            if (iwsCallBack == null) {
                iwsCallBack = object : IWSCallBack<QuoteChangeDetail> {
                    override fun onWSReceived(data: QuoteChangeDetail?) {
                        if (data == null) {
                            return
                        }
                        //延迟300毫秒后交给Handler更新列表
                        val msg = Message.obtain()
                        msg.obj = data
                        // Any push still queued here is removed by unBindQuoteChange, so it cannot
                        // reach the list after an unbind.
                        delayedHandler.sendMessageDelayed(msg, 300L)
                    }
                }
            }
            val callBack = iwsCallBack
            if (callBack != null) {
                // For example, market "US" with isLess true subscribes to "US/LESS".
                WSApi.bindQuoteChange("MK", "$market${if (isLess) "/LESS" else ""}", callBack)
            }
        }
    }

    fun clearData() {
        dataList.clear()
        quoteAdapter.notifyDataSetChanged()
    }

    //关闭默认动画
    fun closeDefaultAnimator() {
        if (recycleView == null) {
            return
        }
        // Only SimpleItemAnimator has these settings; zero durations make the frequent top inserts
        // show at once, without animation.
        if (recycleView.itemAnimator == null || recycleView.itemAnimator !is SimpleItemAnimator) {
            return
        }
        val animator = recycleView.itemAnimator as SimpleItemAnimator
        animator.addDuration = 0
        animator.changeDuration = 0
        animator.moveDuration = 0
        animator.removeDuration = 0
        animator.supportsChangeAnimations = false
    }

    fun loadData(finishLoadCallback: (List<QuoteChange>?) -> Unit = {}) {
        //如果正在加载，则不再加载
        if (isLoadingData) {
            return
        }
        var isChoice = 0
        isLoadingData = true
        // A local copy, so the watchlist case can send "" while the property keeps the watchlist
        // value.
        var market = market
        if (QuoteChangeConst.MARKET_SPECIAL_WACTHLIST == market) {
            isChoice = 1
            market = ""
        }
        MarketApi2.RelatedStockApi.getQuoteChangeList(
            isChoice,
            size,
            market,
            lastId,
            lastTimestamp,
            date
        ).enqueue(object : RequestCallback<FPageResult<QuoteChange>>() {
            override fun onReqSuccess(data: FPageResult<QuoteChange>?) {
                // Applied on every response; all_off true turns the empty text into a link to the
                // settings screen.
                setEmptyView(data?.all_off == true)
                isLoadingData = false
                // A null first page empties the list, while a null later page leaves the loaded
                // rows and the cursor unchanged.
                if (data == null && lastId == null) {
                    clearData()
                    finishLoadCallback.invoke(null)
                    return
                }
                data ?: run {
                    finishLoadCallback.invoke(null)
                    return
                }
                val list = data.list
                // Only a first page replaces the current rows; later pages are appended.
                if (lastId == null) {
                    dataList.clear()
                }
                // The cursor moves only on a non-empty page; a page ending with id "9" at time
                // 1700 makes the next request start from "9" and 1700.
                if (!CollectionUtils.isEmpty(list)) {
                    lastId = list!![list.lastIndex].id
                    lastTimestamp = list[list.lastIndex].alert_time ?: 0L
                }
                list?.let { dataList.addAll(it) }
                quoteAdapter.notifyDataSetChanged()
                finishLoadCallback.invoke(list)
            }

            override fun onReqFailed(code: Int, msg: String?) {
                setEmptyView(false)
                isLoadingData = false
                // A failed first page empties the list; a failed later page keeps the rows already
                // shown.
                if (lastId == null) {
                    clearData()
                }
                finishLoadCallback.invoke(null)
            }

        })
    }


    /**
     * 解注册事件问题 onDetach removeListener
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unBindQuoteChange()
        QuoteChangeConst.removeConfigChangeListener(configChangeListener)
    }

    fun reBindQuoteChange() {
        // Unbinding resets subMarket, so the delayed bind subscribes again to the current market.
        unBindQuoteChange()
        postDelayed({
            bindQuoteChange()
        }, 500)
    }

    /**
     * 刷新数据
     */
    fun refreshData(finishLoadCallback: (List<QuoteChange>?) -> Unit = {}) {
        // With the cursor cleared, the load below is a first page that replaces the list.
        lastId = null
        lastTimestamp = 0L
        // Switching market drops the old subscription before loading; for the same market the
        // binding stays and bindQuoteChange returns early.
        if (!TextUtils.isEmpty(market) && market?.equals(subMarket) == false) {
            unBindQuoteChange()
        }
        // Runs after success or failure. If a load is already in progress, loadData returns
        // without calling back, so this call neither binds nor reports.
        loadData {
            bindQuoteChange()
            finishLoadCallback.invoke(it)
        }
    }

    /**
     * Does nothing when nothing is bound; subMarket is reset only when a callback exists to
     * unbind.
     */
    fun unBindQuoteChange() {
        if (!TextUtils.isEmpty(subMarket)) {
            delayedHandler.removeCallbacksAndMessages(null)
            val callBack = iwsCallBack
            if (callBack != null) {
                WSApi.unBindQuoteChange(
                    "MK",
                    "$subMarket${if (isLess) "/LESS" else ""}",
                    callBack
                )
                subMarket = ""
            }
        }
    }

    fun update(data: QuoteChangeDetail?) {
        if (data == null) {
            return
        }
        // Drops a push whose id is already in the list.
        for (change in dataList) {
            if (data.id.toString() == change.id) {
                return
            }
        }
        // A dated list keeps its day's moves: a push of another day (in the move's market's zone) stays out.
        if (!date.isNullOrEmpty() && DateTimeUtils.getTimeZoneFormatTime(data.alertTime * 1000, QuoteUtils.getMarket(data.counterId), "yyyy-MM-dd", false) != date) {
            return
        }
        //如果时间戳比列表第一项都小，则说明太晚了
        if (!dataList.isEmpty() && dataList.first()?.alert_time != null && data.alertTime < dataList.first()
                ?.alert_time!!
        ) {
            return
        }
        val changeValues = mutableListOf<String>()
        for (token in data.changeValuesList ?: arrayListOf<String>()) {
            changeValues.add(token)
        }
        // Pushes carry no market field, so it is left null; insertTop marks the row as arriving at
        // the top.
        val change = QuoteChange(
            counter_id = data.counterId,
            name = data.name,
            alert_type = data.alertType,
            alert_name = data.alertName,
            alert_time = data.alertTime,
            emotion = data.emotion,
            id = data.id.toString(),
            market = null,
            change_values = changeValues.toTypedArray(),
            insertTop = true
        )
        // At capacity the last row is removed first: with size 200 and 200 rows, row 199 goes and
        // the new row makes 200 again.
        if (hasFixedSize && !dataList.isEmpty() && dataList.size == size) {
            val position = (dataList.size - 1)
            dataList.removeAt(position)
            quoteAdapter.notifyItemRemoved(position)
        }
        //列表处于顶部时，插入后滚动到顶部
        val scroll = recycleView.canScrollVertically(-1)
        // addData also takes down the empty view when this is the first row (a bare insert left the list inconsistent).
        quoteAdapter.addData(0, change)
        if (!scroll) {
            recycleView.scrollToPosition(0)
        }
    }

    fun updateEmptyView(allOff: Boolean) {
        if (!allOff) {
            val string = R.string.common_no_data
            // The image is shown only for the watchlist when no fixed size is set; otherwise the
            // text is shown alone.
            if (!hasFixedSize && QuoteChangeConst.MARKET_SPECIAL_WACTHLIST == market) {
                emptyView.setDataEmpty(
                    SkinCompatResources.getTargetResId(context, R.mipmap.common_list_empty),
                    string
                )
            } else {
                emptyView.setDataEmpty(string)
            }
            return
        }
        //已关闭
        emptyView.dataEmptyIv.visibility = View.GONE
        emptyView.dataEmptyRb.visibility = View.GONE
        val tipsStr: String = context.getString(R.string.market_quote_setting_not_open)
        val tips = context.getString(R.string.market_ipo_open_push)
        // The text is tipsStr, a space, tips, then two spaces. The click span covers tips alone,
        // starting just after the first space; with a tipsStr of 10 characters it starts at 11.
        val builder = SpannableString("$tipsStr $tips  ")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                MarketQuoteSettingActivity.start(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = SkinCompatResources.getColor(context, R.color.link_text_color)
            }
        }, tipsStr.length + 1, tipsStr.length + 1 + tips.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val linkImg = SkinCompatResources.getDrawable(context, R.mipmap.app_arrow_right_link)
        linkImg.setBounds(
            0,
            0,
            linkImg.minimumWidth,
            linkImg.minimumHeight
        )
        // The final space is replaced by the arrow image.
        builder.setSpan(ImageSpan(linkImg, ImageSpan.ALIGN_BASELINE), builder.length - 1, builder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        emptyView.dataEmptyTv.text = builder
        // Without LinkMovementMethod the ClickableSpan would get no taps.
        emptyView.dataEmptyTv.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setEmptyView(allOff: Boolean) {
        // Attaches the empty view only once, then refreshes its content on every call.
        if (quoteAdapter.emptyLayout == null) {
            quoteAdapter.setEmptyView(emptyView)
        }
        updateEmptyView(allOff)
    }
}
