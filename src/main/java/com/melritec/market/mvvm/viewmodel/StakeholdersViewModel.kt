package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.api.AssetAllocationApi
import com.melritec.market.mvp.model.entity.ReverseStockList
import com.melritec.market.mvvm.entity.CompanyInvestRelationData

/**
 * The model of a stock's supply-chain pages (BaseSupplyChainFragment's subclasses read it as viewModel) and of its
 * investments and financing page.
 */
class StakeholdersViewModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/stock/invest_financing")
        fun getInvestFinancing(@Param("counter_id") counterId: String?): NetworkRequest<CompanyInvestRelationData>
    }

    private val api = DownloadManager.getInstance().create(Api::class.java)

    /**
     * [counterId]'s stakeholders: the funds that hold it and the securities it holds, handed on together once both
     * requests have answered (null for one that failed).
     */
    fun loadStakeholders(counterId: String, result: (ReverseStockList?, CompanyInvestRelationData?) -> Unit) {
        var funds: ReverseStockList? = null
        var company: CompanyInvestRelationData? = null
        var answered = 0
        fun answer() {
            if (++answered == 2) result(funds, company)
        }
        AssetAllocationApi.getReverseStockList(counterId, -1).enqueue(object : RequestCallback<ReverseStockList>() {
            override fun onReqSuccess(data: ReverseStockList?) {
                funds = data
                answer()
            }

            override fun onReqFailed(code: Int, message: String?) {
                answer()
            }
        })
        api.getInvestFinancing(counterId).enqueue(object : RequestCallback<CompanyInvestRelationData>() {
            override fun onReqSuccess(data: CompanyInvestRelationData?) {
                company = data
                answer()
            }

            override fun onReqFailed(code: Int, message: String?) {
                answer()
            }
        })
    }
}
