package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvvm.entity.SupplyChainCommonBean

/**
 * The star companies and their suppliers (StarSupplyChainActivity), a page at a time: pageIndex is
 * the page loadData asks for (from 0); supplyChainData is the page that came back, or null when
 * the request failed.
 */
class StarSuppliersViewModel : ViewModel() {
    var pageIndex = 0
    val supplyChainData = MutableLiveData<SupplyChainCommonBean?>()

    fun loadData(owner: LifecycleOwner?) {
        MarketApi2.RelatedStockApi.getStarSuppliers(pageIndex, PAGE_SIZE).bindLifecycle(owner)
            .enqueue(object : RequestCallback<SupplyChainCommonBean>() {
                override fun onReqSuccess(result: SupplyChainCommonBean?) {
                    supplyChainData.value = result
                }

                override fun onReqFailed(code: Int, message: String?) {
                    supplyChainData.value = null
                }
            })
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
