package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvvm.entity.FinancialRecentReport
import com.melritec.market.mvvm.entity.FinancialRecentReportItem
import com.melritec.market.mvvm.entity.FinancialRecentReportValue

/**
 * The recent report page's data (FinancialRecentReportActivity): a stock's reports of one period type, and the same
 * figures turned into the table's rows (a row per figure, a column per report); no reports, or a failed request,
 * is the empty state.
 */
class FinancialRecentReportViewModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/financial/recent_report")
        fun getRecentReport(@Param("counter_id") counterId: String?, @Param("period") period: String?): NetworkRequest<FinancialRecentReport>
    }

    private val api = DownloadManager.getInstance().create(Api::class.java)
    private val report = MutableLiveData<FinancialRecentReport>()
    private val items = MutableLiveData<List<FinancialRecentReportItem>>()
    private val empty = MutableLiveData<Boolean>()

    fun reportData(): LiveData<FinancialRecentReport> = report

    fun reportItems(): LiveData<List<FinancialRecentReportItem>> = items

    fun emptyState(): LiveData<Boolean> = empty

    /** [counterId]'s reports of [period] (the server's default type when null). */
    fun fetchReport(counterId: String?, period: String?) {
        api.getRecentReport(counterId, period).enqueue(object : RequestCallback<FinancialRecentReport>() {
            override fun onReqSuccess(result: FinancialRecentReport?) {
                if (result == null || result.list.isNullOrEmpty()) {
                    empty.value = true
                    return
                }
                report.value = result
                items.value = rows(result)
                empty.value = false
            }

            override fun onReqFailed(code: Int, message: String?) {
                empty.value = true
            }
        })
    }

    /** A row per figure, in the order the reports first name them; a report without the figure shows
     * it as none ("--"). */
    private fun rows(result: FinancialRecentReport): List<FinancialRecentReportItem> {
        val periods = result.list.orEmpty()
        val names = LinkedHashMap<String, FinancialRecentReportValue>()
        periods.forEach { period -> period.items.orEmpty().forEach { if (it.name != null) names.putIfAbsent(it.name!!, it) } }
        return names.values.map { first ->
            FinancialRecentReportItem(first.name, first.description, periods.map { period ->
                period.items.orEmpty().firstOrNull { it.name == first.name } ?: FinancialRecentReportValue().apply { released = true }
            })
        }
    }
}
