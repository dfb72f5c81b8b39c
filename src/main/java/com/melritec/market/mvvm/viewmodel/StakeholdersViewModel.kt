package com.melritec.market.mvvm.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.api.AssetAllocationApi
import com.melritec.market.api.MarketApi2
import com.melritec.market.api.MarketApi3
import com.melritec.market.mvp.model.SupplyChainModel
import com.melritec.market.mvp.model.entity.re.ReSupplyChains
import com.melritec.market.mvvm.entity.IndustrialChainEntity
import com.melritec.market.mvvm.entity.IndustrialChainModel
import com.melritec.market.mvvm.entity.StarSupply
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvp.model.entity.ReverseStockList
import com.melritec.market.mvvm.entity.CompanyInvestRelationData

/**
 * The model of a stock's supply-chain pages (BaseSupplyChainFragment's subclasses read it as viewModel) and of its
 * investments and financing page.
 */
class StakeholdersViewModel() : ViewModel() {
    interface Api {
        @GET("/v1/quote/stock/invest_financing")
        fun getInvestFinancing(@Param("counter_id") counterId: String?): NetworkRequest<CompanyInvestRelationData>
    }

    private val api = DownloadManager.getInstance().create(Api::class.java)

    /**
     * [counterId]'s stakeholders: the funds that hold it and the securities it holds, handed on together once both
     * requests have answered (null for one that failed).
     */
    fun loadStakeholders(counterId: String, result: (ReverseStockList?, CompanyInvestRelationData?) -> Unit) {
        var funds: ReverseStockList? = null
        var company: CompanyInvestRelationData? = null
        var answered = 0
        fun answer() {
            if (++answered == 2) result(funds, company)
        }
        AssetAllocationApi.getReverseStockList(counterId, -1).enqueue(object : RequestCallback<ReverseStockList>() {
            override fun onReqSuccess(data: ReverseStockList?) {
                funds = data
                answer()
            }

            override fun onReqFailed(code: Int, message: String?) {
                answer()
            }
        })
        api.getInvestFinancing(counterId).enqueue(object : RequestCallback<CompanyInvestRelationData>() {
            override fun onReqSuccess(data: CompanyInvestRelationData?) {
                company = data
                answer()
            }

            override fun onReqFailed(code: Int, message: String?) {
                answer()
            }
        })
    }

    /** The stock page's supply chain card makes its own (it is no ViewModelStoreOwner's). */
    constructor(context: Context?) : this()

    /** Requests of the stock page's supply chain card. */
    interface SupplyApi {
        /** The counters tied to a stock in the supply chain: its suppliers, its customers, its chains' other stocks. */
        @GET("/v1/quote/supply_chain/related_codes")
        fun getRelatedCodes(@Param("counter_id") counterId: String?): NetworkRequest<RelatedCodes>

        /** A stock's own supply card: its name and groups (its suppliers, the companies it supplies). */
        @GET("/v1/quote/supply_chain/stock_supply")
        fun getStockSupply(@Param("counter_id") counterId: String?): NetworkRequest<StarSupply>
    }

    class RelatedCodes(var codes: List<String>? = null)

    private val supplyApi by lazy { DownloadManager.getInstance().create(SupplyApi::class.java) }

    /** The counters tied to [counterId] in the supply chain; null when the request fails. */
    fun fetchRelatedCodes(counterId: String, result: (List<String>?) -> Unit) {
        supplyApi.getRelatedCodes(counterId).enqueue(object : RequestCallback<RelatedCodes>() {
            override fun onReqSuccess(data: RelatedCodes?) = result(data?.codes)

            override fun onReqFailed(code: Int, message: String?) = result(null)
        })
    }

    /**
     * [counterId]'s supply chain by section, once all have answered, in this order and each only when it has any:
     * the industry chains it is in, its concept chains, its groups of peers, suppliers and customers, and its own supply
     * card; [none] alone when no section has any (a failed request counts as none). The quotes of [codes] (the counters
     * the sections show) are asked for beside them.
     */
    fun fetchSupplyChains(
        counterId: String,
        codes: List<String>,
        industry: (List<IndustrialChainModel>) -> Unit,
        concept: (List<IndustrialChainModel>) -> Unit,
        upDown: (List<SupplyChainModel>) -> Unit,
        supplier: (List<StarSupply>) -> Unit,
        none: () -> Unit
    ) {
        var industries: List<IndustrialChainModel> = emptyList()
        var concepts: List<IndustrialChainModel> = emptyList()
        var groups: List<SupplyChainModel> = emptyList()
        var supplies: List<StarSupply> = emptyList()
        var answered = 0
        fun answer() {
            if (++answered < 4) return
            if (industries.isEmpty() && concepts.isEmpty() && groups.isEmpty() && supplies.isEmpty()) return none()
            if (industries.isNotEmpty()) industry(industries)
            if (concepts.isNotEmpty()) concept(concepts)
            if (groups.isNotEmpty()) upDown(groups)
            if (supplies.isNotEmpty()) supplier(supplies)
        }
        MarketUtils.fetchStocks(codes) {}
        for (isIndustry in listOf(true, false)) {
            MarketApi2.RelatedStockApi.getStockIndustrialChains(counterId, isIndustry).enqueue(object : RequestCallback<IndustrialChainEntity>() {
                override fun onReqSuccess(data: IndustrialChainEntity?) {
                    if (isIndustry) industries = data?.items.orEmpty() else concepts = data?.items.orEmpty()
                    answer()
                }

                override fun onReqFailed(code: Int, message: String?) = answer()
            })
        }
        MarketApi3.getSupplyChains(counterId).enqueue(object : RequestCallback<ReSupplyChains>() {
            override fun onReqSuccess(data: ReSupplyChains?) {
                groups = data?.chains.orEmpty().filter { !it.chains.isNullOrEmpty() }
                answer()
            }

            override fun onReqFailed(code: Int, message: String?) = answer()
        })
        supplyApi.getStockSupply(counterId).enqueue(object : RequestCallback<StarSupply>() {
            override fun onReqSuccess(data: StarSupply?) {
                if (data != null && !data.supplies.isNullOrEmpty()) supplies = listOf(data)
                answer()
            }

            override fun onReqFailed(code: Int, message: String?) = answer()
        })
    }
}
