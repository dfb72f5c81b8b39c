/*
 * Renders the header of a security detail page: the back and refresh icons, the code and name
 * title, the market status and time line, a last-price and change line, and a follow toggle with a
 * follower count. Data arrives through the base-class hooks: the detail-initiated callbacks and
 * market clears run loadData, and quote pushes rerun the title, status and time updaters.
 * refreshShowStatus chooses between the status group and the price line, using the drawer flag,
 * the active tab and the last-price hidden event. Swipes on the title area move to the previous or
 * next security. Taps open a related-market popup or the title listener. The view registers with
 * EventBus, the config listener and the page-change listener on attach and unregisters them on
 * detach.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ll.chart.compat.ChartCompat
import com.melritec.android.libui.marquee.MarqueTextView
import com.melritec.android.libui.widget.DividerItemDecoration
import com.melritec.android.libui.widget.WeakNetworkLoadingView
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.TopicStockTrendData
import com.melritec.android.mdmarket.export.router.MarketConfigureService
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.common.dataCenter.StockFollowCountDataCenter
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.findViewLazy
import com.melritec.common.manager.ConfigManager
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.CapitalFlowRestriction
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.common.uiLib.listener.RecyclerItemClickListener
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.DrawableUtils2
import com.melritec.common.utils.foldscreen.FoldScreenHelper
import com.melritec.common.utils.trackdata.PageViewTracker
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.config.MarketConfig4
import com.melritec.market.config.MarketConfigManager
import com.melritec.market.mvp.agent.FollowAgent
import com.melritec.market.mvp.model.entity.re.ReStockIndustry
import com.melritec.market.mvp.ui.dialog.StockListSelectionDialog
import com.melritec.market.mvp.ui.utils.MarketUtils
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockDetailBase
import com.melritec.watchlist.export.router.WatchListManagerService
import global.longbridge.libpierui.popup.RelativePopupWindow
import app.stockdetail.PageChangeListener
import callback.RequestCallback
import eventbus.EventBusRegistry
import events.StockSwitchEvent
import listeners.BooleanCallback
import lb.push.quote.gateway.OSLQuoteDetail
import lb.push.quote.gateway.QuoteMarketTimeOuterClass
import lb.push.quote.gateway.QuoteOptionPriceOuterClass
import lb.quote.gateway.MarketClearOuterClass
import lb.quote.gateway.OptionDetailResponseOuterClass
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.melritec.common.router.ServiceRouter
import skin.support.content.res.SkinCompatResources
import events.FollowEvent
import stockevents.QuoteLastHideEvent
import com.melritec.common.utils.ViewVisibilityUtils
import ui.ViewHelper
import java.util.Locale
import kotlin.math.max

/**
 * Header view that also acts as a PageChangeListener, so onActivityTabChanged receives tab
 * switches once onAttachedToWindow has registered it.
 */
