package com.melritec.market.mvvm.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvvm.entity.CompanyShareHolderList2

/** The deep data shareholders module's data: a company's holders, all of them or those whose shares rose or fell. */
class StockDetailShareholderViewModel(context: Context) {
    interface Api {
        @GET("/v1/quote/stock/shareholders")
        fun getShareholders(@Param("counter_id") counterId: String?, @Param("type") type: String?): NetworkRequest<CompanyShareHolderList2>
    }

    private val api = DownloadManager.getInstance().create(Api::class.java)
    private val shareholders = MutableLiveData<CompanyShareHolderList2?>()

    /** The last list asked for; null when its request failed. */
    fun shareholderLiveData(): LiveData<CompanyShareHolderList2?> = shareholders

    /** [counterId]'s holders of [type] ("all", "increased", "decreased"). */
    fun fetchShareholders(counterId: String, type: String) {
        api.getShareholders(counterId, type).enqueue(object : RequestCallback<CompanyShareHolderList2>() {
            override fun onReqSuccess(data: CompanyShareHolderList2?) {
                shareholders.value = data
            }

            override fun onReqFailed(code: Int, message: String?) {
                shareholders.value = null
            }
        })
    }

    companion object {
        private val TYPES = arrayOf("all", "increased", "decreased")

        /** The list type of the module's tab [tab] (0 all, 1 increased, 2 decreased). */
        fun tabType(tab: Int): String = TYPES.getOrElse(tab) { TYPES[0] }
    }
}
