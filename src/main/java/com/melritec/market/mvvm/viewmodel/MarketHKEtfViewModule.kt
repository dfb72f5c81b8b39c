package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.model.entity.re.ReConstituents

/** Hong Kong's ETFs (HKEtfActivity): its pages load their list and load it again on each refresh. */
class MarketHKEtfViewModule : ViewModel() {
    interface Api {
        /** type "hot": the ETFs that move most today; "all": every one, by code. */
        @GET("/v1/quote/etf/hk")
        fun getEtfs(@Param("type") type: String?): NetworkRequest<ReConstituents>
    }

    private val refreshes = MutableLiveData(0)

    /** Counts the title bar's refreshes: the pages observe it and load again. */
    fun refreshes(): MutableLiveData<Int> = refreshes

    fun refresh() {
        refreshes.value = (refreshes.value ?: 0) + 1
    }
}
