package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.model.entity.StockFinancialReportListData

/** The latest financial reports of a market's companies, page by page (the report list page). */
class StockFinancialDataViewModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/financial_reports")
        fun getReports(@Param("market") market: String?, @Param("page") page: Int): NetworkRequest<StockFinancialReportListData>
    }

    private val api = DownloadManager.getInstance().create(Api::class.java)

    /** Page [page] (from 1) of [market]'s reports to [success]; a failed request calls [fail]. */
    fun loadReports(market: String?, page: Int, success: (StockFinancialReportListData) -> Unit, fail: () -> Unit) {
        api.getReports(market, page).enqueue(object : RequestCallback<StockFinancialReportListData>() {
            override fun onReqSuccess(result: StockFinancialReportListData?) {
                if (result == null) fail() else success(result)
            }

            override fun onReqFailed(code: Int, message: String?) {
                fail()
            }
        })
    }
}
