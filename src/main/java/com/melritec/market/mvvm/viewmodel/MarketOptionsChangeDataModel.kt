package com.melritec.market.mvvm.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.google.gson.JsonObject
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.MarketTimeListener
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.utils.AbConfigManager
import com.melritec.common.router.ServiceRouter
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvvm.entity.OptionsChangeItem
import com.melritec.market.mvvm.entity.OptionsChangePage
import lb.quote.gateway.MarketTimeOuterClass.MarketTime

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

    private val markets = MarketRepository()

    fun marketRepository(): MarketRepository = markets

    /** The market's options have extended-hours quotes (US, while the server's "option_extend_quote" is on). */
    fun isExtendAvailable(market: String): Boolean = AbConfigManager.isAbEnabled() && market.equals("US", ignoreCase = true)

    /** The server's guide to upgrading the member's option quotes (config "option_quote_upgrade_guide": title, desc, url), if any. */
    fun upgradeGuideConfig(): JsonObject? =
        ConfigManager2.getInstance().getConfig("option_quote_upgrade_guide")?.takeIf { it.isJsonObject }?.asJsonObject

    /** The member is out of the session that the options' flow is served to. */
    fun isEvicted(): Boolean = !ServiceRouter.accountService().isLoggedIn

    /** The markets' trading status from the quote center, heard while an owner lives. */
    class MarketRepository {
        /**
         * Calls [onChange] (market, trade status, timestamp) when one of [markets] changes status; with [immediate], its
         * status as first heard too. Stops when [owner] is destroyed.
         */
        fun observeMarkets(markets: Array<String>, owner: LifecycleOwner, immediate: Boolean, onChange: (String, Int, Long) -> Unit) {
            val last = HashMap<String, Int>()
            val listener = object : MarketTimeListener {
                override fun onMarketTimeChange(marketTime: MarketTime) {
                    val market = markets.firstOrNull { it.equals(marketTime.market, ignoreCase = true) } ?: return
                    val before = last.put(market, marketTime.tradeStatus)
                    if (before == null && !immediate || before == marketTime.tradeStatus) return
                    onChange(market, marketTime.tradeStatus, marketTime.timestamp)
                }
            }
            QuoteDataCenter.getInstance().addMarketTimeListener(listener)
            owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    QuoteDataCenter.getInstance().removeMarketTimeListener(listener)
                }
            })
        }
    }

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
