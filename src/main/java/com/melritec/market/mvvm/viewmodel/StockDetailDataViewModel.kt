package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import callback.RequestCallback2
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param
import com.melritec.market.api.MarketApi3
import com.melritec.market.mvvm.entity.CompanyInvestRelationBean
import com.melritec.market.mvvm.entity.CompanyInvestRelations
import com.melritec.market.mvvm.entity.ConceptsInfo
import com.melritec.market.mvvm.entity.IndustryIndicatorList
import com.melritec.market.mvvm.entity.RecommendStockList
import com.melritec.market.mvvm.entity.StockHolder
import com.melritec.market.mvvm.entity.StockHolders
import com.melritec.market.mvvm.entity.StockOperatingStatementList
import com.melritec.market.mvvm.entity.StockScoreAgreementData
import com.melritec.market.mvvm.entity.StockScoreIndustryRatingData

/** The stock page's data that its profile cards share (one per page, the activity's). */
class StockDetailDataViewModel : ViewModel() {
    interface Api {
        @GET("/v1/quote/stock/holders")
        fun getShareHolders(@Param("counter_id") counterId: String?): NetworkRequest<StockHolders>

        @GET("/v1/quote/stock/invest_relations")
        fun getInvestRelations(@Param("counter_id") counterId: String?): NetworkRequest<CompanyInvestRelations>

        @GET("/v1/quote/stock/score")
        fun getStockScore(@Param("counter_id") counterId: String?): NetworkRequest<StockScoreIndustryRatingData>

        @GET("/v1/quote/stock/score/agreement")
        fun getScoreAgreement(): NetworkRequest<StockScoreAgreementData>

        @POST("/v1/quote/stock/score/agreement/sign")
        fun signScoreAgreement(@Param("index") index: Int): NetworkRequest<Any>

        @GET("/v1/quote/stock/operating_statements")
        fun getOperatingStatements(@Param("counter_id") counterId: String?, @Param("is_from_detail") isFromDetail: Boolean): NetworkRequest<StockOperatingStatementList>

        @GET("/v1/quote/stock/style_recommend")
        fun getRecommendStocks(@Param("counter_id") counterId: String?, @Param("last_id") lastId: Int, @Param("size") size: Int): NetworkRequest<RecommendStockList>
    }

    private val api = DownloadManager.getInstance().create(Api::class.java)

    /** [counterId]'s largest holders and the page that lists them all; none (and no page) when the request fails. */
    fun loadShareHolders(counterId: String, result: (MutableList<StockHolder>, String?) -> Unit) {
        api.getShareHolders(counterId).enqueue(object : RequestCallback<StockHolders>() {
            override fun onReqSuccess(data: StockHolders?) {
                result(data?.list.orEmpty().toMutableList(), data?.jump_url)
            }

            override fun onReqFailed(code: Int, message: String?) {
                result(mutableListOf(), null)
            }
        })
    }

    /** [counterId]'s investment portfolio: its largest holdings, the counter whose page lists them all, how many; none when the request fails. */
    fun loadInvestRelations(counterId: String, result: (MutableList<CompanyInvestRelationBean>, String?, Int) -> Unit) {
        api.getInvestRelations(counterId).enqueue(object : RequestCallback<CompanyInvestRelations>() {
            override fun onReqSuccess(data: CompanyInvestRelations?) {
                result(data?.list.orEmpty().toMutableList(), data?.counter_id, data?.total ?: 0)
            }

            override fun onReqFailed(code: Int, message: String?) {
                result(mutableListOf(), null, 0)
            }
        })
    }

    /** [counterId]'s industry ranked by [indicator] in [market] (the first page); null when the request fails. */
    fun loadIndustryIndicator(counterId: String, market: String?, indicator: String, result: (IndustryIndicatorList?) -> Unit) {
        MarketApi3.getIndustryIndicator("", counterId, market, indicator, 1, 20).enqueue(object : RequestCallback<IndustryIndicatorList?>() {
            override fun onReqSuccess(data: IndustryIndicatorList?) {
                result(data)
            }

            override fun onReqFailed(code: Int, message: String?) {
                result(null)
            }
        })
    }

