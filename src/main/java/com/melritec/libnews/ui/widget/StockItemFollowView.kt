package com.melritec.libnews.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.quoteCenter.QuoteChangeListener
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.CommonChgTextView
import com.melritec.common.uiLib.CommonStockFollowView
import com.melritec.libnews.R
import listeners.BooleanCallback
import skin.support.constraint.SkinCompatConstraintLayout

/**
 * A stock row with a follow button: name, code and market, last price and change rate (CommonChgTextView)
 * from the quote centre (asked for when it keeps none yet, redrawn as quotes change), and a
 * CommonStockFollowView that adds the stock to or removes it from the watchlist. Its live line (lottie_live_view, tv_description) is
 * hidden until the row's owner fills it.
 */
class StockItemFollowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SkinCompatConstraintLayout(context, attrs) {
    private val nameTv: TextView
    private val codeTv: TextView
    private val priceTv: TextView
    private val rateTv: CommonChgTextView
    private val followView: CommonStockFollowView
    private var stock: BaseStock? = null
    private var needDelay = true
    private var needPreAndAfter = false
    private var pageName: String? = null
    private var controlId = 0
    private var followListener: BooleanCallback? = null

    private val quoteListener = object : QuoteChangeListener {
        override fun getSubQuoteList(): Set<String>? = stock?.counter_id?.let { setOf(it) }

        override fun onQuoteDataChanged(counterId: String) = bindQuote()

        override fun onQuoteListChanged() = bindQuote()
    }

    init {
        View.inflate(context, R.layout.news_view_stock_item_follow, this)
        nameTv = findViewById<TextView>(R.id.news_tv_stock_name)!!
        codeTv = findViewById<TextView>(R.id.news_tv_stock_code)!!
        priceTv = findViewById<TextView>(R.id.news_tv_stock_price)!!
        rateTv = findViewById<CommonChgTextView>(R.id.news_tv_stock_rate)!!
        followView = findViewById<CommonStockFollowView>(R.id.news_iv_stock_follow)!!
        followView.setFollowListener { stock?.let { LbTrackerManager.trackClick(pageName, controlId, it.counter_id) } }
    }

    /** A delayed quote is marked as such (on by default). */
    fun setNeedDelay(needDelay: Boolean) {
        this.needDelay = needDelay
    }

    /** A pre- or after-hours price, where the quote has one, is shown beside the last price. */
    fun setNeedPreAndAfter(needPreAndAfter: Boolean) {
        this.needPreAndAfter = needPreAndAfter
    }

    /** The page and control the follow button's taps are recorded under. */
    fun setPageName(pageName: String?) {
        this.pageName = pageName
    }

    fun setControlId(controlId: Int) {
        this.controlId = controlId
    }

    /** Told whether the stock is followed after a tap on the follow button. */
    fun setOnFollowListener(listener: BooleanCallback?) {
        followListener = listener
    }

    fun setData(stock: BaseStock) {
        this.stock = stock
        bindQuote()
        followView.setData(stock.counter_id)
        followView.setFollowTrackListener(object : BooleanCallback {
            override fun onResult(state: Boolean) {
                followListener?.onResult(state)
            }

            override fun onEmpty() {
                followListener?.onEmpty()
            }
        })
        val counterId = stock.counter_id
        if (counterId != null) {
            // Ask for the stock's quote now (one kept from earlier may be old); the row is drawn again when it comes.
            QuoteDataCenter.getInstance().requestQuotes(listOf(StockQuoteParam().apply { counter_id = counterId })) {
                if (this.stock === stock) bindQuote()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        QuoteDataCenter.getInstance().addQuoteChangeListener(quoteListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        QuoteDataCenter.getInstance().removeQuoteChangeListener(quoteListener)
    }

    private fun bindQuote() {
        val data = stock ?: return
        val quote = QuoteDataCenter.getInstance().getStock(data.counter_id)
        nameTv.text = data.name.takeUnless { TextUtils.isEmpty(it) } ?: quote?.name ?: data.counter_id
        val code = data.code.takeUnless { TextUtils.isEmpty(it) } ?: QuoteUtils.getCode(data.counter_id)
        val market = data.market.takeUnless { TextUtils.isEmpty(it) } ?: QuoteUtils.getMarket(data.counter_id)
        val delayed = needDelay && quote != null && quote.isLatency
        codeTv.text = listOf(code, market).filter { !it.isNullOrEmpty() }.joinToString(".") +
                if (delayed) " " + context.getString(R.string.news_stock_delayed) else ""
        val last = quote?.last_done
        if (TextUtils.isEmpty(last)) {
            priceTv.setText(R.string.market_text_placeholder)
            rateTv.initCustomData(null, null)
            return
        }
        val extended = quote!!.market_price
        priceTv.text = if (needPreAndAfter && !TextUtils.isEmpty(extended) && extended != last) "$last  $extended" else last
        rateTv.initCustomData(quote.prev_close, last)
    }
}
