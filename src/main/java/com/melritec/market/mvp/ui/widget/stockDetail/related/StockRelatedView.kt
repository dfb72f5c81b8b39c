/*
 * Shows a list of related stocks for one stock on its detail page and keeps their prices current.
 * `loadData` and `refreshData` call `updateVisibility`, which checks the index and config gates
 * and starts a single `loadNetData` request. On success, `applyRelatedStocks` fills `items`.
 * `getAdditionalInfo` then subscribes quotes for those rows plus the current stock and asks for
 * follow counts, which arrive in `onSuccess`. Each pushed quote is merged into the `quoteDetails`
 * cache, and a trade-status change triggers `reloadDetail`; both paths then redraw the matching
 * row and the header. Preview mode shows at most `PREVIEW_LIMIT` rows with an entrance link, while
 * full data mode shows every row under a header filled by `updateHeadStockInfo`.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.related

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stockdetail.IBaseSecurityInfo
import appcontext.AppContextHolder
import butterknife.BindView
import butterknife.ButterKnife
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.util.QuoteDetailUtils
import com.melritec.common.dataCenter.StockFollowCountDataCenter
import com.melritec.common.dataCenter.StockStartListener
import com.melritec.common.global.entity.OvernightPrice
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.global.entity.StockStartWrap
import com.melritec.common.kotlin.extends_.toIntSafely
import com.melritec.common.manager.ConfigManager
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.FollowAgentService
import com.melritec.common.router.service.IVolcengineService
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.R2
import com.melritec.market.api.MarketApi2.RelatedStockApi
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.util.LifecycleUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.math.BigDecimal
import java.math.RoundingMode
import lb.push.quote.gateway.OSLQuoteDetail
import listeners.BooleanCallback
import callback.RequestCallback2
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout
import callback.StockDetailCallback
import viewstyle.applyBoldStyle

/**
 * Inflated from XML through the `JvmOverloads` constructors. It listens for follow counts as a
 * `StockStartListener` and for row taps and follow-button taps as the adapter's item click
 * listener.
 */
class StockRelatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseStockDetailView(context, attrs, defStyleAttr),  StockStartListener, RecommendItemAdapter.ItemClickListener {

    companion object {
        /**
         * Row cap outside full data mode; when more filtered results arrive than this, the
         * entrance link is shown instead of the extra rows.
         */
        private const val PREVIEW_LIMIT = 3
        private const val LOG_TAG = "StockRelatedViewTag"
    }

    /**
     * The fields below are bound by `ButterKnife` in `init` and must not be touched before `bind`
     * runs.
     */
    @BindView(R2.id.root_view)
    lateinit var mRootView: SkinCompatLinearLayout

    @BindView(R2.id.related_stock_rv)
    lateinit var mRelatedStockRv: RecyclerView

    @BindView(R2.id.tv_entrance)
    lateinit var mTvEntrance: TextView

    @BindView(R2.id.clContentView)
    lateinit var mContentView: SkinCompatLinearLayout

    @BindView(R2.id.module_title)
    lateinit var mModuleTitle: TextView

    /**
     * Header block for the current stock, made visible only by `setFullDataMode(true)`.
     */
    @BindView(R2.id.full_data_mode_head_stock_info)
    lateinit var  mFullDataModeHeadStockInfo: RelativeLayout

    @BindView(R2.id.tvRelatedStockName)
    lateinit var mHeadRelatedStockName: TextView

    @BindView(R2.id.tvRelatedStockCode)
    lateinit var mHeadRelatedStockCode: TextView

    @BindView(R2.id.tvRelatedPrice)
    lateinit var mHeadRelatedStockPrice: TextView

    @BindView(R2.id.tvStockStatusTag)
    lateinit var mHeadRelatedStockTag: TextView

    @BindView(R2.id.tvRate)
    lateinit var mHeadRelatedStockChange: TextView

    private val volcengineService: IVolcengineService = ServiceRouter.volcengineService()

    private var adapter: RecommendItemAdapter? = null
    /**
     * The same list instance is handed to `RecommendItemAdapter` in `initAdapter`, so every change
     * here must be followed by a notify call on `adapter` to reach the screen.
     */
    private val items = mutableListOf<RelatedStockViewModel>()

