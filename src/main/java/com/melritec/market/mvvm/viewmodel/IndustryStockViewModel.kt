package com.melritec.market.mvvm.viewmodel

import callback.RequestCallback
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.melritec.common.global.entity.Stock
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import java.io.Serializable

/** A stock of an industrial chain, with the figures the tabs of IndustryStockFragment show; chose: picked to compare. */
data class IndustryStock(
    val counter_id: String = "",
    val name: String? = null,
    val market: String? = null,
    val operating_revenue: String? = null,
    val net_profit: String? = null,
    val roe: String? = null,
    val net_profit_margin: String? = null,
    val total_assets: String? = null,
    val mkt_val: String? = null,
    val main_industry: String? = null,
    val max_business_name: String? = null,
    val chose: Boolean = false,
    val max_business_ratio: String? = null,
    val leverage: String? = null,
    val assetTurn: String? = null,
    val financial_report_type: String? = null,
    val currency: String? = null,
    val operating_revenue_yoy: String? = null,
    val net_profit_yoy: String? = null,
    val isFirstChose: Boolean = false
) : Serializable

/** A link of a chain's part (e.g. "Carmakers") and its stocks; opened: its stocks show. */
data class IndustrySection(val name: String? = null, val opened: Boolean = true, val stocks: List<IndustryStock>? = null) : Serializable

/** A part of a chain (e.g. "Upstream") and its links. */
data class IndustryModule(val name: String? = null, val items: List<IndustrySection>? = null) : Serializable

/** An industrial chain's stocks by part and link; counter_id_list: all of them, for their quotes. */
data class IndustryEntry(val items: List<IndustryModule>? = null, val counter_id_list: List<String>? = null) : Serializable

/**
 * entry: the chain's stocks as shown; data_stockPK: the entry after each pick of a stock to compare; quoteData: the
 * quote centre's quotes of the stocks; viewConfig: the cells show their follow button (off while a screenshot is taken).
 */
data class IndustryStockState(
    val entry: IndustryEntry? = null,
    val data_stockPK: IndustryEntry? = null,
    val quoteData: Map<String, Stock> = emptyMap(),
    val viewConfig: Boolean = true
) : MavericksState {
    /** What the compare sheet (IndustryStockChoseFragment) shows: the same entry. */
    val data: IndustryEntry? get() = entry
}

class IndustryStockViewModel(state: IndustryStockState) : MavericksViewModel<IndustryStockState>(state) {
    interface Api {
        @GET("/v1/quote/industrial_chain/stocks")
        fun getIndustryStocks(@Param("industry_id") industryId: String?, @Param("counter_id") counterId: String?,
                              @Param("is_industry") isIndustry: Boolean): NetworkRequest<IndustryEntry>
    }

    private val api = DownloadManager.getInstance().create(Api::class.java)

    /** The chain's stocks from the server. */
    fun initData(industryId: String, counterId: String, isIndustry: Boolean) {
        api.getIndustryStocks(industryId, counterId, isIndustry).enqueue(object : RequestCallback<IndustryEntry>() {
            override fun onReqSuccess(result: IndustryEntry?) {
                setState { copy(entry = result) }
                fetchIndustryStockInfo()
            }
        })
    }

    /** The compare sheet starts from the entry the list shows. */
    fun initData(entry: IndustryEntry?) = setState { copy(entry = entry, data_stockPK = entry) }

    /** The quotes the quote centre now holds of the chain's stocks. */
    fun fetchIndustryStockInfo() = withState { state ->
        val quotes = state.entry?.counter_id_list.orEmpty()
            .mapNotNull { id -> QuoteDataCenter.getInstance().getStock(id)?.let { id to it } }.toMap()
        setState { copy(quoteData = quotes) }
    }

    fun updateEntry(entry: IndustryEntry?) = setState { copy(entry = entry) }

    fun updateScreenShot(showFollow: Boolean) = setState { copy(viewConfig = showFollow) }

    /** open: the link at [module]/[section] opens or closes; else the stock [counterId] in it is picked or let go. */
    fun toggleItem(module: Int, section: Int, counterId: String?, open: Boolean) = setState {
        val old = entry ?: return@setState this
        val next = old.copy(items = old.items?.mapIndexed { m, part ->
            if (m != module) part else part.copy(items = part.items?.mapIndexed { s, link ->
                when {
                    s != section -> link
                    open -> link.copy(opened = !link.opened)
                    else -> link.copy(stocks = link.stocks?.map { if (it.counter_id == counterId) it.copy(chose = !it.chose) else it })
                }
            })
        })
        if (open) copy(entry = next) else copy(entry = next, data_stockPK = next)
    }
}
