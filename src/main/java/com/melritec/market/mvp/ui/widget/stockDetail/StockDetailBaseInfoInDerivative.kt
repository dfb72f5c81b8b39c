/*
 * Shows a derivative's market label, name, last price, change and change percent, plus a US
 * trading-session label. setCounterId must be called first: it stores the id, binds a market-clear
 * websocket callback and starts a detail query through a ViewModel. If that query setup throws, it
 * falls back to a direct QuoteDataCenter subscription. Every detail update flows through
 * applyStockDetail, which caches the latest StockDetail and redraws the name and price. A
 * market-clear message for the same market schedules one randomized, delayed redraw of the cached
 * detail, guarded by refreshScheduled, and the callback is unbound on detach.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.subcribe.StockDetailSubscriber
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.DrawableUtils2
import com.melritec.common.ws.IWSCallBack
import com.melritec.common.ws.WSApi
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.config.MarketConfig4
import com.melritec.market.mvp.model.StockDetailUpdateListener
import com.melritec.market.mvp.model.StockDetailViewModel
import com.melritec.market.mvp.model.StockDetailViewModelFactory
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockDetailBase
import com.melritec.watchlist.export.router.WatchListManagerService
import priceformat.PriceTextFormatter
import skin.support.content.res.SkinCompatResources
import ui.ViewHelper

import lb.quote.gateway.MarketClearOuterClass

class StockDetailBaseInfoInDerivative(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val stockNameCodeView: TextView by bindView(R.id.tv_stock_name_code)
    private val lastPriceChgView: TextView by bindView(R.id.tv_last_price_chg)
    private val accountService: AccountService = ServiceRouter.accountService()
    /**
     * Empty until setCounterId accepts a non-empty id; it keys both the detail subscription and
     * the market match in onMarketClear.
     */
    private var counterId: String = ""
    /**
     * Latest detail received by applyStockDetail; the delayed clear refresh redraws from it and
     * does nothing while it is null.
     */
    private var stockDetail: StockDetail? = null
    /**
     * True from the moment a clear refresh is scheduled until clearRefreshFlag runs 60 seconds
     * later; while set, further clear messages are ignored, so a burst of messages yields a single
     * refresh.
     */
    private var refreshScheduled = false
    private val tradeSessionView: TextView by bindView(R.id.tv_trade_session)

    /**
     * Kept in a field so the same instance passed to bindMarketClear can later be handed to
     * unBindMarketClear.
     */
    private val marketClearCallBack = IWSCallBack<MarketClearOuterClass.MarketClear> { response: MarketClearOuterClass.MarketClear? ->
        onMarketClear(response)
    }

    /**
     * The ViewModel listener here and the fallback subscriber below both route updates into
     * applyStockDetail, so rendering is the same whichever subscription path succeeded.
     */
    private val detailListener: StockDetailUpdateListener = object : StockDetailUpdateListener {
        override fun onStockDetailUpdate(sd: StockDetail) {
            applyStockDetail(sd)
        }
    }

    private val detailSubscriber: StockDetailSubscriber = object : StockDetailSubscriber {
        override fun getSubscriberContext(): Context? = context

        override fun onStockDetailUpdate(sd: StockDetail) {
            applyStockDetail(sd)
        }

        // Subscription errors are ignored; the view keeps whatever it last drew.
        override fun onError(failMessage: String, failCode: Int) {
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.market_view_stock_base_info_derivative, this, true)
        ViewHelper.setUp(stockNameCodeView)


    }

    private fun onMarketClear(response: MarketClearOuterClass.MarketClear?) {
        if (response != null) {
            val responseCounterId = response.market
            // Messages for other markets are dropped, as are any arriving while a refresh is
            // already scheduled.
            val isMarketClear = QuoteUtils.isSameMarket(responseCounterId, counterId)
            if (!isMarketClear) return
            if (refreshScheduled) return
            val clearType = response.tradeStatus
            val isClearStatus = QuoteUtils.isClosingStatus(clearType)
            // Only a closing-type trade status triggers a refresh.
            if (isClearStatus) {
                // 标记预约刷新，防止重复触发
                refreshScheduled = true
                // 随机1–20秒延迟后刷新
                val delayMs = ((Math.random() * 20 + 1).toInt()) * 1000L
                ThreadUtils.postDelayed({ refreshAfterDelay() }, delayMs)
                // 60秒后清除标志
                stockNameCodeView.postDelayed({ clearRefreshFlag() }, 60000L)
            }
        }
    }

    private fun refreshAfterDelay() {
        // Redraws from the cached detail rather than fetching; if no detail has arrived yet,
        // nothing happens.
        stockDetail?.let {
            // 更新价格及涨跌信息
            updatePriceInfo(it)
            // 更新昨收价格为当前最后成交价
            stockDetail?.prev_close = stockDetail?.last_done
            updateStockName(stockDetail?.stock_name, stockDetail?.counter_id)
        }
    }

    private fun clearRefreshFlag() {
        refreshScheduled = false
    }

    private fun initViewModel() {
        try {
            // Both casts assume the hosting context is a lifecycle owner and a ViewModel-store
            // owner; any exception here, including a failed cast, drops to the catch branch.
            val factory = StockDetailViewModelFactory(counterId, context as LifecycleOwner)
            ViewModelProvider(context as ViewModelStoreOwner, factory)
                .get(StockDetailViewModel::class.java)
                .queryAndSubStockDetail(detailListener)
        } catch (e: Exception) {
            LogUtils.i("StockDetailViewModel", "initViewModel error: ${e.message}")
            e.printStackTrace()
            // The fallback subscribes directly with detailSubscriber, which feeds the same
            // applyStockDetail as the ViewModel listener.
            QuoteDataCenter.getInstance().subscribe(counterId, context as LifecycleOwner, detailSubscriber)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updatePriceInfo(detail: StockDetail?) {
        detail ?: return
        var tradeSessionStr = ""
        // Only US sub-markets get a session label; for other markets the label keeps whatever text
        // it already had.
        if (MarketConfig4.getInstance().isUsSubMarket(detail.sub_market)) {
            // The status arrives as a string; a null or non-numeric value gives null and leaves
            // the label empty, as does any code other than 201, 202, 203 and 207.
            when (detail.trade_status?.toIntOrNull()) {
                201 -> tradeSessionStr = resources.getString(R.string.market_trade_status_us_prev)
                202 -> tradeSessionStr = resources.getString(R.string.market_trade_status_us_ing)
                203 -> tradeSessionStr = resources.getString(R.string.market_trade_status_us_after)
                207 -> tradeSessionStr = resources.getString(R.string.market_trade_status_us_overnight)
            }

            tradeSessionView.text = tradeSessionStr
        }

        val (price, prevClose) = PriceTextFormatter.format(detail)
        val status = detail.trade_status?.toIntOrNull()
        // A post-trade status of 204 on a US sub-market overrides the label with the after-hours
        // string.
        if (QuoteUtils.isPostTrade(detail.trade_status) &&
            MarketConfig4.getInstance().isUsSubMarket(detail.sub_market) &&
            status == 204
        ) {
            tradeSessionView.text = resources.getString(R.string.market_trade_status_us_after)
        }
        // Precision is derived from the counter and the formatted price, and it fixes the decimals
        // of the change text.
        val decimal = QuoteUtils.getPricePrecision(detail.counter_id, price)

        // With either value missing there is no basis for a change, so the line shows the price or
        // a placeholder, a zero change and 0.00% in the flat color.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(prevClose)) {
            lastPriceChgView.text = String.format(
                "%s  %s  (%s)",
                if (TextUtils.isEmpty(price)) context.getString(R.string.common_text_placeholder) else price,
                QuoteUtils.formatChange(0.0, decimal),
                "0.00%"
            )
            lastPriceChgView.setTextColor(StockDetailBase.accountService.getFlatColor())
            DrawableUtils2.applyNumberTypeface(lastPriceChgView)
        } else {
            val lastPrice = price
            // E.g. price 10.50 and close 10.00 give a change of 0.5, formatted to the precision
            // above; the percent is computed from that formatted change and the close, and the
            // positive sign picks the up color.
            val lastPriceChg = NumberUtils.subtract(price.toString(), prevClose.toString())
            val lastPriceChgText = QuoteUtils.formatChange(lastPriceChg, decimal)
            val lastPriceChgPercent = QuoteUtils.formatPercent(NumberUtils.changeRate(lastPriceChgText, prevClose.toString()))
            lastPriceChgView.text = String.format("%s  %s  (%s)", lastPrice, lastPriceChgText, lastPriceChgPercent)
            if (lastPriceChg > 0) {
                lastPriceChgView.setTextColor(StockDetailBase.accountService.getUpColor())
            } else if (lastPriceChg == 0.0) {
                lastPriceChgView.setTextColor(StockDetailBase.accountService.getFlatColor())
            } else {
                lastPriceChgView.setTextColor(StockDetailBase.accountService.getDownColor())
            }
            DrawableUtils2.applyNumberTypeface(lastPriceChgView)
            if (TextUtils.isEmpty(price) || TextUtils.isEmpty(prevClose)) {
                lastPriceChgView.text = String.format(
                    "%s  %s  (%s)",
                    if (TextUtils.isEmpty(price)) context.getString(R.string.common_text_placeholder) else price,
                    QuoteUtils.formatChange(0.0, decimal),
                    "0.00%"
                )
                lastPriceChgView.setTextColor(accountService.getFlatColor())
            } else {
                val lastChg = NumberUtils.subtract(price.toString(), prevClose.toString())
                val lastChgText = QuoteUtils.formatChange(lastChg, decimal)
                val lastChgPct = QuoteUtils.formatPercent(NumberUtils.changeRate(lastChgText, prevClose.toString()))

                lastPriceChgView.text = String.format("%s  %s  (%s)", price, lastChgText, lastChgPct)
                if (lastChg > 0) {
                    lastPriceChgView.setTextColor(accountService.getUpColor())
                } else {
                    if (lastChg == 0.0) {
                        lastPriceChgView.setTextColor(accountService.getFlatColor())
                    } else {
                        lastPriceChgView.setTextColor(accountService.getDownColor())
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateStockName(name: String?, counterId: String?) {
        val watchlistService = ServiceRouter.watchListService()
        // The watchlist service's display name is used; an empty result falls back to the
        // placeholder string.
        var stockName = watchlistService.getCounterDisplayName(counterId, name)
        if (StringUtils.isEmpty(stockName)) {
            stockName = context.getString(R.string.common_text_placeholder)
        }
        // Indices show only the name; other counters prefix the market label and color it
        // separately.
        if (QuoteUtils.isIndex(counterId)) {
            stockNameCodeView.text = "" + stockName
        } else {
            val marketKey = QuoteUtils.getMarketLabel(counterId)
            val showText = marketKey + " " + stockName
            // E.g. label US and name ABC give "US ABC": the first span colors characters 0 to 2,
            // and the second colors from 2 to the end, including the space.
            val startSpan = SpannableString(showText)
            startSpan.setSpan(
                ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.text_color_1)), 0,
                marketKey?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            startSpan.setSpan(
                ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.text_color_1_supplement)),
                marketKey?.length ?: 1, showText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            stockNameCodeView.text = startSpan
        }
    }

    private fun applyStockDetail(sd: StockDetail?) {
        sd ?: return
        // Cached before drawing, so the delayed clear refresh and configuration changes work from
        // the newest detail.
        stockDetail = sd
        updateStockName(sd.stock_name, sd.counter_id)
        updatePriceInfo(sd)
    }

    /**
     * Re-renders the name so the skin colors fetched in updateStockName are read again; the price
     * line is not redrawn here.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateStockName(stockDetail?.stock_name, stockDetail?.counter_id)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the market-clear binding made in setCounterId.
        WSApi.unBindMarketClear(marketClearCallBack)
    }

    fun setCounterId(counterId: String?) {
        // Null or empty ids are ignored, leaving any earlier binding and subscription in place.
        if (counterId == null || counterId.isEmpty()) return
        this.counterId = counterId
        WSApi.bindMarketClear(marketClearCallBack)
        initViewModel()
    }

}
