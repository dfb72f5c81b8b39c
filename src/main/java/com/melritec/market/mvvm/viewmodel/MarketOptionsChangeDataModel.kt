package com.melritec.market.mvvm.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.common.router.ServiceRouter
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvvm.entity.OptionsChangeItem
import com.melritec.market.mvvm.entity.OptionsChangePage

/**
 * The unusual options pages' shared state: the list of underlyings of each tab ("big_order", "volume") with the last
 * trade time, and what the pages may show: the server gives the options' flow to signed-in members only, so a page
 * without a session is not permitted (hasPermission) and asks to sign in (loginStateLiveData).
 */
class MarketOptionsChangeDataModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/options/unusual/underlyings")
        fun getUnderlyings(@Param("type") type: String): NetworkRequest<OptionsChangePage>
    }

    private val permission = MutableLiveData<Boolean>()
    private val loginState = MutableLiveData<Boolean>()
    private val time = MutableLiveData<String>()
    private val underlyings = HashMap<String, MutableLiveData<List<OptionsChangeItem>>>()

    fun hasPermission(): MutableLiveData<Boolean> = permission

    fun loginStateLiveData(): MutableLiveData<Boolean> = loginState

    fun checkPermission(activity: Activity) {
        permission.value = ServiceRouter.accountService().isLoggedIn
    }

    fun checkLoginState(activity: Activity) {
        loginState.value = ServiceRouter.accountService().isLoggedIn
    }

    fun timeLiveData(): LiveData<String> = time

    fun underlyings(type: String): LiveData<List<OptionsChangeItem>> = underlyings.getOrPut(type) { MutableLiveData() }

    fun loadUnderlyings(type: String) {
        DownloadManager.getInstance().create(Api::class.java).getUnderlyings(type)
            .enqueue(object : RequestCallback<OptionsChangePage>() {
                override fun onReqSuccess(result: OptionsChangePage?) {
                    result?.update_time?.let { time.value = it }
                    underlyings.getOrPut(type) { MutableLiveData() }.value = result?.list.orEmpty()
                }
            })
    }
}
