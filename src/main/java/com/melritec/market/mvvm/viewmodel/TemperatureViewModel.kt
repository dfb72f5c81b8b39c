/*
 * Loads a market's current temperature, and its history between two dates, through an Api proxy,
 * and publishes each answer into its own LiveData, which the page reads through temperatureData
 * and historyData. The two loads share no state and may run in any order. On a failed load, each
 * one sets its LiveData to its own current value.
 */
package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvvm.entity.MarketTemperature
import com.melritec.market.mvvm.entity.TemperatureHistory

/** A market's temperature now (by market) and its history between two dates (TemperatureDetailFragment). */
class TemperatureViewModel : ViewModel() {

    /**
     * Request declarations only: DownloadManager builds the implementation from the GET paths and
     * Param names.
     */
    interface Api {
        @GET("/v1/quote/market/temperature")
        fun temperature(@Param("market") market: String?): NetworkRequest<Map<String?, MarketTemperature>>

        @GET("/v1/quote/market/temperature/history")
        fun history(@Param("market") market: String?, @Param("start_date") startDate: String,
                    @Param("end_date") endDate: String): NetworkRequest<TemperatureHistory>
    }

    /**
     * The proxy is made on the first load, not when the ViewModel is created.
     */
    private val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }
    /**
     * The map is stored as the request returns it, so its keys may be null.
     */
    private val temperature = MutableLiveData<Map<String?, MarketTemperature>>()
    private val history = MutableLiveData<TemperatureHistory>()

    fun temperatureData(): LiveData<Map<String?, MarketTemperature>> = temperature

    fun historyData(): LiveData<TemperatureHistory> = history

    /**
     * A null market is passed on as the market parameter unchanged.
     */
    fun loadTemperature(market: String?) {
        api.temperature(market).enqueue(object : RequestCallback<Map<String?, MarketTemperature>>() {
            override fun onReqSuccess(result: Map<String?, MarketTemperature>?) {
                temperature.value = result
            }

            override fun onReqFailed(code: Int, message: String?) {
                // the page's observers end its refresh, on what it showed
                temperature.value = temperature.value
            }
        })
    }

    fun loadHistory(market: String?, startDate: String, endDate: String) {
        api.history(market, startDate, endDate).enqueue(object : RequestCallback<TemperatureHistory>() {
            override fun onReqSuccess(result: TemperatureHistory?) {
                history.value = result
            }

            // This matches loadTemperature's failure path. Before any success the held value is
            // null, so the observers then receive null.
            override fun onReqFailed(code: Int, message: String?) {
                history.value = history.value
            }
        })
    }
}
