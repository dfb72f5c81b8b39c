/*
 * Renders one row of a securities watchlist. setData takes a BaseStock plus display flags and
 * reads the quote from QuoteDataCenter. It then fills the name and code lines, the status icons,
 * an optional holding strip, a small intraday chart and the scrollable price area held in
 * scrollLayout. refreshUI chooses between the zoom and normal sizing, and
 * refreshMinuteChartVisibility decides whether the chart shows. When the price changes,
 * flashOnChange briefly tints a background view, comparing against the previous price cached in
 * WatchListManager; that view must first be supplied through setBgView. In demo mode the row skips
 * live refreshes and shows fixed holdings and icons chosen by row position.
 */
package com.melritec.watchlist.ui.widget

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.StockHold
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.logD
import com.melritec.common.kotlin.extends_.logWithTag
import com.melritec.common.kotlin.extends_.sp
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.kotlin.extends_.toSafeFloat
import com.melritec.common.kotlin.extends_.trace
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.TradeService
import com.melritec.common.router.service.WealthService
import com.melritec.common.utils.ViewVisibilityUtils
import com.melritec.common.utils.foldscreen.FoldScreenHelper
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.watchlist.R
import com.melritec.watchlist.databinding.MarketViewWatchlistStockBinding
import com.melritec.watchlist.ui.fragment.BaseWatchListFragment
import com.melritec.watchlist.ui.fragment.adapter.ScrollCallable
import com.melritec.watchlist.ui.fragment.adapter.SpaceModeUtils
import com.melritec.watchlist.utils.ListConfigUtils
import com.melritec.watchlist.utils.WatchListManager
import horizontalmode.HorizontalConfig
import kotlin.math.abs
import kotlin.math.max
import lb.quote.gateway.GetStocksFieldsResponseOuterClass
import com.melritec.market.mvvm.utils.MarketUtils
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatSupportable
import ui.ViewHelper
import unnamed.isVisibleToUser as visibleToUser
import unnamed.visibleOrGone
import unnamed.visibleOrInvisible

/**
 * Implements ScrollCallable so the list can drive every row's scroller to the same horizontal
 * offset, and SkinCompatSupportable so the flash drawables follow skin changes.
 */
