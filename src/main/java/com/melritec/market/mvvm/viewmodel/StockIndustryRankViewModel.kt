package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.market.api.MarketApi3
import com.melritec.market.mvvm.entity.IndustryRank

/**
 * The industry rank page (StockIndustryRankActivity): the counter, the market its industry is ranked in, the tab asked
 * for and the counter's places by indicator (the "all" tab).
 */
class StockIndustryRankViewModel : ViewModel() {
    var counterId = ""
    private var stockName = ""
    private var stockCode = ""
    private var stock = false
    private val market = MutableLiveData<String>()
    private val selectedTabKey = MutableLiveData<String>()
    private val industryRank = MutableLiveData<IndustryRank?>()

    fun setStockName(name: String?) {
        stockName = name.orEmpty()
    }

    fun getStockName() = stockName

    /** The openers pass the indicator to show first in the "code" extra. */
    fun setStockCode(code: String?) {
        stockCode = code.orEmpty()
    }

    fun getDefaultTabKey() = stockCode

    fun getMarket(): MutableLiveData<String> = market

    fun setStock(isStock: Boolean) {
        stock = isStock
    }

    fun isStock() = stock

    fun getSelectedTabKey(): LiveData<String> = selectedTabKey

    fun selectTab(key: String) {
        selectedTabKey.value = key
    }

    fun getIndustryRank(): LiveData<IndustryRank?> = industryRank

    /** Loads the counter's places in its industry among the picked market's stocks. */
    fun loadData() {
        MarketApi3.industryRank(counterId, market.value).enqueue(object : RequestCallback<IndustryRank>() {
            override fun onReqSuccess(result: IndustryRank?) {
                industryRank.value = result
            }

            override fun onReqFailed(errorCode: Int, errorMessage: String?) {
                industryRank.value = null
            }
        })
    }
}
