package com.melritec.watchlist.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.api.WatchlistApi
import callback.RequestCallback
import com.melritec.watchlist.R
import com.melritec.watchlist.entity.MayFollowStockInfo
import com.melritec.watchlist.export.widget.MayFollowView
import com.melritec.watchlist.utils.WatchListManager

/**
 * Footer of a short watchlist: the stocks suggested to follow, and the button that opens the page
 * for adding stocks.
 */
open class MarketUnNestMayFollowView(context: Context?) : MayFollowView(context) {
    private val suggestions: TextView
    private val addStock: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.watchlist_view_may_follow, this, true)
        suggestions = findViewById(R.id.tv_may_follow)!!
        addStock = findViewById(R.id.tv_add_stock)!!
    }

    override fun loadData() {
        WatchlistApi.INSTANCE.mayFollowStocks.enqueue(object : RequestCallback<MayFollowStockInfo>() {
            override fun onReqSuccess(result: MayFollowStockInfo?) {
                // Stocks already followed are not suggested again.
                val followed = WatchListManager.getInstance().getFollowedCounterIds()
                val names = result?.stocks.orEmpty().filter { it.counter_id !in followed }.map { it.name ?: it.counter_id }
                suggestions.text = names.joinToString("  ")
                suggestions.visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun onReqFailed(code: Int, message: String?) {
                suggestions.visibility = View.GONE
            }
        })
    }

    /** The suggestion list shows only while the group is empty but the user follows something. */
    fun setAddStockListVisible(visible: Boolean) {
        suggestions.visibility = if (visible && suggestions.text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun setOnAddStockClickListener(listener: (View) -> Unit) {
        addStock.setOnClickListener(listener)
    }
}
