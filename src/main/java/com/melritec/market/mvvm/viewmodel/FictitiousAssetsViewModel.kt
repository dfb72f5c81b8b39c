/*
 * Fetches the virtual asset list from the server and exposes it as read-only LiveData. fetchAssets
 * enqueues the GET request, and both callbacks post to the same holder. Observers get the list on
 * success and null on failure.
 */
package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.market.mvvm.entity.FictitiousAssetsList
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.NetworkRequest

/** The virtual assets of FictitiousAssetsListView: fetchAssets asks the server, assetsData hands them on. */
class FictitiousAssetsViewModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/virtual_assets")
        fun getAssets(): NetworkRequest<FictitiousAssetsList>
    }

    private val assets = MutableLiveData<FictitiousAssetsList>()

    fun assetsData(): LiveData<FictitiousAssetsList> = assets

    fun fetchAssets() {
        DownloadManager.getInstance().create(Api::class.java).getAssets().enqueue(object : RequestCallback<FictitiousAssetsList>() {
            override fun onReqSuccess(result: FictitiousAssetsList?) {
                // postValue may be called from any thread and hands the value to observers on the
                // main thread.
                assets.postValue(result)
            }

            override fun onReqFailed(code: Int, message: String?) {
                // Because a failure posts null, observers must read null as no data.
                assets.postValue(null)
            }
        })
    }
}
