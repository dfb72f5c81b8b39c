/*
 * Holds the simple stock picker's choices as LiveData. setMarket records a preferred market code,
 * then loadMarkets fetches the config once, and that one answer fills the market list, the
 * selected market and the theme list together.
 */
package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.model.entity.re.ReConstituents
import com.melritec.market.mvvm.entity.ScreenerConfig
import com.melritec.market.mvvm.entity.ScreenerMarketConfig
import com.melritec.market.mvvm.entity.ScreenerTheme

/** The simple stock picker (SimpleStockPickerActivity): its markets and themes, the market and theme picked. */
class SimpleStockPickerViewModule : ViewModel() {
    interface Api {
        @GET("/v1/quote/screener/simple/config")
        fun getConfig(): NetworkRequest<ScreenerConfig>

        /** The stocks of a market that meet every condition of a theme. */
        @GET("/v1/quote/screener/simple/stocks")
        fun getThemeStocks(@Param("theme_id") themeId: String?, @Param("market") market: String?): NetworkRequest<ReConstituents>
    }

    private val marketConfigs = MutableLiveData<List<ScreenerMarketConfig>>()
    /**
     * Null when the config has no markets. selectedTheme is never set in this class, so the page
     * sets it itself.
     */
    private val selectedMarket = MutableLiveData<ScreenerMarketConfig?>()
    private val themes = MutableLiveData<List<ScreenerTheme>>()
    private val selectedTheme = MutableLiveData<ScreenerTheme?>()
    /**
     * Read only when the config answers, so setMarket must be called before loadMarkets to take
     * effect.
     */
    private var market: String? = null

    fun marketConfigs(): MutableLiveData<List<ScreenerMarketConfig>> = marketConfigs

    fun selectedMarket(): MutableLiveData<ScreenerMarketConfig?> = selectedMarket

    fun themes(): MutableLiveData<List<ScreenerTheme>> = themes

    fun selectedTheme(): MutableLiveData<ScreenerTheme?> = selectedTheme

    /** The market to select once the markets are loaded (else the server's first). */
    fun setMarket(market: String?) {
        this.market = market
    }

    fun loadMarkets() {
        DownloadManager.getInstance().create(Api::class.java).getConfig()
            .enqueue(object : RequestCallback<ScreenerConfig>() {
                override fun onReqSuccess(result: ScreenerConfig?) {
                    val markets = result?.markets.orEmpty()
                    marketConfigs.value = markets
                    // A code matching no market, or no code set, falls back to the first: with
                    // markets [US, HK], "HK" selects HK and "SG" selects US.
                    selectedMarket.value = markets.firstOrNull { it.code == market } ?: markets.firstOrNull()
                    themes.value = result?.themes.orEmpty()
                }
            })
    }
}
