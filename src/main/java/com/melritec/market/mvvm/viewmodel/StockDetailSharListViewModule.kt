/*
 * Asks the server for the share lists holding a stock and publishes them through one LiveData. Set
 * counterId and the limit first, since loadShareList reads both only when it runs; each reply
 * replaces the whole list.
 */
package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.common.global.entity.StockListInfo
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param

/** The share lists that hold a stock ([counterId]), at most [setLimit] of them (0: all); an empty list on a failure. */
class StockDetailSharListViewModule : ViewModel() {
    /**
     * The reply body; sharelists is null when the server sends none.
     */
    class ShareLists(val sharelists: List<StockListInfo>? = null)

    interface Api {
        @GET("/v1/quote/stock/sharelists")
        fun getShareLists(@Param("counter_id") counterId: String?, @Param("limit") limit: Int): NetworkRequest<ShareLists>
    }

    var counterId: String? = null
    private var limit = 0
    private val shareLists = MutableLiveData<List<StockListInfo>>()

    fun setLimit(limit: Int) {
        this.limit = limit
    }

    fun shareListLiveData(): LiveData<List<StockListInfo>> = shareLists

    fun loadShareList() {
        // The Api is created again on each load, and a null counterId is sent as it is.
        DownloadManager.getInstance().create(Api::class.java).getShareLists(counterId, limit).enqueue(object : RequestCallback<ShareLists>() {
            override fun onReqSuccess(data: ShareLists?) {
                // orEmpty means observers never see null, so a missing body looks like a stock in
                // no lists.
                shareLists.value = data?.sharelists.orEmpty()
            }

            override fun onReqFailed(code: Int, message: String?) {
                shareLists.value = emptyList()
            }
        })
    }
}