class StockDetailTopView(
        context: Context?, attrs: AttributeSet?) : BaseStockDetailConstraintView(context, attrs), PageChangeListener {

    private val refreshIcon: ImageView by findViewLazy(R.id.iv_refresh)

    private val weakLoading: WeakNetworkLoadingView by findViewLazy(R.id.weak_loading)

    private val backIcon: ImageView by findViewLazy(R.id.iv_back)

    private val followStatusLayout: LinearLayout by findViewLazy(R.id.ll_follow_status)

    private val followStatusIcon: ImageView by findViewLazy(R.id.iv_follow_status)

    private val followCountText: TextView by findViewLazy(R.id.tv_follow_count)

    private val editFollowView: EditFollowView by findViewLazy(R.id.view_edit_follow)

    private val lastPriceChangeText: TextView by findViewLazy(R.id.tv_last_price_chg)

    private val tradeSessionText: TextView by findViewLazy(R.id.tv_trade_session)

    private val marketStatusGroup: Group by findViewLazy(R.id.group_market_status_and_time)

    private val liteText: TextView by findViewLazy(R.id.tv_stock_detail_top_lite)

    private val marketDelayText: TextView by findViewLazy(R.id.tv_market_delay)
    private val marketStatusText: TextView by findViewLazy(R.id.tv_market_status)
    private val marketTimeText: TextView by findViewLazy(R.id.tv_market_time)
    private val marketIcon: ImageView by findViewLazy(R.id.iv_market_icon)
    private val downArrowIcon: ImageView by findViewLazy(R.id.iv_down_arrow)
    private val stockNameCodeText: MarqueTextView by findViewLazy(R.id.tv_stock_name_code)
    private val followProgress: ProgressBar by findViewLazy(R.id.iv_follow_progress)
    private val priceInfoLayout: LinearLayout by findViewLazy(R.id.ll_price_info)
    private val touchArea: View by findViewLazy(R.id.v_touch_area)
    private val clickPriceView: View by findViewLazy(R.id.view_click_price)
    private val rightIconsBarrier: Barrier by findViewLazy(R.id.barrier_right_icons)

    /**
     * Config listener that reruns updateRefreshVisibility. It is added to ConfigManager on attach
     * and removed on detach, so the same instance must be kept for removal to match.
     */
    private val refreshCallback: ConfigManager2.OnConfigChangeListener
    /**
     * Market code cached from the counter id. updateStockName sets it, and formatMarketTime fills
     * it lazily if it is still empty.
     */
    private var marketCode: String = ""
    /**
     * Last non-null price shown in the price line. onClickPriceClick passes it on when the price
     * area is tapped.
     */
    private var lastDonePrice:String?=null
    private var marketSelectListener: View.OnClickListener
    private var followClickListener: View.OnClickListener
    private var titleNameClickListener: View.OnClickListener? = null
    /**
     * Set by QuoteLastHideEvent. On the quote tab, true shows the price line in place of the
     * status group.
     */
    var quoteFragmentLastDoneHide: Boolean = false
    var operationListener: OperationListener? = null

    /**
     * Related markets for a multi-market counter, filtered to enabled markets. The popup adapter
     * shows this list directly, and an empty list stops the popup from opening.
     */
    var mReStockIndustry: ArrayList<ReStockIndustry.StockIndustryMarket> = ArrayList()
    var mGestureDetector: GestureDetector
    private lateinit var popupWindow: RelativePopupWindow
    /**
     * Follower count shown beside the follow icon. Zero or less hides the text, and any positive
     * value stops loadFollowCount from fetching again.
     */
    private var followCount = 0
    /**
     * Drawer flag set through configureDrawOpen. While it is true and the market is not closed,
     * the price line replaces the status group.
     */
    var isDrawOpen = false
    /**
     * Last tab reported by onActivityTabChanged. Any non-empty value other than "quote" hides the
     * refresh icon.
     */
    var mTab: String? = null
    private var unusedDistance = 0f
    /**
     * Last title margin applied by adjustTitleConstraints. It starts at -1, so the first real
     * layout always applies the constraint.
     */
    private var lastMaxWidth = -1
    /**
     * Timestamp of the last market time written in the non-status-description branch. loadData
     * resets it to 0 so that the next timestamp is written.
     */
    private var lastTimestamp: Long? = 0L
    private val marketConfigureService: MarketConfigureService =
            ServiceRouter.service(MarketConfigureService::class.java)
    private val watchListService = ServiceRouter.service(WatchListManagerService::class.java)
    /**
     * Cached time zone label. formatMarketTime fills it on the first call and uses it for the
     * placeholder time text.
     */
    private var timeZoneLabel = ""
    /**
     * Horizontal travel in pixels a fling must exceed before it switches security. For example,
     * going from x=300 to x=220 is 80, so it switches to the next security.
     */
    val flingDistance = 50f


    init {
        // Inflates into this view with attachToRoot true, so every findViewLazy lookup and
        // refreshFoldLayout below can resolve their children.
        LayoutInflater.from(context).inflate(R.layout.market_stock_detail_top_view2, this, true)
        // Must run after inflation, because it reads the title's parent ConstraintLayout to clone
        // and rewrite its constraints.
        refreshFoldLayout()
        isClickable = true

        ViewHelper.fitMarquee(stockNameCodeText)
        refreshIcon.setOnClickListener(::onRefreshClick)

        // Stored as a field so that onSingleTapUp can invoke the same market-popup handler that a
        // click would trigger.
        marketSelectListener = View.OnClickListener { it ->
            onMarketSelectClick(context, it)
        }

        //对区域滑动事件进行拦截
        mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true on ACTION_DOWN makes onTouchAreaTouch return true, so the touch area
            // keeps receiving the rest of the gesture and the fling and tap callbacks can fire.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            // Only horizontal travel is checked; velocity is ignored. A leftward swipe goes to the
            // next security and a rightward swipe to the previous one, and each posts
            // StockSwitchEvent.
            override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float): Boolean {
                // The initial down event can be missing, and without it there is no start point to
                // measure the swipe from.
                if (e1 == null) {
                    return false
                }
                if (e1.x - e2.x > flingDistance) {
                    operationListener?.onSelectNextStock()
                    EventBusRegistry.post(StockSwitchEvent())
                    return true
                } else if (e2.x - e1.x > flingDistance) {
                    operationListener?.onSelectPreStock()
                    EventBusRegistry.post(StockSwitchEvent())
                    return true
                }
                return false
            }

            // A tap first performs the touch area's own click. It then opens the market popup for
            // multi-market counters, or otherwise calls the optional title listener.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                touchArea.performClick()
                if (QuoteUtils.hasMultiMarket(counterId)) {
                    marketSelectListener.onClick(touchArea)
                } else {
                    titleNameClickListener?.onClick(touchArea)
                }
                return super.onSingleTapUp(e)
            }
        })

        backIcon.setOnClickListener(::onBackClick)
        // Both icons are tinted with the current skin once at construction.
        DrawableUtils2.applySkinTint(backIcon)
        DrawableUtils2.applySkinTint(refreshIcon)
        followClickListener = View.OnClickListener { it ->
            onFollowClick(it)
        }
        followStatusLayout.setOnClickListener(followClickListener)

        // A long press shows the edit-follow shortcut for two seconds without changing the follow
        // state.
        followStatusLayout.setOnLongClickListener(::onFollowLongClick)
        // Follow state and count are loaded at construction only when the detail interface already
        // has a counter id. Later loads come through loadData and resetFollowCount.
        if (!TextUtils.isEmpty(iStockDetailInterface?.counterId)) {
            refreshFollowStatus()
            loadFollowCount()
        }
        // EventBus rejects registering the same subscriber twice. Construction and
        // onAttachedToWindow both register, so each one checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        editFollowView.setOnClickListener(::onEditFollowClick)
        clickPriceView.setOnClickListener(::onClickPriceClick)
        // Touches on the title area go through onTouchAreaTouch, which forwards them to the price
        // view and the gesture detector.
        touchArea.setOnTouchListener(::onTouchAreaTouch)
        refreshCallback = ConfigManager2.OnConfigChangeListener { updateRefreshVisibility() }
        timeZoneLabel = ""
        marketCode = ""
        lastTimestamp = 0
    }

    /**
     * 获取股票相关市场信息
     */
    private fun loadStockIndustry() {
        // Fetches related markets only for counters that QuoteUtils reports as multi-market. The
        // result fills mReStockIndustry, which the popup reads later.
        val counterId = iStockDetailInterface?.counterId
        val isHas = QuoteUtils.hasMultiMarket(counterId)
        if (isHas) {
            // 相关市场
            MarketApi2.RelatedStockApi.getStockIndustry(counterId)
                    .enqueue(object : RequestCallback<ReStockIndustry>() {

                        // The list is cleared only when a response with markets arrives. A
                        // failure, or a null markets list, keeps the previous entries.
                        override fun onReqSuccess(data: ReStockIndustry?) {
                            if (data?.markets != null) {
                                mReStockIndustry.clear()
                                for (market in data.markets) {
                                    if (!TextUtils.isEmpty(market.counter_id)) {
                                        var marketCode = QuoteUtils.getMarketFromCounterId(market.counter_id)
                                        // A-share counters are checked against the "CN" market
                                        // switch and not against their own market code. Disabled
                                        // markets are dropped from the list.
                                        if (QuoteUtils.isAShare(market.counter_id)) {
                                            marketCode = "CN"
                                        }
                                        if (ConfigManager2.getInstance().isMarketEnabled(marketCode)) {
                                            mReStockIndustry.add(market)
                                        }
                                    }
                                }
                            }
                        }

                        override fun onReqFailed(code: Int, msg: String) {
                        }
                    })
        }
    }

    /**
     * The spinner and the follow button swap visibility, so only one of them shows while a follow
     * request is pending.
     */
    private fun setFollowLoading(show: Boolean) {
        if (show) {
            followProgress.setVisibility(View.VISIBLE)
            followStatusLayout.setVisibility(View.GONE)
        } else {
            followProgress.setVisibility(View.GONE)
            followStatusLayout.setVisibility(View.VISIBLE)
        }
    }

    private fun updateMarketIcon() {
        // Places the market icon just left of the centered title and the down arrow just right of
        // it, from the screen width and the measured title text.
        val marketIconRes: Drawable? = context.getDrawable(
                QuoteUtils.getMarketIconRes(QuoteUtils.getMarketFromCounterId(counterId)))
        marketIcon.setImageDrawable(marketIconRes)

        val text: String = stockNameCodeText.text.toString()
        val titleLen: Float = stockNameCodeText.paint.measureText(text)

        val lp: ConstraintLayout.LayoutParams = marketIcon.layoutParams as ConstraintLayout.LayoutParams
        val widthCenter: Float = ChartCompat.getScreenWidth(context) / 2f
        // Example: screen width 1080 and title width 300 give a center of 540. With 5dp as 15px,
        // distance is 540 - 150 - 15 = 375. A 48px icon then gets marginStart 327.
        val distance: Float = widthCenter - titleLen / 2f - dpToPx(5)
        lp.marginStart = (distance - marketIconRes!!.intrinsicWidth).toInt()
        marketIcon.layoutParams = lp

        val returnParam: ConstraintLayout.LayoutParams = downArrowIcon.layoutParams as ConstraintLayout.LayoutParams
        // The down arrow's end margin uses the same centered title, minus 25dp. With the numbers
        // above and 25dp as 75px, it is 540 - 150 - 75 = 315.
        returnParam.marginEnd = (ChartCompat.getScreenWidth(context) / 2f - titleLen / 2f - dpToPx(25)).toInt()
        downArrowIcon.layoutParams = returnParam
    }

    private fun refreshFollowStatus() {
        updateFollowIcon()
    }

    /**
     * 市场状态（状态和时间）
     */
    private fun updateMarketTime(tradeStatus: Int, timestamp: Long?) {
        // Both providers are needed, so the method leaves the time text untouched until they
        // exist.
        val baseInfo = iBaseSecurityInfoProvide ?: return
        val mStockDetailInterface = iStockDetailInterface ?: return
        // A lite counter with timestamp 0 shows no time. A trade status of 0 also leaves the text
        // unchanged.
        if (QuoteUtils.isLiteStock(mStockDetailInterface.counterId)
                        && timestamp == 0L) {
            marketTimeText.text = ""
        } else if (tradeStatus != 0) {
            // In status-description mode, or when the trading_status switch is on, the time is
            // shown only if the detail for that security type asks for it. Warrants, options and
            // other securities each read their own detail.
            if (tradingStatusGreyKey || MarketUtils.useStatusDesc(counterId, baseInfo.subMarket)) {
                var isShowMarketTimeAppend: Boolean? = null
                if (QuoteUtils.isWarrant(mStockDetailInterface.counterId)) {
                    isShowMarketTimeAppend = mStockDetailInterface.warrantDetail?.status_desc?.append_market_time
                } else if (QuoteUtils.isOption(mStockDetailInterface.counterId)) {
                    isShowMarketTimeAppend = mStockDetailInterface.optionDetail?.statusDesc?.appendMarketTime
                } else {
                    isShowMarketTimeAppend = mStockDetailInterface.stockDetail?.status_desc?.append_market_time
                }
                if (isShowMarketTimeAppend == true) {
                    val marketTime: String = formatMarketTime(tradeStatus, timestamp)
                    marketTimeText.text = marketTime
                }else{
                    marketTimeText.text = ""
                }
            }else{
                // Otherwise the time is rewritten only when the timestamp has moved forward by at
                // least 1. For example, with a last value of 100, an incoming 100 is skipped and
                // 101 is written, and 101 becomes the new last value.
                val previousTimestamp = lastTimestamp
                if (timestamp != null && previousTimestamp != null) {
                    if (timestamp - previousTimestamp >= 1L) {
                        val marketTime: String = formatMarketTime(tradeStatus, timestamp)
                        lastTimestamp = timestamp
                        marketTimeText.text = marketTime
                    }
                }
            }
        }
    }

    override fun loadData(counterId: String?) {
        // The provider is copied from the detail interface first, and every step below depends on
        // it. The interface must therefore be set before loadData runs.
        iBaseSecurityInfoProvide = iStockDetailInterface!!.iBaseSecurityInfoProvide
        val mStockDetailInterface = iStockDetailInterface
        val baseInfo = iBaseSecurityInfoProvide
        if (mStockDetailInterface == null || baseInfo == null) {
            return
        }
        updateStockName(baseInfo.stockName, mStockDetailInterface.counterId)
        onRefreshTitleData()
        updateMarketStatus(iBaseSecurityInfoProvide!!.tradeStatus, iBaseSecurityInfoProvide!!.lotSize)
        // The time cache is reset right before updateMarketTime so the current timestamp is always
        // written, even when it is older than the previous security's.
        lastTimestamp = 0L
        updateMarketTime(iBaseSecurityInfoProvide!!.tradeStatus, iBaseSecurityInfoProvide!!.timeStamp)
        updateDelayVisibility()
        updateFollowIcon()
        updateMarketIconVisibility()
        // Starts the related-market request. Its result arrives later, so the popup may find an
        // empty list until it completes.
        loadStockIndustry()
        updateRefreshVisibility()
    }


    private fun updateMarketStatus(tradeStatus: Int, subTradeStatus: Int) {
        val mStockDetailInterface = iStockDetailInterface ?: return
        // Trade status 1004 gets the tip color; every other status uses the normal subtitle color.
        if (tradeStatus == 1004) {
            marketStatusText.setTextColor(SkinCompatResources.getColor(context, R.color.color_tip_50))
        } else {
            marketStatusText.setTextColor(SkinCompatResources.getColor(context, R.color.title_bar_sub_title_text_color))
        }
        if (QuoteUtils.isLiteStock(mStockDetailInterface.counterId)) {
            marketStatusText.setText(R.string.market_text_placeholder)
        } else {
            // Default status text from the market configure service. The local name stands as it
            // is; the value is the formatted trade status text.
            val lotSize: CharSequence =
                    marketConfigureService.getTradeStatusText(context, tradeStatus, subTradeStatus)
            var statusDesc: CharSequence? = null
            if (QuoteUtils.isWarrant(mStockDetailInterface.counterId)) {
                statusDesc = mStockDetailInterface.warrantDetail?.status_desc?.status_desc
            } else if (QuoteUtils.isOption(mStockDetailInterface.counterId)) {
                statusDesc = mStockDetailInterface.optionDetail?.statusDesc?.statusDesc
            } else {
                statusDesc = mStockDetailInterface.stockDetail?.status_desc?.status_desc
            }
            // A missing description becomes empty, so status-description mode shows blank text and
            // not a stale one.
            if (statusDesc == null) statusDesc = ""
            if (MarketUtils.useStatusDesc(counterId, iBaseSecurityInfoProvide!!.subMarket)) {
                marketStatusText.setText(statusDesc)
            } else
                if (tradingStatusGreyKey) {
                    // With the trading_status switch on, a non-empty description wins over the
                    // configured status text.
                    marketStatusText.text = if (statusDesc.length != 0) statusDesc else lotSize
                } else {
                    marketStatusText.text = lotSize
                }
        }
    }

    private val tradingStatusGreyKey: Boolean
        get() = ConfigManager.getInstance().isEnabled("trading_status")

    private fun updateStockName(name: String?, counterId: String?) {
        marketCode = QuoteUtils.getMarketFromCounterId(counterId)
        // The display name comes from the watchlist service for this counter, and an empty result
        // falls back to the placeholder string.
        var resultStockName = watchListService
                .getCounterDisplayName(counterId, name)
        if (StringUtils.isEmpty(resultStockName)) {
            resultStockName = context.getString(R.string.common_text_placeholder)
        }
        // Options show the name alone. Other securities show the code, then a space, then the
        // name, in two colors.
        if (QuoteUtils.isOption(counterId)) {
            stockNameCodeText.setText(resultStockName)
        } else {
            val ordCode: String? = QuoteUtils.getCode(counterId)
            val text :String = "$ordCode $resultStockName"
            val spannableString: SpannableString = SpannableString(text)
            // Example: code "123" and name "X" give "123 X". Span 0 to 3 gets text_color_1, and
            // span 3 to the end, that is the space and the name, gets the supplement color.
            spannableString.setSpan(
                    ForegroundColorSpan(
                            SkinCompatResources.getColor(context, R.color.text_color_1)),
                    0,
                    if(ordCode == null) 0 else ordCode.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(
                    ForegroundColorSpan(
                            SkinCompatResources.getColor(context, R.color.text_color_1_supplement)),
                    if(ordCode == null) 1 else ordCode.length,
                    text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stockNameCodeText.text = spannableString
        }
    }

    private fun updateMarketIconVisibility() {
        if (iStockDetailInterface == null) {
            return
        }
        // Only multi-market counters show the market icon and the down arrow that open the
        // related-market popup. updateMarketIcon then positions them around the title.
        val isHK: Boolean = QuoteUtils.hasMultiMarket(iStockDetailInterface!!.counterId)
        if (isHK) {
            marketIcon.setVisibility(View.VISIBLE)
            downArrowIcon.setVisibility(View.VISIBLE)
            DrawableUtils2.applySkinTint(downArrowIcon)
            updateMarketIcon()
        } else {
            marketIcon.setVisibility(View.GONE)
            downArrowIcon.setVisibility(View.GONE)
        }
    }

    private fun updateRefreshVisibility() {
        // Without a counter id the icon keeps its current visibility.
        if (iStockDetailInterface == null || iStockDetailInterface!!.counterId == null || iStockDetailInterface!!.counterId.length == 0) {
            return
        }
        val mIStockDetailInterface = iStockDetailInterface
        val currentCounterId: String? = mIStockDetailInterface?.counterId
        val cnInternationalWarrant =
                QuoteUtils.hasMultiMarket(currentCounterId)
        // Multi-market counters never show the refresh icon; the title area opens the market popup
        // for them.
        if (cnInternationalWarrant) {
            refreshIcon.visibility = View.GONE
            return
        }
        // An empty tab counts as the quote tab. Any other tab hides refresh.
        if (!TextUtils.isEmpty(mTab) && !TextUtils.equals(
                        mTab,
                        "quote",
                )
        ) {
            refreshIcon.visibility = View.GONE
            return
        }
        val enable: Boolean = MarketConfig4.getInstance().isRefreshEnabled(iBaseSecurityInfoProvide!!.subMarket)
        // Refresh shows only if the sub-market enables it, the template does not call for the
        // virtual-market warning, and QuoteUtils does not list the counter as no-refresh.
        val showRefreshIcon = (enable
                && !CommonConst.showVirtualMarketWarning(iBaseSecurityInfoProvide!!.tpl)
                && !QuoteUtils.isNoRefreshStock(currentCounterId))
        if (showRefreshIcon) {
            refreshIcon.visibility = View.VISIBLE
        } else {
            refreshIcon.visibility = View.GONE
        }
        // Once the icon is visible, it is handed to the weak-network loading view through
        // delegateMutexView.
        if (ViewVisibilityUtils.isViewShown(refreshIcon)) {
            weakLoading.delegateMutexView(refreshIcon)
        }
    }

    private fun onRefreshClick(v: View) {
        if (operationListener != null) {
            operationListener!!.onRefresh()
        }
    }

    /**
     * Reads the delay flag for the current counter and detail each time. updateDelayVisibility
     * uses it to show or hide the delay label.
     */
    private val latency: Boolean
        get() {
            if (iStockDetailInterface == null) {
                return false
            }
            return CapitalFlowRestriction.getInstance().isDelayed(
                    iStockDetailInterface!!.counterId,
                    iStockDetailInterface!!.stockDetail
            )
        }

    /**
     * Adapter for the related-market popup. It shares its list with mReStockIndustry and checks
     * the row whose counter id matches the current security.
     */
    inner class MarketSelectAdapter(data: MutableList<ReStockIndustry.StockIndustryMarket>?) :
            BaseQuickAdapter<ReStockIndustry.StockIndustryMarket, BaseViewHolder>(R.layout.item_market_selecte, data) {
        override fun convert(helper: BaseViewHolder, item: ReStockIndustry.StockIndustryMarket) {
            if (iStockDetailInterface == null) {
                return
            }
            val mTextView: TextView = helper.getView(R.id.tv_stock_name_code)
            val mImageView: ImageView = helper.getView(R.id.iv_checked)
            // Each row shows the current security's name, not a per-row name, followed by the
            // row's code and market.
            val stockName: String? = iBaseSecurityInfoProvide?.stockName
            val counterId: String? = item?.counter_id
            var resultStockName = stockName

            if (StringUtils.isEmpty(stockName)) {
                resultStockName = this@StockDetailTopView.context.getString(R.string.common_text_placeholder)
            }
            val ordCode: String? = QuoteUtils.getCode(counterId)
            val marketCode: String = QuoteUtils.getMarketFromCounterId(counterId).uppercase(Locale.getDefault())
            // Example: name "X", code "123" and market "ab" give "X (123.AB)", since the market
            // code is upper-cased.
            resultStockName = "$resultStockName ($ordCode.$marketCode)"
            mTextView.text = resultStockName
            val marketIconRes: Drawable? =
                    this@StockDetailTopView.context.getDrawable(
                            QuoteUtils.getMarketIconRes(QuoteUtils.getMarketFromCounterId(counterId)))
            mTextView.compoundDrawablePadding = 10
            mTextView.setCompoundDrawablesWithIntrinsicBounds(
                    marketIconRes,
                    null,
                    null,
                    null,
            )
            // Only the row for the security on display shows the check mark.
            if (counterId == null || counterId != iStockDetailInterface!!.counterId) {
                mImageView.visibility = View.GONE
            } else {
                mImageView.visibility = View.VISIBLE
            }
        }
    }

    private fun onMarketSelectClick(context: Context?, v: View) {
        // Nothing opens until loadStockIndustry has filled the list with at least one enabled
        // market.
        if (CollectionUtils.isEmpty(
                        mReStockIndustry
                )
        ) {
            return
        }
        val contentView: View =
                LayoutInflater.from(context).inflate(R.layout.layout_select_market, null)
        // A tap on the dimmed area outside the list closes the popup. popupWindow is assigned
        // below, before any click can happen.
        contentView.setOnClickListener { popupWindow.dismiss() }
        val recyclerView: RecyclerView = contentView.requireViewById(R.id.recycler_view)
        recyclerView.addItemDecoration(
                DividerItemDecoration(
                        context,
                        1,
                ),
        )
        val mLinearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = mLinearLayoutManager
        val selectMarketBg: Drawable =
                DrawableUtils.createRoundDrawable(R.color.front_bg_color_1, dpToPx(16))
        recyclerView.background = selectMarketBg
        val marketSelectAdapter = MarketSelectAdapter(mReStockIndustry)
        recyclerView.adapter = marketSelectAdapter
        recyclerView.addOnItemTouchListener(
                RecyclerItemClickListener(
                        context,
                        recyclerView,
                        object : RecyclerItemClickListener.ItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                // Selecting a market closes the popup and asks the listener to
                                // switch to that counter. It then refetches the follower count,
                                // unless the row has no counter id.
                                popupWindow.dismiss()
                                if (operationListener != null) {
                                    val counterID = mReStockIndustry[position].counter_id ?: return
                                    operationListener!!.stockUpdate(counterID)
                                }
                                resetFollowCount()
                            }

                            override fun onItemLongClick(view: View, position: Int) {}
                        },
                ),
        )
        // The popup fills the screen width and the height left below this header, and it is shown
        // offset by this view's measured height with no animation.
        popupWindow =
                RelativePopupWindow(
                        contentView,
                        // 控件宽度
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        // 控件高度
                        ChartCompat.getScreenHeight(context) - measuredHeight,
                        true,
                )
        popupWindow.animationStyle = 0
        popupWindow.showAsDropDown(this, 0, measuredHeight)
    }

    private fun onBackClick(v: View) {
        if (operationListener != null) {
            operationListener!!.onFinish()
        }
    }

    private fun onFollowLongClick(v: View): Boolean {
        // Shows the edit-follow shortcut and hides it again after 2000 ms.
        editFollowView.visibility = View.VISIBLE
        editFollowView.postDelayed({
            editFollowView.visibility =
                    View.GONE
        }, 2000)
        return true
    }

    private fun onFollowClick(v: View) {
        if (iBaseSecurityInfoProvide == null || iStockDetailInterface == null) {
            return
        } else {
             // The current watchlist state decides the action: a followed counter is unfollowed,
             // any other is followed.
             val hasFollow = watchListService.hasCounter(iStockDetailInterface?.counterId)
            followStock(hasFollow)
        }
    }

    private fun onEditFollowClick(v: View) {
        val mStockDetailInterface = iStockDetailInterface ?: return
        // Opens the watchlist group selection dialog for the current counter, using the detail
        // interface's fragment manager.
        StockListSelectionDialog.newInstance(arrayOf(mStockDetailInterface.counterId))
                .show(mStockDetailInterface.fragmentManger, "StockGroupSelectionDialog")
    }

    private fun onClickPriceClick(view: View) {
        // Nothing is forwarded until the title data has produced a price.
        if (!TextUtils.isEmpty(lastDonePrice)) {
            iStockDetailInterface?.clickPrice(lastDonePrice, null)
        }
    }

    private fun updateFollowIcon() {
        val mStockDetailInterface = iStockDetailInterface ?: return
        // Refreshing the icon also ends the follow spinner. This is how a finished follow request
        // clears its loading state.
        setFollowLoading(false)
        val hasFollow = watchListService.hasCounter(mStockDetailInterface.counterId)
        followStatusIcon.setImageResource(
                if (hasFollow) R.mipmap.common_stock_item_follow else R.mipmap.market_iv_stock_detail_unfollow,
        )
        // Only the unfollowed icon takes the skin tint; the followed icon keeps its own colors.
        if (!hasFollow) {
            DrawableUtils2.applySkinTint(followStatusIcon)
        }
    }

    /**
     * Changes to the drawer state go straight through refreshShowStatus, so the header switches
     * between status and price at once.
     */
    fun configureDrawOpen(drawOpen: Boolean) {
        this.isDrawOpen = drawOpen
        refreshShowStatus()
    }

    /**
     * 更新股票全局配置
     *
     * @param stockDetail StockDetail 数据
     */
    @Override
    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        // The base class handles the detail first, then the header reloads everything. A null
        // detail is passed on as an empty counter id.
        super.onStockDetailInitiated(stockDetail)
        var counterId: String? = null
        if (stockDetail != null) {
            counterId = stockDetail.counter_id
        }
        loadData(counterId ?: "")
    }

    @Override
    override fun onWarrantDetailInitiated(warrantDetail: WarrantDetail?) {
        super.onWarrantDetailInitiated(warrantDetail)
        var counterId: String? = null
        if (warrantDetail != null) {
            counterId = warrantDetail.counter_id
        }
        loadData(counterId ?: "")
    }

    @Override
    override fun onOptionDetailInitiated(optionDetailResponse: OptionDetailResponseOuterClass.OptionDetailResponse?) {
        super.onOptionDetailInitiated(optionDetailResponse)
        var counterId: String? = null
        if (optionDetailResponse != null) {
            counterId = optionDetailResponse.counterId
        }
        loadData(counterId ?: "")
    }

    /**
     * 更新ws返回的数据
     *
     * @param data ws的quote数据
     */
    @Override
    override fun onWsQuoteDetail(data: OSLQuoteDetail.QuoteDetail) {
        // A quote push updates only the price line, the status text and the time. The name, icons
        // and follow state stay as they are.
        super.onWsQuoteDetail(data)

        val mBasicInfoInterface = iBaseSecurityInfoProvide ?: return

        onRefreshTitleData()
        updateMarketStatus(mBasicInfoInterface.tradeStatus, mBasicInfoInterface.lotSize)
        updateMarketTime(mBasicInfoInterface.tradeStatus, mBasicInfoInterface.timeStamp)
    }

    /**
     * 更新ws返回的更新的数据
     *
     * @param quoteOptionPrice ws的期权数据
     */
    @Override
    override fun onWsOptionDetailUpdate(
            quoteOptionPrice: QuoteOptionPriceOuterClass.QuoteOptionPrice?,
    ) {
        // An option price push refreshes the same three parts as a quote push.
        super.onWsOptionDetailUpdate(quoteOptionPrice)
        val mBasicInfoInterface = iBaseSecurityInfoProvide ?: return

        onRefreshTitleData()

        updateMarketStatus(mBasicInfoInterface.tradeStatus, mBasicInfoInterface.lotSize)

        updateMarketTime(mBasicInfoInterface.tradeStatus, mBasicInfoInterface.timeStamp)
    }

    @Override
    override fun onWsMarketClear(data: MarketClearOuterClass.MarketClear) {
        super.onWsMarketClear(data)
        // A market clear reloads the whole header for the current counter.
        loadData(counterId)
    }

    @Override
    override fun onWsMarketTime(data: QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime) {
        super.onWsMarketTime(data)
    }

    override fun onActivityTabChanged(tab: String?) {
        // The tab is stored before both updates, because refreshShowStatus and
        // updateRefreshVisibility both read it.
        mTab = tab
        refreshShowStatus()
        updateRefreshVisibility()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each registration here is undone in onDetachedFromWindow. loadData then redraws the
        // header in case data changed while it was detached.
        iStockDetailInterface?.addPageChangeListener(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        ConfigManager.getInstance().addListener(refreshCallback)
        loadData(counterId)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the skin-dependent name colors and the price line after a configuration
        // change. Both providers must be set by then.
        updateStockName(iBaseSecurityInfoProvide!!.stockName, iStockDetailInterface!!.counterId)
        onRefreshTitleData()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        iStockDetailInterface?.removePageChangeListener(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        ConfigManager.getInstance().removeListener(refreshCallback)
    }

    /**
     * Delivered on the main thread, so views can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuoteLastHideEvent(event: QuoteLastHideEvent) {
        quoteFragmentLastDoneHide = event.isHidden()
        refreshShowStatus()
    }

    /**
     * 更新折叠屏的布局
     */
    fun refreshFoldLayout() {
        // On fold screens the status, time, price and lite rows are aligned to the title's start.
        // Otherwise they are centered between the parent's edges.
        val isFoldScreen: Boolean = FoldScreenHelper.isFoldScreen()
        val parent: ViewParent? = stockNameCodeText.parent
        val parentView: ConstraintLayout? =
                if (parent is ConstraintLayout) parent else null
        val set = ConstraintSet()
        set.clone(parentView)
        if (isFoldScreen) {
            stockNameCodeText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            set.connect(
                    R.id.tv_market_status,
                    ConstraintSet.START,
                    R.id.tv_stock_name_code,
                    ConstraintSet.START,
                    )
            // Clearing the end side lets each row grow from the title's start, in place of being
            // centered.
            set.connect(R.id.tv_market_status, ConstraintSet.END, ConstraintSet.UNSET, ConstraintSet.START)
            set.connect(R.id.tv_market_time, ConstraintSet.START, R.id.tv_market_status, ConstraintSet.END)
            set.connect(R.id.tv_market_time, ConstraintSet.END, ConstraintSet.UNSET, ConstraintSet.END)


            set.connect(
                    R.id.ll_price_info, ConstraintSet.START, R.id.tv_stock_name_code, ConstraintSet.START,
                    )
            set.connect(R.id.ll_price_info, ConstraintSet.END, ConstraintSet.UNSET, ConstraintSet.END)

            set.connect(
                    R.id.tv_stock_detail_top_lite, ConstraintSet.START,
                    R.id.tv_stock_name_code, ConstraintSet.START,
            )
            set.connect(R.id.tv_stock_detail_top_lite, ConstraintSet.END, ConstraintSet.UNSET, ConstraintSet.END)

            set.applyTo(parentView)
        } else {
            stockNameCodeText.gravity = Gravity.CENTER
            // On normal screens the status and time are linked both ways as a packed chain between
            // the parent's edges, so the pair sits centered.
            set.setHorizontalChainStyle(R.id.tv_market_status, ConstraintSet.CHAIN_PACKED)

            set.connect(R.id.tv_market_status,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START
            )
            set.connect(R.id.tv_market_status, ConstraintSet.END, R.id.tv_market_time, ConstraintSet.START)
            set.connect(R.id.tv_market_time, ConstraintSet.START, R.id.tv_market_status, ConstraintSet.END)

            set.connect(R.id.tv_market_time, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            set.connect(
                    R.id.ll_price_info, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
            )
            set.connect(R.id.ll_price_info, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            set.connect(
                    R.id.tv_stock_detail_top_lite, ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START,
            )
            set.connect(
                    R.id.tv_stock_detail_top_lite, ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END,
            )

            set.applyTo(parentView)
        }
    }

    fun refreshShowStatus() {
        val mStockDetailInterface = iStockDetailInterface
        val stockDetail = iBaseSecurityInfoProvide
        if (stockDetail == null || mStockDetailInterface == null) {
            return
        }
        // Lite counters hide both the status group and the price line and show a single label.
        // That label reads NA with the preparing text while QuoteUtils reports the counter as
        // preparing.
        if (QuoteUtils.isLiteStock(
                        mStockDetailInterface.counterId,
                )
        ) {
            marketStatusGroup.visibility = View.GONE
            priceInfoLayout.visibility = View.GONE
            liteText.visibility = View.VISIBLE
            marketDelayText.visibility = View.GONE
            if (QuoteUtils.isPreparing(mStockDetailInterface.counterId)) {
                QuoteUtils.setNaLabelStyle(liteText, "NA")
                liteText.text = context.getString(R.string.common_trade_status_prepare)
            } else {
                QuoteUtils.setLiteLabelStyle(liteText, "Lite")
                liteText.text = "Lite"
            }
        } else {
            liteText.visibility = View.GONE
            // Template value 12 forces the status group with the preparing text and an empty time.
            // Price and delay are hidden.
            if (stockDetail.tpl == 12) {
                marketStatusGroup.visibility = View.VISIBLE
                priceInfoLayout.visibility = View.GONE
                marketStatusText.setText(R.string.common_trade_status_prepare)
                marketTimeText.setText("")
                marketDelayText.visibility = View.GONE
            } else {
                val tradeStatus = stockDetail.tradeStatus
                // With the drawer open, the price line shows unless the market is closed. A closed
                // market falls through to the tab rules.
                if (this.isDrawOpen && !QuoteUtils.isClosed(tradeStatus)) {
                    marketStatusGroup.visibility = View.GONE
                    priceInfoLayout.visibility = View.VISIBLE
                } else {
                    // On the quote tab the last-price event decides, and the status group shows
                    // unless the fragment hid its own price. Any other tab always shows the price
                    // line.
                    if ("quote".equals(
                                    mStockDetailInterface.currentTab,
                                    true,
                            )
                    ) {
                        if (quoteFragmentLastDoneHide) {
                            marketStatusGroup.visibility = View.GONE
                            priceInfoLayout.visibility = View.VISIBLE
                        } else {
                            marketStatusGroup.visibility = View.VISIBLE
                            priceInfoLayout.visibility = View.GONE
                        }
                    } else {
                        marketStatusGroup.visibility = View.GONE
                        priceInfoLayout.visibility = View.VISIBLE
                    }
                }
            }
        }
        // Runs on every path that has both providers, so the delay label follows the lite or tpl
        // hiding above.
        updateDelayVisibility()
    }

    /**
     * Builds the price line as last price, change and percent from the provider's values. Some
     * sessions replace those values as set out below. It also sets the session label for US
     * sub-markets.
     */
    fun onRefreshTitleData() {
           val mBasicInfoInterface = iBaseSecurityInfoProvide ?: return
        var originLastDone: String? = mBasicInfoInterface.lastDone
        var originPreClose: String? = mBasicInfoInterface.preClose
        val mStockDetailInterface = iStockDetailInterface

        val tradeStatus = mBasicInfoInterface.tradeStatus

        // The session label is cleared first, so markets outside the rules below show none.
        tradeSessionText.setText("")
        if (MarketConfig4.getInstance().isUsSubMarket(mBasicInfoInterface.subMarket)) {
            if (QuoteUtils.isOption(counterId)) {
                // For options only codes 201 and 202 get a label. Other securities also map 203
                // and 207 to their string resources.
                when (tradeStatus) {
                    201 -> tradeSessionText.text =
                            resources.getString(R.string.market_trade_status_us_prev,
                            )
                    202 -> tradeSessionText.text =
                            resources.getString(R.string.market_trade_status_us_ing,
                            )
                    else -> tradeSessionText.text = ""
                }
            } else {
                when (tradeStatus) {
                    201 -> tradeSessionText.text =
                            resources.getString(R.string.market_trade_status_us_prev,
                            )
                    202 -> tradeSessionText.text =
                            resources.getString(R.string.market_trade_status_us_ing,
                            )
                    203 -> tradeSessionText.text =
                            resources.getString(R.string.market_trade_status_us_after,
                            )
                    207 -> tradeSessionText.text =
                            resources.getString(R.string.market_trade_status_us_overnight,
                            )
                    else -> tradeSessionText.text = ""
                }
            }
        }
        // Status-description markets take priority over the pre/post-market and overnight rules.
        // Pre-market reads the option's extended quote. Otherwise market_price is used, falling
        // back to lastDone.
        if (MarketUtils.useStatusDesc(counterId, mBasicInfoInterface.subMarket)) {
            // In the pre-market branch the price comes from the option detail's extended quote; on
            // other securities that detail is usually absent, so the price becomes null and the
            // line shows the placeholder.
            if (QuoteUtils.isPreMarket(tradeStatus)) {
                tradeSessionText.setText(
                        resources.getString(R.string.market_trade_status_us_prev,
                        ),
                )
                originLastDone = mStockDetailInterface?.optionDetail?.extendQuote?.lastDone
                originPreClose = mBasicInfoInterface.preClose
            } else {
                tradeSessionText.text = ""
                originLastDone = mStockDetailInterface?.stockDetail?.market_price
                if (TextUtils.isEmpty(originLastDone)) {
                    originLastDone = mBasicInfoInterface.lastDone
                }
                originPreClose = mBasicInfoInterface.preClose
            }
        } else if ((QuoteUtils.isPreMarket(tradeStatus) || QuoteUtils.isPostMarket(tradeStatus))
                && MarketConfig4.getInstance().isUsSubMarket(mBasicInfoInterface.subMarket)) {
            originLastDone = mStockDetailInterface?.stockDetail?.market_price
            if (TextUtils.isEmpty(originLastDone)) {
                originLastDone = mBasicInfoInterface.lastDone
            }
            // In the pre and post branch, the base price comes from QuoteUtils.getPrevClose, using
            // the status, the pre-trade close and the regular last price.
            originPreClose = QuoteUtils.getPrevClose(
                    tradeStatus,
                    mStockDetailInterface?.stockDetail?.pretrade_close,
                    mBasicInfoInterface.lastDone
            )
            // Status 204 shows the after-hours label, except for options.
            if (tradeStatus == 204) {
                if (QuoteUtils.isOption(counterId)) {
                    tradeSessionText.text = ""
                } else {
                    tradeSessionText.text =
                            resources.getString(R.string.market_trade_status_us_after,
                            )
                }
            }
        } else if (QuoteUtils.isOvernight(tradeStatus)
                && MarketConfig4.getInstance().supportsOvernight(mBasicInfoInterface.subMarket)) {
            // In the overnight branch the overnight last price replaces lastDone only when it
            // exists. The base price always comes from overnight data and may be null, which leads
            // to the flat placeholder line below.
            val overnightLastDone: String? = mStockDetailInterface?.stockDetail?.overnight_price?.last_done
            if (overnightLastDone != null) {
                originLastDone = overnightLastDone
            }
            originPreClose = mStockDetailInterface?.stockDetail?.overnight_price?.prev_close
        }
        // Decimal places are taken from the price string, so the change is shown with the same
        // precision as the price.
        val prec = QuoteUtils.getDecimalCount(originLastDone)
        // A null price leaves the last clickable price in place.
        if (originLastDone != null) {
            lastDonePrice = originLastDone
        }

        // Without both values the line shows the price or a placeholder, a zero change at that
        // precision and "0.00%", in the flat color.
        if (TextUtils.isEmpty(originLastDone) || TextUtils.isEmpty(originPreClose)) {
            val empty =
                    if (TextUtils.isEmpty(originLastDone)) context.getString(R.string.common_text_placeholder) else originLastDone
            lastPriceChangeText.text = String.format(
                    "%s  %s  (%s)",
                    empty,
                    QuoteUtils.formatDecimal(0.0, prec),
                    "0.00%",
            )
            lastPriceChangeText.setTextColor(StockDetailBase.accountService.getFlatColor())
            DrawableUtils2.applyNumberTypeface(lastPriceChangeText)
            return
        }

        // Example: "10.50" against "10.00" gives a change of 0.5. If getDecimalCount returns 2,
        // the change is shown as "0.50", and the percent is formatted from 0.50 / 10.00 = 0.05.
        val diff = NumberUtils.subtract(originLastDone.toString(), originPreClose.toString())
        lastPriceChangeText.text = String.format(
                "%s  %s  (%s)",
                originLastDone,
                QuoteUtils.formatDecimal(diff, prec),
                QuoteUtils.formatPercent(
                        NumberUtils.divide(
                                QuoteUtils.formatDecimal(diff, prec), originPreClose.toString(),
                        ),
                ),
        )
        // The sign of the change picks the rise, flat or fall color, using the detail interface's
        // isVAHK flag.
        if (diff > 0.0) {
            lastPriceChangeText.setTextColor(StockDetailBase.accountService
                    .getRiseColorSpecial(iStockDetailInterface!!.isVAHK))
        } else if (diff == 0.0) {
            lastPriceChangeText.setTextColor(StockDetailBase.accountService.getFlatColor())
        } else {
            lastPriceChangeText.setTextColor(StockDetailBase.accountService
                    .getFallColorSpecial(iStockDetailInterface!!.isVAHK))
        }
        DrawableUtils2.applyNumberTypeface(lastPriceChangeText)
    }

    private fun updateDelayVisibility() {
        marketDelayText.setVisibility(if (latency) View.VISIBLE else View.GONE)
    }

    /**
     * 更新关注人数
     *
     * @param afterFollowed 关注后传true，取消关注后传false，仅刷新显示则不传
     */
    private fun updateFollowCountUI(afterFollowed: Boolean?= null) {
        // Example: a count of 5 becomes 6 after a follow, 4 after an unfollow, and stays 5 when
        // the method is called without an argument.
        if (afterFollowed == true) {
            followCount++
        } else if (afterFollowed == false) {
            followCount--
        }
        // A count of zero or less hides the text. A positive count is formatted by the
        // follow-count data center.
        if (followCount <= 0) {
            followCountText.visibility = View.GONE
        } else {
            followCountText.visibility = View.VISIBLE
            followCountText.text =
                    StockFollowCountDataCenter.getInstance().formatCount(followCount)
        }
    }

    private fun onTouchAreaTouch(v: View, event: MotionEvent): Boolean {
        val rect = Rect()
        // A touch inside the price view's on-screen rectangle is also sent to that view, so a
        // price tap works under the swipe area.
        clickPriceView.getGlobalVisibleRect(rect)
        if (rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
            clickPriceView.dispatchTouchEvent(event)
        }
        // The result of the gesture detector becomes the result of the touch listener. onDown
        // returning true keeps the gesture's later events coming.
        return mGestureDetector.onTouchEvent(event)
    }

    /**
     * 关注
     */
    private fun followStock(hasFollowed: Boolean) {
        val mStockDetailInterface = iStockDetailInterface ?: return
        val counterId: String = mStockDetailInterface.counterId
        // The callback result is taken as the new follow state. It refreshes the icon, which ends
        // loading, and moves the count by one.
        val followAgent =
                FollowAgent(
                        counterId,
                        object : BooleanCallback {
                            override fun onResult(value: Boolean) {
                                EventBus.getDefault().post(FollowEvent())
                                updateFollowIcon()
                                updateFollowCountUI(value)
                                // After a follow, the listener is told and the edit shortcut shows
                                // for two seconds. After an unfollow the shortcut is hidden at
                                // once.
                                if (value) {
                                    if (operationListener != null) {
                                        operationListener!!.onFollowed()
                                    }
                                    editFollowView.visibility = View.VISIBLE
                                    editFollowView.postDelayed({
                                        editFollowView.visibility =
                                                View.GONE
                                    }, 2000)
                                } else {
                                    editFollowView.visibility = View.GONE
                                }
                            }

                            // An empty result only ends the spinner. The icon and count stay as
                            // they were.
                            override fun onEmpty() {
                                setFollowLoading(false)
                            }
                        },
                )
        // The spinner is shown before the request starts. updateFollowIcon or onEmpty hides it
        // again when the agent answers.
        setFollowLoading(true)
        if (hasFollowed) {
            followAgent.unfollow()//取消关注
        } else {
            followAgent.follow(iBaseSecurityInfoProvide?.stockName)// 关注
        }
        mStockDetailInterface.trackEvent(if (hasFollowed) "取消自选" else "加自选")
        // Analytics payload with the scene, the stock name (empty when missing), the counter id
        // and the follow direction.
        val transMap: MutableMap<String, Any> = HashMap()
        transMap["follow_scene"] = "个股顶部"
        if (iBaseSecurityInfoProvide != null) {
            transMap["stock_name"] =
                    if (TextUtils.isEmpty(iBaseSecurityInfoProvide?.stockName)) "" else iBaseSecurityInfoProvide!!.stockName
        }
        transMap["counter_id"] = mStockDetailInterface.counterId
        if (hasFollowed) {
            transMap["follow_direction"] = "取消关注"
        } else {
            transMap["follow_direction"] = "关注"
        }
        PageViewTracker.trackEvent("follow_stock", transMap)
    }

    fun loadFollowCount() {
        val mStockDetailInterface = iStockDetailInterface
        val mCounterId: String? = mStockDetailInterface?.counterId

        // Nothing is fetched without a counter id.
        if (mCounterId == null || mCounterId.length == 0) {
            return
        }
        // A positive count counts as already loaded. resetFollowCount sets it to zero to force a
        // fresh fetch.
        if (followCount > 0) {
            return
        }
        val request = CommentApi.ShareTaskRequests.getStockTrend(mCounterId)
        var mLifecycleOwner: LifecycleOwner? = null
        // The request is tied to the host's lifecycle only when the context is a LifecycleOwner.
        // Otherwise it runs unbound.
        if (context is LifecycleOwner) {
            mLifecycleOwner = context as LifecycleOwner
        }
        if (mLifecycleOwner != null) {
            request.bindLifecycle(mLifecycleOwner)
        }
        request.enqueue(object : RequestCallback<TopicStockTrendData>() {
            override fun onReqSuccess(data: TopicStockTrendData?) {
                // A missing count becomes 0, which hides the count text.
                followCount = data?.stock_star_count ?: 0
                updateFollowCountUI()
            }

            override fun onReqFailed(code: Int, msg: String?) {
                // On failure only the text is hidden; followCount keeps its value.
                followCountText.setVisibility(View.GONE)
            }
        })
    }

    fun resetFollowCount() {
        // Setting the count to zero first is what lets loadFollowCount get past its cache check.
        followCount = 0
        loadFollowCount()
    }

    /**
     * 格式化市场状态时间
     */
    private fun formatMarketTime(tradeStatus: Int, timeStamp: Long?): String {
        if (iBaseSecurityInfoProvide == null) {
            return ""
        }
        val mStockDetailInterface = iStockDetailInterface ?: return ""
        var marketTime = ""

        // The label and market code are filled only when empty, so later calls reuse the values
        // from the first one.
        if (TextUtils.isEmpty(timeZoneLabel)) {
            timeZoneLabel = MarketConfigManager.getInstance().getTimeZoneLabel(mStockDetailInterface.counterId)
        }
        if (TextUtils.isEmpty(marketCode)) {
            marketCode = QuoteUtils.getMarketFromCounterId(mStockDetailInterface.counterId)
        }
        // A null timestamp produces no formatted time, so the placeholder with the time zone label
        // is used. A timestamp of 0 skips this block and leaves the text empty.
        if (timeStamp == null || timeStamp != 0L) {
            if (timeStamp != null) {
                // The timestamp is taken as seconds, multiplied by 1000, and formatted in the
                // market's zone as "MM.dd HH:mm:ss".
                marketTime =
                        DateTimeUtils.getTimeZoneFormatTime(timeStamp * 1000,
                        marketCode,
                        "MM.dd HH:mm:ss",
                        true,
                        )
            }
            if (marketTime.isEmpty()) {
                val format =
                        context.getString(R.string.market_place_holder_time)
                marketTime = String.format(format, timeZoneLabel)
            }
        }
        // A closed market with timestamp 0 always returns an empty string.
        if (QuoteUtils.isClosed(tradeStatus) && timeStamp == 0L) {
            return ""
        }

        return marketTime
    }

    /**
     * Used by single taps on non-multi-market counters. Null disables that tap action.
     */
    fun setTitleNameClickListener(stockSTListener: View.OnClickListener?) {
        titleNameClickListener = stockSTListener
    }

    /**
     * Callbacks this header raises for the host page. Each one is called only when
     * operationListener is set.
     */
    interface OperationListener {

        /**
         * Called from the related-market popup with the chosen counter id.
         */
        fun stockUpdate(curCounterId: String)

        /**
         * Called after a rightward fling longer than flingDistance.
         */
        fun onSelectPreStock()

        /**
         * Called after a leftward fling longer than flingDistance.
         */
        fun onSelectNextStock()

        /**
         * Called when the back icon is tapped.
         */
        fun onFinish()

        /**
         * Called only when a follow request reports the counter as followed.
         */
        fun onFollowed()

        /**
         * Called when the refresh icon is tapped.
         */
        fun onRefresh()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The title margins depend on where the back icon and the right-hand icons sit, so they
        // are checked after each layout.
        adjustTitleConstraints()
    }

    /**
     * 让标题在返回按钮与右侧图标之间保持左右对称的边距
     */
    private fun adjustTitleConstraints() {
        val rootWidth = width
        // Before the first measure the width is 0, so nothing can be computed.
        if (rootWidth <= 0) {
            return
        }
        val margin = dpToPx(8).toInt()
        val backGuideLine = backIcon.right + margin
        // The larger of the two side insets is used on both sides, so the title stays centered.
        // Example: width 1080, back icon right edge 120, barrier left edge 900 and a margin of 24
        // give 144 and 204, so both margins become 204.
        val barrierGuideLine = rootWidth - rightIconsBarrier.left + margin
        val minStart = max(backGuideLine, barrierGuideLine)
        // An unchanged margin skips the update. Applying constraints requests a new layout, which
        // would call this method again.
        if (minStart == lastMaxWidth) {
            return
        }
        lastMaxWidth = minStart
        // The constraint change is posted to run after the current layout pass, and its own layout
        // then reaches the equal-value check above.
        post {
            applyTitleConstraint(this, minStart)
        }
    }

    private fun applyTitleConstraint(rootView: StockDetailTopView, minWidth: Int) {
        val constraintSet = ConstraintSet()
        // The set is cloned from this view, the only parent of the title here, so that only the
        // title's start and end margins change.
        constraintSet.clone(rootView)
        constraintSet.connect(
                R.id.tv_stock_name_code,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                minWidth,
        )
        constraintSet.connect(
                R.id.tv_stock_name_code,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                minWidth,
        )
        constraintSet.applyTo(rootView)
    }

    companion object {
        const val TAG = "StockDetailTopView"
    }
}
