package com.melritec.homewidget.vm

import androidx.lifecycle.ViewModel
import com.melritec.common.global.entity.BaseStock

/** The stocks the single-stock widget can show (the user's watchlist), as last fetched. */
class MarketWidgetFuncViewModel : ViewModel() {
    private val stocks = mutableListOf<BaseStock>()

    fun getStocks(): MutableList<BaseStock> = stocks

    fun setStocks(list: List<BaseStock>) {
        stocks.clear()
        stocks.addAll(list)
    }
}
