package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.market.mvvm.entity.StockDetailFinancialTotal

/**
 * A stock's statements of every kind in one request (the income statement card loads it first); a statement card of
 * the same stock takes its kind's tabs from it instead of asking again.
 */
class StockDetailFinancialTotalModel : ViewModel() {
    private val totalData = MutableLiveData<StockDetailFinancialTotal?>()
    private var counterId: String? = null

    fun getTotalData(): LiveData<StockDetailFinancialTotal?> = totalData

    /** The stock whose statements were asked for last, or null before any. */
    fun getCounterId(): String? = counterId

    fun loadData(counterId: String) {
        this.counterId = counterId
        StockDetailFinancialModel.api.getIndicators(counterId, null, null).enqueue(object : RequestCallback<StockDetailFinancialTotal>() {
            override fun onReqSuccess(result: StockDetailFinancialTotal?) {
                totalData.value = result
            }

            override fun onReqFailed(code: Int, message: String?) {
                totalData.value = StockDetailFinancialTotal()
            }
        })
    }
}
