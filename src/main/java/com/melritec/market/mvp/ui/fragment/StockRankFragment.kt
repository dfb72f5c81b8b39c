/*
 * Shows up to PAGE_SIZE stocks of one market in ll_rank. onViewCreated calls refreshData, and both
 * outcomes of the request go through show to showRows. showRows sits in the companion so other
 * screens can fill their own LinearLayout the same way, optionally adjusting each row through
 * dress. changeRate works out each row's change from last_done and prev_close with BigDecimal
 * arithmetic.
 */
package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import callback.RequestCallback
import com.melritec.common.global.entity.Stock
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.re.ReStockRank
import java.math.BigDecimal
import java.math.RoundingMode

/** The stocks of one market by change, highest first; a row opens the stock's detail page. */
class StockRankFragment : Fragment() {
    /**
     * Read on first use; without the argument an empty market code is sent.
     */
    private val market by lazy { arguments?.getString(KEY_MARKET).orEmpty() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.market_frag_stock_rank, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refreshData(false)
    }

    /** Loads the ranking again (the title bar's refresh button). */
    fun refreshData(showLoading: Boolean) {
        // Always asks for the first PAGE_SIZE rows, starting at offset 0.
        MarketApi2.StockRankApi.getStockRank(market, 0, PAGE_SIZE).enqueue(object : RequestCallback<ReStockRank>() {
            override fun onReqSuccess(result: ReStockRank?) {
                // A response arriving after the fragment was detached or lost its view is dropped,
                // since requireView in show would throw.
                if (isAdded && view != null) show(result?.stocks.orEmpty())
            }

            override fun onReqFailed(code: Int, message: String?) {
                // A failure clears the rows instead of keeping the earlier list.
                if (isAdded && view != null) show(emptyList())
            }
        })
    }

    private fun show(stocks: List<Stock>) {
        showRows(requireView().findViewById(R.id.ll_rank)!!, stocks)
    }

    companion object {
        private const val KEY_MARKET = "market"
        private const val PAGE_SIZE = 20

        fun newInstance(market: String) = StockRankFragment().apply {
            arguments = Bundle().apply { putString(KEY_MARKET, market) }
        }

        /** A ranking's rows in [list] (name, code, price, change); [dress] may change a row; a row opens the stock's page. */
        fun showRows(list: LinearLayout, stocks: List<Stock>, dress: (View, Int, Stock) -> Unit = { _, _, _ -> }) {
            list.removeAllViews()
            stocks.forEachIndexed { index, stock ->
                val row = LayoutInflater.from(list.context).inflate(R.layout.market_item_stock_row, list, false)
                row.findViewById<TextView>(R.id.tv_name)!!.text = stock.name
                row.findViewById<TextView>(R.id.tv_code)!!.text = stock.code
                row.findViewById<TextView>(R.id.tv_price)!!.text = stock.last_done
                row.findViewById<TextView>(R.id.tv_value)!!.text = changeRate(stock)
                row.setOnClickListener {
                    // The detail page receives the row's index and every counter id in the list,
                    // so it can move to the neighbouring stocks.
                    ServiceRouter.stockDetail(index, stocks.map { it.counter_id }).navigation(list.context)
                }
                // dress runs after the default texts and the click listener are set but before the
                // row is added, so it can override any of them.
                dress(row, index, stock)
                list.addView(row)
            }
        }

        /** The change from the previous close in percent, signed ("+1.28%"); "--" without both prices. */
        private fun changeRate(stock: Stock): String {
            val last = stock.last_done?.toBigDecimalOrNull()
            val prev = stock.prev_close?.toBigDecimalOrNull()
            // A zero previous close returns here, before the division that would throw.
            if (last == null || prev == null || prev.signum() == 0) return "--"
            // With last 10.128 and prev 10: 0.128 × 100 = 12.8, divided by 10 at scale 2 gives
            // 1.28, shown as "+1.28%". A loss keeps its own minus sign, and no change shows
            // "0.00%".
            val rate = (last - prev).multiply(BigDecimal(100)).divide(prev, 2, RoundingMode.HALF_UP)
            return (if (rate.signum() > 0) "+" else "") + rate.toPlainString() + "%"
        }
    }
}
