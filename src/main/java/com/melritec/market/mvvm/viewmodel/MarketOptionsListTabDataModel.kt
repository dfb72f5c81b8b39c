package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.common.global.entity.FPageResult
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListIndexItem

/** The option lists page's tabs from the server, and whether the last request for them failed. */
class MarketOptionsListTabDataModel : ViewModel() {
    private val tabs = MutableLiveData<List<MarketOptionsListIndexItem>>()
    private val error = MutableLiveData<Boolean>()

    fun tabList(): MutableLiveData<List<MarketOptionsListIndexItem>> = tabs

    fun loadError(): MutableLiveData<Boolean> = error

    /** The tabs of [scene], with the extended-hours lists when [extend]. */
    fun requestTabs(scene: String, extend: Boolean) {
        MarketApi2.getOptionsListTabs(scene, extend).enqueue(object : RequestCallback<FPageResult<MarketOptionsListIndexItem>>() {
            override fun onReqSuccess(result: FPageResult<MarketOptionsListIndexItem>?) {
                error.value = false
                tabs.value = result?.list.orEmpty()
            }

            override fun onReqFailed(code: Int, msg: String?) {
                error.value = true
            }
        })
    }
}
