/*
 * Shows the first bid and ask level of the quoted stock and flags streamed changes to them.
 * onFetchOrderStockInfo takes a snapshot from the quote detail, passes the compare price to both
 * items and seeds bidDepth and askDepth with no change flags. receiveBid and receiveAsk then
 * compare each pushed level with the stored one, pass changed and increased flags to the item
 * view, and store the pushed level. The stored levels are also the prices that a tap writes into
 * the price editor.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.melritec.common.global.entity.StockBidAskDepths
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.NumberUtils2
import com.melritec.trade.R

/**
 * Best bid and best ask of an option strategy; tapping one fills its price into the order.
 */
class DealOptionOrderBookView(
    context: Context,
    attrs: AttributeSet?
) : DealStockBaseView(context, attrs) {
    private val accountService: AccountService = ServiceRouter.instance.accountService()

    private val buyOrderBookItem: OptionDealOrderBookSimpleItemView by lazyFindView(R.id.buy_order_book_item)
    private val sellOrderBookItem: OptionDealOrderBookSimpleItemView by lazyFindView(R.id.sell_order_book_item)

    init {
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true)
    }

    fun getLayoutRes(): Int {
        return R.layout.market_deal_option_order_book
    }

    val mAccountService: AccountService
        get() = accountService

    override fun initViews() {

        buyOrderBookItem.setDirection(1)
        sellOrderBookItem.setDirection(2)

        // A tap does nothing when no level or no price has been stored yet.
        buyOrderBookItem.setOnClickListener(View.OnClickListener {
            if (bidDepth?.price != null) mWatcher.fillPriceToEdit(bidDepth?.price!!, true)
        })
        sellOrderBookItem.setOnClickListener(View.OnClickListener {
            if (askDepth?.price != null) mWatcher.fillPriceToEdit(askDepth?.price!!, true)
        })
    }

    /**
     * Both levels must be non-null. A new price counts as a change only when the old price is
     * non-empty. Otherwise the volume decides, for example "1.20" with volume 5 followed by "1.20"
     * with volume 8 counts as changed.
     */
    private fun isDepthChanged(oldDepth: StockBidAskDepths?, newDepth: StockBidAskDepths?): Boolean {
        return if (oldDepth != null && newDepth != null) {
            if (!TextUtils.isEmpty(oldDepth.price) && !TextUtils.equals(oldDepth.price, newDepth.price)) {
                true
            } else newDepth.volume != oldDepth.volume
        } else false
    }

    /**
     * When the price differs, the parsed values are compared, so "1.20" to "1.25" is true and
     * "1.25" to "1.20" is false. At an equal price only volume growth counts: 5 to 8 is true, 8 to
     * 5 is false.
     */
    private fun isDepthIncreased(oldDepth: StockBidAskDepths?, newDepth: StockBidAskDepths?): Boolean {
        return if (oldDepth != null && newDepth != null) {
            if (!TextUtils.isEmpty(oldDepth.price) && !TextUtils.equals(oldDepth.price, newDepth.price)) {
                NumberUtils2.parseDouble(newDepth.price) > NumberUtils2.parseDouble(oldDepth.price)
            } else newDepth.volume != oldDepth.volume && newDepth.volume > oldDepth.volume
        } else false
    }


    /**
     * Hold the last first level on each side. Change detection and tap-to-fill both read them.
     */
    private var bidDepth: StockBidAskDepths? = null
    private var askDepth: StockBidAskDepths? = null

    override fun onFetchOrderStockInfo() {
        val stockInfo = iDealStockInterface.getQuoteDetail()
        val tradeStatus = stockInfo?.trade_status ?: 0
        val preClose = stockInfo?.prev_close
        val lastDone = stockInfo?.last_done
        val overnightPrevClose = stockInfo?.overnight_price?.prev_close
        val pretradePrice = stockInfo?.pretrade_close
        // One compare price, derived from trade status and the various close and last prices, is
        // given to both items.
        val comparePrice: String? = QuoteUtils.calcComparePrice(tradeStatus, preClose, lastDone, overnightPrevClose, pretradePrice)
        buyOrderBookItem.setComparePrice(comparePrice)
        sellOrderBookItem.setComparePrice(comparePrice)

        // The snapshot is set with both flags false so a fresh fetch is never shown as a change.
        bidDepth = stockInfo?.bid_depths?.safeGet(0)
        buyOrderBookItem.setData(bidDepth, false, false);

        askDepth = stockInfo?.ask_depths?.safeGet(0)
        sellOrderBookItem.setData(askDepth, false, false);
    }

    override fun receiveAsk(item: StockBidAskDepths?) {
        // Both flags are computed before askDepth is overwritten. Storing first would compare the
        // item with itself and never flag a change. A null item gives false flags and clears the
        // price a tap would fill.
        val changed = isDepthChanged(askDepth, item)
        val increased = isDepthIncreased(askDepth, item)
        sellOrderBookItem.setData(item, changed, increased)
        askDepth = item
    }

    override fun receiveBid(item: StockBidAskDepths?) {
        // The bid side follows the same order as receiveAsk: compare first, then store.
        val changed = isDepthChanged(bidDepth, item)
        val increased = isDepthIncreased(bidDepth, item)
        buyOrderBookItem.setData(item, changed, increased)
        bidDepth = item
    }
}
