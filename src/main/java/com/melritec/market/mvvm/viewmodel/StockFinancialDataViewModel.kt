package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdmarket.export.entity.StockFinancialRecentReport
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.model.entity.StockFinancialRecentReportCalendarLive
import com.melritec.market.mvp.model.entity.StockFinancialReportListData

/**
 * The latest financial reports of a market's companies, page by page (the report list page); a stock's latest report
 * of one period type (the stock page's finance card), with the rows its card shows beside it (the next report's
 * date, the report's live).
 */
class StockFinancialDataViewModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/financial_reports")
        fun getReports(@Param("market") market: String?, @Param("page") page: Int): NetworkRequest<StockFinancialReportListData>

        @GET("/v1/quote/financial/latest_report")
        fun getLatestReport(@Param("counter_id") counterId: String?, @Param("report") report: String?): NetworkRequest<StockFinancialRecentReport>
    }

    private val api = DownloadManager.getInstance().create(Api::class.java)
    private val calendar = MutableLiveData<StockFinancialRecentReportCalendarLive?>()
    private val live = MutableLiveData<LiveEntity?>()

    fun calendarLiveData(): MutableLiveData<StockFinancialRecentReportCalendarLive?> = calendar

    fun liveEntityData(): MutableLiveData<LiveEntity?> = live

    /**
     * [counterId]'s latest report of period type [report] (the server's default type when null) to [success]; a failed
     * request, or none, calls [fail]. [owner]: the card's lifecycle (the request ends with the card's page).
     */
    fun loadReport(counterId: String?, report: String?, owner: LifecycleOwner?, success: (StockFinancialRecentReport) -> Unit, fail: () -> Unit) {
        val request = api.getLatestReport(counterId, report)
        if (owner != null) request.bindLifecycle(owner)
        request.enqueue(object : RequestCallback<StockFinancialRecentReport>() {
            override fun onReqSuccess(result: StockFinancialRecentReport?) {
                if (result == null) fail() else success(result)
            }

            override fun onReqFailed(code: Int, message: String?) {
                fail()
            }
        })
    }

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
