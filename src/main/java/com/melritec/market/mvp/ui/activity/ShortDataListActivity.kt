/*
 * Shows a stock's short selling or short position records in one ShortDataView, chosen by the
 * index extra (0 for selling, any other value for positions). It asks ShortSellViewModel for page
 * 0. Each load-more raises page by one and asks for that page to be appended. The observed list
 * feeds the view and decides whether more can be loaded.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melritec.common.mvvm.ModelManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.capital.LbShortSellView
import com.melritec.market.mvp.ui.widget.stockDetail.capital.ShortDataView
import com.melritec.market.mvp.ui.widget.stockDetail.capital.ShortSellViewModel

/** A stock's full short data list (index 0 short selling, 1 short positions), a page at a time. */
class ShortDataListActivity : AppCompatActivity() {
    /**
     * Zero-based number of the last page asked for; only the load-more callback raises it.
     */
    private var page = 0

    companion object {
        /**
         * Sent as text, since the requests take strings, and parsed back for the has-more check.
         */
        private const val PAGE_SIZE = "20"

        @JvmStatic
        fun startActivity(context: Context, symbol: String?, index: Int) {
            context.startActivity(Intent(context, ShortDataListActivity::class.java)
                .putExtra("symbol", symbol).putExtra("index", index))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_short_data_list)
        val symbol = intent.getStringExtra("symbol")
        // Any index other than 0 picks the short position list.
        val deal = intent.getIntExtra("index", 0) == 0
        requireViewById<TextView>(R.id.tv_short_data_title)
            .setText(if (deal) R.string.market_short_sell_deal_title else R.string.market_short_sell_hold_title)
        val list = requireViewById<ShortDataView>(R.id.short_data_view)
        // The second argument says whether the symbol is a US stock.
        list.initTitle(if (deal) LbShortSellView.DataType.SHORT_DEAL else LbShortSellView.DataType.SHORT_HOLD, QuoteUtils.isUsStock(symbol))
        val viewModel = ModelManager.getInstance().getProvider(this).get(ShortSellViewModel::class.java)
        // append is false for the first page and true for later ones; the value of page at call
        // time is the page asked for.
        val load = { append: Boolean ->
            if (deal) viewModel.requestDealList(symbol, page.toString(), PAGE_SIZE, append, this)
            else viewModel.requestHoldList(symbol, page.toString(), PAGE_SIZE, append, this)
        }
        (if (deal) viewModel.dealList else viewModel.holdList).observe(this) {
            // The has-more check compares the whole observed list with (page + 1) * 20, so it
            // relies on that list holding every page loaded so far. 20 rows after page 0 allow
            // more; 35 rows after page 1 (fewer than 40) do not.
            list.finishLoadMore()
            // A page shorter than the page size is the last one.
            list.setHasMoreData(it.size >= (page + 1) * PAGE_SIZE.toInt())
            list.setData(it)
        }
        list.initSmartRefreshLayout(true) {
            // Raised before the request so that load asks for the next page.
            page++
            load(true)
        }
        load(false)
    }
}
