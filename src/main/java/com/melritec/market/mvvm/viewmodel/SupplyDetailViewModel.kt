package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.market.api.MarketApi2
import com.melritec.market.api.MarketApi3
import com.melritec.market.mvp.model.entity.StockMainBusinesses
import com.melritec.market.mvvm.entity.SupplyCompany
import com.melritec.market.mvvm.entity.SupplyDetail
import com.melritec.market.mvvm.entity.SupplyGroup

/**
 * A company's supply chain page (StarSupplyDetailActivity and its views, one instance per
 * activity): the company's figures and groups from fetchSupplyData, its revenue by business from
 * fetchChartData, and the title the atlas view works out.
 */
class SupplyDetailViewModel : ViewModel() {
    private var id: String? = null
    val counterId: String? get() = id

    /** A company name opens its stock page; the header can be expanded; the price shows. */
    var canJump = true
    var canExpand = true
    var showPrice = true

    val title = MutableLiveData<String>()
    val supplyList = MutableLiveData<List<SupplyGroup>?>()
    val companyInfo = MutableLiveData<SupplyCompany?>()
    val mainBusinesses = MutableLiveData<StockMainBusinesses?>()

    fun setCounterId(counterId: String) {
        id = counterId
    }

    fun titleData(): LiveData<String> = title

    fun fetchSupplyData() {
        MarketApi2.RelatedStockApi.getSupplyDetail(id).enqueue(object : RequestCallback<SupplyDetail>() {
            override fun onReqSuccess(result: SupplyDetail?) {
                companyInfo.value = result?.company
                supplyList.value = result?.groups
            }

            override fun onReqFailed(code: Int, message: String?) {
                companyInfo.value = null
            }
        })
    }

    fun fetchChartData() {
        MarketApi3.getMainBusinesses(id).enqueue(object : RequestCallback<StockMainBusinesses>() {
            override fun onReqSuccess(result: StockMainBusinesses?) {
                mainBusinesses.value = result
            }
        })
    }
}
