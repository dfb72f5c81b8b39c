/*
 * Drives a slide-out panel on a live-trading screen that shows a scrolling trade list next to sell
 * and buy depth lists. Trades come from LiveTradingViewModel's LiveData and are re-rendered by
 * onTransactionsChanged. Depth rows come from the stock detail snapshot in loadBuySaleData and are
 * then patched in place by the quote depth subscription. Both depth adapters share askDepthList
 * and bidDepthList with this view, so each update mutates those lists and then notifies.
 * switchCounterId resets depth level, trade request and subscription flag, so the next
 * onFetchStockDetail subscribes again for the new counter.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.inter.OrderListener
import com.melritec.android.mdtrade.export.service.ExportServiceManager
import com.melritec.android.mdtrade.export.service.OrderService
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.StockBidAskDepths
import com.melritec.common.kotlin.expansion.notifyDataChanged
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.getResColor
import com.melritec.common.kotlin.extends_.getResDrawable
import com.melritec.common.kotlin.extends_.tinted
import com.melritec.common.kotlin.extends_.toFloatValue
import com.melritec.common.kotlin.recycler.addDivider
import com.melritec.common.kotlin.recycler.clearDividers
import com.melritec.common.kotlin.recycler.finishLoading
import com.melritec.common.manager.ConfigManager
import com.melritec.common.mvvm.ModelManager
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.subcribe.QuoteDepthSubscriber
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.viewmodel.ShareViewModel
import com.melritec.core.network.TrackLogData
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.databinding.ItemLiveTradingTransactionBinding
import com.melritec.market.databinding.LiveTradingTransactionBinding
import com.melritec.market.mvp.model.entity.Trade
import com.scwang.smart.drawable.ProgressDrawable
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import lb.quote.gateway.MarketClearOuterClass
import lb.quote.gateway.QuoteDepthOuterClass
import prefs.AppPreferences
import skin.support.content.res.SkinCompatResources
import textcolor.setChangeColor
import unnamed.visibleOrGone

/**
 * 实时成交 和 逐笔最优五档 组件
 *
 */
@SuppressLint("Recycle", "ClickableViewAccessibility")
class LiveTradingTransactionView : LiveTradingBaseView {
    /**
     * Whether the panel is slid in. It starts false, so the constructor lays the panel out hidden,
     * and each handle click persists the toggled value under "expand_full_screen_live".
     */
    var showTransaction = false
    /**
     * Set by loadBuySaleData once a stock detail was applied, which lets initBuySaleInfo skip a
     * second load.
     */
    var isBuySaleDataUpdate = false
    /**
     * Last RecyclerView scroll state and whether the list could scroll up at that moment. Both are
     * captured only in onScrollStateChanged and read by onTransactionsChanged to choose between a
     * full refresh and a ranged insert.
     */
    private var scrollState = 0
    private var canScrollUp = false
    /**
     * Panel height bounds in pixels, derived from the kline view in updateHeightLimits. They stay
     * 0 until that view has a measured height, and both visibility-change handlers return early
     * while MAX_HEIGHT is 0.
     */
    var MIN_HEIGHT = 0f
    var MAX_HEIGHT = 0f
    /**
     * Horizontal offset of the hidden panel and handle; half of it is the release threshold in
     * onSlideTouch.
     */
    private val slideDistance = 120.dp
    /**
     * Limits the scroll-triggered preload to one loadMore call per batch; onTransactionsChanged
     * clears it on every trade-list emission.
     */
    private var loadMoreRequested = false
    /**
     * Created once by registerOrderListener and kept so onDetachedFromWindow can unregister the
     * same instance.
     */
    private var orderChangeListener: OrderListener? = null
    private var subscribed = false
    /**
     * Subscribes to depth pushes, then copies the snapshot depths, both taken from the current
     * stock detail.
     */
    override fun onFetchStockDetail() {
        subscribeFromStockDetail()
        loadBuySaleData()
    }

    /**
     * A market clear reloads the trade list for the current counter after the base handling.
     */
    override fun onMarketClearWS(data: MarketClearOuterClass.MarketClear?) {
        super.onMarketClearWS(data)
        requestTransactions()
    }