@SuppressLint("SetTextI18n")
class StockWatchListItemView(context: Context, attrs: AttributeSet?) : SkinCompatConstraintLayout(context, attrs), SkinCompatSupportable, ScrollCallable {
    /**
     * Passed to the scroller's setData. A value of 2 lets a price flash even when the trade status
     * counts as not open.
     */
    private var listMode = 0
    /**
     * When true and the counter is an option, setData takes the option-fields path and returns
     * early. For other counters it skips the scroller's setData and the flash.
     */
    var isOptionGroup = false
    /**
     * Target of the flash animation. It is set from outside through setBgView and stays null in
     * demo mode.
     */
    private var bgView: View? = null
    /**
     * Alpha animator over bgView, created by initAnimation. It is rebuilt each time setBgView is
     * called.
     */
    private var bgAnimator: ObjectAnimator? = null
    /**
     * Inflated and attached to this view during construction. The init block below relies on it
     * already existing, because this initializer runs before init.
     */
    private val binding: MarketViewWatchlistStockBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.market_view_watchlist_stock, this, true)
    /**
     * Skin-resolved drawable ids for rise and fall flashes. The Va variants are used for counters
     * where QuoteUtils.isVariantStyle is true.
     */
    private var greenGradientRes = 0
    private var greenGradientVaRes = 0
    private var redGradientRes = 0
    private var redGradientVaRes = 0
    /**
     * Shown in place of an empty name or code.
     */
    private val placeholderText = "--"
    val scrollLayout: ScrollerWatchListItemNew
    /**
     * Row layer heights handed to layerDraw. The tall one is used only when ADR text is shown.
     */
    private val shortLayerHeight: Float
    private val tallLayerHeight: Float
    /**
     * Used only by fitTextSize to measure text width.
     */
    private val textPaint = Paint()
    /**
     * Fixed holding record parsed into a StockHold for the demo row at position 1.
     */
    private val holdDemoJson = "{\"aaid\":\"20001753\",\"available_quantity\":\"2\",\"average_cost\":\"6.689\",\"cost_price\":\"6.689\",\"counter_id\":\"ST/US/NIO\",\"currency\":\"USD\",\"diluted_avg_cost\":\"6.689\",\"equity_value\":\"11.180\",\"finally_unrealized_pl\":\"-2.198\",\"finally_unrealized_pl_percent\":\"-16.42%\",\"hold_ratio\":\"2.47%\",\"last_done\":\"5.590\",\"latency\":false,\"market_ratio\":\"100.00%\",\"market_value\":\"11.180\",\"name\":\"蔚来汽车\",\"position_sign\":\"COMMON\",\"prev_close\":\"5.270\",\"quantity\":\"2\",\"region\":\"US\",\"today_invest\":\"10.540\",\"today_pl\":\"0.64\",\"today_pl_percent\":\"6.07%\"}"
    private val wealthService: WealthService
    private val accountService: AccountService
    private val tradeService: TradeService
    /**
     * In demo mode the row skips flashing, live holding lookup and the minute chart, and uses
     * sample content instead.
     */
    var isDemo = false
    /**
     * Read only in demo mode, to choose which sample holding, icons and demo mark this row shows.
     */
    var position = 0
    /**
     * Line colour for the empty minute chart.
     */
    private val greyColor: Int


    /**
     * Resolves the skin drawables and the service handles once. applySkin repeats the drawable
     * lookups when the skin changes.
     */
    init {
        greenGradientRes = SkinCompatResources.getTargetResId(context, R.drawable.market_stock_gradient_green)
        greenGradientVaRes = SkinCompatResources.getTargetResId(context, R.drawable.market_stock_gradient_green_va)
        redGradientRes = SkinCompatResources.getTargetResId(context, R.drawable.market_stock_gradient_red)
        redGradientVaRes = SkinCompatResources.getTargetResId(context, R.drawable.market_stock_gradient_red_va)
        scrollLayout = binding.scrollerLayout
        shortLayerHeight = 42.dp
        tallLayerHeight = 62.dp
        ViewHelper.applyTypeface(binding.tvFirstLine)
        ViewHelper.applyTypeface(binding.tvSecondLine)
        binding.tvMarketTag?.let { ViewHelper.applyTypeface(it) }
        logWithTag("测试关注列表item", "${StockWatchListItemView::class.java.simpleName}_Create——————Address:$this")
        wealthService = ServiceRouter.wealthService()
        accountService = ServiceRouter.accountService()
        tradeService = ServiceRouter.tradeService()
        greyColor = ContextCompat.getColor(context, R.color.color_C8D0D6)
    }

    /**
     * Cancels any running flash first, so the old tint is cleared even when a later check returns
     * early. It then checks demo mode and the user setting, creates the animator if needed, and
     * skips rows that are off screen. Only after that does it compare with the cached previous
     * price.
     */
    private fun flashOnChange(counterId: String, lastDone: String) {
        bgAnimator?.run {
            cancelAnimation()
        }
        //演示模式不做数据刷新逻辑
        if (isDemo) {
            return
        }
        if (!accountService.isPriceFlashEnabled()) {
            return
        }
        // Created on demand when setBgView was never called. The animator targets whatever bgView
        // holds at this moment.
        bgAnimator ?: let {
            initAnimation()
        }
        // Returning here also skips swapLastDone, so updates to an off-screen row do not refresh
        // the cached previous price.
        if (!ViewVisibilityUtils.isVisibleOnScreen(this)) {
            return
        }
        // The returned string is treated as the previous price. A null result ends the flash.
        val quote = WatchListManager.getInstance().swapLastDone(counterId, lastDone)
                ?: return
        if (quote.isEmpty() || lastDone.isNullOrEmpty() || quote == lastDone) { //没有上一个缓存值、新值为空或价格未变
            return
        }
        // True when the price rose. For example, cached 5.27 and new 5.59 gives true. Equal values
        // were filtered out above, so false means the price fell.
        val compare = lastDone.toSafeDouble() > quote.toSafeDouble()
        bgView?.run {
            // With red-rise on, a rise flashes red and a fall flashes green. Otherwise the colours
            // swap. Variant-style counters use the Va drawables.
            setBackgroundResource(when {
                accountService.isRedRise() && compare -> {
                    if (QuoteUtils.isVariantStyle(counterId)) redGradientVaRes else redGradientRes
                }
                accountService.isRedRise() && !compare -> {
                    if (QuoteUtils.isVariantStyle(counterId)) greenGradientVaRes else greenGradientRes
                }
                !accountService.isRedRise() && compare -> {
                    if (QuoteUtils.isVariantStyle(counterId)) greenGradientVaRes else greenGradientRes
                }
                else -> {
                    if (QuoteUtils.isVariantStyle(counterId)) redGradientVaRes else redGradientRes
                }
            })
        }
        bgAnimator?.start()
    }

    /**
     * Shrinks the size by 1px per recursive call until the text fits or the size is no longer
     * above 13sp. The available width is the screen width minus the name area's end margin minus
     * 20dp. Sizes are in pixels: at a scale of 3, 16sp is 48px and can step down to 39px.
     */
    private fun fitTextSize(size: Float, text: String): Float {
        val screenWidth = DensityUtils.getScreenWidth(context)
        val layoutParams = binding.layoutNameArea.layoutParams as ConstraintLayout.LayoutParams
        val maxWidth = screenWidth - layoutParams.marginEnd - 20.dp
        textPaint.textSize = size
        val textWidth = textPaint.measureText(text)
        return if (textWidth > maxWidth && size > 13.sp) {
            fitTextSize(size - 1, text)
        } else size
    }

    /**
     * In fold-screen mode, both layout methods set the name area's end margin to SPILT_PERCENT of
     * the screen width.
     */
    private fun isFoldScreenMode(): Boolean {
        if (binding == null) return false
        return FoldScreenHelper.isFoldScreen()
    }


    /**
     * Re-resolves the flash drawables so the next flash uses the new skin. A background that is
     * already set keeps its old resource until cleared.
     */
    override fun applySkin() {
        super.applySkin()
        greenGradientRes = SkinCompatResources.getTargetResId(context, R.drawable.market_stock_gradient_green)
        greenGradientVaRes = SkinCompatResources.getTargetResId(context, R.drawable.market_stock_gradient_green_va)
        redGradientRes = SkinCompatResources.getTargetResId(context, R.drawable.market_stock_gradient_red)
        redGradientVaRes = SkinCompatResources.getTargetResId(context, R.drawable.market_stock_gradient_red_va)
    }


    /**
     * Plays alpha 0.5 to 1.0 to 0.0 linearly, once, over 500ms, so each flash ends fully
     * transparent.
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun initAnimation() {
        bgAnimator = ObjectAnimator.ofPropertyValuesHolder(bgView,
                PropertyValuesHolder.ofFloat("alpha", 0.5f, 1.0f, 0.0f))
        bgAnimator?.duration = 500
        bgAnimator?.repeatCount = 0
        bgAnimator?.interpolator = LinearInterpolator()
    }

    /**
     * Clears any flash tint so a view that is reattached does not show a leftover colour.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimation()
    }

    /**
     * Stops the animator, then removes the background resource. The view's alpha is left at
     * whatever value the animation reached.
     */
    fun cancelAnimation() {
        bgAnimator?.cancel()
        bgView?.run {
            setBackgroundResource(0)
        }
    }

    /**
     * Ignored in demo mode, so demo rows never get a flash target.
     */
    fun setBgView(view: View?) {
        if (isDemo) return
        bgView = view
        initAnimation()
    }

    /**
     * Forwards the shared offset so this row's scroller lines up with the other rows.
     */
    override fun syncScroll(scrollX: Int) {
        binding.scrollerLayout.syncScroll(scrollX)
    }

    /**
     * Fixed landscape layout: indents the info and holding areas by 40dp, anchors the name area to
     * the parent start with a 160dp margin, and sets the chart to 60x32dp.
     */
    fun configureHorizontalUI() {
        val infoParams = binding.layoutInfo.layoutParams as ConstraintLayout.LayoutParams
        infoParams.marginStart = 40.dp.toInt()
        binding.layoutInfo.layoutParams = infoParams
        val nameParams = binding.layoutNameArea.layoutParams as ConstraintLayout.LayoutParams
        nameParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
        nameParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        (binding.layoutNameArea.layoutParams as ConstraintLayout.LayoutParams).marginStart = 160.dp.toInt()
        val chartParams = binding.scrollerLayout.minuteChart.layoutParams as LinearLayout.LayoutParams
        chartParams.width = 60.dp.toInt()
        chartParams.height = 32.dp.toInt()
        binding.scrollerLayout.minuteChart.layoutParams = chartParams
        (binding.layoutHold.layoutParams as ConstraintLayout.LayoutParams).marginStart = 40.dp.toInt()
    }

    /**
     * Runs inside a trace block, and early exits use return@trace. Order matters: spacing, mode
     * flags, chart visibility, layout, name and code, then icons and holdings. After that, either
     * the option path, the no-quote path or the normal price path runs, and the price path ends
     * with layer height and the demo mark.
     */
    fun setData(baseStock: BaseStock?, isPortAIMode: Boolean, isHorizontal: Boolean = false) {
        trace("测试列表渲染", { }) {
            // Padding is only reset when it differs from the spacing mode, so repeated binds with
            // the same mode leave the layout untouched.
            val modeSpace = SpaceModeUtils.getVerticalSpace(accountService.verticalSpaceMode())
            if (binding.scrollerLayout.paddingTop != modeSpace.toInt()) {
                binding.scrollerLayout.setPadding(0, modeSpace.toInt(), 0, modeSpace.toInt())
                binding.layoutInfo.setPadding(0, modeSpace.toInt(), 0, 0)
            }
            if (binding.layoutInfo.paddingTop != modeSpace.toInt()) {
                binding.layoutInfo.setPadding(0, modeSpace.toInt(), 0, 0)
            }
            // When the holding area's top margin does not match the spacing, it gets a negative
            // top padding equal to the spacing. For example, a spacing of 8 gives a padding of -8.
            val layout = binding.layoutHold
            val layoutParams = layout.layoutParams
            if (abs((if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else null)?.topMargin
                            ?: 0) != modeSpace.toInt()) {
                binding.layoutHold.setPadding(0, -modeSpace.toInt(), 0, 0)
            }

            // A missing counter id returns before any content is bound, so the row keeps whatever
            // it showed last.
            val counterId = baseStock?.counter_id ?: ""
            if (TextUtils.isEmpty(counterId)) return@trace
            val market = QuoteUtils.getMarket(counterId)
            val securityHelper = QuoteDataCenter.getInstance()
            val stockQuote = securityHelper.getSecurity(baseStock?.counter_id)
            // The interaction string chooses the row mode. PortAI forces optional and horizontal
            // forces more; horizontal wins when both are set, because it is applied last.
            var watchList = accountService.getListInteraction()
            if (isPortAIMode) {
                watchList = "optional|YES"
            }
            if (isHorizontal) {
                watchList = "more|YES"
            }
            // Scrolling with a minute chart is only enabled for the more, zoom and columns modes,
            // and never in PortAI or demo. For example, horizontal without PortAI enables it.
            val isOpenMinuteChart = (TextUtils.equals(watchList, "more|YES") ||
                    TextUtils.equals(watchList, "zoom|YES") ||
                    TextUtils.equals(watchList, "columns|YES")) && !isPortAIMode && !isDemo
            // The horizontal override has already replaced zoom with more, so zoom only survives
            // in the vertical list.
            val forceZoomValue = watchList == "zoom|YES" && !isHorizontal
            val isOptionStock = QuoteUtils.isOption(counterId)
            val minuteShowConfig = ListConfigUtils.isMinuteShow()
            var minuteShow = minuteShowConfig
            var zoomMode = forceZoomValue
            val scrollMode = isOpenMinuteChart

            // Demo rows always use the normal layout without a chart.
            if (isDemo) {
                zoomMode = false
                minuteShow = false
            }

            binding.scrollerLayout.layerDraw.setHorizontal(isHorizontal)
            binding.scrollerLayout.layerDraw.setSupportScroll(scrollMode)
            // Applied after the demo reset, so a horizontal demo row takes its chart setting from
            // HorizontalConfig.
            if (isHorizontal) {
                minuteShow = HorizontalConfig.isMinuteShow(true)
            }

            logD("method1")
            refreshMinuteChartVisibility(watchList, isHorizontal, isDemo, isPortAIMode, minuteShow)

            logD("refreshMinuteUI")
            refreshUI(isPortAIMode, zoomMode, minuteShow, scrollMode, isHorizontal, watchList == "optional|YES", watchList == "more|YES")

            logD("refreshUI")
            bindNameAndCode(isOptionStock, isPortAIMode, zoomMode, counterId, market, baseStock, stockQuote)
            logD("refreshNameAndCode")


            /**持仓和延迟行情**/
            val iconViews = mutableListOf<StockItemIconView.IconItem>()
            // A live row counts as held if the wealth service has a record or the channel's hold
            // list contains the counter. The strip is hidden first and only shown when details can
            // be displayed.
            if (!isDemo) {
                val holdInfo = wealthService.findWealthStock(counterId)

                val quoteSymbols = WatchListManager.getInstance().getHoldCounterIds(accountService.getCurrentChannel())
                val poHo = quoteSymbols.contains(counterId)

                binding.layoutHold.visibleOrGone(false)
                // A holding icon is used instead of the strip when trading is locked with the lock
                // setting enabled, when details are turned off, or when the holding is only known
                // from the channel list.
                if (accountService.isShowHoldTag() && (holdInfo != null || poHo)) {
                    if (tradeService.isTradeLocked() && accountService.isTradeLockEnabled()
                            || !accountService.isShowHoldDetail() || holdInfo == null) {
                        iconViews.add(StockItemIconView.IconItem("持仓提示", R.mipmap.icon_stock_holdings, ""))
                    } else {
                        binding.layoutHold.visibleOrGone(true)
                        var holdItem: StockWatchListHoldItemView? = null
                        // The holding area holds at most one child. The first bind creates it with
                        // a 16dp height, aligned to the bottom in a FrameLayout, and later binds
                        // reuse it.
                        if (binding.layoutHold.childCount == 0) {
                            holdItem = StockWatchListHoldItemView(context, null)
                            binding.layoutHold.addView(holdItem)
                            val p = holdItem.layoutParams
                            p.height = 16.dp.toInt()
                            if (p is FrameLayout.LayoutParams) {
                                p.gravity = Gravity.BOTTOM
                            }
                        } else {
                            val childView = binding.layoutHold.getChildAt(0)
                            if (childView is StockWatchListHoldItemView) {
                                holdItem = childView
                            }
                        }
                        holdItem?.run {
                            setData(holdInfo)
                        }
                    }
                }
            } else {
                // Only the demo row at position 1 shows the sample holding, relabelled with this
                // row's counter id.
                if (accountService.isShowHoldTag() && accountService.isShowHoldDetail() && position == 1) {
                    //演示模式：第二行按持仓展示
                    val holdInfo = JsonUtils.fromJson(getHOLD_DEMO(), StockHold::class.java)
                    holdInfo.counter_id = counterId
                    var holdItem: StockWatchListHoldItemView? = null
                    binding.layoutHold.visibleOrGone(true)
                    if (binding.layoutHold.childCount == 0) {
                        holdItem = StockWatchListHoldItemView(context, null)
                        binding.layoutHold.addView(holdItem)
                        val p = holdItem.layoutParams
                        p.height = 16.dp.toInt()
                        if (p is FrameLayout.LayoutParams) {
                            p.gravity = Gravity.BOTTOM
                        }
                    } else {
                        val childView = binding.layoutHold.getChildAt(0)
                        if (childView is StockWatchListHoldItemView) {
                            holdItem = childView
                        }
                    }
                    holdItem?.run {
                        setData(holdInfo)
                    }
                } else {
                    binding.layoutHold.visibleOrGone(false)
                }
            }

            // Adds the delayed-quote icon when the quote is marked as latent.
            if (stockQuote != null) {
                if (stockQuote.latency) {
                    iconViews.add(StockItemIconView.IconItem("延迟行情", R.mipmap.icon_stock_delay_quote, ""))
                }
            }


            // Server-supplied icons are added with an empty label and no resource id, carrying
            // only the icon string.
            baseStock?.icons?.run {
                forEach {
                    iconViews.add(StockItemIconView.IconItem("", 0, it))
                }
            }
            // 图标越多，名称和代码可用宽度越小
            val totalSize = 16.dp * iconViews.size
            // Each icon takes 16dp from the text width. For example, 2 icons with the chart shown
            // leave 128 - 32 = 96dp for the first line; without the chart the limit is 210dp.
            binding.tvFirstLine.setMaxWidth((if (minuteShow) 128.dp - totalSize else 210.dp).toInt())
            // The second-line limit shrinks only when the name comes first and the chart is shown:
            // 120dp for wide-code markets, otherwise 90dp, minus the icon width.
            binding.tvSecondLine.setMaxWidth((
                    if (!accountService.isCodeFirst() && minuteShow)
                        (if (QuoteUtils.isWideCodeMarket(market)) 120 else 90).dp - totalSize
                    else 200.dp).toInt()
            )
            // Demo rows replace the icons by position: row 1 shows the setting-driven tag icons
            // and row 2 the delisting icon. The text widths above were computed from the earlier
            // icon count.
            if (isDemo) {
                if (position == 1) {
                    iconViews.clear()
                    if (accountService.isShowHoldTag() && !accountService.isShowHoldDetail())
                        iconViews.add(StockItemIconView.IconItem("持仓", R.mipmap.tg_hold, ""))
                    if (accountService.isLiveMarkerOn()) {
                        iconViews.add(StockItemIconView.IconItem("直播", R.mipmap.tg_live_on, ""))
                    }
                    if (accountService.isEarningsIconShown()) {
                        iconViews.add(StockItemIconView.IconItem("财报", R.mipmap.tg_calendar, ""))
                    }
                    if (accountService.isExRightIconShown()) {
                        iconViews.add(StockItemIconView.IconItem("除权", R.mipmap.tg_action, ""))
                    }
                    if (accountService.isSymbolChangeIconShown()) {
                        iconViews.add(StockItemIconView.IconItem("代码变动", R.mipmap.tg_transaction, ""))
                    }
                }
                if (position == 2) {
                    iconViews.clear()
                    if (accountService.isDelistingIconShown())
                        iconViews.add(StockItemIconView.IconItem("退市", R.mipmap.tg_delist, ""))
                }
            }
            // In code-first order, the icons move to the alternate icon view, and only one of the
            // two views is ever visible.
            if (accountService.isCodeFirst()) {
                binding.stockIconViewAlt.showIcons(iconViews.toTypedArray())
                binding.stockIconView.visibleOrGone(false)
                binding.stockIconViewAlt.visibleOrGone(true)
            } else {
                binding.stockIconView.showIcons(iconViews.toTypedArray())
                binding.stockIconView.visibleOrGone(true)
                binding.stockIconViewAlt.visibleOrGone(false)
            }
            logD("iconViews")
            // An option in an option group uses option fields instead of the stock quote. Both of
            // its branches return before the layer height and demo mark below are updated.
            if (QuoteUtils.isOption(counterId) && isOptionGroup) {
                val optionInfo = QuoteDataCenter.getInstance().getOptionFields(counterId)
                if (optionInfo != null) {
                    refreshMinuteChart(counterId, optionInfo.field.tradeStatus, market, optionInfo.field.lastDone, optionInfo.field.prevClose, "")
                    binding.scrollerLayout.setOptionData(counterId, optionInfo)
                    flashOnChange(counterId, optionInfo.field.lastDone)
                } else {
                    refreshMinuteChart(counterId, 0, market, "", "", "")
                    clearCompoundDrawables()
                    binding.scrollerLayout.setNullPlaceholder(counterId)
                }
                return@trace
            }
            // Without a quote, the row shows the no-price state at the short height.
            if (stockQuote == null) {
                binding.stockIconView.showIcons(iconViews.toTypedArray())
                binding.scrollerLayout.setNoLastdone(stockQuote, counterId)
                binding.scrollerLayout.layerDraw.refreshLayerHeight(shortLayerHeight)
                return@trace
            }
            val lastDone = stockQuote.field.lastDone
            val prevClose = stockQuote.field.prevClose
            val tradeStatus = stockQuote.field.tradeStatus
            val hasCb = QuoteDataCenter.getInstance().getSecurity(counterId)

            // The chart is refreshed before the price so it is drawn even when lastDone is empty.
            refreshMinuteChart(counterId, tradeStatus, market, lastDone, prevClose, stockQuote.subMarket)
            logD("setMinutesData")
            if (!isOptionGroup) {
                if (lastDone.isEmpty()) {
                    binding.scrollerLayout.setNoLastdone(stockQuote, counterId)
                } else {
                    // The change rate is computed at 6 decimal places from prevClose to lastDone.
                    // No flash happens when the status says P/L stays zero, and a not-open status
                    // only flashes when listMode is 2.
                    val percentNum = QuoteUtils.calcChangeRate(prevClose, lastDone, 6)
                    val plEvenZero = QuoteUtils.isPlEvenZero(tradeStatus)
                    binding.scrollerLayout.setData(counterId, hasCb, percentNum, listMode, isPortAIMode)
                    if (!plEvenZero) {
                        if (!QuoteUtils.isNotOpen(tradeStatus) || listMode == 2)
                            flashOnChange(counterId, lastDone)
                    }
                }
            }
            logD("setData")

            val adr = WatchListManager.getInstance().getExtraValue(stockQuote.counterId, "adr", "")

            val adrText = adr.toString()
            // The tall layer is used only when ADR text exists, the layer shows a market price and
            // the ADR setting is on.
            if (adrText.isNotEmpty() && binding.scrollerLayout.layerDraw.showMarketPrice() && accountService.isAdrInfoShown()) {
                binding.scrollerLayout.layerDraw.refreshLayerHeight(tallLayerHeight)
            } else {
                binding.scrollerLayout.layerDraw.refreshLayerHeight(shortLayerHeight)
            }

            // The demo mark appears on demo rows 0 and 2.
            if (isDemo && (position == 0 || position == 2)) {
                binding.demoMark.visibleOrGone(true)
            } else {
                binding.demoMark.visibleOrGone(false)
            }
        }

    }

    // 名称与代码的显示位置随“代码优先”设置互换，期权始终名称在前
    private fun bindNameAndCode(isOption: Boolean, isPortAIMode: Boolean, zoomMode: Boolean, counterId: String, market: String,
                                baseStock: BaseStock?, data: GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse.Security?) {
        // The market tag is 14 in zoom mode and 12 otherwise.
        QuoteUtils.setMarketTag(binding.tvMarketTag, market, if (zoomMode) 14f else 12f)
        binding.tvSubLabel.visibleOrGone(!QuoteUtils.isWideCodeMarket(market))
        // The name falls back from the manager's display name (seeded with the stock's own name),
        // to the quote's stock name, to the placeholder.
        var name = WatchListManager.getInstance().getCounterDisplayName(counterId, baseStock?.name ?: "")
        if (TextUtils.isEmpty(name)) {
            name = data?.field?.stockName ?: ""
        }
        if (name.isNullOrEmpty()) {
            name = placeholderText
        }
        // Options take their code from the BaseStock, while other counters derive it from the
        // counter id.
        var code = if (isOption) baseStock?.code ?: "" else QuoteUtils.getCode(counterId)
        if (code.isNullOrEmpty()) {
            code = placeholderText
        }
        // The first-line size is 18sp in zoom mode, 15sp in PortAI mode and 16sp otherwise. It is
        // shrunk to fit whichever text lands on the first line: the code when code-first applies
        // to a non-option, otherwise the name.
        val defaultSize = (if (isPortAIMode) 15 else 16).sp
        binding.tvFirstLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize(if (zoomMode) 18.sp else defaultSize,
                if (accountService.isCodeFirst() && !isOption) code else name))
        val nameView = if (accountService.isCodeFirst() && !isOption) binding.tvSecondLine else binding.tvFirstLine
        nameView.text = name
        val codeView = if (accountService.isCodeFirst() && !isOption) binding.tvFirstLine else binding.tvSecondLine
        codeView.text = code
    }

    /**
     * Draws from the cached sample time share. Slots are max(point count, total session minutes),
     * or the market default when the total is not positive; for example, 120 points and a total of
     * 390 give 390. The line uses the rise colour when lastDone minus preclose is 0 or more.
     * Nothing is drawn while the scroller is not visible to the user.
     */
    private fun refreshMinuteChart(counterId: String, tradeStatus: Int, market: String, lastDone: String, preclose: String, subMarket: String) {
        System.currentTimeMillis()
        val pKLineData = QuoteDataCenter.getInstance().getSampleTimeShare(counterId)
        val isHalted = QuoteUtils.isHalted(tradeStatus)
        val variantStyle = QuoteUtils.isVariantStyle(counterId)


        if (pKLineData != null && pKLineData.minutesList?.isNotEmpty() == true) {
            val minutesList = pKLineData.minutesList
            val fluctuationColor = NumberUtils.subtract(lastDone, preclose) >= 0.0
            val lastTimeStamp = minutesList[minutesList.size - 1].timestamp
            val afterHours = QuoteUtils.isAfterHours(tradeStatus)

            val result = QuoteDataCenter.getInstance().getSmallTimeShareResult(counterId)
            val intAh = MarketUtils.getTotalMinutes(counterId, tradeStatus, lastTimeStamp, result?.tradeDay, "")
            val maxCount = max(minutesList.size, intAh)
            if (binding.scrollerLayout.visibleToUser()) {
                binding.scrollerLayout.minuteChart.setPbData(minutesList, preclose.toSafeFloat(), lastDone.toSafeFloat(), lastTimeStamp, afterHours,
                        if (fluctuationColor) accountService.getRiseColorSpecial(variantStyle) else accountService.getFallColorSpecial(variantStyle),
                        if (0 < intAh) maxCount else QuoteUtils.getDefaultMinuteCount(market, isHalted), counterId)
            }
            return
        }
        // With no minute points, an empty grey chart is drawn with the default slot count.
        if (binding.scrollerLayout.visibleToUser()) {
            binding.scrollerLayout.minuteChart.setData(null, 0F, 0F, 0L,
                    false, greyColor, QuoteUtils.getDefaultMinuteCount(market, isHalted))
        }
    }

    /**
     * Clears any compound drawables from the second line.
     */
    private fun clearCompoundDrawables() {
        binding.tvSecondLine.setCompoundDrawablesWithIntrinsicBounds(0, 0 ,0, 0)
    }

    fun getHOLD_DEMO(): String {
        return holdDemoJson
    }

    /**
     * Zoom mode uses the zoom layout and skips the normal sizing entirely.
     */
    private fun refreshUI(isPortAIMode: Boolean, zoomMode: Boolean, minuteShow: Boolean, scrollType: Boolean,
                          isHorizontal: Boolean = false, isClickMode: Boolean, isScrollMode: Boolean) {
        if (zoomMode) {
            applyZoomLayout()
            return
        }
        refreshNormalUI(isHorizontal)
    }

    /**
     * The end margin comes from the account's interaction setting rather than the overridden mode
     * in setData. Columns mode applies only outside horizontal mode, and fold screens override
     * both with a share of the screen width.
     */
    private fun refreshNormalUI(isHorizontal: Boolean = false) {
        // 字体大小
        binding.tvSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        binding.tvSecondLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        if (TextUtils.equals(accountService.getListInteraction(), "columns|YES") && !isHorizontal) {
            val marginEnd = if (isFoldScreenMode()) {
                (DensityUtils.getScreenWidth() * SPILT_PERCENT).toInt()
            } else {
                BaseWatchListFragment.columnsMarginEnd()  // 分栏模式边距
            }
            (binding.layoutNameArea.layoutParams as ConstraintLayout.LayoutParams).setMarginEnd(marginEnd)

        } else {
            val marginEnd = if (isFoldScreenMode()) {
                (DensityUtils.getScreenWidth() * SPILT_PERCENT).toInt()
            } else {
                BaseWatchListFragment.normalMarginEnd()  // 默认模式边距
            }
            (binding.layoutNameArea.layoutParams as ConstraintLayout.LayoutParams).setMarginEnd(marginEnd)
        }
        // Resets the text width and icon height that the zoom layout may have changed.
        binding.scrollerLayout.layerDraw.refreshTextWidth(80.dp)
        // Icon高度恢复
        binding.stockIconView.setMItemHeight(12.dp)
    }

    /**
     * Zoom mode uses 14sp secondary text, the zoom end margin and 14dp icons.
     */
    private fun applyZoomLayout() {
        binding.tvSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        binding.tvSecondLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val marginEnd = if (isFoldScreenMode()) {
            (DensityUtils.getScreenWidth() * SPILT_PERCENT).toInt()
        } else {
            BaseWatchListFragment.zoomMarginEnd()
        }
        (binding.layoutNameArea.layoutParams as ConstraintLayout.LayoutParams).setMarginEnd(marginEnd)
        binding.stockIconView.setMItemHeight(14.dp)
    }

    // 按列表模式设置走势图显隐
    private fun refreshMinuteChartVisibility(watchListMode: String, isHorizontal: Boolean, isDemo: Boolean, isPortAI: Boolean, minuteShow: Boolean) {
        // Later checks override earlier ones, and demo mode always ends invisible. The zoom and
        // columns modes use GONE, which frees the chart's space, while the other modes use
        // INVISIBLE, which keeps it.
        if (watchListMode == "optional|YES" || watchListMode == "more|YES" || isHorizontal) {
            binding.scrollerLayout.minuteChart.visibleOrInvisible(minuteShow)
        }
        if (watchListMode == "zoom|YES" || watchListMode == "columns|YES") {
            binding.scrollerLayout.minuteChart.visibleOrGone(false)
        }
        if (isPortAI) {
            binding.scrollerLayout.minuteChart.visibleOrInvisible(true)
        }
        if (isDemo) {
            binding.scrollerLayout.minuteChart.visibleOrInvisible(false)
        }
    }

    companion object {
        /**
         * Share of the screen width used as the name area's end margin on fold screens. For
         * example, a 1000px width gives 750px.
         */
        const val SPILT_PERCENT: Float = 0.75f
    }

}