    /**
     * [counterId]'s rating; [mode] is ApiRequestHelper's (1: the network's answer only), onSuccess is told whether the
     * answer is the kept one. Nothing is called back once [owner] is destroyed.
     */
    fun loadStockScore(counterId: String, mode: Int, onSuccess: (Boolean, StockScoreIndustryRatingData) -> Unit,
                       onError: () -> Unit, owner: LifecycleOwner?) {
        fun alive() = owner?.lifecycle?.currentState != Lifecycle.State.DESTROYED
        ApiRequestHelper.request(mode, api.getStockScore(counterId), object : RequestCallback2<StockScoreIndustryRatingData>() {
            override fun onReqSuccess(isFromCache: Boolean, result: StockScoreIndustryRatingData?) {
                if (!alive()) return
                if (result == null) onError() else onSuccess(isFromCache, result)
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (alive()) onError()
            }
        })
    }

    /**
     * A page of [size] stocks of [counterId]'s style after the one [lastId] (0: the first page), from the network;
     * onSuccess is told whether the page is the kept one. Nothing is called back once [owner] is destroyed.
     */
    fun loadRecommendStocks(counterId: String?, lastId: Int, size: Int, onSuccess: (RecommendStockList, Boolean) -> Unit,
                            onError: () -> Unit, owner: LifecycleOwner?) {
        fun alive() = owner?.lifecycle?.currentState != Lifecycle.State.DESTROYED
        ApiRequestHelper.request(1, api.getRecommendStocks(counterId, lastId, size), object : RequestCallback2<RecommendStockList>() {
            override fun onReqSuccess(isFromCache: Boolean, result: RecommendStockList?) {
                if (alive()) onSuccess(result ?: RecommendStockList(), isFromCache)
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (alive()) onError()
            }
        })
    }

    /** [counterId]'s concept introduction; onError on a failure or an empty answer. Bound to [owner]. */
    fun loadConceptsInfo(counterId: String?, onSuccess: (ConceptsInfo) -> Unit, onError: () -> Unit, owner: LifecycleOwner?) {
        MarketApi3.getConceptsInfo(counterId).bindLifecycle(owner).enqueue(object : RequestCallback<ConceptsInfo>() {
            override fun onReqSuccess(result: ConceptsInfo?) {
                if (result == null) onError() else onSuccess(result)
            }

            override fun onReqFailed(code: Int, message: String?) {
                onError()
            }
        })
    }

    /** The rating's terms: result(accepted, their version, the terms); not called when the request fails. */
    fun requestAgreement(result: (Boolean, Int, StockScoreAgreementData?) -> Unit) {
        api.getScoreAgreement().enqueue(object : RequestCallback<StockScoreAgreementData>() {
            override fun onReqSuccess(data: StockScoreAgreementData?) {
                result(data?.signed == true, data?.index ?: 0, data)
            }
        })
    }

    /** Accepts version [index] of the rating's terms; result(true) once the server has taken it. */
    fun signAgreement(index: Int, result: (Boolean) -> Unit) {
        api.signScoreAgreement(index).enqueue(object : RequestCallback<Any>() {
            override fun onReqSuccess(data: Any?) {
                result(true)
            }

            override fun onReqFailed(code: Int, message: String?) {
                result(false)
            }
        })
    }

    /** [counterId]'s operating statements, newest first ([isFromDetail]: for the stock page's card); onFailure when the request fails. */
    fun getStockOperatingStatementData(counterId: String?, isFromDetail: Boolean, onSuccess: (StockOperatingStatementList) -> Unit,
                                       onFailure: () -> Unit) {
        api.getOperatingStatements(counterId, isFromDetail).enqueue(object : RequestCallback<StockOperatingStatementList>() {
            override fun onReqSuccess(data: StockOperatingStatementList?) {
                onSuccess(data ?: StockOperatingStatementList())
            }

            override fun onReqFailed(code: Int, message: String?) {
                onFailure()
            }
        })
    }

    // The company's main products (StockDetailCompanyProductsView).
    interface CompanyApi {
        @GET("/v1/quote/stock/company_products")
        fun getCompanyProducts(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.CompanyProducts>
    }

    private val companyApi = DownloadManager.getInstance().create(CompanyApi::class.java)

