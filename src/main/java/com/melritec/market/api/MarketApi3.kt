package com.melritec.market.api

import com.melritec.android.mdcomment.export.entity.HotRedEntity
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.mvp.model.ConceptListModel
import com.melritec.market.mvp.model.entity.CompanyActItemList
import com.melritec.common.global.entity.StockDlc
import com.melritec.common.global.entity.StockProfile
import com.melritec.market.mvvm.entity.AnalysisContainerEntity
import com.melritec.market.mvvm.entity.ConceptsInfo
import com.melritec.market.mvvm.entity.IndustryIndicatorList
import com.melritec.market.mvvm.entity.IndustryRank

/** Stock data requests of the detail pages. */
object MarketApi3 {
    interface Api {
        /** A stock's corporate actions by day (mode and type as the pages send them: the list page 1 and "3"). */
        @GET("/v1/quote/company_acts")
        fun getCompanyActList(
            @Param("counter_id") counterId: String?,
            @Param("mode") mode: Int,
            @Param("type") type: String?
        ): NetworkRequest<CompanyActItemList>

        /** The tabs of the stock's analysis page for the account. */
        @GET("/v1/quote/stock/analysis_tabs")
        fun getAnalysisContainer(@Param("counter_id") counterId: String?, @Param("account_id") accountId: String?): NetworkRequest<AnalysisContainerEntity>

        /** The stock's valuation (type: one measure, null: all) over start_date..end_date, beside its industry's (industry_counter_id). */
        @GET("/v1/quote/stock/valuation")
        fun getValuation(@Param("counter_id") counterId: String?, @Param("type") type: String?, @Param("start_date") startDate: String?,
                         @Param("end_date") endDate: String?, @Param("industry_counter_id") industryCounterId: String?): NetworkRequest<com.melritec.market.mvp.model.entity.ValuationV2Entry>

        /** The company's wiki text, which the summary page's web view renders. */
        @GET("/v1/quote/stock_wiki")
        fun getStockWiki(@Param("counter_id") counterId: String?): NetworkRequest<String>

        /** The newest item of each tab of the detail page's drawer (news, notice, topic, opinion, company act). */
        @GET("/v1/quote/stock/hot_red")
        fun getHotRed(@Param("counter_id") counterId: String?): NetworkRequest<HotRedEntity>

        /** A stock's (or an industry's, BK/<market>/<id>) places among its industry's stocks of the market, by indicator. */
        @GET("/v1/quote/industry/rank")
        fun industryRank(@Param("counter_id") counterId: String?, @Param("market") market: String?): NetworkRequest<IndustryRank>

        /** The stocks of a counter's industry (or of industry_id) in the market ranked by one indicator, paged. */
        @GET("/v1/quote/industry/indicator")
        fun getIndustryIndicator(
            @Param("industry_id") industryId: String?,
            @Param("counter_id") counterId: String?,
            @Param("market") market: String?,
            @Param("indicator") indicator: String?,
            @Param("page") page: Int,
            @Param("size") size: Int
        ): NetworkRequest<IndustryIndicatorList>

        /** The companies of an industry or concept (its counter id), by one figure (sort), in a currency, paged. */
        @GET("/v1/quote/concept/stocks")
        fun getConceptStocks(
            @Param("id") id: String?,
            @Param("sort") sort: String?,
            @Param("currency") currency: String?,
            @Param("page") page: Int,
            @Param("size") size: Int
        ): NetworkRequest<ConceptListModel>

        /** A concept's (or a stock's) introduction and its top news. */
        @GET("/v1/quote/concept/info")
        fun getConceptsInfo(@Param("counter_id") counterId: String?): NetworkRequest<ConceptsInfo>

        /** A stock's profile; for a DLC, its product block. */
        @GET("/v1/quote/stock/profile")
        fun getStockProfile(@Param("counter_id") counterId: String?): NetworkRequest<StockProfile>

        /** A DLC's product block, with its underlying. */
        @GET("/v1/quote/stock/dlc")
        fun getStockDlc(@Param("counter_id") counterId: String?): NetworkRequest<StockDlc>

        /** A stock's revenue by business in its latest report, and their total. */
        @GET("/v1/quote/stock/main_businesses")
        fun getMainBusinesses(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvp.model.entity.StockMainBusinesses>

        /** A stock's estimates of an indicator (EPS ...) by period. */
        @GET("/v1/quote/stock/estimate")
        fun getStockEstimate(@Param("counter_id") counterId: String?, @Param("indicator") indicator: String?): NetworkRequest<com.melritec.market.mvp.model.entity.StockEstimate>

        /** A stock's dividends, newest first: the first limit of them (all for 0), the count of all and the yields by year. */
        @GET("/v1/quote/stock/dividends")
        fun getDividendInfo(@Param("counter_id") counterId: String?, @Param("limit") limit: Int): NetworkRequest<com.melritec.market.mvp.model.entity.DividendInfo>
    }

    @JvmField
    val api: Api = DownloadManager.getInstance().create(Api::class.java)

