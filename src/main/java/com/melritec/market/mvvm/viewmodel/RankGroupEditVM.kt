package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param
import com.melritec.core.uitls.JsonUtils
import com.melritec.market.mvp.model.entity.CategoryRankSetting
import com.melritec.market.mvp.model.entity.MarketStockCategory

/**
 * The rank groups the user orders (RankGroupEditActivity), app-wide: location 4 is the user's own rankings,
 * 6 the HK market's, the others a market's. A save answers with the group as the server keeps it now.
 */
class RankGroupEditVM : ViewModel() {
    interface Api {
        /** Saves the rankings' order and visibility of a location (isDefault: back to the server's order). */
        @POST("/v1/quote/rank/group/save")
        fun saveRankGroup(
            @Param("location_id") locationId: Int, @Param("is_default") isDefault: Boolean,
            @Param("market") market: String?, @Param("settings") settings: String
        ): NetworkRequest<MarketStockCategory>
    }

    private val myselfCategories = MutableLiveData<MarketStockCategory>()
    private val hkCategories = MutableLiveData<MarketStockCategory>()
    private val marketCategories = MutableLiveData<MarketStockCategory>()

    fun getMyselfCategories(): LiveData<MarketStockCategory> = myselfCategories

    fun getHkCategories(): LiveData<MarketStockCategory> = hkCategories

    fun getMarketCategories(): LiveData<MarketStockCategory> = marketCategories

    fun saveRankSettings(locationId: Int, isDefault: Boolean, marketName: String, settings: List<CategoryRankSetting>) {
        DownloadManager.getInstance().create(Api::class.java)
            .saveRankGroup(locationId, isDefault, marketName, JsonUtils.toJson(settings))
            .enqueue(object : RequestCallback<MarketStockCategory>() {
                override fun onReqSuccess(result: MarketStockCategory?) {
                    val group = result ?: return
                    when (locationId) {
                        4 -> myselfCategories.value = group
                        6 -> hkCategories.value = group
                        else -> marketCategories.value = group
                    }
                }
            })
    }
}
