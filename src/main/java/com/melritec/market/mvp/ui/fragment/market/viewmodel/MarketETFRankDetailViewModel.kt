package com.melritec.market.mvp.ui.fragment.market.viewmodel

import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.NetworkRequest
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankConfig

/** The hot ETF page's rankings: the ones it was opened with, or the market's from the server. */
class MarketETFRankDetailViewModel : ViewModel() {
    private var rankConfig: MarketETFRankConfig? = null
    private var request: NetworkRequest<MarketETFRankConfig>? = null

    /** Keeps config unless it is null (a page opened without one keeps what was loaded before). */
    fun updateRankConfig(config: MarketETFRankConfig?) {
        if (config != null) rankConfig = config
    }

    fun currentRankConfig(): MarketETFRankConfig? = rankConfig

    /** Asks the server for the market's rankings; onLoaded runs once they are in (not on a failure). */
    fun requestRankConfig(market: String?, onLoaded: () -> Unit) {
        request = MarketApi2.RelatedStockApi.getEtfRankConfig(market).enqueue(object : RequestCallback<MarketETFRankConfig>() {
            override fun onReqSuccess(result: MarketETFRankConfig?) {
                if (result?.titles.isNullOrEmpty()) return
                rankConfig = result
                onLoaded()
            }
        })
    }

    override fun onCleared() {
        request?.cancel()
    }
}