    /**
     * Stops repeated network loads: set before `loadNetData`, cleared by `refreshData` and by a
     * failed request.
     */
    private var isRelatedRequested = false
    private var isFullDataMode = false
    /**
     * The stock this module is about, set by `loadData` or `updateHeadStockInfo`; pushes for it
     * update the header rather than a row.
     */
    private var counterId = ""
    private var stockName = ""
    private var statusTag = ""
    /**
     * `updateHeadPrice` overwrites this only with a non-empty value, so the last known previous
     * close stays usable for the change rate.
     */
    private var prevClose = ""
    private var lastDone = ""

    private lateinit var followAgentService: FollowAgentService

    /**
     * The exact set subscribed in `getAdditionalInfo`, kept so that `onDetachedFromWindow`
     * unsubscribes the same IDs.
     */
    private var counterIds = mutableListOf<String>()
    /**
     * Per-counter quote cache, merged from pushes and overwritten from `reloadDetail`; nothing in
     * this class removes entries.
     */
    private val quoteDetails = mutableMapOf<String, BaseQuoteDetail>()

    /**
     * Routes each push to a list row when the counter is in `items` and to the header when it is
     * the current stock. If the counter is both, the second `mergeQuoteDetail` call finds the
     * trade status already updated and does not reload again.
     */
    val mWsQuoteDetail: QuoteSubscriber2<OSLQuoteDetail.QuoteDetail> =
        object : QuoteSubscriber2<OSLQuoteDetail.QuoteDetail> {
            override fun onSubscribe() {}
            override fun onUnSubscribe() {}

            override fun onReceiveData(data: OSLQuoteDetail.QuoteDetail?) {
                if (data == null) return
                data.lastDone

                val isInItems = items.any { it.counterId == data.counterId }
                if (isInItems) {
                    mergeQuoteDetail(data)
                    updateItemByCounterId(data.counterId)
                }

                if (counterId == data.counterId) {
                    mergeQuoteDetail(data)
                    updateHeadFromDetail(data.counterId)
                }
            }

            override fun accept(cmdCode: Int): Boolean {
                // Only messages carrying command code 102 are delivered to `onReceiveData`.
                return cmdCode == 102
            }

            override fun getLifecycleOwner(): LifecycleOwner? {
                // Taken from the view tree, so it is null while this view is not attached to a
                // window.
                return ViewTreeLifecycleOwner.get(this@StockRelatedView)
            }
        }

    init {
        // Inflates into this view as parent, which must happen before `bind` can find the
        // annotated views.
        LayoutInflater.from(context).inflate(R.layout.detail_related_layout, this, true)
        ButterKnife.bind(this, this)

        mTvEntrance.setOnClickListener {
            onEntranceClick(it)

        }

        followAgentService = ServiceRouter.followAgentService()

        mModuleTitle.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        mModuleTitle.applyBoldStyle()
        mHeadRelatedStockName.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        mHeadRelatedStockName.applyBoldStyle()
        mHeadRelatedStockPrice.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
    }

