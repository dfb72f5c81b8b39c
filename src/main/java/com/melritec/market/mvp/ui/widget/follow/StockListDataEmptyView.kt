package com.melritec.market.mvp.ui.widget.follow

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.market.R

/** The empty state of a list of watchlist groups: a message and a "create" action. */
class StockListDataEmptyView(context: Context) : LinearLayout(context) {
    val tvDataEmpty: TextView
    val tvCreateStockList: TextView

    init {
        inflate(context, R.layout.market_view_stock_list_data_empty, this)
        tvDataEmpty = findViewById(R.id.tv_data_empty)!!
        tvCreateStockList = findViewById(R.id.tv_create_stock_list)!!
    }
}
