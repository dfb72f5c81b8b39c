/*
 * Shows a bottom quote bar for US extended-hours sessions (pre-market, post-market, overnight)
 * with the latest price, change, change rate and a US-time timestamp. Detail pushes and
 * stock-detail fetches both go through refreshQuote, which first sets the bar's visibility and
 * mTradeSession through refreshBarVisible, then fills the price and time texts. mTradeSession is
 * shared state: clicks and the arrow icon read it, so it must be updated before they are used.
 * Each visibility change is reported to mWatcher.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.TextViewUtils
import com.melritec.market.R
import lb.quote.gateway.MarketTimeOuterClass

// 行情底部状态栏展示；美股盘前盘后
class LiveTradingUsBeforeAfterBar : LiveTradingBaseView {
    private val accountService = ServiceRouter.instance.accountService()

    /**
     * Comes from the arrow_up styleable attribute and defaults to false; when true,
     * onFinishInflate swaps the toggle icon for an up arrow.
     */
    var arrowUp: Boolean? = false

    private val viewBg by lazyFindView<View>(R.id.view_bg)
    private val ivShowHide by lazyFindView<ImageView>(R.id.iv_show_hide)
    private val tvUsBeforeAfterStatus by lazyFindView<TextView>(R.id.tv_us_before_after_status)
    private val tvUsBeforeAfterStatusNull by lazyFindView<TextView>(R.id.tv_us_before_after_status_null)
    private val tvUsBeforeAfterPrice by lazyFindView<TextView>(R.id.tv_us_before_after_price)
    private val tvUsBeforeAfterTime by lazyFindView<TextView>(R.id.tv_us_before_after_time)

    // 交易时段：-1 未初始化，0 无，2 盘前，3 盘后，4 夜盘
    var mTradeSession = -1

    /**
     * The layout is inflated into this view, so the lazyFindView lookups below resolve within it.
     * The eight radii give all four corners an 8dp x and y radius. The TypedArray is recycled once
     * the attribute has been read.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.market_view_live_trading_us_before_after_bar, this, true)
        viewBg.background = DrawableUtils.getRoundRectDrawable(R.color.front_bg_color_1, floatArrayOf(8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp))
        val a: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.LbUsBeforeAfterBar)
        arrowUp = a?.getBoolean(R.styleable.LbUsBeforeAfterBar_arrow_up, false)
        a?.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener(::onBarClick)
        if (arrowUp!!) {
            ivShowHide.setImageResource(R.mipmap.market_icon_arrow_up3)
        }
    }

    override fun onDetailWS() {
        super.onDetailWS()
        refreshQuote()
    }

    override fun onMarketTimeWS(marketTime: MarketTimeOuterClass.MarketTime?) {
        super.onMarketTimeWS(marketTime)
        if (marketTime != null) {
            // Only pushes for the counter's own market are handled. For symbols with extended
            // hours, refreshBarVisible returns right after logging because isMarketTimeWs is true,
            // so these pushes can only hide the bar for symbols without extended hours.
            if (QuoteUtils.isSameMarket(marketTime.market, iLiveTradingInterface.counterId)) {
                refreshBarVisible(iLiveTradingInterface.counterId, marketTime.tradeStatus, true)
            }
        }
    }

    override fun onFetchStockDetail() {
        super.onFetchStockDetail()
        refreshQuote()
    }

    /**
     * In the overnight session (4) a click does nothing. Otherwise it asks the watcher to show the
     * minute dialog when it is hidden and to hide it when it is showing.
     */
    private fun onBarClick(view: View?) {
        //不是夜盘
        if (mTradeSession != 4) {
            val beforeAfterBarExpand = !iLiveTradingInterface.liveTradingDataBean.isMinuteDialogShowing()
            mWatcher.usBeforeAfterMinuteDialogShow(beforeAfterBarExpand)
        }
    }

    /**
     * The first matching branch wins, in this order: pre-market, overnight, post-market. A symbol
     * without extended hours is hidden and mTradeSession keeps its earlier value.
     */
    private fun refreshBarVisible(counterId: String?, tradeStatus: Int, isMarketTimeWs: Boolean) {
        if (QuoteUtils.supportsExtendedHours(counterId)) {
            LogUtils.info("TAG", "fulllive refreshBarVisible tradeStatus is $tradeStatus")
            if (isMarketTimeWs) {
                return
            }
            when {
                QuoteUtils.isPreMarket(tradeStatus) -> {
                    visibility = View.VISIBLE
                    TextViewUtils.setText(tvUsBeforeAfterStatus, context.getString(R.string.market_trade_status_us_prev))
                    mTradeSession = 2
                }
                QuoteUtils.isOvernight(tradeStatus) -> {
                    visibility = View.VISIBLE
                    TextViewUtils.setText(tvUsBeforeAfterStatus, context.getString(R.string.market_trade_status_us_overnight))
                    mTradeSession = 4
                }
                QuoteUtils.isPostMarket(tradeStatus) -> {
                    visibility = View.VISIBLE
                    TextViewUtils.setText(tvUsBeforeAfterStatus, context.getString(R.string.market_trade_status_us_after))
                    mTradeSession = 3
                }
                else -> {
                    // Regular or closed status: the bar is hidden and the session is recorded as
                    // 0, which re-enables clicks and the arrow.
                    visibility = View.GONE
                    mTradeSession = 0
                }
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * The timestamp source follows the trade status: overnight_price.timestamp when overnight,
     * market_timestamp for US trading statuses, and the plain timestamp otherwise. The value is
     * taken as seconds, so 1700 becomes 1700000 ms and is shown as HH:mm:ss in US time. A value of
     * 0 shows the placeholder. A null detail leaves the text unchanged.
     */
    private fun updateTimeText() {
        val detail: BaseQuoteDetail? = iLiveTradingInterface.stockDetail
        if (detail != null) {
            var timestamp = 0L
            if (QuoteUtils.isOvernight(detail.trade_status)) {
                timestamp = detail.overnight_price?.timestamp ?: 0L
            } else if (QuoteUtils.isUsTradingStatus(detail.trade_status)) {
                timestamp = NumberUtils2.parseLong(detail.market_timestamp)
            } else {
                timestamp = NumberUtils2.parseLong(detail.timestamp)
            }
            if (timestamp == 0L) {
                TextViewUtils.setText(tvUsBeforeAfterTime, context.getString(R.string.common_text_placeholder))
            } else {
                TextViewUtils.setText(tvUsBeforeAfterTime, DateTimeUtils.getTimeZoneFormatTime(timestamp * 1000, "US", "HH:mm:ss", true))
            }
        }
    }

    /**
     * The price sources depend on the case. Overnight US: overnight last_done against overnight
     * prev_close. US trading status: market_price (or last_done if it is empty) against the base
     * from getPrevClose. Otherwise: last_done against prev_close. The third argument to
     * updatePriceText only decides whether a price is shown.
     */
    private fun refreshQuote() {
        val detail: BaseQuoteDetail? = iLiveTradingInterface.stockDetail
        if (detail != null) {
            refreshBarVisible(iLiveTradingInterface.counterId, detail.trade_status, false)
            if (QuoteUtils.isUsStock(detail.counter_id) && QuoteUtils.isOvernight(detail.trade_status) == true) {
                updatePriceText(
                    detail.overnight_price?.last_done,
                    detail.overnight_price?.prev_close,
                    detail.overnight_price?.last_done
                )
            } else if (QuoteUtils.isUsStock(detail.counter_id) && QuoteUtils.isUsTradingStatus(detail.trade_status)) {
                val standardPrice = QuoteUtils.getPrevClose(detail.trade_status, detail.pretrade_close, detail.last_done)
                val lastValue = if (detail.market_price.isNullOrEmpty()) detail.last_done else detail.market_price
                updatePriceText(lastValue, standardPrice, detail.market_price)
            } else {
                updatePriceText(detail.last_done, detail.prev_close, detail.market_price)
            }
            updateTimeText()
            // This relies on refreshBarVisible having set mTradeSession earlier in this same call.
            // The icon is made INVISIBLE rather than GONE, so it still takes up its space.
            if (mTradeSession == 4) {
                ivShowHide.visibility = View.INVISIBLE
            } else {
                ivShowHide.visibility = View.VISIBLE
            }
        }
    }

    /**
     * An empty showValue shows only the empty-status text. Otherwise the price view shows "price
     * change  rate", separated by two spaces. If the last or base value is missing, the change is
     * shown as zero with "0.00%" in the flat color.
     */
    private fun updatePriceText(lastValue: String?, standardValue: String?, showValue: String?) {
        if (showValue.isNullOrEmpty()) {
            tvUsBeforeAfterStatusNull.visibility = View.VISIBLE
            tvUsBeforeAfterPrice.visibility = View.GONE
            tvUsBeforeAfterTime.visibility = View.GONE
        } else {
            tvUsBeforeAfterStatusNull.visibility = View.GONE
            tvUsBeforeAfterPrice.visibility = View.VISIBLE
            tvUsBeforeAfterTime.visibility = View.VISIBLE

            val precision = QuoteUtils.getPricePrecision(iLiveTradingInterface.counterId, lastValue)
            val priceStr = if (lastValue.isNullOrEmpty()) context.getString(R.string.common_text_placeholder) else lastValue
            if (lastValue.isNullOrEmpty() || standardValue.isNullOrEmpty()) {
                val changePrice = QuoteUtils.formatChange(0.0, precision)
                val changeRate = "0.00%"
                tvUsBeforeAfterPrice.text = String.format("%s  %s  %s", priceStr, changePrice, changeRate)
                tvUsBeforeAfterPrice.setTextColor(accountService.getFlatColor())
            } else {
                // Example: last "10.50" and base "10.00" give 0.5, which is above zero and so uses
                // the rise color; the rate is 0.5 / 10.00 = 0.05, passed to formatChangeRate.
                val risesAndFallsValue = NumberUtils.subtract(lastValue, standardValue)
                val changePrice = QuoteUtils.formatChange(risesAndFallsValue, precision)
                // The formatted change string is divided, not the raw difference, so the rate
                // follows the change after rounding to the price precision.
                val changeRate = QuoteUtils.formatChangeRate(NumberUtils.divide(changePrice, standardValue))
                tvUsBeforeAfterPrice.text = String.format("%s  %s  %s", priceStr, changePrice, changeRate)
                if (risesAndFallsValue > 0) {
                    tvUsBeforeAfterPrice.setTextColor(accountService.getRiseColor())
                } else if (risesAndFallsValue == 0.0) {
                    tvUsBeforeAfterPrice.setTextColor(accountService.getFlatColor())
                } else {
                    tvUsBeforeAfterPrice.setTextColor(accountService.getFallColor())
                }
            }
        }
    }

    /**
     * This runs on every refresh, even when the value does not change, so the watcher is notified
     * repeatedly.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        mWatcher?.usBeforeAfterBarVisibleChange(visibility)
    }

    /**
     * Rebuilds the same rounded background as the constructor, so the color resource is looked up
     * again after a skin change.
     */
    override fun applySkin() {
        super.applySkin()
        viewBg.background = DrawableUtils.getRoundRectDrawable(R.color.front_bg_color_1, floatArrayOf(8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp))
    }
}