    /**
     * Acts only in preview mode. It resolves the current stock's previous close, last price and
     * status tag from the same sources the header uses and hands them to the full list page. The
     * click is reported to Sensors in both modes.
     */
    @SensorsDataInstrumented
    private fun onEntranceClick(view: View) {
        if (!isFullDataMode) {
            iBaseSecurityInfoProvide?.let {
                val preClose = resolvePrevClose(counterId, it)
                val lastDone = resolveLastDone(counterId, it, iStockDetailInterface.stockDetail)
                val statusTag = resolveStatusTag(counterId, iStockDetailInterface.stockDetail)
                NewsTrackReporter.trackModuleClick(counterId, sensorModeName, "更多", "")
                ServiceRouter
                    .relatedStockRoute(counterId, stockDetail.stock_name, preClose, lastDone, statusTag)
                    .navigate()
            }
            // This check runs after the `let` above, so a missing provider is only logged and
            // nothing is opened.
            if (iBaseSecurityInfoProvide == null) {
                LogUtils.i(
                    LOG_TAG,
                    "Failed to navigate to single page because iBaseSecurityInfoProvide is null when mCounterId: $counterId"
                )
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * A null `stockList` leaves the view unchanged. Stocks the user already follows are dropped
     * first. For example, five results with one followed give four rows: preview mode shows three,
     * and the entrance link appears because four is more than `PREVIEW_LIMIT`.
     */
    private fun applyRelatedStocks(stockData: RelatedStockData) {
        stockData.stockList?.let { list ->
            items.clear()
            val filtered = list.filter { !followAgentService.isFollowed(it.counterId) }
            val newItems = filtered.map {
                RelatedStockViewModel(
                    it.counterId,
                    it.stockName,
                    it.market,
                    it.preClose,
                    it.lastDone,
                    it.status,
                    it.rate,
                    it.hotness,
                    it.tagColor,
                    it.hotnessType,
                    -1,
                    false
                )
            }
            if (isFullDataMode) {
                items.addAll(newItems)
            } else {
                for (i in 0 until minOf(newItems.size, PREVIEW_LIMIT)) {
                    items.add(newItems[i])
                }
            }
            // The decision uses the filtered count, not the capped `items` size, so exactly three
            // results hide the link.
            if (isFullDataMode || newItems.size <= PREVIEW_LIMIT) {
                mTvEntrance.visibility = View.GONE
            } else {
                mTvEntrance.visibility = View.VISIBLE
            }
            // An empty preview hides the whole module; only a later `updateVisibility` call can
            // show it again.
            if (!isFullDataMode && items.size == 0) {
                visibility = View.GONE
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Index counters and a disabled feature hide the module. Otherwise the module is shown and at
     * most one request is started until `isRelatedRequested` is reset.
     */
    private fun updateVisibility() {
        if (QuoteUtils.isIndex(counterId) || !isRelatedEnabled()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            if (!isRelatedRequested) {
                isRelatedRequested = true
                loadNetData()
            }

        }
    }

    /**
     * Must run after `applyRelatedStocks`, since the subscription list is built from `items`. The
     * current counter is appended so that header prices are pushed too.
     */
    private fun getAdditionalInfo() {
        counterIds.clear()
        counterIds = items.map {
            it.counterId
        }.toMutableList()
        counterIds.add(counterId)
        // 订阅
        QuoteDataCenter.getInstance().subscribe(counterIds, mWsQuoteDetail)
        // 关注数据
        StockFollowCountDataCenter.getInstance().requestFollowCount(counterIds, this)
        // 当前关注数据
        items.forEach { stock ->
            stock.isFollowed = followAgentService.isFollowed(stock.counterId)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Chooses where the current stock's last price comes from. An overnight US stock uses the
     * overnight last price. A US stock in a trading status uses the market price when it is
     * non-empty, otherwise the provider's last price. Every other case uses the provider's last
     * price, and a null result becomes "".
     */
    private fun resolveLastDone(
        counterId: String,
        baseInfoProvide: IBaseSecurityInfo,
        stockDetail: StockDetail?
    ): String {
        return when {
            QuoteUtils.isUsStock(counterId) && QuoteUtils.isOvernight(baseInfoProvide.tradeStatus) -> {
                stockDetail?.overnight_price?.last_done ?: ""
            }

            QuoteUtils.isUsStock(counterId) && QuoteUtils.isUsTradingStatus(baseInfoProvide.tradeStatus) -> {
                stockDetail?.market_price
                    ?.takeIf { !it.isNullOrEmpty() }
                    ?: baseInfoProvide.lastDone
            }

            else -> {
                baseInfoProvide.lastDone
            }
        } ?: ""
    }

    private fun resolvePrevClose(
        counterId: String,
        baseInfoProvide: IBaseSecurityInfo
    ): String {
        return when {
            // The overnight case reads from `iStockDetailInterface`, not from the
            // `baseInfoProvide` argument.
            QuoteUtils.isUsStock(counterId) && QuoteUtils.isOvernight(baseInfoProvide.tradeStatus) -> {
                iStockDetailInterface.stockDetail?.overnight_price?.prev_close
            }

            // In US extended hours the previous close comes from getPrevClose, built from
            // the status, pre-trade close and last price.
            QuoteUtils.isUsStock(counterId) && QuoteUtils.isUsTradingStatus(baseInfoProvide.tradeStatus) -> {
                QuoteUtils.getPrevClose(
                    baseInfoProvide.tradeStatus,
                    baseInfoProvide.pretradeClose,
                    baseInfoProvide.lastDone
                )
            }

            else -> {
                baseInfoProvide.preClose
            }
        } ?: ""
    }

    /**
     * Only non-index US stocks get a label, checked in the order pre-market, overnight,
     * post-market. The status string is parsed with `NumberUtils2.toInt`. A null detail or any
     * other status gives "".
     */
    private fun resolveStatusTag(
        counterId: String,
        stockDetail: StockDetail?
    ): String {
        if (!QuoteUtils.isIndex(counterId) && QuoteUtils.isUsStock(counterId)) {
            return when {
                stockDetail == null -> {
                    ""
                }

                QuoteUtils.isPreMarket(NumberUtils2.toInt(stockDetail.trade_status)) -> {
                    AppContextHolder.getContext().getString(R.string.market_trade_status_us_prev)
                }

                QuoteUtils.isOvernight(NumberUtils2.toInt(stockDetail.trade_status)) -> {
                    AppContextHolder.getContext().getString(R.string.market_trade_status_us_overnight)
                }

                QuoteUtils.isPostMarket(NumberUtils2.toInt(stockDetail.trade_status)) -> {
                    AppContextHolder.getContext().getString(R.string.market_trade_status_us_after)
                }

                else -> ""
            }
        }
        return ""
    }

    /**
     * Mirrors `resolveLastDone` but reads the cached push detail; a null trade status is treated
     * as 0 in every check.
     */
    private fun resolveDetailLastDone(detail: BaseQuoteDetail): String {
        return when {
            QuoteUtils.isUsStock(detail.counter_id) &&
                    QuoteUtils.isOvernight(detail.trade_status ?: 0) -> {
                detail.overnight_price?.last_done
            }

            QuoteUtils.isUsStock(detail.counter_id) &&
                    QuoteUtils.isUsTradingStatus(detail.trade_status ?: 0) -> {
                detail.market_price
                    ?.takeIf { !it.isNullOrEmpty() }
                    ?: detail.last_done
            }

            else -> {
                detail.last_done
            }
        } ?: ""
    }

    /**
     * Mirrors `resolvePrevClose` for a cached detail. In the trading-status branch the previous
     * close is derived by `QuoteUtils.getPrevClose` from the status, the pre-trade close and the
     * last price.
     */
    private fun resolveDetailPrevClose(detail: BaseQuoteDetail): String {
        return when {
            QuoteUtils.isUsStock(detail.counter_id) &&
                    QuoteUtils.isOvernight(detail.trade_status ?: 0) -> {
                detail.overnight_price?.prev_close
            }

            QuoteUtils.isUsStock(detail.counter_id) &&
                    QuoteUtils.isUsTradingStatus(detail.trade_status ?: 0) -> {
                QuoteUtils.getPrevClose(detail.trade_status ?: 0, detail.pretrade_close, detail.last_done)
            }

            else -> {
                detail.prev_close
            }
        } ?: ""
    }

    /**
     * Mirrors `resolveStatusTag` for a cached detail, with a null trade status treated as 0.
     */
    private fun resolveDetailStatusTag(stockDetail: BaseQuoteDetail): String {
        if (!QuoteUtils.isIndex(stockDetail.counter_id) &&
            QuoteUtils.isUsStock(stockDetail.counter_id)
        ) {

            return when {
                QuoteUtils.isPreMarket(stockDetail.trade_status ?: 0) -> {
                    AppContextHolder.getContext()
                        .getString(R.string.market_trade_status_us_prev)
                }

                QuoteUtils.isOvernight(stockDetail.trade_status ?: 0) -> {
                    AppContextHolder.getContext()
                        .getString(R.string.market_trade_status_us_overnight)
                }

                QuoteUtils.isPostMarket(stockDetail.trade_status ?: 0) -> {
                    AppContextHolder.getContext()
                        .getString(R.string.market_trade_status_us_after)
                }

                else -> ""
            }
        }

        return ""
    }

    /**
     * Safe to call on every `loadData`, because the adapter is created only once.
     */
    private fun initAdapter() {
        if (adapter == null) {
            mRelatedStockRv.layoutManager = LinearLayoutManager(context)
            // With item animations off, the frequent `notifyItemChanged` calls from pushes redraw
            // rows without animation.
            mRelatedStockRv.itemAnimator = null
            adapter = RecommendItemAdapter(context, items).apply {
                setOnItemClickListener(this@StockRelatedView)
            }
            mRelatedStockRv.adapter = adapter
        }
    }

    private fun isRelatedEnabled(): Boolean {
        // Both config sources must enable the feature; either one being off hides the module.
        return ConfigManager.getInstance().isEnabled("People_Also_Like")
                && ConfigManager2.getInstance().isSwitchOn("People_also_like")
    }

    private fun loadNetData() {
        val request = RelatedStockApi.getRelatedStockInfo(counterId)

        // Without a lifecycle owner no request is sent, so a request is only made while one can be
        // found for this view.
        val lifecycleOwner = LifecycleUtils.findLifecycleOwner(context, this) ?: return
        request.bindLifecycle(lifecycleOwner)

        request.enqueue(object : RequestCallback2<RelatedStockData>() {

            // A null result changes nothing. Otherwise rows are filled before `getAdditionalInfo`
            // subscribes to them.
            override fun onReqSuccess(result: RelatedStockData?) {
                super.onReqSuccess(result)
                result?.let {
                    LogUtils.debug(LOG_TAG, "loadNetData stockData is $it")
                    LogUtils.debug(LOG_TAG, "loadNetData stockData list size is ${it.stockList.size}")
                    applyRelatedStocks(it)
                    getAdditionalInfo()
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
                super.onReqFailed(code, message)
                // Clearing the flag lets the next `updateVisibility` try again.
                isRelatedRequested = false
            }
        })
    }

    override fun getSensorModeName(): String {
        return "大家也在关注"
    }

    /**
     * The adapter is created before `updateVisibility`, so a response that arrives later always
     * has an adapter to notify.
     */
    override fun loadData(counterId: String) {
        this.counterId = counterId
        this.initAdapter()
        updateVisibility()
    }

    override fun refreshData() {
        // Forces a fresh request if the module is still enabled.
        isRelatedRequested = false
        updateVisibility()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        volcengineService.log("StockRelatedView", "onDetachedFromWindow")
        // Uses `counterIds` as last built by `getAdditionalInfo`; before the first success it is
        // empty.
        QuoteDataCenter.getInstance().unsubscribe(counterIds, mWsQuoteDetail)
    }

    /**
     * Builds a map from counter ID to follow count, sized at least 16. A null ID is stored under
     * "" and a null count becomes 0. Rows missing from the map keep their previous count.
     */
    override fun onSuccess(result: StockStartWrap?) {
        result?.apply {
            stars?.let {
                val hotnessMap = HashMap<String, Int>(it.size.coerceAtLeast(16)).apply {
                    for (stock in it) {
                        put(stock.counter_id ?: "", stock.count?.toIntSafely() ?: 0)
                    }
                }

                for (stock in items) {
                    hotnessMap[stock.counterId]?.let {
                        stock.followCount = it
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onFailure(code: Int, message: String?) {
        // Only logged; rows keep whatever counts they had.
        LogUtils.warn(LOG_TAG, "get focus count fail message:$message")
    }

    /**
     * Opens the detail page for the tapped row's counter alone.
     */
    override fun onWholeItemSelected(item: RelatedStockViewModel) {
        NewsTrackReporter.trackModuleClick(counterId, sensorModeName, "标的名称", item.counterId)
        ServiceRouter.stockDetail(0, arrayListOf(item.counterId))
            .navigation()
    }

    /**
     * Follows or unfollows depending on the row's current state. Either callback, whatever
     * `success` says, re-reads the state from `followAgentService`, finds the row again by counter
     * ID, redraws only that row and re-requests counts for all rows.
     */
    override fun onRightZoneClicked(item: RelatedStockViewModel) {
        NewsTrackReporter.trackModuleClick(counterId, sensorModeName, "关注", "")
        if (!item.isFollowed) {
            followAgentService.follow(
                item.stockName,
                item.counterId,
                object : BooleanCallback {
                    override fun onResult(success: Boolean) {
                        // The row is looked up again by ID because `items` may have been rebuilt
                        // while the request was running.
                        items.withIndex()
                            .firstOrNull { it.value.counterId == item.counterId }
                            ?.let { (index, item) ->
                                item.isFollowed = followAgentService.isFollowed(item.counterId)
                                adapter?.notifyItemChanged(index)
                            }

                        StockFollowCountDataCenter.getInstance().requestFollowCount(
                            items.map { it.counterId }, this@StockRelatedView
                        )
                    }
                })
        } else {
            followAgentService.unfollow(
                item.counterId,
                object : BooleanCallback {
                    override fun onResult(success: Boolean) {
                        items.withIndex()
                            .firstOrNull { it.value.counterId == item.counterId }
                            ?.let { (index, item) ->
                                item.isFollowed = followAgentService.isFollowed(item.counterId)
                                adapter?.notifyItemChanged(index)
                            }

                        StockFollowCountDataCenter.getInstance().requestFollowCount(
                            items.map { it.counterId }, this@StockRelatedView
                        )
                    }
                })
        }
    }

    /**
     * Changes only layout and styling. Rows already applied are not trimmed or expanded, so the
     * mode takes effect on the next `applyRelatedStocks`.
     */
    fun setFullDataMode(isFullDataMode: Boolean) {
        this.isFullDataMode = isFullDataMode

        if (isFullDataMode) {
            this.setBackgroundColor(SkinCompatResources.getColor(context, R.color.tag_bg_color))
            mTvEntrance.visibility = View.GONE

            mRootView.setPadding(0, 0, 0, 0)
            val background = SkinCompatResources.getTargetResId(context, R.drawable.common_front_bg_color_1_r2_top)
            mContentView.setBackgroundResource(background)
            // Bottom padding with `clipToPadding` off lets the last row scroll into the padded
            // area.
            mRelatedStockRv.setPadding(0, 0, 0, DensityUtils.dp2px(16F))
            mRelatedStockRv.clipToPadding = false
            mFullDataModeHeadStockInfo.visibility = View.VISIBLE
            mModuleTitle.visibility = View.GONE
        } else {
            mTvEntrance.visibility = View.VISIBLE
            val background = SkinCompatResources.getTargetResId(context, R.drawable.common_front_bg_color1)
            mContentView.setBackgroundResource(background)
            mRelatedStockRv.setPadding(0, 0, 0, DensityUtils.dp2px(11F))
            mFullDataModeHeadStockInfo.visibility = View.GONE
            mModuleTitle.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing when the view's layout params do not carry margins. Assigning the params back
     * makes the view lay out again.
     */
    fun setViewMargin(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.apply {
            setMargins(left, top, right, bottom)
            view.layoutParams = this
        }
    }

    /**
     * Overwrites `counterId` as well, so later pushes for this counter go to the header. The code
     * label is bound from the market and code parsed out of the ID.
     */
    fun updateHeadStockInfo(
        counterId: String,
        stockName: String,
        prevClose: String,
        lastDone: String,
        statusTag: String,
    ) {
        this.counterId = counterId
        this.stockName = stockName
        this.statusTag = statusTag

        mHeadRelatedStockName.text = this.stockName
        StockRelatedHelper.bindTags(
            context, mHeadRelatedStockCode,
            QuoteUtils.getMarketFromCounterId(counterId),
            QuoteUtils.getCode(counterId)
        )
        updateHeadPrice(prevClose, lastDone, statusTag)
    }

    /**
     * The change rate is shown only when both prices parse to non-zero values; otherwise the
     * previous rate text stays. Example: last 110 and previous close 100 give (110 - 100) / 100 *
     * 100 = 10.00 after HALF_UP rounding to two places.
     */
    private fun updateHeadPrice(prevClose: String, lastDone: String, statusTag: String) {
        if (prevClose.isNotEmpty()) {
            this.prevClose = prevClose
        }
        this.lastDone = lastDone
        this.statusTag = statusTag

        val lastF = this.lastDone.toFloatOrNull() ?: 0f
        val closeF = this.prevClose.toFloatOrNull() ?: 0f

        if (closeF != 0f && lastF != 0f) {
            val rate = BigDecimal(((lastF - closeF) / closeF * 100).toDouble())
                .setScale(2, RoundingMode.HALF_UP)
                .toFloat()
            StockRelatedHelper.bindChangeRate(context, mHeadRelatedStockChange, rate)
        }

        // Shows the argument as given, even when it does not parse as a number.
        mHeadRelatedStockPrice.text = lastDone

        if (this.statusTag.isNotEmpty()) {
            mHeadRelatedStockTag.visibility = View.VISIBLE
            mHeadRelatedStockTag.text = this.statusTag
            mHeadRelatedStockTag.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
            mHeadRelatedStockTag.setBackgroundResource(R.drawable.related_labels_bg)
        } else {
            mHeadRelatedStockTag.visibility = View.GONE
        }

    }

    /**
     * Does nothing if there is no cached detail or the resolved last price is empty, so the header
     * is never blanked.
     */
    private fun updateHeadFromDetail(counterId: String) {
        val detail = quoteDetails[counterId] ?: return
        val lastDone = resolveDetailLastDone(detail)
        val prevClose = resolveDetailPrevClose(detail)
        val statusTag = resolveDetailStatusTag(detail)
        if (lastDone.isNotEmpty()) {
            updateHeadPrice(prevClose, lastDone, statusTag)
        }
    }

    /**
     * Like `updateHeadFromDetail`, but for a list row. An empty previous close keeps the row's old
     * value, while the status tag is always replaced, including by "".
     */
    private fun updateItemByCounterId(counterId: String) {
        val detail = quoteDetails[counterId] ?: return

        val statusTag = resolveDetailStatusTag(detail)
        val lastDone = resolveDetailLastDone(detail)
        val prevClose = resolveDetailPrevClose(detail)

        if (lastDone.isNotEmpty()) {
            val index = items.indexOfFirst { it.counterId == counterId }
            if (index < 0) return
            val item = items[index]
            item.lastDone = lastDone
            if(prevClose.isNotEmpty()) {
                item.prevClose = prevClose
            }
            item.statusTag = statusTag
            adapter?.notifyItemChanged(index)
        }
    }

    /**
     * The trade status is read before the fill so that a change made by this push can be detected.
     */
    private fun mergeQuoteDetail(data: OSLQuoteDetail.QuoteDetail) {
        val detail = quoteDetails.getOrPut(data.counterId) {
            BaseQuoteDetail()
        }

        val tradeStatus = detail.trade_status

        QuoteDetailUtils.fillQuoteDetail(data, detail)

        // The counter ID is set after the fill so that the later resolve calls can classify the
        // stock.
        detail.counter_id = data.counterId
        quoteDetails[data.counterId] = detail

        // a change of trade status needs a fresh detail from the server
        if (tradeStatus != detail.trade_status) {
            reloadDetail(data.counterId)
        }
    }

    /**
     * Fetches the full detail and overwrites the cached price and status fields for that counter.
     * It then refreshes the row and/or header in the same way the push path does. Any exception
     * during this merge is printed and dropped.
     */
    private fun reloadDetail(reloadCounterId: String) {
        QuoteDataCenter.getInstance()
            .requestStockDetail(
                reloadCounterId,
                object : StockDetailCallback<StockDetail>() {
                    override fun onFail(failMessage: String, failCode: Int) {
                        super.onFail(failMessage, failCode)
                    }

                    override fun onSuccess(netData: StockDetail) {
                        try {

                            val quoteDetail =
                                quoteDetails.getOrPut(netData.getCounter_id()) {
                                    BaseQuoteDetail()
                                }

                            // Creates the overnight object so the safe-call assignments below take
                            // effect; it is only filled when the server sends overnight prices.
                            if (quoteDetail.overnight_price == null) {
                                quoteDetail.overnight_price = OvernightPrice()
                            }
                            if (netData.overnight_price != null) {
                                quoteDetail.overnight_price?.prev_close =
                                    netData.overnight_price.prev_close
                                quoteDetail.overnight_price?.last_done =
                                    netData.overnight_price.last_done
                            }
                            quoteDetail.prev_close = netData.prev_close
                            quoteDetail.last_done = netData.getLast_done()
                            // A non-numeric status becomes null, which the resolvers then treat as
                            // 0.
                            quoteDetail.trade_status = netData.trade_status?.toIntOrNull()
                            quoteDetail.pretrade_close = netData.pretrade_close
                            quoteDetail.market_price = netData.getMarket_price()
                            quoteDetail.counter_id = netData.getCounter_id()
                            quoteDetails[netData.getCounter_id()] = quoteDetail

                            val isInItems =
                                items.any { it.counterId == netData.getCounter_id() }

                            if (isInItems) {
                                updateItemByCounterId(netData.getCounter_id())
                            }
                            if (counterId == netData.getCounter_id()) {
                                updateHeadFromDetail(netData.getCounter_id())
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                })
    }

}
