/*
 * Shows high, low, volume and turnover labels above a minute chart with a highlight detail panel,
 * all fed from the stock detail that iLiveTradingInterface exposes through LiveTradingBaseView.
 * onFetchStockDetail does the full setup: it fills the labels, asks the activity-scoped view model
 * to load transactions, publishes the previous close, and initializes the chart with a
 * security-info provider and a highlight listener. onDetailWS only refreshes the labels. The view
 * must be created with a FragmentActivity context, because init casts the context to obtain the
 * view model.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.ll.chart.compat.ChartFormatter
import com.melritec.android.mdtrade.export.util.QuoteDetailUtils
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.StringUtils
import com.melritec.core.uitls.TextViewUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.chart.KlineHighlightListener
import com.melritec.market.mvp.ui.fragment.MinuteHighlightDetailView
import com.melritec.market.mvp.ui.widget.LbUsBeforeAfterMinuteView
import com.melritec.market.mvvm.viewmodel.UsBeforeAfterTransactionViewModel
import com.melritec.market.util.KlineUtils

import kline.KlinePoint
import entry.MinutePoint

import app.stockdetail.IBaseSecurityInfo

import java.text.DecimalFormat

class LiveTradingUsBaMinuteView(context: Context?, attrs: AttributeSet?) :
        LiveTradingBaseView(context, attrs) {
    /**
     * Each of these is looked up lazily on first access, which must come after init has inflated
     * the layout into this view.
     */
    private val bgDetail by lazyFindView<View>(R.id.bg_detail)
    private val minuteChartView by lazyFindView<LbUsBeforeAfterMinuteView>(R.id.minute_chart_view)
    private val minuteHighlightDetailView by lazyFindView<MinuteHighlightDetailView>(R.id.minute_highlight_detail_view2)
    private val tvHigh by lazyFindView<TextView>(R.id.tv_high)
    private val tvLow by lazyFindView<TextView>(R.id.tv_low)
    private val tvAmount by lazyFindView<TextView>(R.id.tv_amount)
    private val tvBalance by lazyFindView<TextView>(R.id.tv_balance)
    /**
     * Obtained from the activity's ViewModelProvider, so every view built in the same activity
     * shares this instance and its preCloseMap.
     */
    var viewModel: UsBeforeAfterTransactionViewModel? = null

    init {
        // Passing attachToRoot as true puts the layout's children inside this view, and those
        // children are what the lazy lookups above search.
        LayoutInflater.from(context).inflate(R.layout.market_view_live_trading_us_before_after_view, this, true)
        bgDetail.background = DrawableUtils.createRoundRectDrawable(
            R.color.front_bg_color,
            dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8)
        )
        // Throws ClassCastException when the context is not a FragmentActivity, for example an
        // application context.
        viewModel = ViewModelProvider(context as FragmentActivity).get(UsBeforeAfterTransactionViewModel::class.java)
    }

    /**
     * Blank input shows "0"; otherwise the string is parsed and formatted by ChartFormatter with
     * its flag set, and the !! throws if the formatter returns null.
     */
    private fun formatBalance(value: String?): String {
        if (StringUtils.isBlankValue(value)) {
            return "0"
        }
        return ChartFormatter.formatNumber(NumberUtils2.parseNumber(value), true)!!
    }

    /**
     * Returns an empty string when the counter id is blank or the volume is null. Otherwise the
     * formatted number gets the CN unit string for counters that QuoteUtils.isCNStock accepts and
     * the other unit string for all the rest.
     */
    private fun formatVolume(volume: Double?, counterId: String?): String {
        return if (StringUtils.isBlankValue(counterId)) {
            ""
        } else {
            volume?.let {
                val unit = if (QuoteUtils.isCNStock(counterId)) {
                    context.getString(R.string.market_stock_unit_cn)
                } else {
                    context.getString(R.string.market_stock_unit2)
                }
                ChartFormatter.formatNumber(volume, true) + unit
            } ?: run {
                ""
            }
        }
    }

    /**
     * Refreshes only the four labels from the pushed detail; the chart, the transactions and the
     * previous close are set up only in onFetchStockDetail.
     */
    override fun onDetailWS() {
        iLiveTradingInterface?.stockDetail?.apply {
            updateData(counter_id, NumberUtils2.toTimeMillis(timestamp), market_high, market_low, market_amount, market_balance, iLiveTradingInterface.lastDoneDecimalFormat)
        }
    }

    override fun onFetchStockDetail() {
        iLiveTradingInterface?.stockDetail?.apply {
            updateData(counter_id, NumberUtils2.toTimeMillis(market_timestamp), market_high, market_low, market_amount, market_balance, iLiveTradingInterface.lastDoneDecimalFormat)
            // Requests transactions for this counter, with its trade status mapped through
            // KlineUtils.tradeStatusOf.
            viewModel?.loadTransactions(counter_id, KlineUtils.tradeStatusOf(trade_status), -2, false, "")
            // Sets the previous close only when the map already holds an entry for this counter;
            // otherwise the safe calls skip the update without error.
            viewModel?.preCloseMap?.get(counter_id)?.value = prev_close
            // Snapshot used for initData and getPretradeClose. Most provider getters below instead
            // read whatever iLiveTradingInterface.stockDetail holds when the chart calls them,
            // while pretrade close stays at this snapshot's value.
            val stockDetailInfo = QuoteDetailUtils.toStockDetail(this)
            minuteChartView.setBaseSecurityInfoProvide(object : IBaseSecurityInfo {
                // The provider gives fixed answers for several fields: empty currency and symbol,
                // no tags, never delayed or suspended. Missing text fields become empty strings.
                override fun getExchange(): String = iLiveTradingInterface?.stockDetail?.exchange ?: ""
                override fun getCurrency(): String = ""
                override fun getTags(): MutableList<String> = mutableListOf<String>()
                override fun isDelayed(): Boolean = false
                override fun getHigh(): String = iLiveTradingInterface?.stockDetail?.high ?: ""
                override fun getLow(): String = iLiveTradingInterface?.stockDetail?.low ?: ""
                override fun getLastDone(): String = iLiveTradingInterface?.stockDetail?.last_done ?: ""
                override fun getOpen(): String = iLiveTradingInterface?.stockDetail?.open ?: ""
                override fun getPreClose(): String = iLiveTradingInterface?.stockDetail?.prev_close ?: ""
                override fun getPretradeClose(): String = stockDetailInfo?.pretrade_close ?: ""
                override fun getStockName(): String = iLiveTradingInterface?.stockDetail?.stock_name ?: ""
                override fun getSubMarket(): String = iLiveTradingInterface?.stockDetail?.sub_market ?: ""
                override fun getSymbol(): String = ""
                // A missing timestamp yields 0; otherwise the value is converted to milliseconds.
                override fun getTimeStamp(): Long {
                    return if (iLiveTradingInterface?.stockDetail?.timestamp == null) {
                        0
                    } else {
                        NumberUtils2.toTimeMillis(iLiveTradingInterface?.stockDetail?.timestamp)
                    }
                }

                // Falls back to 1 for tpl and 0 for trade status when the detail or the field is
                // absent.
                override fun getTpl(): Int = iLiveTradingInterface?.stockDetail?.tpl ?: 1
                override fun getTradeStatus(): Int = iLiveTradingInterface?.stockDetail?.trade_status ?: 0

                override fun isSuspended(): Boolean = false

                override fun getLotSize(): Int = iLiveTradingInterface?.stockDetail?.sub_status ?: 0
            })
            // Only the minute highlight callbacks do any work; the kline highlight callbacks are
            // left empty.
            minuteChartView.initData(iLiveTradingInterface.counterId, stockDetailInfo, trade_status, object : KlineHighlightListener {
                override fun onKlineHighlight(mKLineType: Int, entry: KlinePoint?, preEntry: KlinePoint?, entryIndex: Int) {}
                // Runs on each highlight: it rebuilds the background, shows the panel, and
                // computes the price base from trade_status, pretrade_close and last_done of the
                // detail object this apply block received, not from a fresh read of
                // iLiveTradingInterface.
                override fun onHighlightShown(item: MinutePoint?, cost: Float, entryIndex: Int) {
                    minuteHighlightDetailView.background = DrawableUtils.createRoundRectDrawable(
                        R.color.front_bg_color,
                        dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8)
                    )
                    minuteHighlightDetailView.visibility = View.VISIBLE
                    val priceBase = QuoteUtils.getUsBeforeAfterPriceBase(trade_status, pretrade_close, last_done)
                    minuteHighlightDetailView.updateData(counter_id, item, priceBase, cost, iLiveTradingInterface.lastDoneDecimalFormat)
                }

                override fun onHighlightHidden() {
                    // Uses GONE rather than INVISIBLE so the hidden panel takes no layout space.
                    minuteHighlightDetailView.visibility = View.GONE
                }

                override fun onCancelKlineHighlight() {

                }
            }, 3)
        }
    }

    /**
     * Prices use the last-done decimal format, while volume and balance go through formatVolume
     * and formatBalance. So a null market_amount shows an empty string and a blank market_balance
     * shows "0".
     */
    fun updateData(counterId: String?, timestamp: Long, market_high: String?, market_low: String?, market_amount: Long?, market_balance: String?, lastDoneDecimalFormat: DecimalFormat) {
        TextViewUtils.setText(tvHigh, NumberFormatUtils.formatPrice(market_high, lastDoneDecimalFormat))
        TextViewUtils.setText(tvLow, NumberFormatUtils.formatPrice(market_low, lastDoneDecimalFormat))
        TextViewUtils.setText(tvAmount, formatVolume(market_amount?.toDouble(), counterId))
        TextViewUtils.setText(tvBalance, formatBalance(market_balance))
    }
}
