package com.melritec.mdtrade.widget.order

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import callback.StockDetailCallback
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.trade.R

/**
 * The top of the order detail: the stock the order is for, its side and its last price.
 * refreshStockDisplay dims it for an order that is over (state 1).
 */
class OrderDetailQuoteTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val nameView = TextView(context).apply { textSize = 18f }
    private val quoteView = TextView(context)
    private var counterId: String? = null

    init {
        orientation = VERTICAL
        addView(nameView)
        addView(quoteView)
    }

    fun setCounterId(counterId: String?) {
        this.counterId = counterId
        if (nameView.text.isNullOrEmpty()) {
            nameView.text = counterId
        }
    }

    fun setOrder(compose: OrderCompose) {
        val order = compose.currentOrder ?: return
        val side = context.getString(if (order.action == 2) R.string.trade_order_sell else R.string.trade_order_buy)
        nameView.text = "$side ${order.stock_name ?: order.counter_id ?: ""}"
    }

    /** A grid order's stock, by its name and counter. */
    fun setOrder(counterId: String?, stockName: String?) {
        nameView.text = stockName ?: counterId ?: ""
    }

    fun refreshStockDisplay(ended: Boolean) = refreshStockDisplay(if (ended) 1 else 0)

    fun refreshStockDisplay(state: Int) {
        alpha = if (state == 1) 0.5f else 1f
    }

    /** Shows the counter's last price, the kept one first, then the server's. */
    fun refreshQuoteData(counterId: String?) {
        if (counterId.isNullOrEmpty()) {
            return
        }
        QuoteDataCenter.getInstance().getStockDetail(counterId, object : StockDetailCallback<StockDetail>() {
            override fun onCache(cache: StockDetail?) {
                onSuccess(cache)
            }

            override fun onSuccess(netData: StockDetail?) {
                val lastDone = netData?.last_done ?: return
                post { quoteView.text = "$counterId  $lastDone" }
            }
        })
    }
}