    private lateinit var binding: LiveTradingTransactionBinding
    /**
     * Lazy, so the cast runs on first use; viewModel and shareViewModel read it during property
     * initialization, so a context that is not an FBaseActivity throws ClassCastException while
     * the view is being constructed.
     */
    private val hostActivity: Lazy<FBaseActivity<*>> = lazy {
        context as FBaseActivity<*>
    }
    /**
     * Scoped to the host activity, so views in the same activity share one instance and one trade
     * list.
     */
    private val viewModel: LiveTradingViewModel =
        ViewModelProvider(hostActivity.value, hostActivity.value.defaultViewModelProviderFactory).get(
            LiveTradingViewModel::class.java
        )
    /**
     * Carries the large-trade threshold and the notice switch that initObserver reads and seeds.
     */
    private val shareViewModel: ShareViewModel =
        ModelManager.getInstance().getProvider(hostActivity.value).get(ShareViewModel::class.java)
    private val accountService = ServiceRouter.accountService()
    /**
     * Index 0 is shown while the panel is open and index 1 while it is hidden; applySkin rebuilds
     * both so the tint follows the current skin.
     */
    private var arrowDrawables = arrayOf(
        ContextCompat.getDrawable(context, R.mipmap.common_arrow_right)?.tinted(R.color.text_color_2),
        ContextCompat.getDrawable(context, R.mipmap.market_stock_edit_drag)?.tinted(R.color.text_color_2)
    )
    /**
     * Backing lists of sellAdapter and buyAdapter. loadBuySaleData replaces their contents and the
     * depth subscriber updates them in place, each followed by a notify.
     */
    private val askDepthList = arrayListOf<StockBidAskDepths>()
    private val bidDepthList = arrayListOf<StockBidAskDepths>()
    /**
     * Labels read by getLevelMsg: indices 0 to 3 for 1, 3, 5 and 10 levels, index 4 for BBO
     * markets; index 5 falls to the 1-level label.
     */
    private val levelMessages = Array(6) { i ->
        context.getString(
            when (i) {
                0 -> R.string.market_grade1
                1 -> R.string.market_grade3
                2 -> R.string.market_grade5
                3 -> R.string.market_grade10
                4 -> R.string.market_bbo
                else -> R.string.market_grade1
            }
        )
    }
    /**
     * Number of depth rows shown; this 5 is overwritten by getDepthLevelByLocal before the
     * adapters are built.
     */
    private var depthLevel = 5
    /**
     * Counter bound into every trade row as marketId; replaced by switchCounterId.
     */
    private var counterId = ""
    /**
     * sellAdapter shows askDepthList with type 1, buyAdapter shows bidDepthList with type 2.
     */
    val sellAdapter: LiveTradingHandicapAdapter
    val buyAdapter: LiveTradingHandicapAdapter

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflates and attaches the layout; every later step reads binding.
        binding = DataBindingUtil.inflate<LiveTradingTransactionBinding>(LayoutInflater.from(context), R.layout.live_trading_transaction, this, true)
        val id = iLiveTradingInterface.getCounterId()
        // Visibility and depth level are resolved before the level label and the adapters, which
        // both read depthLevel.
        updateHandicapVisibility()
        getDepthLevelByLocal()

