/*
 * Shows the header of a live-trading screen: stock name and code, last price, change amount and
 * rate, watchlist (follow) state, a live indicator with the online count, and K-line detail while
 * the chart is touched. Stock data comes from `iLiveTradingInterface.stockDetail`.
 * `onFetchStockDetail` and `applySkin` redraw everything through `refreshStockInfo`, while the
 * websocket callbacks only rewrite the price and change. `onChartGestureStart` and
 * `onChartGestureEnd` toggle `chartGestureActive`, which gates highlight handling and some
 * websocket updates. An activity-scoped `LiveTradingChatModel` feeds the online count and live
 * indicator, so the context must be an `AppCompatActivity`.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.mdmarket.export.entity.LiveTradingShowType
import com.melritec.android.mdtrade.export.inter.TradeViewListener
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.manager.ConfigManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.FastClickUtils
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.market.R
import com.melritec.market.mvp.agent.FollowAgent as StockFollowAgent
import com.melritec.market.mvp.model.LiveTradingChatModel
import com.melritec.market.mvp.model.entity.LiveTradingChatRoom
import com.melritec.market.mvp.ui.dialog.LiveTradingMemberListDialog
import com.melritec.market.mvp.ui.dialog.StockListSelectionDialog
import com.melritec.watchlist.export.router.WatchListManagerService
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import kline.KlineCandle
import entry.KlinePoint
import events.FollowEvent
import global.longbridge.libpierui.widget.CircleRippleView
import lb.quote.gateway.MarketClearOuterClass
import lb.quote.gateway.MarketTimeOuterClass
import listeners.BooleanCallback
import org.greenrobot.eventbus.EventBus
import skin.support.content.res.SkinCompatResources

/**
 * Live Trading Info View
 * 直播交易 Info view
 */
class LiveTradingInfoView(context: Context?, attrs: AttributeSet?) : LiveTradingBaseView(context, attrs) {

    /**
     * The member list dialog is cached across clicks. Its callback shows the dialog again when it
     * reports true and drops the reference when it reports false, so the next click builds a new
     * dialog.
     */
    private var memberListDialog: LiveTradingMemberListDialog? = null
    /**
     * Flag: K-chart currently being touched by user.
     *
     * K 图当前是否正被用户触摸。
     */
    private var chartGestureActive = false
    /**
     * 关闭
     */
    private val ivCancel: IconicsImageView by bindView(R.id.iv_cancel)
    /**
     * 自选状态
     */
    private val ivFollowStatus: IconicsImageView by bindView(R.id.iv_follow_status)
    /**
     * 在线人数
     */
    private val tvOnlineNumber: TextView by bindView(R.id.tv_online_number)
    /**
     * The live badge is shown and hidden together with the ripple and the online count. Clicking
     * it opens the member list for the interface's counter id.
     */
    private val tvLiveIcon: TextView by bindView(R.id.tv_live_icon)
    /**
     * 最新价
     */
    private val tvLastDone: TextView by bindView(R.id.tv_last_done)
    /**
     * 名称和code
     */
    private val tvNameCode: TextView by bindView(R.id.tv_name_code)
    /**
     * 涨跌额和涨跌幅
     */
    private val tvChangeAmountRate: TextView by bindView(R.id.tv_change_amount_rate)

    /**
     * Supplies the rise, fall and flat colors used for the last price and the change text.
     */
    private val accountService: AccountService =
            ServiceRouter.accountService()

    /**
     * `hasCounter` on this service decides the follow icon, the follow-or-unfollow choice and
     * whether the edit-follow entry appears.
     */
    private val watchListManagerService: WatchListManagerService =
        ServiceRouter.service(WatchListManagerService::class.java)

    /**
     * Receives the same watcher as this view through `setWatcher`.
     */
    private val klineTypeSelector: LiveTradingKlineTypeSelector by bindView(R.id.kline_type_selector)
    private val viewBaseInfoBg: View by bindView(R.id.view_baseInfo_bg)
    private val ivDelay: ImageView by bindView(R.id.iv_delay)
    /**
     * Becomes visible for 2 seconds after a follow result when the counter is in the watchlist.
     * Clicking it opens the group selection dialog.
     */
    private val viewEditFollow: LiveTradingEditFollowView by bindView(R.id.view_edit_follow)
    /**
     * Visible only while a chart gesture is active in K-line show mode. `onChartGestureEnd` hides
     * it.
     */
    private val klineParamsDetail: LiveTradingKlineParamsDetail by bindView(R.id.kline_params_detail)
    /**
     * 刷新行情
     */
    private val ivRefresh: IconicsImageView by bindView(R.id.iv_refresh)