    fun getStockWiki(counterId: String?): NetworkRequest<String> = api.getStockWiki(counterId)

    fun getStockEstimate(counterId: String?, indicator: String?) = api.getStockEstimate(counterId, indicator)

    fun industryRank(counterId: String?, market: String? = null): NetworkRequest<IndustryRank> = api.industryRank(counterId, market)

    fun getIndustryIndicator(industryId: String?, counterId: String?, market: String?, indicator: String?, page: Int, size: Int) =
        api.getIndustryIndicator(industryId, counterId, market, indicator, page, size)

    fun getConceptStocks(id: String?, sort: String?, currency: String?, page: Int, size: Int): NetworkRequest<ConceptListModel> =
        api.getConceptStocks(id, sort, currency, page, size)

    fun getConceptsInfo(counterId: String?): NetworkRequest<ConceptsInfo> = api.getConceptsInfo(counterId)

    fun getStockProfile(counterId: String?): NetworkRequest<StockProfile> = api.getStockProfile(counterId)

    fun getStockDlc(counterId: String?): NetworkRequest<StockDlc> = api.getStockDlc(counterId)

    fun getMainBusinesses(counterId: String?) = api.getMainBusinesses(counterId)

    fun getAnalysisContainer(counterId: String?, accountId: String?): NetworkRequest<AnalysisContainerEntity> = api.getAnalysisContainer(counterId, accountId)

    fun getValuation(counterId: String?, type: String?, startDate: String?, endDate: String?, industryCounterId: String?) =
        api.getValuation(counterId, type, startDate, endDate, industryCounterId)

    /** Requests of the stock page's industry data card. */
    interface IndustryApi {
        /** The largest companies of the counter's industry (or of industry_id) in a market by one figure (indicator), with the industry's total of it. */
        @GET("/v1/quote/concept/overview")
        fun getConceptOverview(
            @Param("industry_id") industryId: String?,
            @Param("indicator") indicator: String?,
            @Param("counter_id") counterId: String?,
            @Param("market") market: String?
        ): NetworkRequest<com.melritec.market.mvp.model.ConceptOverviewModel>
    }

    private val industryApi: IndustryApi by lazy { DownloadManager.getInstance().create(IndustryApi::class.java) }

    fun getConceptOverview(industryId: String?, indicator: String?, counterId: String?, market: String?) =
        industryApi.getConceptOverview(industryId, indicator, counterId, market)

    /** An industry's or concept's companies (id) by one figure (sort), in the currency of market (a market or a counter of it), paged. */
    fun getConceptList(market: String?, sort: String?, id: String?, page: Int, size: Int): NetworkRequest<ConceptListModel> =
        api.getConceptStocks(id, sort, com.melritec.common.quoteCenter.QuoteUtils.getCurrencyByCounterId(if (market?.contains("/") == true) market else "ST/$market/"), page, size)

    fun getDividendInfo(counterId: String?, limit: Int): NetworkRequest<com.melritec.market.mvp.model.entity.DividendInfo> = api.getDividendInfo(counterId, limit)