        binding.tvLevel.text = getLevelMsg()
        binding.transactionPanel.background = DrawableUtils.roundRectDrawable(R.color.front_bg_color_1, floatArrayOf(12.dp, 12.dp, 0f, 0f, 0f, 0f, 12.dp, 12.dp))
        binding.slideHandle.background = DrawableUtils.roundRectDrawable(R.color.front_bg_color_1, floatArrayOf(50.dp, 50.dp, 0f, 0f, 0f, 0f, 50.dp, 50.dp))
        counterId = id
        setupTransactionAdapter()
        // Pull-to-refresh is off; only footer load-more is used, alongside the scroll preload
        // below.
        binding.refreshLayout.setFooterHeight(15f)
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setEnableLoadMore(true)
        binding.refreshLayout.setRefreshFooter(
            ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate)
                .setFinishDuration(300).setTextSizeTitle(12f)
                .setDrawableArrowSize(20f)
                .setDrawableProgressSize(20f)
                .setDrawableMarginRight(20f)
                .setProgressDrawable(ProgressDrawable())
        )
        // Footer load-more path; unlike the scroll preload it is not gated by loadMoreRequested.
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore(iLiveTradingInterface.getCounterId())
        }
        // Posted so it runs after layout, when the kline view can report a measured height.
        binding.root.post {
            updateHeightLimits()
        }
        // Initial state without animation or watcher notice: showTransaction is false here, so
        // handle and panel start shifted right by slideDistance.
        switchTransaction(showTransaction, false, false)
        binding.slideHandle.setOnClickListener {
            // The persisted value is read back later by initExpandState.
            showTransaction = !showTransaction
            switchTransaction(showTransaction)
            AppPreferences.putBoolean("expand_full_screen_live", showTransaction)
        }
        binding.rvTransaction.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                canScrollUp = recyclerView.canScrollVertically(-1)
                scrollState = newState
            }

            // Preloads more trades when scrolling down with fewer than 5 items past the last
            // visible one. Example: 100 items with position 97 last visible gives 3, which
            // triggers one loadMore until the next emission resets the flag.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layout = binding.rvTransaction.layoutManager as LinearLayoutManager
                val lastVisible = layout.findLastVisibleItemPosition()
                val bottomWidth = (binding.rvTransaction.layoutManager?.itemCount ?: 0) - lastVisible
                if (dy > 0 && bottomWidth < 5 && bottomWidth >= 0) {
                    if (!loadMoreRequested) {
                        viewModel.loadMore(iLiveTradingInterface.getCounterId())
                    }
                    loadMoreRequested = true
                }
            }
        })
        // Sell and buy colors swap with the account's red-up setting: red-up gives cyan sells and
        // orange buys, otherwise the reverse; applySkin repeats this.
        if (accountService.isRedUp()) {
            binding.rvSellHandicap.background = DrawableUtils.roundRectDrawable(R.color.color_cyan_5, floatArrayOf(12.dp, 12.dp, 0f, 0f, 0f, 0f, 0f, 0f))
            binding.rvBuyHandicap.background = DrawableUtils.solidDrawable(R.color.color_orange_5)
        } else {
            binding.rvSellHandicap.background = DrawableUtils.roundRectDrawable(R.color.color_orange_5, floatArrayOf(12.dp, 12.dp, 0f, 0f, 0f, 0f, 0f, 0f))
            binding.rvBuyHandicap.background = DrawableUtils.solidDrawable(R.color.color_cyan_5)
        }
        binding.rvSellHandicap.addDivider(1.dp, R.color.front_bg_color_1)
        binding.rvBuyHandicap.addDivider(1.dp, R.color.front_bg_color_1)
        // The adapters keep references to askDepthList and bidDepthList, so later in-place changes
        // only need notify calls.
        sellAdapter = LiveTradingHandicapAdapter(askDepthList, 1, id, depthLevel)
        // Tapping a depth row passes that row's price to mWatcher.
        sellAdapter.setOnItemClickListener { item, holder, position ->
            if (item is StockBidAskDepths) {
                mWatcher.onClickPrice(item.price)
            }
        }
        binding.rvSellHandicap.adapter = sellAdapter
        buyAdapter = LiveTradingHandicapAdapter(bidDepthList, 2, id, depthLevel)
        buyAdapter.setOnItemClickListener { item, holder, position ->
            if (item is StockBidAskDepths) {
                mWatcher.onClickPrice(item.price)
            }
        }
        sellAdapter.updateCounterId(id)
        buyAdapter.updateCounterId(id)
        binding.rvBuyHandicap.adapter = buyAdapter
        // Cycles the depth level, persists it for the market, pushes it to both adapters and
        // relabels; the posted step resizes the empty trade view after the relayout.
        binding.tvLevel.setOnClickListener {
            cycleDepthLevel()
            saveDepthType()
            sellAdapter.updateDepthLevel(depthLevel)
            buyAdapter.updateDepthLevel(depthLevel)
            binding.tvLevel.text = getLevelMsg()
            binding.transactionPanel.post {
                binding.rvTransaction.measuredHeight
                getLevelMsg()
                syncEmptyViewHeight()
            }
        }
        // Dragging the handle is handled in onSlideTouch.
        binding.slideHandle.setOnTouchListener { v: View, event: MotionEvent ->
            onSlideTouch(v, event)
        }
        initObserver()
        requestTransactions()
        registerOrderListener()
    }

    /**
     * Example: a kline view 400dp tall gives MAX_HEIGHT 373dp and MIN_HEIGHT 158dp, and the panel
     * starts at the maximum. A missing or unmeasured kline view leaves both bounds at 0.
     */
    private fun updateHeightLimits() {
        val klineView = hostActivity.value.findViewById<LiveTradingKlineView>(R.id.lt_kline_view)
        val klineHeight = klineView?.measuredHeight?.toFloat() ?: 0f
        if (klineHeight > 0f) {
            MAX_HEIGHT = klineHeight - 5.dp - 22.dp
            MIN_HEIGHT = MAX_HEIGHT - 215.dp
            binding.transactionPanel.layoutParams.height = MAX_HEIGHT.toInt()
        }
    }

    /**
     * While moving, the handle follows the finger with x clamped at 0 and the panel follows 36dp
     * to its right. On release, a handle x of at least slideDistance / 2 (60dp) hides the panel,
     * anything less shows it. Every path returns false, so the handle's own touch handling still
     * runs and a tap also reaches its click listener.
     */
    private fun onSlideTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                val x = Math.max(0f, event.x + binding.slideHandle.x)
                binding.slideHandle.x = x
                binding.transactionPanel.x = x + 36.dp
                return false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 松手时按拖动距离决定收起或展开
                if (Math.abs(v.x) >= slideDistance / 2) {
                    switchTransaction(false, true, true)
                } else {
                    switchTransaction(true, true, true)
                }
            }
        }
        return false
    }

    /**
     * A BBO market or a trade status counted as full depth shows every part regardless of
     * configured levels. Otherwise an empty level list, latency or BMP hides the whole view, and
     * the first configured level decides: BMP or Delay hides it, NLS keeps only the trade list,
     * any other level shows all parts.
     */
    private fun updateHandicapVisibility() {
        val currentCounterId = iLiveTradingInterface.getCounterId()
        val supportList = ConfigManager.getInstance().getQuoteLevels(QuoteUtils.getMarket(currentCounterId))
        when {
            QuoteUtils.isBboMarket(currentCounterId) -> {
                visibleOrGone(true)
                binding.rvSellHandicap.visibleOrGone(true)
                binding.rvBuyHandicap.visibleOrGone(true)
                binding.tvLevel.visibleOrGone(true)
                return
            }
            QuoteUtils.isFullDepthStatus(iLiveTradingInterface.getStockDetail()?.trade_status ?: 0) -> {
                visibleOrGone(true)
                binding.rvSellHandicap.visibleOrGone(true)
                binding.rvBuyHandicap.visibleOrGone(true)
                binding.tvLevel.visibleOrGone(true)
                return
            }
        }
        if (supportList.isEmpty() || iLiveTradingInterface.isLatency() || iLiveTradingInterface.isBmp()) {
            visibleOrGone(false)
            return
        }
        when (supportList[0]) {
            "BMP" -> {
                visibleOrGone(false)
            }
            "Delay" -> {
                visibleOrGone(false)
            }
            "NLS" -> {
                visibleOrGone(true)
                binding.rvSellHandicap.visibleOrGone(false)
                binding.rvBuyHandicap.visibleOrGone(false)
                binding.tvLevel.visibleOrGone(false)
            }
            else -> {
                visibleOrGone(true)
                binding.rvSellHandicap.visibleOrGone(true)
                binding.rvBuyHandicap.visibleOrGone(true)
                binding.tvLevel.visibleOrGone(true)
            }
        }
    }

    /**
     * HK counters cycle 1 → 5 → 10 → 1; CN counters that are neither BBO nor single-depth cycle 1
     * → 5 → 1; all other counters go from 5 or 10 to 1 and then stay at 1. A level of 3 always
     * moves to 5.
     */
    private fun cycleDepthLevel(): Int {
        depthLevel = when (depthLevel) {
            1 -> {
                if (!QuoteUtils.isHKStock(iLiveTradingInterface.getCounterId()) &&
                    (QuoteUtils.isBboMarket(iLiveTradingInterface.getCounterId()) ||
                        QuoteUtils.isSingleDepthMarket(iLiveTradingInterface.getCounterId()) ||
                        !QuoteUtils.isCNStock(iLiveTradingInterface.getCounterId()))
                ) {
                    1
                } else {
                    5
                }
            }
            3 -> {
                5
            }
            else -> {
                if (depthLevel == 5 && QuoteUtils.isHKStock(iLiveTradingInterface.getCounterId())) {
                    10
                } else {
                    1
                }
            }
        }
        return depthLevel
    }

    /**
     * Builds the trade adapter on the list held by the view model's LiveData at this point;
     * onTransactionsChanged never hands it a new list and only issues notify calls.
     */
    private fun setupTransactionAdapter() {
        val transactionList = viewModel.getTradeList().value as ArrayList<Trade>?
        val adapter = object : BaseBindingAdapter<ItemLiveTradingTransactionBinding, Trade>(transactionList) {
            override fun getLayoutResId(viewType: Int): Int = R.layout.item_live_trading_transaction

            override fun onBindItem(
                binding: ItemLiveTradingTransactionBinding?,
                item: Trade,
                position: Int,
                holder: BaseViewHolder?
            ) {
                binding?.marketId = counterId
                binding?.vm = item
                // The price is colored by its difference from the previous close; a missing
                // prev_close is passed to toFloatValue as an empty string.
                val lastDone = iLiveTradingInterface.getStockDetail()?.prev_close ?: ""
                ((item.price?.toFloatValue() ?: 0f) - lastDone.toFloatValue()).toString().let {
                    setChangeColor(binding?.tvPrice, it)
                }
                // Direction 0 takes the neutral text color, 2 the account's up color, any other
                // value the down color.
                var textColor = when (item.direction) {
                    0 -> {
                        SkinCompatResources.getColor(this@LiveTradingTransactionView.context, R.color.text_color_2)
                    }
                    2 -> {
                        accountService.getUpColor()
                    }
                    else -> {
                        accountService.getDownColor()
                    }
                }
                // Backgrounds are cleared first because recycled rows may still carry another
                // trade's highlight or flash.
                binding?.root?.background = null
                binding?.viewFlash?.background = null
                // With no threshold stored for this counter, largeBalance is compared to turnover
                // (price times amount), otherwise to amount alone. Example: threshold 100000,
                // price 20, amount 6000 gives 120000 and highlights the row when nothing is
                // stored, but not when a value is stored, since 6000 < 100000.
                val transactionCache = AppPreferences.getString("large_transaction_num:${iLiveTradingInterface.getCounterId()}", "")
                val hasStatus = if (transactionCache.isNullOrEmpty()) {
                    largeBalance.toFloatValue() <= item.price.toFloatValue() * item.amount
                } else {
                    largeBalance.toFloatValue() <= item.amount
                }
                if (largeTransactionNotice && largeBalance.length > 0 && hasStatus) {
                    binding?.root?.background = highlightBackground
                }
                // The flash plays once per Trade object; the flag keeps rebinding or scrolling
                // back from replaying it.
                if (!item.isOutShowAnimate) {
                    binding?.root?.clearAnimation()
                    // Direction 1 flashes buyGradient, 2 sellGradient, any other value the neutral
                    // gradient.
                    val (d, animator) = when (item.direction) {
                        1 -> buyGradient to animators[1]
                        2 -> sellGradient to animators[0]
                        else -> normalBackground to animators[2]
                    }
                    binding?.viewFlash?.background = d
                    animator.start()
                    item.isOutShowAnimate = true
                }
                binding?.tvDirection?.setTextColor(textColor)
            }

            // Which gradient resource each side uses swaps with the red-up setting.
            private val sellGradient =
                getResDrawable(if (accountService.isRedUp()) R.drawable.market_order_book_gradient_red else R.drawable.market_order_book_gradient_green)

            private val buyGradient =
                getResDrawable(if (accountService.isRedUp()) R.drawable.market_order_book_gradient_green else R.drawable.market_order_book_gradient_red)

            private val normalBackground =
                getResDrawable(R.drawable.gradient_trade_normal_bg)

            private val highlightBackground = DrawableUtils.solidDrawable(if (accountService.isRedUp()) R.color.color_orange_5 else R.color.color_cyan_5)

            // Each pulses alpha 0 → 255 → 0 over 500 ms. Drawables and animators are single
            // instances per adapter, so all rows showing the same drawable pulse together.
            private val animators = arrayOf(
                ObjectAnimator.ofInt(sellGradient, "alpha", 0, 255, 0).setDuration(500),
                ObjectAnimator.ofInt(buyGradient, "alpha", 0, 255, 0).setDuration(500),
                ObjectAnimator.ofInt(normalBackground, "alpha", 0, 255, 0).setDuration(500)
            )
        }
        // The empty view starts as match-parent; syncEmptyViewHeight later sets it to the list's
        // measured height.
        adapter.setEmptyView(R.layout.common_default_empty_page, binding.rvTransaction)
        adapter.emptyView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        adapter.emptyView.findViewById<TextView>(R.id.tv_empty_msg)?.setText(R.string.market_stock_no_trades)
        adapter.emptyView.findViewById<TextView>(R.id.tv_empty_msg)?.setTextColor(getResColor(R.color.text_color_2))
        binding.rvTransaction.adapter = adapter
    }

    /**
     * Copies the trade list's measured height into the empty view, e.g. a list measured at 600px
     * gives a 600px empty page. Callers post it so it runs after the panel's relayout.
     */
    private fun syncEmptyViewHeight() {
        val newHeight = binding.rvTransaction.measuredHeight
        (binding.rvTransaction.adapter as BaseBindingAdapter<*, *>).emptyView.let { view ->
            val layoutParams = view.layoutParams
            layoutParams.height = newHeight
            view.layoutParams = layoutParams
        }
    }

    /**
     * Requests trades for the counter the trading interface reports; results arrive through the
     * trade LiveData observed in initObserver.
     */
    private fun requestTransactions() {
        val id = iLiveTradingInterface.getCounterId()
        viewModel.requestTrades(id)
    }

    /**
     * Stored codes: 5 levels → 1, 10 → 2, anything else → 0, the same codes getDepthLevelByLocal
     * reads back. HK and CN counters use separate keys, and other counters write nothing here.
     */
    private fun saveDepthType() {
        val currentCounterId = iLiveTradingInterface.getCounterId()
        val type = when (depthLevel) {
            5 -> 1
            10 -> 2
            else -> 0
        }
        when {
            QuoteUtils.isHKStock(currentCounterId) -> AppPreferences.putInt("depth_type_hk", type)
            QuoteUtils.isCNStock(currentCounterId) -> AppPreferences.putInt("depth_type_cn", type)
            QuoteUtils.isCNStock(currentCounterId) -> AppPreferences.putInt("depth_type_common", type)
            else -> {
            }
        }
    }

    /**
     * Shown means translationX 0; hidden shifts handle and panel right by slideDistance. With
     * notice set, mWatcher receives slideDistance in pixels when shown and 0 when hidden, at
     * animation start when animated, otherwise at once.
     */
    private fun switchTransaction(show: Boolean, animate: Boolean = true, notice: Boolean = true) {
        binding.ivArrow.setImageDrawable(arrowDrawables[if (show) 0 else 1])
        if (animate) {
            this.binding.slideHandle.animate().translationX(if (show) 0f else slideDistance).start()
            this.binding.transactionPanel.animate().translationX(if (show) 0f else slideDistance).setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {
                    if (notice) {
                        mWatcher?.onOrderBookVisibleChange(if (show) slideDistance.toInt() else 0)
                    }
                }
            }).start()
        } else {
            binding.slideHandle.translationX = if (show) 0f else slideDistance
            binding.transactionPanel.translationX = if (show) 0f else slideDistance
            if (notice) {
                mWatcher?.onOrderBookVisibleChange(if (show) slideDistance.toInt() else 0)
            }
        }
    }

    /**
     * Rebuilds everything that was created with resolved colors: panel and handle backgrounds,
     * arrow drawables, depth backgrounds and dividers, then rebinds all three lists.
     */
    override fun applySkin() {
        super.applySkin()
        binding.transactionPanel.background = DrawableUtils.roundRectDrawable(R.color.front_bg_color_1, floatArrayOf(12.dp, 12.dp, 0f, 0f, 0f, 0f, 12.dp, 12.dp))
        binding.slideHandle.background = DrawableUtils.roundRectDrawable(R.color.front_bg_color_1, floatArrayOf(50.dp, 50.dp, 0f, 0f, 0f, 0f, 50.dp, 50.dp))
        arrowDrawables = arrayOf(
            ContextCompat.getDrawable(context, R.mipmap.common_arrow_right)?.tinted(R.color.text_color_2),
            ContextCompat.getDrawable(context, R.mipmap.market_stock_edit_drag)?.tinted(R.color.text_color_2)
        )
        // Re-applies the current arrow from the new drawables without moving the panel or
        // notifying.
        switchTransaction(showTransaction, false, false)
        if (accountService.isRedUp()) {
            binding.rvSellHandicap.background = DrawableUtils.roundRectDrawable(R.color.color_cyan_5, floatArrayOf(12.dp, 12.dp, 0f, 0f, 0f, 0f, 0f, 0f))
            binding.rvBuyHandicap.background = DrawableUtils.solidDrawable(R.color.color_orange_5)
        } else {
            binding.rvSellHandicap.background = DrawableUtils.roundRectDrawable(R.color.color_orange_5, floatArrayOf(12.dp, 12.dp, 0f, 0f, 0f, 0f, 0f, 0f))
            binding.rvBuyHandicap.background = DrawableUtils.solidDrawable(R.color.color_cyan_5)
        }
        // Dividers are cleared before adding, so repeated skin changes do not stack them.
        binding.rvSellHandicap.clearDividers()
        binding.rvSellHandicap.addDivider(1.dp, R.color.front_bg_color_1)
        binding.rvBuyHandicap.clearDividers()
        binding.rvBuyHandicap.addDivider(1.dp, R.color.front_bg_color_1)
        binding.rvTransaction.notifyDataChanged()
        binding.rvBuyHandicap.notifyDataChanged()
        binding.rvSellHandicap.notifyDataChanged()
    }

    /**
     * Drops the depth subscription and the order watcher; resetting subscribed lets the next
     * subscribeDepth call subscribe again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (subscribedCounterId.isNotEmpty()) {
            unsubscribeDepth(subscribedCounterId)
        }
        subscribed = false
        orderChangeListener?.let {
            ExportServiceManager.getInstance().unregisterOrderWatcher(it)
        }
    }

    /**
     * Loads snapshot depths only if no stock detail has been applied yet.
     */
    fun initBuySaleInfo() {
        if (!isBuySaleDataUpdate) {
            loadBuySaleData()
        }
    }

    private fun unsubscribeDepth(subscribedCounterId: String) {
        QuoteDataCenter.getInstance().unsubscribe(subscribedCounterId, depthSubscriber)
    }

    /**
     * Restores the persisted open state, defaulting to the current value, and applies it with
     * animation and a watcher notice.
     */
    fun initExpandState() {
        showTransaction = AppPreferences.getBoolean("expand_full_screen_live", showTransaction)
        switchTransaction(showTransaction)
    }

    /**
     * Does nothing without a stock detail. In overnight trade status the overnight depth lists are
     * used; a null list leaves that side's rows unchanged. largeBalance is seeded from
     * base_large_balance only while still empty, so a threshold already set through shareViewModel
     * is kept.
     */
    private fun loadBuySaleData() {
        iLiveTradingInterface.getStockDetail()?.let { quote ->
            isBuySaleDataUpdate = true
            if (QuoteUtils.isOvernightStatus(quote.trade_status)) {
                quote.overnight_ask_depths?.let {
                    askDepthList.clear()
                    askDepthList.addAll(it)
                    binding.rvSellHandicap.notifyDataChanged()
                }
            } else {
                quote.ask_depths?.let {
                    askDepthList.clear()
                    askDepthList.addAll(it)
                    binding.rvSellHandicap.notifyDataChanged()
                }
            }
            if (QuoteUtils.isOvernightStatus(quote.trade_status)) {
                quote.overnight_bid_depths?.let {
                    bidDepthList.clear()
                    bidDepthList.addAll(it)
                    binding.rvBuyHandicap.notifyDataChanged()
                }
            } else {
                quote.bid_depths?.let {
                    bidDepthList.clear()
                    bidDepthList.addAll(it)
                    binding.rvBuyHandicap.notifyDataChanged()
                }
            }
            updateHandicapVisibility()
            if (largeBalance.isEmpty()) {
                largeBalance = iLiveTradingInterface.getStockDetail()?.base_large_balance ?: ""
                binding.rvTransaction.notifyDataChanged()
            }
        }
    }

    /**
     * BBO and single-depth markets are pinned to one level. Otherwise the stored code is read, for
     * HK and CN as floats defaulting to 1 (five levels), for other markets from
     * "depth_type_common".
     */
    private fun getDepthLevelByLocal() {
        val currentCounterId = iLiveTradingInterface.getCounterId()
        if (QuoteUtils.isBboMarket(currentCounterId) || QuoteUtils.isSingleDepthMarket(currentCounterId)) {
            depthLevel = 1
            return
        }
        val type = when {
            QuoteUtils.isHKStock(currentCounterId) -> AppPreferences.getFloat("depth_type_hk", 1f).toInt()
            !QuoteUtils.isCNStock(currentCounterId) -> AppPreferences.getInt("depth_type_common")
            else -> AppPreferences.getFloat("depth_type_cn", 1f).toInt()
        }
        // 本地存储值: 0 -> 1档, 1 -> 5档, 2 -> 10档
        depthLevel = when (type) {
            1 -> 5
            2 -> 10
            else -> 1
        }
    }

    /**
     * A 1-level BBO market gets the BBO label; levels outside 1, 3, 5 and 10 fall back to the
     * 1-level label.
     */
    private fun getLevelMsg(): String {
        return when (depthLevel) {
            1 -> {
                if (QuoteUtils.isBboMarket(iLiveTradingInterface.getCounterId())) {
                    levelMessages[4]
                } else {
                    levelMessages[0]
                }
            }
            3 -> {
                levelMessages[1]
            }
            5 -> {
                levelMessages[2]
            }
            10 -> {
                levelMessages[3]
            }
            else ->
                levelMessages[0]
        }
    }

    /**
     * Observers follow the host activity's lifecycle. The two preference reads then seed
     * shareViewModel, which reaches the observers below: the per-counter threshold, empty by
     * default, and the notice switch, on by default.
     */
    private fun initObserver() {
        viewModel.getTradeList().observe(hostActivity.value) {
            onTransactionsChanged(it)
        }
        shareViewModel.largeTransactionNum.observe(hostActivity.value) {
            updateLargeBalance(it)
        }
        shareViewModel.largeTransactionNotice.observe(hostActivity.value) {
            updateLargeTransactionNotice(it)
        }
        shareViewModel.largeTransactionNum.value = AppPreferences.getString("large_transaction_num:${iLiveTradingInterface.getCounterId()}", "")
        shareViewModel.largeTransactionNotice.value = AppPreferences.getBoolean("large_transaction_notice", true)
    }

    private var largeBalance = ""
    private var largeTransactionNotice = true
    /**
     * A non-empty threshold rebinds the trade rows; an empty one only clears largeBalance, which
     * onBindItem treats as no highlighting.
     */
    private fun updateLargeBalance(it: String?) {
        largeBalance = it!!
        if (largeBalance.isNotEmpty()) binding.rvTransaction.notifyDataChanged()
    }

    /**
     * Rebinds only when the switch actually changes.
     */
    private fun updateLargeTransactionNotice(it: Boolean?) {
        if (largeTransactionNotice != it) {
            largeTransactionNotice = it!!
            binding.rvTransaction.notifyDataChanged()
        }
    }

    /**
     * Chooses the notify call from the view model's load type and change count. An empty list or
     * zero changes stops footer loading and refreshes fully. Type 1 while idle clears visible row
     * backgrounds, then refreshes fully near the top (list cannot scroll up or first visible ≤ 2),
     * otherwise inserts changeCount rows at 0 so the viewed rows keep their place. Type 1 during a
     * scroll falls to a full refresh.
     */
    private fun onTransactionsChanged(it: ArrayList<*>?) {
        loadMoreRequested = false
        val transactions = viewModel.getTradeList().value
        if ((transactions != null && transactions.isEmpty()) || viewModel.getChangeCount().value == 0) {
            binding.refreshLayout.finishLoading()
            binding.rvTransaction.notifyDataChanged()
            return
        }
        if (viewModel.getLoadType() == 1 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            repeat(binding.rvTransaction.childCount) { index ->
                binding.rvTransaction.getChildAt(index).background = null
            }
            val first = (binding.rvTransaction.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            if (!canScrollUp || first <= 2) {
                binding.rvTransaction.notifyDataChanged()
            } else {
                val changeCount = viewModel.getChangeCount().value ?: 0
                binding.rvTransaction.adapter?.notifyItemRangeInserted(0, changeCount)
            }
        } else {
            binding.refreshLayout.finishLoading()
            if (viewModel.getLoadType() == 2) {
                val changeCount = viewModel.getChangeCount().value ?: 0
                // itemCount already includes the new rows, so 120 items with 20 changes notifies
                // insertion at positions 100 to 119.
                val lastIndex = (binding.rvTransaction.layoutManager as LinearLayoutManager).itemCount
                binding.rvTransaction.adapter?.notifyItemRangeInserted(lastIndex - changeCount, changeCount)
            } else {
                binding.rvTransaction.notifyDataChanged()
            }
        }
    }

    /**
     * Counters that QuoteUtils reports as transaction-hidden are forced to GONE whatever
     * visibility is requested; without a trading interface the request is applied as is.
     */
    override fun setVisibility(visibility: Int) {
        val tradingInterface = iLiveTradingInterface
        if (tradingInterface == null) {
            super.setVisibility(visibility)
            return
        }
        val currentCounterId = tradingInterface.getCounterId()
        if (!StringUtils.isEmpty(currentCounterId) && QuoteUtils.isTransactionHidden(currentCounterId)) {
            super.setVisibility(View.GONE)
        } else {
            super.setVisibility(visibility)
        }
    }

    /**
     * Run from a post after trade-board height changes, so the new panel height has been measured.
     */
    private fun refreshEmptyHeight() {
        binding.rvTransaction.measuredHeight
        syncEmptyViewHeight()
    }

    /**
     * Run from a post after US bar height changes, so the new panel height has been measured.
     */
    private fun refreshEmptyHeightAfterLayout() {
        binding.rvTransaction.measuredHeight
        syncEmptyViewHeight()
    }


    /**
     * Counter of the active depth subscription, used to unsubscribe on counter switch or detach.
     */
    private var subscribedCounterId = ""
    /**
     * Drops null pushes and pushes for any counter other than the current one, then merges bids
     * and asks into the adapters' lists using the push sequence, passes them to mWatcher and
     * refreshes both depth lists.
     */
    private val depthSubscriber = object : QuoteDepthSubscriber<QuoteDepthOuterClass.QuoteDepth>() {
        override fun onReceiveData(quote: QuoteDepthOuterClass.QuoteDepth?) {
            val stock = quote ?: return
            if (iLiveTradingInterface.getCounterId() != stock.counterId) {
                return
            }
            val bid_depths = bidDepthList
            val ask_depths = askDepthList
            DealCalcHelper.calcDepth(stock.bidDepthsList, bid_depths, stock.sequence)
            DealCalcHelper.calcDepth(stock.askDepthsList, ask_depths, stock.sequence)
            mWatcher.onRefreshDepth(bid_depths, ask_depths)
            binding.rvBuyHandicap.notifyDataChanged()
            binding.rvSellHandicap.notifyDataChanged()
        }

        // Only pushes with command code 104 are accepted.
        override fun accept(cmdCode: Int): Boolean = cmdCode == 104
    }

    /**
     * Afterwards subscribed is false and the old subscription is removed, so the next
     * subscribeDepth call binds to the new counter. Depth rows stay until loadBuySaleData replaces
     * them, and the large-trade threshold is reloaded from the new counter's key.
     */
    override fun switchCounterId(counterId: String?) {
        this.counterId = counterId ?: ""
        updateHandicapVisibility()
        requestTransactions()
        getDepthLevelByLocal()
        subscribed = false
        binding.tvLevel.text = getLevelMsg()
        shareViewModel.largeTransactionNum.value = AppPreferences.getString("large_transaction_num:${counterId}", "")
        sellAdapter.updateCounterId(counterId)
        buyAdapter.updateCounterId(counterId)
        sellAdapter.updateDepthLevel(depthLevel)
        buyAdapter.updateDepthLevel(depthLevel)
        if (subscribedCounterId.isNotEmpty()) {
            unsubscribeDepth(subscribedCounterId)
        }
    }

    /**
     * Trade-board status 0 gives MIN_HEIGHT, any other status MAX_HEIGHT, minus 40dp when the US
     * bar status is 0. Example: MAX 373dp, MIN 158dp, board 0 and bar 0 give 118dp.
     */
    public override fun onTradeBoardVisibleChange(visibleStatus: Int, direction: Int, needAnim: Boolean) {
        val lp = binding.transactionPanel.layoutParams
        if (MAX_HEIGHT == 0f) {
            return
        }
        val h = if (iLiveTradingInterface.getLiveTradingDataBean().getUsBarVisibleStatus() == 0) DensityUtils.dp2px(40.0f) else 0
        if (visibleStatus == 0) {
            lp.height = MIN_HEIGHT.toInt() - h
        } else {
            lp.height = MAX_HEIGHT.toInt() - h
        }
        binding.transactionPanel.layoutParams = lp
        binding.transactionPanel.post {
            refreshEmptyHeight()
        }
    }

    /**
     * Same height rule as onTradeBoardVisibleChange, but the US bar status is the argument and the
     * trade-board status is read from the data bean.
     */
    public override fun usBeforeAfterBarVisibleChange(visibleStatus: Int) {
        val lp = binding.transactionPanel.layoutParams
        if (MAX_HEIGHT == 0f) {
            return
        }
        val h = if (visibleStatus == 0) DensityUtils.dp2px(40.0f) else 0
        if (iLiveTradingInterface.getLiveTradingDataBean().getTradeBoardVisibleStatus() == 0) {
            lp.height = MIN_HEIGHT.toInt() - h
        } else {
            lp.height = MAX_HEIGHT.toInt() - h
        }
        binding.transactionPanel.layoutParams = lp
        binding.transactionPanel.post {
            refreshEmptyHeightAfterLayout()
        }
    }

    /**
     * Skipped for an empty id, for HK when config disables HK depth, for a missing trade status,
     * and for a status QuoteUtils treats as depth paused; the && binds tighter, so the config
     * check applies only to HK.
     */
    private fun subscribeDepth(id: String?, tradeStatus: Int?) {
        if (id.isNullOrEmpty()) return
        if (QuoteUtils.isHKStock(id) && ConfigManager.getInstance().isHkDepthDisabled() || tradeStatus == null || QuoteUtils.isDepthPaused(tradeStatus)) {
            return
        }
        // Subscribes at most once per counter until switchCounterId or a detach clears the flag.
        if (!subscribed) {
            subscribed = true
            subscribedCounterId = id
            QuoteDataCenter.getInstance().subscribe(id, depthSubscriber)
        }
    }

    /**
     * The listener is created once, and each order-list change makes both depth adapters refresh
     * their orders. The activity argument is null when the context is not an AppCompatActivity.
     */
    private fun registerOrderListener() {
        if (orderChangeListener == null) {
            orderChangeListener = object : OrderListener {
                override fun onOrderListChange(list: MutableList<Order>?, execType: Int, trackLogData: TrackLogData?) {
                    sellAdapter.refreshOrders()
                    buyAdapter.refreshOrders()
                }
            }
        }
        ExportServiceManager.getInstance().registerOrderWatcher(context as? AppCompatActivity, orderChangeListener!!)
    }

    /**
     * Uses the stock detail's own counter and trade status, so nothing is subscribed until a
     * detail is available.
     */
    private fun subscribeFromStockDetail() {
        iLiveTradingInterface.getStockDetail()?.let { quote ->
            subscribeDepth(quote.counter_id, quote.trade_status)
        }
    }
}