    /**
     * Swapped with `ivFollowStatus` by `setFollowLoading`, so exactly one of the two is visible.
     */
    private val ivFollowProgress: ProgressBar by bindView(R.id.iv_follow_progress)

    private val circleRippleView: CircleRippleView by bindView(R.id.circle_ripple_view)

    /**
     * Obtained from the hosting activity's `ViewModelProvider`, so every component using the same
     * activity and class shares this model. It is created on first use in `observeChatModel`
     * during `init`.
     */
    private val chatModel: LiveTradingChatModel by lazy {
        ViewModelProvider(context as AppCompatActivity)[LiveTradingChatModel::class.java]
    }

    init {
        // 先 inflate，再使用。属性委托在首次访问时才绑定对应 view。
        LayoutInflater.from(context).inflate(R.layout.market_view_live_trading_info, this, true)
        // The info block's background is a rounded-rect drawable with every size argument set to
        // 8dp.
        viewBaseInfoBg.background = DrawableUtils.createRoundRectDrawable(
                R.color.front_bg_color_1, dpToPx(8), dpToPx(8),
                dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8)
        )
        // Observation starts during construction, so chat room and live status values reach the
        // view as soon as the activity is observing.
        observeChatModel()
    }

    /**
     * The placeholder plus the people suffix is shown until `onChatRoomChanged` delivers a count,
     * and again after a counter switch.
     */
    private fun setPlaceholderOnlineNumber() {
        tvOnlineNumber.text =
            context.getString(R.string.common_text_placeholder) + " " + context.getString(R.string.live_trading_people)
    }

    /**
     * Precision comes from the counter id and the last price. With either input empty, the change
     * reads zero with "0.00%" in the flat color, and the last price keeps whatever color it had.
     */
    private fun updateChangeAmountRate(lastDone: String?, prevClose: String?) {
        val type = iLiveTradingInterface.counterId
        val source = QuoteUtils.getPricePrecision(type, lastDone)
        if (lastDone.isNullOrEmpty() || prevClose.isNullOrEmpty()) {
            tvChangeAmountRate.text =
                String.format("%s (%s)", QuoteUtils.formatPrice(0.0, source), "0.00%")
            tvChangeAmountRate.setTextColor(accountService.flatColor)
            return
        }
        // The raw difference decides the color below. The percent is computed from the formatted
        // diff text, so it reflects that rounding. For example, last 10.50 and previous close
        // 10.00 give a diff of 0.5, and its formatted text is divided by 10.00.
        val diff = NumberUtils.subtract(lastDone, prevClose)
        val diffText = QuoteUtils.formatPrice(diff, source)
        tvChangeAmountRate.text =
                String.format(
                        "%s (%s)",
                        diffText,
                        QuoteUtils.formatPercent(NumberUtils.divide(diffText, prevClose))
                )

        val lastDoneDiff = diff
        // Positive is rise, exactly zero is flat and negative is fall. The same color is applied
        // to both the last price and the change text.
        if (lastDoneDiff > 0.0) {
            tvLastDone.setTextColor(accountService.riseColor)
            tvChangeAmountRate.setTextColor(accountService.riseColor)
        } else if (lastDoneDiff == 0.0) {
            tvLastDone.setTextColor(accountService.flatColor)
            tvChangeAmountRate.setTextColor(accountService.flatColor)
        } else {
            tvLastDone.setTextColor(accountService.fallColor)
            tvChangeAmountRate.setTextColor(accountService.fallColor)
        }
    }

    private fun setFollowLoading(showLoading: Boolean) {
        if (showLoading) {
            ivFollowProgress.visibility = View.VISIBLE
            ivFollowStatus.visibility = View.GONE
        } else {
            ivFollowProgress.visibility = View.GONE
            ivFollowStatus.visibility = View.VISIBLE
        }
    }

    /**
     * Rapid repeated clicks are dropped by `FastClickUtils` before any dialog work.
     */
    private fun showMemberList(counterId: String?) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        if (memberListDialog == null) {
            memberListDialog = LiveTradingMemberListDialog(counterId) { isEmpty ->
                if (isEmpty) {
                    memberListDialog?.show(context)
                } else {
                    if (memberListDialog != null) {
                        memberListDialog = null
                    }
                }
            }
        }
        // Runs on every accepted click, whether the dialog was just created or reused.
        memberListDialog?.show(context)
    }

    private fun setLiveIndicatorVisible(show: Boolean?) {
        // A null status counts as not live, so all three views hide.
        circleRippleView.visibility = if (show == true) View.VISIBLE else View.GONE
        tvLiveIcon.visibility = if (show == true) View.VISIBLE else View.GONE
        tvOnlineNumber.visibility = if (show == true) View.VISIBLE else View.GONE
    }

    /**
     * Re-renders the stock info so the name and code spans and the price colors pick up the new
     * skin. The close icon is rebuilt with the skin's text color.
     */
    override fun applySkin() {
        super.applySkin()
        refreshStockInfo()
        ivCancel.icon = IconicsDrawable(context)
                .icon("lbf_b_close02")
                .color(SkinCompatResources.getColor(context, R.color.text_color_1))
                .sizeDp(20)
    }

    private fun setupRefreshButton() {
        // Leaves the button untouched unless a counter id and stock detail are both present.
        val interType = iLiveTradingInterface ?: return
        if (interType.counterId.isNullOrEmpty() || interType.stockDetail == null) return

        val counterId = interType.counterId!!

        // For no-refresh stocks the button is hidden and no click listener is set.
        if (QuoteUtils.isNoRefreshStock(counterId)) {
            ivRefresh.visibility = View.GONE
            return
        }

        val market = QuoteUtils.getMarketFromCounterId(counterId)
        if (ConfigManager.getInstance().isRefreshEnabled(market)) {
            // The `!!` throws if `tpl` is null, so this branch requires the stock detail to carry
            // a template.
            val tpl = interType.stockDetail?.tpl!!
            // The button is hidden for no-refresh templates or restricted counters, even when the
            // market allows refresh.
            ivRefresh.visibility = if (CommonConst.isNoRefreshTpl(tpl) || QuoteUtils.isRefreshRestricted(counterId)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            ivRefresh.visibility = View.GONE
        }

        // The listener is attached whenever this point is reached, including when configuration
        // left the button hidden.
        ivRefresh.setOnClickListener { mWatcher.onRefresh() }

        val iconicsDrawable = IconicsDrawable(context)
                .icon("lbf_b_sync")
                .color(SkinCompatResources.getColor(context, R.color.text_color_1))
                .sizeDp(20)
        ivRefresh.icon = iconicsDrawable
    }

    /**
     * `isFollowed` chooses unfollow, otherwise it follows using the current stock name. The
     * spinner shows before the request. `onEmpty` only clears it, while `onResult` clears it
     * through `updateFollowIcon`.
     */
    private fun followStock(isFollowed: Boolean, counterId: String?) {
        val stockFollowAgent = StockFollowAgent(counterId.orEmpty(), object : BooleanCallback {
            override fun onEmpty() {
                // 取消loading
                setFollowLoading(false)
            }

            override fun onResult(follow: Boolean) {
                // Other listeners learn about the watchlist change before the icon is redrawn from
                // `watchListManagerService`.
                EventBus.getDefault().post(FollowEvent())
                updateFollowIcon(counterId)
                if (watchListManagerService.hasCounter(counterId)) {
                    viewEditFollow.visibility = View.VISIBLE
                    // Hides the edit-follow entry again after 2000 ms.
                    viewEditFollow.postDelayed({
                        viewEditFollow.visibility = View.GONE
                    }, 2000L)
                } else {
                    viewEditFollow.visibility = View.GONE
                }
            }
        })
        setFollowLoading(true)
        if (isFollowed) {
            stockFollowAgent.unfollow()
        } else {
            val stockDetail = iLiveTradingInterface.stockDetail
            stockFollowAgent.follow(stockDetail?.stock_name)
        }
    }

    private fun observeChatModel() {
        // The observers follow the activity's lifecycle, not this view's attachment.
        chatModel.chatRoom.observe(context as AppCompatActivity) { room ->
            onChatRoomChanged(room)
        }
        chatModel.liveStatus.observe(context as AppCompatActivity) {
            s -> onLiveStatusChanged(s)
        }
    }

    private fun onChatRoomChanged(room: LiveTradingChatRoom?) {
        if (room == null) return
        // A null room is ignored, so the previous count or the placeholder stays.
        tvOnlineNumber.text = "${room.online_count} ${context.getString(R.string.live_trading_people)}"
    }

    private fun onLiveStatusChanged(s: String?) {
        // Only the exact status string "1" shows the live indicator. Any other value, including
        // null, hides it.
        setLiveIndicatorVisible(s == "1")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The close icon is drawn here as well as in `applySkin`, with the same glyph, color and
        // 20dp size.
        ivCancel.icon = IconicsDrawable(context)
            .icon("lbf_b_close02")
            .color(SkinCompatResources.getColor(context, R.color.text_color_1))
            .sizeDp(20)
        ivCancel.setOnClickListener { mWatcher.onActivityFinish() }
        setPlaceholderOnlineNumber()
        // Online-count clicks use the chat model's counter id, while live-badge clicks use the
        // interface's counter id.
        tvOnlineNumber.setOnClickListener { showMemberList(chatModel.getCounterId()) }
        tvLiveIcon?.setOnClickListener { showMemberList(iLiveTradingInterface.counterId) }
        ivFollowStatus.setOnClickListener {
            // Passes the current watchlist membership, so each click toggles between follow and
            // unfollow.
            followStock(
                watchListManagerService.hasCounter(iLiveTradingInterface.counterId),
                iLiveTradingInterface.counterId
            )
        }
        tvLastDone.setOnClickListener {
            // Does nothing when no stock detail is loaded yet.
            iLiveTradingInterface.stockDetail?.let { stockDetail ->
                mWatcher.onClickPrice(stockDetail.currentMarketPrice)
            }
        }
        viewEditFollow.setOnClickListener {
            val groups = StockListSelectionDialog.newInstance(arrayOf(iLiveTradingInterface.counterId))
            groups.show(iLiveTradingInterface.liveFragmentManager, "StockGroupSelectionDialog")
        }

    }


    private fun updateFollowIcon(counterId: String?) {
        // Clears the follow spinner first, then draws a brand-colored full heart if the counter is
        // followed, or a secondary-colored add-heart if not.
        setFollowLoading(false)
        if (watchListManagerService.hasCounter(counterId)) {
            val iconicsDrawable = IconicsDrawable(context)
                    .icon("lbf_b_heart_full")
                    .colorRes(R.color.common_color_new_brand1)
                    .sizeDp(16)
            ivFollowStatus.icon = iconicsDrawable
        } else {
            val iconicsDrawable = IconicsDrawable(context)
                    .icon("lbf_b_heart_add")
                    .colorRes(R.color.text_color_2)
                    .sizeDp(16)
            ivFollowStatus.icon = iconicsDrawable
        }
    }

    private fun refreshStockInfo() {
        // The method is a no-op until stock detail exists.
        iLiveTradingInterface.stockDetail?.apply {
            val name = if (stock_name.isNullOrEmpty()) {
                context.getString(R.string.common_text_placeholder)
            } else {
                stock_name
            }
            // `name` is either the stock name or the placeholder, so the `!!` cannot fail here.
            val targetName = name!!
            // 名称和code
            val code: String? = QuoteUtils.getCode(iLiveTradingInterface.counterId)
            val counterId1: String? = iLiveTradingInterface.counterId
            val market = QuoteUtils.getMarketFromCounterId(counterId1)
            val toUpperCase = market.uppercase()
            // There are two spaces between the name and the code. For name "ABC", code "700" and
            // market "hk", the text is "ABC  700.HK" (length 11).
            val fullText = "$targetName  $code.$toUpperCase"
            val spannableString = SpannableString(fullText)
            val blockForegroundColorSpan =
                ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.text_color_1))
            val fontCodeColor =
                ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.text_color_2))
            spannableString.setSpan(blockForegroundColorSpan, 0, targetName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // In that example, the first span covers 0..3 ("ABC") and the second covers 4..11: the
            // second space plus "700.HK".
            spannableString.setSpan(fontCodeColor, targetName.length + 1, fullText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            tvNameCode.text = spannableString
            // 最新价和涨跌幅
            tvLastDone.text = last_done
            updateChangeAmountRate(last_done, prev_close)
            updateFollowIcon(iLiveTradingInterface.counterId)
            // The delay icon reflects `iLiveTradingInterface.isLatency` at each refresh.
            ivDelay.visibility = if (iLiveTradingInterface.isLatency) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Refresh button visibility is re-evaluated on every stock info refresh.
            setupRefreshButton()
        }
    }

    override fun setWatcher(watcher: TradeViewListener?) {
        super.setWatcher(watcher)
        // Forwards the watcher so the K-line type selector reports to the same listener as this
        // view.
        klineTypeSelector.setWatcher(watcher)
    }

    override fun onFetchStockDetail() {
        super.onFetchStockDetail()
        // Newly fetched detail redraws the whole header.
        refreshStockInfo()
    }

    /**
     * K线数据高亮回调：手势进行中时使用高亮数据刷新参数详情或最新价和涨跌幅
     */
    override fun onKlineHighlight(entry: KlinePoint?, preEntry: KlinePoint?) {
        super.onKlineHighlight(entry, preEntry)
        // Highlights outside a user gesture (flag set by `onChartGestureStart`) are ignored.
        if (!chartGestureActive) return
        // In K-line mode, the highlighted candle and its predecessor go to the parameter panel,
        // and the price header is left alone. Both entries must be `KlineCandle` instances or the
        // casts throw.
        if (iLiveTradingInterface.liveTradingDataBean.showType == LiveTradingShowType.SHOW_KLINE) {
            klineParamsDetail.visibility = View.VISIBLE
            if (preEntry == null) {
                klineParamsDetail.setData(entry as KlineCandle, null, iLiveTradingInterface.lastDoneDecimalFormat, iLiveTradingInterface.counterId)
            } else {
                klineParamsDetail.setData(entry as KlineCandle, preEntry as KlineCandle, iLiveTradingInterface.lastDoneDecimalFormat, iLiveTradingInterface.counterId)
            }
            return
        }
        if (entry == null) {
            return
        }
        // In other show modes, the header shows the highlighted close price formatted with the
        // interface's decimal format.
        entry as KlineCandle
        val lastDone = NumberFormatUtils.formatPrice(entry.closeQuote().price.toString(), iLiveTradingInterface.lastDoneDecimalFormat)
        tvLastDone.text = lastDone
        preEntry as KlineCandle?

        val prevQuote = preEntry?.closeQuote()
        // The change is measured against the previous entry's close, or against this entry's open
        // when there is no previous entry. For example, close 12.3 with a previous close of 12.0
        // yields a diff of 0.3.
        updateChangeAmountRate(lastDone, (prevQuote?.price ?: entry.openQuote().price).toString())
    }

    override fun onChartGestureEnd() {
        super.onChartGestureEnd()
        // Ending the gesture clears the flag, hides the panel and restores the header from the
        // latest stock detail.
        chartGestureActive = false
        klineParamsDetail.visibility = View.GONE
        iLiveTradingInterface.stockDetail?.apply {
            tvLastDone.text = last_done
            updateChangeAmountRate(last_done, prev_close)
        }
    }

    override fun onChartGestureStart() {
        super.onChartGestureStart()
        // From here on, `onKlineHighlight` acts on highlights.
        chartGestureActive = true
    }

    override fun onDetailWS() {
        super.onDetailWS()
        iLiveTradingInterface.stockDetail?.apply {
            // 分时图手势进行中不刷新
            if (iLiveTradingInterface.liveTradingDataBean.showType == LiveTradingShowType.SHOW_LINE) {
                if (iLiveTradingInterface.liveTradingDataBean.isHighlightEnabled()) {
                    if (chartGestureActive) return
                }
            }
            // 数值
            tvLastDone.text = last_done
            updateChangeAmountRate(last_done, prev_close)
        }
    }

    override fun onMarketClearWS(data: MarketClearOuterClass.MarketClear?) {
        super.onMarketClearWS(data)
        // 数值
        iLiveTradingInterface.stockDetail?.apply {
            // After a market clear, the header is rewritten from current stock detail without the
            // gesture check.
            tvLastDone.text = last_done
            updateChangeAmountRate(last_done, prev_close)
        }
    }

    override fun onMarketTimeWS(data: MarketTimeOuterClass.MarketTime) {
        super.onMarketTimeWS(data)
        val market = iLiveTradingInterface.counterId
        // The local named `market` holds the counter id. It is passed alongside the market from
        // the message to update market status.
        QuoteUtils.updateMarketStatus(data.market, market)
    }

    /**
     * 切换另一个股的数据
     */
    override fun switchCounterId(counterId: String?) {
        super.switchCounterId(counterId)
        // The online count resets to the placeholder until a chat room for the new counter
        // arrives.
        setPlaceholderOnlineNumber()
    }
}
