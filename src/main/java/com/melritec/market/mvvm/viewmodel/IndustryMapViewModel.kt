/*
 * Loads the industry map for a market and tracks the selected market and industry.
 * requestIndustryMap fetches the data and picks the matching market, or the first one. It sets
 * selectedMarket before industryMapData, so observers of the map data already find the market
 * chosen. Both selection holders are returned as MutableLiveData, so views can write their own
 * selections.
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
import com.melritec.market.mvvm.entity.IndustryMapData
import com.melritec.market.mvvm.entity.IndustryMapIndustry
import com.melritec.market.mvvm.entity.IndustryMapMarket

/** The industry map page (IndustryMapActivity): its markets, the industries, the market and industry picked. */
class IndustryMapViewModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/industry/map")
        fun getIndustryMap(@Param("market") market: String?): NetworkRequest<IndustryMapData>
    }

    private val industryMapData = MutableLiveData<IndustryMapData>()
    private val selectedMarket = MutableLiveData<IndustryMapMarket>()
    /**
     * Nullable, and nothing in this class sets it; callers write it through getSelectedIndustry.
     */
    private val selectedIndustry = MutableLiveData<IndustryMapIndustry?>()

    fun getIndustryMapData(): LiveData<IndustryMapData> = industryMapData

    fun getSelectedMarket(): MutableLiveData<IndustryMapMarket> = selectedMarket

    fun getSelectedIndustry(): MutableLiveData<IndustryMapIndustry?> = selectedIndustry

    /** Loads the map of the market (the server's first market when none is given) and selects that market. */
    fun requestIndustryMap(market: String?) {
        DownloadManager.getInstance().create(Api::class.java).getIndustryMap(market)
            .enqueue(object : RequestCallback<IndustryMapData>() {
                override fun onReqSuccess(result: IndustryMapData?) {
                    // A null result changes nothing, and with no failure callback a failed request
                    // leaves both holders as they were.
                    val data = result ?: return
                    val markets = data.markets.orEmpty()
                    (markets.firstOrNull { it.code == market } ?: markets.firstOrNull())?.let { selectedMarket.value = it }
                    industryMapData.value = data
                }
            })
    }
}
