/*
 * Shows a rotating row of live stock quotes. addStocks replaces the children with one inflated
 * item per stock, tags each item with its list position and subscribes every counter id to
 * QuoteDataCenter. Each quote push goes to refreshStockView, which finds the item for that counter
 * id, and then to bindStockView, which fills in the name, price and change rate. During overnight,
 * pre-market or after-hours sessions, bindStockView replaces those values with the
 * extended-session ones and shows a status tag. The stocks list and the item tags must stay in
 * step, because the position is the only link between an update and its view.
 */
package com.melritec.libnews.uiLib

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.subcribe.StockDetailSubscriber
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.TextViewUtils
import com.melritec.libnews.R
import global.longbridge.libpierui.widget.NoticeView
import unnamed.setVisible

class LiveNoticeView constructor(context: Context?, attributeSet: AttributeSet?) :
    NoticeView(context, attributeSet) {
    /**
     * Copy of the last non-empty list passed to addStocks; its indices match the tags set on the
     * item views.
     */
    private val stocks: MutableList<Stock> = mutableListOf()
    private val accountService = ServiceRouter.accountService()

    init {
        setFlipInterval(FLIP_INTERVAL)
    }

    /**
     * Both string-based entry points do nothing, so items appear only through addStocks.
     */
    override fun addNotice(notices: MutableList<String>) {}

    override fun addNotice(notices: MutableList<String>, liveSize: Int) {}

    fun addStocks(stockList: List<Stock>) {
        // The old item views and the running flip are dropped before rebuilding, so repeated calls
        // do not stack items.
        stopFlipping()
        removeAllViews()

        if (CollectionUtils.isEmpty(stockList)) {
            // An empty or null list leaves the view with no items and an empty notice list.
            mNotices = mutableListOf<String>()
            return
        }

        stocks.clear()
        stocks.addAll(stockList)

        val inflater = LayoutInflater.from(context)
        val list = mutableListOf<String>()

        stockList.forEachIndexed { itemIndex, stock ->
            list.add(stock.toString())
            val itemView = inflater.inflate(R.layout.news_layout_stock_info, this, false)
            // The tag is the stock's position in stocks; refreshStockView matches an update to its
            // view through it.
            itemView.tag = itemIndex
            itemView.setOnClickListener(this)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
            addView(itemView, layoutParams)
        }
        mNotices = list

        // Subscribing goes through the host activity, so the context must be a FragmentActivity or
        // the cast throws ClassCastException; every update comes back through refreshStockView.
        stockList.forEach { stock ->
            QuoteDataCenter.getInstance().subscribe(
                stock.counter_id,
                context as FragmentActivity,
                object : StockDetailSubscriber {
                    override fun getSubscriberContext(): Context? {
                        return this@LiveNoticeView.context
                    }

                    override fun onStockDetailUpdate(field: StockDetail) {
                        refreshStockView(field)
                    }

                    override fun onError(message: String, errorCode: Int) {}
                }
            )
        }
    }

    private fun applyTextStyle(textView: TextView, text: String) {
        textView.text = text
        textView.textSize = textSize.toFloat()
        textView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        textView.setSingleLine()
        textView.setLineSpacing(lineSpace.toFloat(), 1F)
        textView.maxLines = 1
        textView.compoundDrawablePadding = DensityUtils.dp2px(6F)
    }

    private fun refreshStockView(field: StockDetail) {
        // An update without a counter id cannot be matched and is ignored.
        val counterId = field.counter_id ?: return

        // Position of the first stock with this counter id; it is also the tag of its item view
        var currentIndex = -1
        // return@forEachIndexed only ends the current lambda call, so the currentIndex < 0 guard
        // is what keeps the first match; with the same counter id at positions 1 and 3, only the
        // item tagged 1 is refreshed.
        stocks.forEachIndexed { index, stock ->
            if (currentIndex < 0 && stock.counter_id == counterId) {
                currentIndex = index
                return@forEachIndexed
            }
        }

        if (currentIndex < 0) return

        // Tags are boxed Ints compared with ==, which checks the value; an update for a stock not
        // in stocks has already returned above.
        for (i in 0 until childCount) {
            val itemView = getChildAt(i)
            if (itemView.tag == currentIndex) {
                bindStockView(itemView, field)
                return
            }
        }
    }

    private fun bindStockView(itemView: View, field: StockDetail) {
        val lossColor = accountService.fallColor
        val riseColor = accountService.riseColor

        val tvStockName = itemView.findViewById<TextView>(R.id.tv_stock_name)!!
        val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)!!
        val tvChanged = itemView.findViewById<TextView>(R.id.tv_change)!!
        val tvTradeStatus = itemView.findViewById<TextView>(R.id.tv_trading_status)!!
        // Hidden first, so a session tag left over from an earlier update goes away when the stock
        // is back in the regular session.
        tvTradeStatus.setVisible(false)
        val colorCalculator = PriceColorHelper(lossColor, riseColor)

        applyTextStyle(tvStockName, "${field.stock_name}.${QuoteUtils.getMarket(field.counter_id)}")

        // The regular-session change rate runs from previous close to last done at scale 4, and
        // its color is applied to both the price and the change texts.
        var changeRateStr = QuoteUtils.calcChangeRate(field.prev_close, field.last_done, 4)
        var changeRateColor = colorCalculator.colorOf(changeRateStr)
        applyTextStyle(tvPrice, field.last_done)
        applyTextStyle(tvChanged, QuoteUtils.formatChangeRate(changeRateStr))
        tvPrice.setTextColor(changeRateColor)
        tvChanged.setTextColor(changeRateColor)

        // Without a counter id the extended-session check cannot run, so the regular values set
        // above remain.
        val counterId = field.counter_id ?: return
        val status = NumberUtils2.parseInt(field.trade_status)

        applyTextStyle(tvPrice, field.last_done)
        changeRateStr = QuoteUtils.calcChangeRate(field.prev_close, field.last_done, 4)
        applyTextStyle(tvChanged, QuoteUtils.formatChangeRate(changeRateStr))
        changeRateColor = colorCalculator.colorOf(changeRateStr)
        tvPrice.setTextColor(changeRateColor)
        tvChanged.setTextColor(changeRateColor)

        if (!isExtendedHoursActive(counterId, field)) return

        tvTradeStatus.setVisible(true)
        val isOvernight = QuoteUtils.isOvernight(status)
        val extendedHoursPrice = field.market_price
        // Overnight uses the overnight quote's own last done and previous close; pre-market and
        // after-hours compare market_price against the previous close that QuoteUtils picks from
        // status, pretrade_close and last_done.
        if (isOvernight) {
            TextViewUtils.setText(tvPrice, field.overnight_price?.last_done)
        } else {
            TextViewUtils.setText(tvPrice, extendedHoursPrice)
        }
        changeRateStr = if (isOvernight) {
            QuoteUtils.calcChangeRate(field.overnight_price?.prev_close, field.overnight_price?.last_done, 4)
        } else {
            QuoteUtils.calcChangeRate(
                QuoteUtils.getPrevClose(status, field.pretrade_close, field.last_done),
                extendedHoursPrice, 4
            )
        }
        TextViewUtils.setText(tvChanged, QuoteUtils.formatChangeRate(changeRateStr))
        changeRateColor = colorCalculator.colorOf(changeRateStr)
        tvPrice.setTextColor(changeRateColor)
        tvChanged.setTextColor(changeRateColor)

        updateTradingStatus(tvTradeStatus, isOvernight, status)
    }

    /**
     * Overnight is checked first, so it wins over pre-market and after-hours; any other status
     * hides the tag.
     */
    private fun updateTradingStatus(tvTradeStatus: TextView, isOvernight: Boolean, status: Int) {
        tvTradeStatus.setVisible(true)
        when {
            isOvernight -> tvTradeStatus.setText(R.string.trade_overnight_tag)
            QuoteUtils.isPreMarket(status) -> tvTradeStatus.setText(R.string.market_list_trade_status_pre)
            QuoteUtils.isAfterHours(status) -> tvTradeStatus.setText(R.string.market_list_trade_status_after)
            else -> tvTradeStatus.setVisible(false)
        }
    }

    /**
     * field holds the counter id here. An overnight status is enough on its own. Otherwise the
     * counter must support extended hours, market_price must be non-empty and the status must be
     * pre-market or after-hours; for example, a pre-market status with an empty market_price
     * returns false.
     */
    private fun isExtendedHoursActive(field: String, detail: StockDetail?): Boolean {
        detail ?: return false

        val marketStatus = NumberUtils2.parseInt(detail.trade_status)
        if (QuoteUtils.isOvernight(marketStatus)) {
            return true
        }

        return QuoteUtils.supportsExtendedHours(field) && !TextUtils.isEmpty(detail.market_price)
                && (QuoteUtils.isPreMarket(marketStatus) || QuoteUtils.isAfterHours(marketStatus))
    }

    companion object {
        /**
         * Passed to setFlipInterval in init as the time each item stays before the view flips.
         */
        private const val FLIP_INTERVAL = 10000
    }
}