    /** [counterId]'s main products card; nothing is called back when the request fails. */
    fun loadCompanyProducts(counterId: String?, result: (com.melritec.market.mvvm.entity.CompanyProducts) -> Unit) {
        companyApi.getCompanyProducts(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.CompanyProducts>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.CompanyProducts?) {
                data?.let(result)
            }

            override fun onReqFailed(code: Int, message: String?) {
            }
        })
    }

    // Part M12's analysis tabs: the institutional view and the investment style.
    interface AnalysisApi {
        @GET("/v1/quote/stock/institutional_view")
        fun getInstitutionalView(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvp.model.entity.InstitutionalViewEntity>

        @GET("/v1/quote/stock/style")
        fun getStockStyle(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.StockStyleTextData>

        @GET("/v1/quote/stock/industry_brief")
        fun getIndustryBriefInfo(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.IndustryBriefInfo>

        @GET("/v1/quote/stock/ipo_base_info")
        fun getIpoBaseInfo(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.IpoBaseInfo>

        @GET("/v1/quote/fund/base_info")
        fun getFundBaseInfo(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.StockStyleTextData>

        @GET("/v1/quote/fund/etf_dec_info")
        fun getEtfDecInfo(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.StockETFDecInfo>
    }

    private val analysisApi = DownloadManager.getInstance().create(AnalysisApi::class.java)

    /** [counterId]'s analysts' ratings and target prices by month; onError on a failure. Nothing is called back once [owner] is destroyed. */
    fun fetchInstitutionalView(counterId: String?, onSuccess: (com.melritec.market.mvp.model.entity.InstitutionalViewEntity) -> Unit,
                               onError: () -> Unit, owner: LifecycleOwner?) {
        fun alive() = owner?.lifecycle?.currentState != Lifecycle.State.DESTROYED
        analysisApi.getInstitutionalView(counterId).enqueue(object : RequestCallback<com.melritec.market.mvp.model.entity.InstitutionalViewEntity>() {
            override fun onReqSuccess(data: com.melritec.market.mvp.model.entity.InstitutionalViewEntity?) {
                if (alive()) onSuccess(data ?: com.melritec.market.mvp.model.entity.InstitutionalViewEntity())
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (alive()) onError()
            }
        })
    }

    /** [counterId]'s investment style (size, style and their grid cell); onError on a failure. Bound to [owner]. */
    fun loadStockScore(counterId: String?, onSuccess: (com.melritec.market.mvvm.entity.StockStyleTextData) -> Unit, onError: () -> Unit,
                       owner: LifecycleOwner?) {
        fun alive() = owner?.lifecycle?.currentState != Lifecycle.State.DESTROYED
        analysisApi.getStockStyle(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.StockStyleTextData>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.StockStyleTextData?) {
                if (!alive()) return
                if (data == null) onError() else onSuccess(data)
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (alive()) onError()
            }
        })
    }

    /** A fund's base info, its investment style among it; onError on a failure. */
    fun loadFundBaseInfo(counterId: String?, onSuccess: (com.melritec.market.mvvm.entity.StockStyleTextData) -> Unit, onError: () -> Unit) {
        analysisApi.getFundBaseInfo(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.StockStyleTextData>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.StockStyleTextData?) {
                if (data == null) onError() else onSuccess(data)
            }

            override fun onReqFailed(code: Int, message: String?) {
                onError()
            }
        })
    }

    /** An ETF's description card; onError on a failure or an empty answer. */
    fun loadEtfDecInfo(counterId: String?, onSuccess: (com.melritec.market.mvvm.entity.StockETFDecInfo) -> Unit, onError: () -> Unit) {
        analysisApi.getEtfDecInfo(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.StockETFDecInfo>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.StockETFDecInfo?) {
                if (data == null) onError() else onSuccess(data)
            }

            override fun onReqFailed(code: Int, message: String?) {
                onError()
            }
        })
    }

    /** The brief introduction of [counterId]'s industry; null when there is none or the request fails. */
    fun fetchIndustryBriefInfo(counterId: String?, result: (com.melritec.market.mvvm.entity.IndustryBriefInfo?) -> Unit) {
        analysisApi.getIndustryBriefInfo(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.IndustryBriefInfo>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.IndustryBriefInfo?) {
                result(data)
            }

            override fun onReqFailed(code: Int, message: String?) {
                result(null)
            }
        })
    }

    /** A stock being listed: its offer price range and shares; nothing is called back when the request fails. */
    fun fetchIpoBaseInfo(counterId: String?, result: (com.melritec.market.mvvm.entity.IpoBaseInfo) -> Unit) {
        analysisApi.getIpoBaseInfo(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.IpoBaseInfo>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.IpoBaseInfo?) {
                data?.let(result)
            }

            override fun onReqFailed(code: Int, message: String?) {
            }
        })
    }

    // Part M12's analysis pages: style analysis (StockDetailStyleAnalysisActivity) and rating comparison
    // (StockDetailScoreCompareAnalysisActivity). The pages' tabs read the latest answers from the LiveData.
    interface ScoreApi {
        @GET("/v1/quote/stock/score/history")
        fun getHistoryRating(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.StockHistoryRatingData>

        @GET("/v1/quote/stock/score/industry_stocks")
        fun getIndustryStocks(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.StockIndustryStocks>
    }

    private val scoreApi = DownloadManager.getInstance().create(ScoreApi::class.java)
    private val scoreDetail = androidx.lifecycle.MutableLiveData<com.melritec.market.mvvm.entity.StockStyleTextData>()
    private val industryRating = androidx.lifecycle.MutableLiveData<StockScoreIndustryRatingData>()
    private val historyRating = androidx.lifecycle.MutableLiveData<com.melritec.market.mvvm.entity.StockHistoryRatingData>()

    fun scoreDetailLiveData(): androidx.lifecycle.LiveData<com.melritec.market.mvvm.entity.StockStyleTextData> = scoreDetail

    fun industryRatingLiveData(): androidx.lifecycle.LiveData<StockScoreIndustryRatingData> = industryRating

    fun historyRatingLiveData(): androidx.lifecycle.LiveData<com.melritec.market.mvvm.entity.StockHistoryRatingData> = historyRating

    /** [counterId]'s style scoring (size, style, grid cell, when rated), kept in [scoreDetailLiveData]. Bound to [owner]. */
    fun loadScoreDetail(counterId: String?, onSuccess: (com.melritec.market.mvvm.entity.StockStyleTextData) -> Unit, onError: () -> Unit,
                        owner: LifecycleOwner?) {
        loadStockScore(counterId, {
            scoreDetail.value = it
            onSuccess(it)
        }, onError, owner)
    }

    /**
     * [counterId]'s rating beside its industry's ([mode] is ApiRequestHelper's; [type] the rating's kind, 0 the overall),
     * kept in [industryRatingLiveData]. Bound to [owner].
     */
    fun loadIndustryRating(counterId: String?, mode: Int, type: Int, onSuccess: (Boolean, StockScoreIndustryRatingData) -> Unit,
                           onError: () -> Unit, owner: LifecycleOwner?) {
        loadStockScore(counterId.orEmpty(), mode, { cached, data ->
            industryRating.value = data
            onSuccess(cached, data)
        }, onError, owner)
    }

    /** [counterId]'s overall rating by report, oldest first, kept in [historyRatingLiveData]; onError on a failure. Bound to [owner]. */
    fun loadHistoryRating(counterId: String?, onSuccess: (com.melritec.market.mvvm.entity.StockHistoryRatingData) -> Unit, onError: () -> Unit,
                          owner: LifecycleOwner?) {
        fun alive() = owner?.lifecycle?.currentState != Lifecycle.State.DESTROYED
        scoreApi.getHistoryRating(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.StockHistoryRatingData>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.StockHistoryRatingData?) {
                if (!alive()) return
                if (data == null) onError() else {
                    historyRating.value = data
                    onSuccess(data)
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (alive()) onError()
            }
        })
    }

    /** The other rated stocks of [counterId]'s industry with their scores; none when the request fails. */
    fun loadIndustryStocks(counterId: String?, result: (List<com.melritec.market.mvvm.entity.StockIndustryListBean>) -> Unit) {
        scoreApi.getIndustryStocks(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.StockIndustryStocks>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.StockIndustryStocks?) {
                result(data?.list.orEmpty())
            }

            override fun onReqFailed(code: Int, message: String?) {
                result(emptyList())
            }
        })
    }

    // part M: top and financial cards

    /** The calls members made on [counterId] (bullish, bearish, who made them); nothing is called back when the request fails. */
    fun loadStockTrend(counterId: String, result: (com.melritec.android.mdcomment.export.entity.TopicStockTrendData) -> Unit) {
        com.melritec.android.mdcomment.export.api.CommentApi.getStockTrend(counterId)
            .enqueue(object : RequestCallback<com.melritec.android.mdcomment.export.entity.TopicStockTrendData>() {
                override fun onReqSuccess(data: com.melritec.android.mdcomment.export.entity.TopicStockTrendData?) {
                    data?.let(result)
                }
            })
    }

    interface TopCardsApi {
        @GET("/v1/quote/stock/top_news")
        fun getTopNews(@Param("counter_id") counterId: String?, @Param("omit_actions") omitActions: String?):
            NetworkRequest<com.melritec.market.mvvm.entity.StockTopNewsBean.StockTopNewsList>
    }

    private val topCardsApi = DownloadManager.getInstance().create(TopCardsApi::class.java)

    /** The news pinned on top of [counterId]'s page, but those of the actions [omitActions] lists; nothing is called back when the request fails. */
    fun fetchTopNews(counterId: String, omitActions: String?, result: (com.melritec.market.mvvm.entity.StockTopNewsBean.StockTopNewsList) -> Unit) {
        topCardsApi.getTopNews(counterId, omitActions)
            .enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.StockTopNewsBean.StockTopNewsList>() {
                override fun onReqSuccess(data: com.melritec.market.mvvm.entity.StockTopNewsBean.StockTopNewsList?) {
                    data?.let(result)
                }
            })
    }

    // part M: rating and valuation cards
    interface GradeApi {
        @GET("/v1/quote/stock/grade/rank_latest")
        fun getGradeRankLatest(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.StockGradeRankLatest>
    }

    private val gradeApi = DownloadManager.getInstance().create(GradeApi::class.java)

    /** [counterId]'s latest rating and its place in its industry; onError on a failure. Bound to [owner]. */
    fun fetchGradeRankLatest(counterId: String?, onSuccess: (com.melritec.market.mvvm.entity.StockGradeRankLatest) -> Unit, onError: () -> Unit,
                             owner: LifecycleOwner?) {
        fun alive() = owner?.lifecycle?.currentState != Lifecycle.State.DESTROYED
        gradeApi.getGradeRankLatest(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.StockGradeRankLatest>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.StockGradeRankLatest?) {
                if (alive()) onSuccess(data ?: com.melritec.market.mvvm.entity.StockGradeRankLatest())
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (alive()) onError()
            }
        })
    }

    // part M: history return card
    interface HistoryReturnApi {
        @GET("/v1/quote/stock/history_income")
        fun getHistoryIncome(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.StockHistoryIncomeData>
    }

    private val historyReturnApi = DownloadManager.getInstance().create(HistoryReturnApi::class.java)

    /** [counterId]'s return over its history, split into growth, valuation change and share return; onError on a failure. */
    fun loadHistoryIncome(counterId: String, onSuccess: (com.melritec.market.mvvm.entity.StockHistoryIncomeData) -> Unit, onError: () -> Unit) {
        historyReturnApi.getHistoryIncome(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.StockHistoryIncomeData>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.StockHistoryIncomeData?) {
                if (data != null) onSuccess(data) else onError()
            }

            override fun onReqFailed(code: Int, message: String?) {
                onError()
            }
        })
    }

    // part M: the company's one-line intro atop its profile
    interface OneWordApi {
        @GET("/v1/quote/stock/one_word")
        fun getOneWord(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.CompanyOneWordData>
    }

    private val oneWordApi = DownloadManager.getInstance().create(OneWordApi::class.java)

    /** [counterId]'s company in a line, with its profile, logo and wiki page; onError on a failure or an empty answer. */
    fun fetchOneWordData(counterId: String?, onSuccess: (com.melritec.market.mvvm.entity.CompanyOneWordData) -> Unit, onError: () -> Unit) {
        oneWordApi.getOneWord(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.CompanyOneWordData>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.CompanyOneWordData?) {
                if (data != null) onSuccess(data) else onError()
            }

            override fun onReqFailed(code: Int, message: String?) {
                onError()
            }
        })
    }

    // part M: the overview's top card (summary labels, their concepts, the market value's rank)
    interface TopInfoApi {
        @GET("/v1/quote/stock/summary")
        fun getStockSummary(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.StockSummaryInfo>

        @GET("/v1/quote/stock/concept_tags")
        fun getConceptTags(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.StockConceptTagData>
    }

    private val topInfoApi = DownloadManager.getInstance().create(TopInfoApi::class.java)

    /** [counterId]'s summary with its labels; nothing is called back when the request fails. */
    fun getStockSummaryInfo(counterId: String?, result: (com.melritec.market.mvvm.entity.StockSummaryInfo) -> Unit) {
        topInfoApi.getStockSummary(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.StockSummaryInfo>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.StockSummaryInfo?) {
                data?.let(result)
            }
        })
    }

    /** The concepts [counterId] belongs to, each with its counter id and change; nothing is called back when the request fails. */
    fun getConceptTags(counterId: String?, result: (com.melritec.market.mvvm.entity.StockConceptTagData) -> Unit) {
        topInfoApi.getConceptTags(counterId).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.StockConceptTagData>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.StockConceptTagData?) {
                data?.let(result)
            }
        })
    }

    /**
     * [counterId]'s place in its industry by [indicator], among the industry's stocks of the market of [currency]
     * (its own market when none), with [size] rows of the ranking; null when the request fails.
     */
    fun loadStockShortConfig(counterId: String?, currency: String?, indicator: String, size: Int, result: (IndustryIndicatorList?) -> Unit) {
        val market = com.melritec.common.quoteCenter.QuoteUtils.getMarketByCurrency(currency).ifEmpty { null }
        MarketApi3.getIndustryIndicator("", counterId, market, indicator, 1, size).enqueue(object : RequestCallback<IndustryIndicatorList?>() {
            override fun onReqSuccess(data: IndustryIndicatorList?) {
                result(data)
            }

            override fun onReqFailed(code: Int, message: String?) {
                result(null)
            }
        })
    }

    // part M: the earnings forecast card
    interface ForecastApi {
        @GET("/v1/quote/stock/performance_forecast")
        fun getPerformanceForecast(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.StockPerformanceForecastList>
    }

    private val forecastApi = DownloadManager.getInstance().create(ForecastApi::class.java)

    /** [counterId]'s earnings forecasts, oldest period first (none when it has none); onError when the request fails. Bound to [owner]. */
    fun loadPerformanceForecast(counterId: String?, onSuccess: (List<com.melritec.market.mvvm.entity.StockPerformanceForecastBean>) -> Unit,
                                onError: () -> Unit, owner: LifecycleOwner?) {
        forecastApi.getPerformanceForecast(counterId).bindLifecycle(owner).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.StockPerformanceForecastList>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.StockPerformanceForecastList?) {
                onSuccess(data?.list.orEmpty())
            }

            override fun onReqFailed(code: Int, message: String?) {
                onError()
            }
        })
    }

    // part M: the segment card
    interface RevenueApi {
        @GET("/v1/quote/stock/revenue")
        fun getStockRevenue(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.StockRevenue>
    }

    private val revenueApi = DownloadManager.getInstance().create(RevenueApi::class.java)

    /** [counterId]'s revenue by segment in its latest report; onError when the request fails or has none. Bound to [owner]. */
    fun loadStockRevenue(counterId: String, owner: LifecycleOwner?, onSuccess: (com.melritec.market.mvvm.entity.StockRevenue) -> Unit,
                         onError: () -> Unit) {
        revenueApi.getStockRevenue(counterId).bindLifecycle(owner).enqueue(object : RequestCallback<com.melritec.market.mvvm.entity.StockRevenue>() {
            override fun onReqSuccess(data: com.melritec.market.mvvm.entity.StockRevenue?) {
                if (data == null) onError() else onSuccess(data)
            }

            override fun onReqFailed(code: Int, message: String?) {
                onError()
            }
        })
    }

    // the panorama atop the overview (StockDetailTopInfoView2)
    interface PanoramaApi {
        @GET("/v1/quote/stock/panorama")
        fun getPanorama(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.StockPanorama>
    }

    private val panoramaApi = DownloadManager.getInstance().create(PanoramaApi::class.java)

    /**
     * [counterId]'s panorama: the kept answer first (onSuccess told it is from the cache), then the network's; onError on
     * a failure or an empty answer. Nothing is called back once [owner] is destroyed.
     */
    fun getPanorama(counterId: String?, onSuccess: (com.melritec.market.mvvm.entity.StockPanorama, Boolean) -> Unit, onError: () -> Unit,
                    owner: LifecycleOwner?) {
        fun alive() = owner?.lifecycle?.currentState != Lifecycle.State.DESTROYED
        ApiRequestHelper.request(panoramaApi.getPanorama(counterId), object : RequestCallback2<com.melritec.market.mvvm.entity.StockPanorama>() {
            override fun onReqSuccess(isFromCache: Boolean, result: com.melritec.market.mvvm.entity.StockPanorama?) {
                if (!alive()) return
                if (result == null) onError() else onSuccess(result, isFromCache)
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (alive()) onError()
            }
        })
    }
}