    /** Requests of the stock page's revenue, latest report and IPO timeline cards. */
    interface CardApi {
        /** A stock's revenue by business and by region in its past annual reports, newest first. */
        @GET("/v1/quote/stock/historical_businesses")
        fun getHistoricalBusinesses(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvp.model.entity.StockMainBusinessesOuterModel>

        /** A stock's latest financial report: its title and summary. */
        @GET("/v1/quote/financial/report")
        fun getFinancialReport(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvp.model.entity.ReportModel>

        /** A new listing's offering stages in the account's channel, its tags, issue price and whether it may be subscribed now. */
        @GET("/v1/quote/ipo/timeline")
        fun getIpoTimeline(
            @Param("counter_id") counterId: String?,
            @Param("market") market: String?,
            @Param("account_channel") accountChannel: String?,
            @Param("flag") flag: String?
        ): NetworkRequest<com.melritec.market.mvp.model.entity.IPOTimelineList>
    }

    private val cardApi: CardApi by lazy { DownloadManager.getInstance().create(CardApi::class.java) }

    fun getHistoricalBusinesses(counterId: String?) = cardApi.getHistoricalBusinesses(counterId)

    fun getFinancialReport(counterId: String?) = cardApi.getFinancialReport(counterId)

    fun getIpoTimeline(counterId: String?, market: String?, accountChannel: String?, flag: String?) =
        cardApi.getIpoTimeline(counterId, market, accountChannel, flag)

    /** The hot rankings of the stock page's price card. */
    interface HotRankApi {
        /** The hot rankings a stock stands on, its best place first, at most limit of them. */
        @GET("/v1/quote/hot_rank/stock")
        fun getStockHotRankList(@Param("counter_id") counterId: String?, @Param("limit") limit: Int): NetworkRequest<com.melritec.market.mvp.model.entity.StockABRandList>
    }

    private val hotRankApi: HotRankApi by lazy { DownloadManager.getInstance().create(HotRankApi::class.java) }

    fun getStockHotRankList(counterId: String?, limit: Int) = hotRankApi.getStockHotRankList(counterId, limit)

    /** An underlying's option trading by day. */
    interface TradeStatsApi {
        /** The size days up to the day of timestamp (seconds), oldest first; type 0: all the underlying's options. */
        @GET("/v1/quote/option/trade_stats")
        fun getTradeStats(@Param("counter_id") counterId: String?, @Param("timestamp") timestamp: String, @Param("size") size: String,
                          @Param("type") type: String): NetworkRequest<com.melritec.common.global.entity.TradeStateData>
    }

    private val tradeStatsApi: TradeStatsApi by lazy { DownloadManager.getInstance().create(TradeStatsApi::class.java) }

    fun getTradeStats(counterId: String?, timestamp: String, size: String, type: String) = tradeStatsApi.getTradeStats(counterId, timestamp, size, type)

    /** Requests of the stock page's business card: its deep-data module and its key factors. */
    interface DeepDataApi {
        /** Whether the stock has a deep-data module, and its pages. */
        @GET("/v1/quote/deep_data/module")
        fun getDeepDataModule(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.CustomModule>

        /** The stock's key factors as a tree, their number and the number of its deep-data charts. */
        @GET("/v1/quote/deep_data/key_factor")
        fun getDeepDataKeyFactor(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.DeepDataKeyFactor>
    }

    private val deepDataApi: DeepDataApi by lazy { DownloadManager.getInstance().create(DeepDataApi::class.java) }

    fun getDeepDataModule(counterId: String?) = deepDataApi.getDeepDataModule(counterId)

    fun getDeepDataKeyFactor(counterId: String?) = deepDataApi.getDeepDataKeyFactor(counterId)

    /** Requests of the stock page's supply chain and recommended stocks cards. */
    interface SupplyApi {
        /** A stock's supply chain groups: its peers, its suppliers and its customers. */
        @GET("/v1/quote/supply_chains")
        fun getSupplyChains(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvp.model.entity.re.ReSupplyChains>

        /** The stocks that viewers of a stock also like, the page after last_id ("": the first). */
        @GET("/v1/quote/stock/recommend_stocks")
        fun getRecommendStocks(@Param("counter_id") counterId: String?, @Param("last_id") lastId: String?):
            NetworkRequest<com.melritec.common.global.entity.FPageResult<com.melritec.market.mvp.model.entity.RecommendStock>>
    }

    private val supplyApi: SupplyApi by lazy { DownloadManager.getInstance().create(SupplyApi::class.java) }

    fun getSupplyChains(counterId: String?) = supplyApi.getSupplyChains(counterId)

    fun getRecommendStocks(counterId: String?, lastId: String?) = supplyApi.getRecommendStocks(counterId, lastId)

    /** The stock page's industry card and the industry plate page. */
    interface IndustryPlateApi {
        /** The industries a stock is in, each with its index counter and id, and its main one with its rise and fall counts and the stock's place by market value. */
        @GET("/v1/quote/stock/industries")
        fun getIndustries(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvp.model.entity.re.ReIndustries>

        /** An industry (industry_id, else that of its index counter_id) with the count of its stocks in each market. */
        @GET("/v1/quote/industry/markets")
        fun getIndustryMarkets(@Param("industry_id") industryId: String?, @Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvp.model.IndustryBusinessStockModel>
    }

    private val industryPlateApi: IndustryPlateApi by lazy { DownloadManager.getInstance().create(IndustryPlateApi::class.java) }

    fun getIndustries(counterId: String?) = industryPlateApi.getIndustries(counterId)

    fun getIndustryMarkets(industryId: String?, counterId: String?) = industryPlateApi.getIndustryMarkets(industryId, counterId)

    /** A stock's related stocks with their descriptions. */
    interface RelatedStockListApi {
        /** The type list (2: the stock page's reading and the no-quote company's intro) of counter_id's stocks. */
        @GET("/v1/quote/stock/related_list")
        fun getRelatedStockList(@Param("counter_id") counterId: String?, @Param("type") type: Int):
            NetworkRequest<com.melritec.common.global.entity.FPageResult<com.melritec.market.mvp.model.entity.StockDescription>>
    }

    private val relatedStockListApi: RelatedStockListApi by lazy { DownloadManager.getInstance().create(RelatedStockListApi::class.java) }

    fun getRelatedStockList(counterId: String?, type: Int) = relatedStockListApi.getRelatedStockList(counterId, type)

    /** The fund page's requests. */
    interface FundHomeApi {
        /** The member's fund risk assessment: its state, level and text, and its form and result pages. */
        @GET("/v1/fund/user_rule")
        fun getFundUserRule(): NetworkRequest<com.melritec.android.mdmarket.export.entity.FundUserRule>
    }

    private val fundHomeApi: FundHomeApi by lazy { DownloadManager.getInstance().create(FundHomeApi::class.java) }

    fun getFundUserRule() = fundHomeApi.getFundUserRule()
}
