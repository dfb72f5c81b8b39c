/*
 * Shows the last traded price with its change amount and rate, a US pre-market, post-market or
 * overnight status tag, and the best bid and ask prices colored against a base price. Quote detail
 * is pulled from the deal view model's LiveData on the basic-info, detail-WS and market-time
 * callbacks, while depth pushes arrive through a subscriber registered with QuoteDataCenter under
 * the current counterId. setDepthData fixes basePrice before painting the first-level prices, and
 * pushed prices are colored against whatever basePrice was last set. The subscription follows
 * attach, detach and counter switches, gated by wsEnabled and by a per-side sequence check.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.common.kotlin.extends_.runOnMainThread
import com.melritec.common.manager.ConfigManager
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.subcribe.QuoteDepthSubscriber
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.AbConfigManager
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.StringUtils
import com.melritec.core.uitls.TextViewUtils
import com.melritec.trade.R
import java.math.BigDecimal
import lb.quote.gateway.QuoteDepthOuterClass

/**
 * 交易页-实时行情，上下买卖档 跟WebSoket有关
 */
class DealQuoteFloatView(
        context: Context,
        attrs: AttributeSet?
) : DealStockBaseView(context, attrs) {
    /**
     * Reference for setPriceText coloring; it stays 0.0 until setDepthData runs, so any positive
     * price shown earlier gets the up color.
     */
    private var basePrice: Double = 0.0
    private var counterId: String = ""
    /**
     * Starts true so that attaching before any detail arrives still subscribes; setDepthData
     * recomputes it from the counter id and ConfigManager.
     */
    private var wsEnabled = true
    /**
     * Highest push sequence applied to each side; a push whose sequence is not greater than the
     * stored value leaves that side unchanged.
     */
    private var sequenceBid: Long = 0
    private var sequenceAsk: Long = 0

    private var priceClickListener: PriceClickListener? = null
    private val accountService = ServiceRouter.instance.accountService() as AccountService
    /**
     * Colors are read once when the view is constructed.
     */
    private val upColor: Int = accountService.riseColor
    private val downColor: Int = accountService.fallColor
    private val flatColor: Int = accountService.flatColor

    /**
     * Lookups are lazy, and the getters below cast to TextView on every access.
     */
    private val tvBuy1Lazy = lazyFindView<View>(R.id.tv_buy1)
    private val tvSell1Lazy = lazyFindView<View>(R.id.tv_sell1)

    private val tvBuy1: TextView
        get() = tvBuy1Lazy.value as TextView

    private val tvSell1: TextView
        get() = tvSell1Lazy.value as TextView


    private val tvUsBeforeAfterStatusLazy = lazyFindView<View>(R.id.tv_us_before_after_status)
    private val tvLastDoneLazy = lazyFindView<View>(R.id.tv_last_done)
    private val tvChangeAmountRateLazy = lazyFindView<View>(R.id.tv_change_amount_rate)

    private val tvUsBeforeAfterStatus: TextView
        get() = tvUsBeforeAfterStatusLazy.value as TextView
    private val tvLastDone: TextView
        get() = tvLastDoneLazy.value as TextView

    private val tvChangeAmountRate: TextView
        get() = tvChangeAmountRateLazy.value as TextView


    /**
     * Each push is moved to the main thread, and only the first level of each side is used. Both
     * sides test the same push sequence against their own counter, for example sequenceAsk 10
     * drops a push with sequence 10 and applies one with 11.
     */
    private val depthSubscriber = object : QuoteDepthSubscriber<QuoteDepthOuterClass.QuoteDepth>() {
        override fun onReceiveData(quoteDepth: QuoteDepthOuterClass.QuoteDepth) {
            runOnMainThread {
                val sequence = quoteDepth.sequence
                if (!CollectionUtils.isEmpty(quoteDepth.askDepthsList)) {
                    val askDepth = quoteDepth.askDepthsList[0]
                    if (sequence > sequenceAsk) {
                        sequenceAsk = sequence
                        setPriceText(tvSell1, askDepth.price)
                    }
                }
                if (!CollectionUtils.isEmpty(quoteDepth.bidDepthsList)) {
                    val bidDepth = quoteDepth.bidDepthsList[0]
                    if (sequence > sequenceBid) {
                        sequenceBid = sequence
                        setPriceText(tvBuy1, bidDepth.price)
                    }
                }
            }
        }

        // Only command code 104 is accepted by this subscriber.
        override fun accept(cmdCode: Int): Boolean {
            return cmdCode == 104
        }

        override fun getSubscriberContext(): Context {
            return context
        }
    }

    interface PriceClickListener {
        fun onPriceClick(value: String)
    }

    init {
        // The layout is attached to this view, then 12dp of vertical padding is added.
        LayoutInflater.from(context).inflate(R.layout.market_deal_quote_float_view, this, true)
        val padding = DimenUtils.dpToPx(12)
        setPadding(0, padding, 0, padding)
    }

    private fun bindWs() {
        QuoteDataCenter.getInstance().subscribeDepth(counterId, depthSubscriber)
    }

    /**
     * Resets only the last price and change text; colors, the status tag and the bid/ask prices
     * keep their values.
     */
    override fun clearData() {
        tvLastDone.setText(R.string.common_text_placeholder)
        tvChangeAmountRate.text = "-- --"

    }

    /**
     * The getters and setters let outside code read or seed the sequences; seeding a higher value
     * makes pushes up to it be ignored.
     */
    fun getMSequenceAsk(): Long {
        return sequenceAsk
    }

    fun getMSequenceBid(): Long {
        return sequenceBid
    }

    /**
     * Bid and ask start hidden until setBuySellOneVisible shows them. Tapping last, bid or ask
     * sends that view's current text to both the click listener and the watcher. The final
     * setCounterId subscribes for the counter given by the deal interface.
     */
    override fun initViews() {
        tvBuy1.visibility = View.GONE
        tvSell1.visibility = View.GONE
        val dimension = this.context.getResources().getDimension(R.dimen.card_radius_2)
        val drawable = DrawableUtils.createCornerDrawable(R.color.line_color, 0.0f, 0.0f, dimension, dimension, dimension, dimension, 0.0f, 0.0f)
        tvUsBeforeAfterStatus.background = drawable

        tvLastDone.setOnClickListener {result->
            priceClickListener?.onPriceClick(tvLastDone.text.toString())
            mWatcher?.fillPriceToEdit(tvLastDone.text.toString(), true)
        }
        tvBuy1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                priceClickListener?.onPriceClick(tvBuy1.text.toString())
                mWatcher?.fillPriceToEdit(tvBuy1.text.toString(), true)
            }
        })
        tvSell1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                priceClickListener?.onPriceClick(tvSell1.text.toString())
                mWatcher?.fillPriceToEdit(tvSell1.text.toString(), true)
            }
        })

        // Falls back to an empty id when no deal interface is set.
        setCounterId(iDealStockInterface?.getCounterId() ?: "")
    }

    /**
     * Detaching always unsubscribes, so a view removed and added again resumes pushes here when
     * wsEnabled holds.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (wsEnabled) {
            bindWs()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbindWs()
    }

    override fun onDetailWS() {
        refreshUsBeforeAfter()
    }

    /**
     * A basic-info fetch refreshes both the status/price block and the depth prices, while the WS
     * and market-time callbacks refresh only the former.
     */
    override fun onFetchBasicInfo(isRefresh: Boolean?) {
        super.onFetchBasicInfo(isRefresh)
        refreshAllData()
    }

    override fun onMarketTime() {
        refreshUsBeforeAfter()
    }

    fun refreshAllData() {
        refreshUsBeforeAfter()
        refreshDepth()

    }

    /**
     * Does nothing when the LiveData has no value yet.
     */
    private fun refreshDepth() {
        iDealStockInterface?.getDealViewModel()?.getQuoteDetailLiveData()?.value?.let {
            setDepthData(it)
        }
    }

    private fun refreshUsBeforeAfter() {
        iDealStockInterface?.getDealViewModel()?.getQuoteDetailLiveData()?.value?.let {
            setDataWhenUsBeforeAfter(it)
        }
    }

    /**
     * The requested visibility is applied only while pushes are enabled; otherwise bid and ask are
     * forced to GONE.
     */
    fun setBuySellOneVisible(visible: Int) {
        if (wsEnabled) {
            tvBuy1.visibility = visible

            tvSell1.visibility = visible
        }else{
            tvBuy1.visibility = View.GONE

            tvSell1.visibility = View.GONE
        }
    }

    /**
     * Unsubscribes under the old id before replacing it, because unbindWs reads the field;
     * subscribes for the new id without checking wsEnabled.
     */
    fun setCounterId(counterId: String) {
        unbindWs()
        this.counterId = counterId
        bindWs()

    }

    /**
     * Empty lastDone leaves every view unchanged; empty prevClose updates the price text but keeps
     * the old change text and colors.
     */
    fun setData(lastDone: String?, prevClose: String?) {
        if (StringUtils.isEmpty(lastDone)) {
            return
        }
        tvLastDone.text = lastDone
        if (StringUtils.isEmpty(prevClose)) {
            return
        }
        // Example: lastDone "10.5" and prevClose "10" give a change of 0.5, formatted with
        // lastDone's decimal count, and the up color; exactly 0.0 gives the flat color.
        val changeAmount = NumberUtils.subtract(lastDone, prevClose)
        val changeRate = NumberUtils.changeRate(BigDecimal(changeAmount.toString()).toString(), prevClose)
        val changeText = QuoteUtils.formatChange(changeAmount, QuoteUtils.getDecimalCount(lastDone)) + " " +
                QuoteUtils.formatRate(changeRate)
        TextViewUtils.setText(tvChangeAmountRate, changeText)
        if (changeAmount > 0) {
            tvLastDone.setTextColor(upColor)
            tvChangeAmountRate.setTextColor(upColor)
        } else if (changeAmount == 0.0) {
            tvLastDone.setTextColor(flatColor)
            tvChangeAmountRate.setTextColor(flatColor)
        } else {
            tvLastDone.setTextColor(downColor)
            tvChangeAmountRate.setTextColor(downColor)
        }
    }

    /**
     * Sets the status tag first, then picks the price source in order: option extended price,
     * overnight price, market price during US trading status, else last_done with prev_close.
     */
    fun setDataWhenUsBeforeAfter(stockDetail: BaseQuoteDetail?) {
        if (stockDetail == null) {
            return
        }
        // Trade statuses 202 and 121 always hide the tag before the other checks run.
        if (stockDetail.trade_status == 202 || stockDetail.trade_status == 121) {
            tvUsBeforeAfterStatus.visibility = View.GONE
        } else if (QuoteUtils.isPreMarket(stockDetail.trade_status)) {
            //盘前
            tvUsBeforeAfterStatus.visibility = View.VISIBLE
            TextViewUtils.setText(tvUsBeforeAfterStatus,context.getString(R.string.market_trade_status_us_prev))
        } else if (QuoteUtils.isPostMarket(stockDetail.trade_status)) {
            //盘后
            tvUsBeforeAfterStatus.visibility = View.VISIBLE
            TextViewUtils.setText(tvUsBeforeAfterStatus, context.getString(R.string.market_trade_status_us_after))
        } else if (QuoteUtils.isOvernight(stockDetail.trade_status)) {

            tvUsBeforeAfterStatus.visibility = View.VISIBLE
            TextViewUtils.setText(tvUsBeforeAfterStatus, context.getString(R.string.trade_overnight))
        } else {
            tvUsBeforeAfterStatus.visibility = View.GONE
        }
        // Option counters show the tag only when the AB switch is on and the status counts as an
        // option extended trade status.
        if (QuoteUtils.isOptionCounter(stockDetail.counter_id)
                && (!AbConfigManager.isAbEnabled()
                        || !DealCalcHelper.isOptionExtendTradeStatus(stockDetail.trade_status))) {
            tvUsBeforeAfterStatus.visibility = View.GONE
        }

        if (QuoteUtils.isOptionCounter(stockDetail.counter_id)
                && AbConfigManager.isAbEnabled()
                && DealCalcHelper.isOptionExtendTradeStatus(stockDetail.trade_status)) {
            //期权有扩展价格时，用扩展价格计算涨跌
            if (!TextUtils.isEmpty(stockDetail.extendPrice?.last_done)) {
                val prevClose = QuoteUtils.getPrevClose(
                        stockDetail.trade_status, stockDetail.pretrade_close, stockDetail.last_done)
                setData(stockDetail.extendPrice?.last_done, prevClose)
                return
            }
        }
        // An overnight status with an empty overnight last_done falls through to the final branch.
        if (QuoteUtils.isOvernight(stockDetail.trade_status)) {
            if (!TextUtils.isEmpty(stockDetail.overnight_price?.last_done)) {
                setData(stockDetail.overnight_price!!.last_done, stockDetail.overnight_price!!.prev_close)
                return
            }
        }
        // Without a market price, or outside a US trading status, the plain last_done and
        // prev_close are used.
        if (StringUtils.isEmpty(stockDetail.market_price) || !QuoteUtils.isUsTradingStatus(stockDetail.trade_status)) {
            setData(stockDetail.last_done, stockDetail.prev_close)
        } else {
            val prevClose = QuoteUtils.getPrevClose(
                    stockDetail.trade_status, stockDetail.pretrade_close, stockDetail.last_done)
            setData(stockDetail.market_price, prevClose)
        }
    }

    /**
     * 设置买一卖一价位，并决定是否订阅深度推送
     */
    fun setDepthData(stockDetail: BaseQuoteDetail) {
        // Overnight status with an overnight price uses its last_done as the base; otherwise
        // calcComparePrice derives it from the status and the close prices.
        basePrice = NumberUtils2.parseDouble(if (stockDetail.isOverNightStatus() && stockDetail.overnight_price != null) {
            //夜盘要使用夜盘数据
            stockDetail.overnight_price?.last_done
        } else {
            QuoteUtils.calcComparePrice(
                    stockDetail.trade_status, stockDetail?.prev_close, stockDetail?.last_done,
                    stockDetail.overnight_price?.prev_close ?: "0", stockDetail.pretrade_close)
        })
                // Only the first level of each side is painted, and an empty side keeps its
                // previous text.
                val bidDepths = stockDetail.getCurrentBidDepths()
                val askDepths = stockDetail.getCurrentAskDepths()
                if (!CollectionUtils.isEmpty(bidDepths)) {
                    val stockBidAskDepths = bidDepths!![0]
                    val p = stockBidAskDepths?.price
                    setPriceText(tvBuy1, p)
                }
                if (!CollectionUtils.isEmpty(askDepths)) {
                    val stockAskAskDepths = askDepths!![0]
                    val p = stockAskAskDepths?.price
                    setPriceText(tvSell1, p)
                }
                // A false result does not unsubscribe here; it only affects later attaches and
                // setBuySellOneVisible.
                wsEnabled = QuoteUtils.isValidCounterId(counterId) && ConfigManager.getInstance().shouldSubscribe(counterId, -1, stockDetail)
                if (wsEnabled) {
                    bindWs()
                }
    }

    /**
     * Example: with basePrice 10.0, "9.9" is colored down, "10" flat and "10.1" up; the raw string
     * is shown unformatted.
     */
    private fun setPriceText(textView: TextView, p: String?) {
        val price = NumberUtils2.parseDouble(p)
        if (price < basePrice) {
            textView.setTextColor(downColor)
        } else if (price == basePrice) {
            textView.setTextColor(flatColor)
        } else {
            textView.setTextColor(upColor)
        }
        textView.text = p
    }

    fun setMSequenceAsk(q: Long) {
        this.sequenceAsk = q
    }

    fun setMSequenceBid(p: Long) {
        this.sequenceBid = p
    }

    fun setOnClickPriceListener(listener: PriceClickListener) {
        priceClickListener = listener
    }

    /**
     * A null id leaves the current subscription untouched.
     */
    override fun switchCounterId(counterID: String?, stockName: String?, direction: String?) {
        if (counterID != null) {
            setCounterId(counterID)
        }
    }

    private fun unbindWs() {
        QuoteDataCenter.getInstance().unsubscribeDepth(counterId, depthSubscriber)
    }
}
