package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvvm.entity.OptionsChangeItem
import com.melritec.market.mvvm.entity.OptionsChangePage

/**
 * The unusual options of one underlying on one day (an empty date: the latest day it traded): its big orders
 * (OptionsChangeBigOrderDetailActivity) or its contracts of unusual volume (OptionsChangeVolumeDetailActivity), a page
 * at a time, and the day's last trade time.
 */
class MarketOptionsChangeDetailDataModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/options/unusual/big_orders")
        fun getBigOrders(@Param("underlying_counter_id") underlyingCounterId: String, @Param("date") date: String,
                         @Param("page") page: Int, @Param("size") size: Int): NetworkRequest<OptionsChangePage>

        @GET("/v1/quote/options/unusual/volumes")
        fun getVolumes(@Param("underlying_counter_id") underlyingCounterId: String, @Param("date") date: String,
                       @Param("page") page: Int, @Param("size") size: Int): NetworkRequest<OptionsChangePage>
    }

    private var underlyingCounterId = ""
    private var date = ""
    private val bigOrders = Paged()
    private val volumes = Paged()
    private val time = MutableLiveData<String>()

    fun setUnderlyingCounterId(counterId: String) {
        underlyingCounterId = counterId
    }

    fun setDate(date: String) {
        this.date = date
    }

    fun bigOrderList(): LiveData<List<OptionsChangeItem>> = bigOrders.list

    fun hasMoreData(): LiveData<Boolean> = bigOrders.hasMore

    fun listLiveData(): LiveData<List<OptionsChangeItem>> = volumes.list

    fun hasMoreLiveData(): LiveData<Boolean> = volumes.hasMore

    fun updateTime(): LiveData<String> = time

    fun timeLiveData(): LiveData<String> = time

    /** The day's last trade time known so far: the date asked for until a page comes in. */
    fun latestUpdateTime(): String = time.value ?: date

    fun getTimeText(): String = latestUpdateTime()

    /** The first page again (isRefresh) or the next one. */
    fun loadBigOrders(isRefresh: Boolean) =
        bigOrders.load(isRefresh) { page -> api().getBigOrders(underlyingCounterId, date, page, PAGE_SIZE) }

    fun loadData(isRefresh: Boolean) =
        volumes.load(isRefresh) { page -> api().getVolumes(underlyingCounterId, date, page, PAGE_SIZE) }

    private fun api() = DownloadManager.getInstance().create(Api::class.java)

    /** One list read a page at a time; a failed page leaves the rows and hasMore unchanged. */
    private inner class Paged {
        val list = MutableLiveData<List<OptionsChangeItem>>()
        val hasMore = MutableLiveData<Boolean>()
        private var page = 0

        fun load(isRefresh: Boolean, request: (Int) -> NetworkRequest<OptionsChangePage>) {
            val next = if (isRefresh) 1 else page + 1
            request(next).enqueue(object : RequestCallback<OptionsChangePage>() {
                override fun onReqSuccess(result: OptionsChangePage?) {
                    page = next
                    result?.update_time?.let { time.value = it }
                    val rows = result?.list.orEmpty()
                    list.value = if (isRefresh) rows else list.value.orEmpty() + rows
                    hasMore.value = result?.has_more == true
                }
            })
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
