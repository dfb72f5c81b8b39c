package com.melritec.market.api

import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param
import com.melritec.core.network.annotation.ParamArray
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.global.entity.StockGroup
import com.melritec.market.mvp.model.ConceptRanksModel
import com.melritec.market.mvp.model.MarketIndustryItem
import com.melritec.market.mvp.model.entity.HotConceptList
import com.melritec.market.mvp.model.entity.HotRankList
import com.melritec.market.mvp.model.entity.HotRankTagListBeanNew
import com.melritec.market.mvp.model.entity.IpoEntryList
import com.melritec.market.mvp.model.entity.QuoteChange
import com.melritec.market.mvp.model.entity.QuoteChangeCategory
import com.melritec.market.mvp.model.entity.StockSubject
import com.melritec.market.mvp.model.entity.StockTopics
import com.melritec.market.mvp.model.entity.re.ReAHCompareList
import com.melritec.market.mvp.model.entity.re.ReConstituents
import com.melritec.market.mvp.model.entity.re.ReStockIndustry
import com.melritec.market.mvp.model.entity.re.ReStockRank
import com.melritec.market.mvp.model.entity.re.ReStockRankListStocks

/** Market list requests. */
object MarketApi2 {
    /** Stocks related to one another, such as the A and H shares of one company. */
    interface RelatedStockApi : app.market.contracts.IndustriesContract.IndustriesModel2 {
        /** The A/H pairs by premium (sort 0: highest first, 1: lowest first); connect 1: only pairs in the stock connect. */
        @GET("/v1/quote/ah_premium/list")
        fun getAhCompareList(
            @Param("offset") offset: Int,
            @Param("limit") limit: Int,
            @Param("sort") sort: Int,
            @Param("connect") connect: Int
        ): NetworkRequest<ReAHCompareList>

        /** A stock subject (theme) with its stocks; type and market narrow a market card's subject (0, "": the subject as it is). */
        @GET("/v1/quote/subject/stocks")
        fun getStockSubject(
            @Param("subject_id") subjectId: Int,
            @Param("bmp") bmp: String,
            @Param("type") type: Int,
            @Param("market") market: String?
        ): NetworkRequest<StockSubject>

        /** The first size subjects of a type (0 stocks, 1 ETFs, 2 lite; size 0: all), with their stocks when withStocks is 1. */
        @GET("/v1/quote/subject/list")
        fun getStockTopics(@Param("size") size: Int, @Param("with_stocks") withStocks: Int, @Param("type") type: Int): NetworkRequest<StockTopics>

        /** Recommended stock groups to follow when the watchlist is empty. */
        @GET("/v1/quote/stock/recommend_groups")
        fun getRecommendStocks(): NetworkRequest<com.melritec.market.mvp.model.entity.StockRecommendNewHandler>

        /** The listings of the stock's company in each market (an A/H company: both shares). */
        @GET("/v1/quote/stock/markets")
        fun getStockIndustry(@Param("counter_id") counterId: String?): NetworkRequest<ReStockIndustry>

        /** The brokers that bought and sold the stock most over a period (type rct_1, rct_5, rct_20, rct_60: trading days). */
        @GET("/v1/quote/broker/top")
        fun getBrokerTop(@Param("counter_id") counterId: String?, @Param("type") type: String): NetworkRequest<brokermodel.BrokerTopResponse>

        /** The unusual-move alert types by category, each with the user's choice. */
        @GET("/v1/quote/change/configs")
        fun getQuoteChangeCategories(): NetworkRequest<FPageResult<QuoteChangeCategory>>

        /** Turns one alert type on (1) or off (0). */
        @POST("/v1/quote/change/config/update")
        fun updateQuoteChangeConfig(@Param("id") id: String?, @Param("enabled") enabled: Int): NetworkRequest<Any>

        /** Unusual moves, newest first: of a market, or (isChoice 1) of the watchlist's stocks; a page of size after the move lastId at lastTimestamp; date (null: any day): that day's only. all_off: every alert type is off. */
        @GET("/v1/quote/change/list")
        fun getQuoteChangeList(
            @Param("is_choice") isChoice: Int,
            @Param("size") size: Int,
            @Param("market") market: String?,
            @Param("last_id") lastId: String?,
            @Param("last_timestamp") lastTimestamp: Long,
            @Param("date") date: String?
        ): NetworkRequest<FPageResult<QuoteChange>>

        /** A market's industries by change, highest first (one entry; its lists are the industries). */
        @GET("/v1/quote/industry/leading")
        fun getLeadingIndustries(@Param("market") market: String?): NetworkRequest<FPageResult<MarketIndustryItem>>

        /** The hot rankings by kind (watchlist, trading, discussion heat ...), each with its rankings by market. */
        @GET("/v1/quote/hot_rank/tags")
        fun getHotRankTagList(): NetworkRequest<FPageResult<HotRankTagListBeanNew>>

        /** One hot ranking's stocks (a second tag's key and market). */
        @GET("/v1/quote/hot_rank/list")
        fun getHotRankList(@Param("key") key: String?, @Param("market") market: String?): NetworkRequest<HotRankList>

        /**
         * A concept's or hot board's stocks under a tab's key (sorted by field and order, a page of limit after offset) with
         * the extra tabs its drawer shows; option: how the server ranks them (ConfigManager.getRankingOption).
         */
        @GET("/v1/quote/concept/ranks")
        fun getConceptRanks(
            @Param("counter_id") counterId: String?, @Param("market") market: String, @Param("sort_field") sortField: String,
            @Param("sort_order") sortOrder: String, @Param("offset") offset: Int, @Param("limit") limit: Int,
            @Param("key") key: String, @Param("bmp") bmp: String, @Param("ranking_option") option: String
        ): NetworkRequest<ConceptRanksModel>

        /** The markets the screener covers. */
        @GET("/v1/quote/screener/markets")
        fun getScreenerMarkets(): NetworkRequest<FPageResult<com.melritec.market.mvvm.entity.SupplyMarket>>

        /** The screener's indicators, group by group. */
        @GET("/v1/quote/screener/indicator_groups")
        fun getIndicatorGroups(): NetworkRequest<FPageResult<com.melritec.market.mvp.model.entity.FilterIndicatorGroup>>

        /**
         * The stocks of a market (within an industry and a board when not 0) that meet every filter ("key:min:max", comma-separated;
         * an empty bound is open), a page (from 1) of size, sorted by an indicator (order 1 high first, 0 low first); size 0 counts only.
         */
        @GET("/v1/quote/screener/screen")
        fun screen(
            @Param("page") page: Int, @Param("size") size: Int, @Param("sort_field") sortField: String?, @Param("sort_order") sortOrder: Int,
            @Param("market") market: String?, @Param("industry") industry: Int, @Param("board") board: Int, @Param("filters") filters: String
        ): NetworkRequest<com.melritec.market.mvp.model.entity.ScreenerResult>

        /**
         * A page (from 0) of the stocks of a market (within an industry when not 0) that meet every picked indicator, sorted
         * by the indicator at sortColumn (order 1 high first, 0 low first); key names the indicators' set of columns.
         */
        @POST("/v1/quote/screener/results")
        fun screen(
            @Param("page") page: Int, @Param("size") size: Int, @Param("sort_column") sortColumn: Int, @Param("sort_order") sortOrder: Int,
            @Param("market") market: String?, @Param("industry") industry: Int,
            @Param("indicators") indicators: List<com.melritec.market.mvp.model.FilterIndicatorsBody>, @Param("key") key: String
        ): NetworkRequest<com.melritec.market.mvp.model.entity.ScreenerResult>

        /** Saves the picked indicators as the member's screener named name. */
        @POST("/v1/quote/screener/user_screeners")
        fun saveFilter(
            @Param("market") market: String?, @Param("industry") industry: Int, @Param("name") name: String,
            @Param("indicators") indicators: List<com.melritec.market.mvp.model.FilterIndicatorsBody>
        ): NetworkRequest<Any>

        /** Replaces the member's screener id with these picks (name null: kept). */
        @POST("/v1/quote/screener/user_screeners/update")
        fun updateFilter(
            @Param("market") market: String?, @Param("industry") industry: Int, @Param("id") id: Int, @Param("name") name: String?,
            @Param("indicators") indicators: List<com.melritec.market.mvp.model.FilterIndicatorsBody>
        ): NetworkRequest<Any>

        /** A market's boards the screener can keep to. */
        @GET("/v1/quote/screener/boards")
        override fun getBoardList(@Param("market") market: String?): NetworkRequest<FPageResult<com.melritec.market.mvp.model.entity.Industries>>

        /** A market's industries the screener can keep to. */
        @GET("/v1/quote/screener/industries")
        override fun getBusinessList(@Param("market") market: String?): NetworkRequest<FPageResult<com.melritec.market.mvp.model.entity.Industries>>

        /** The simple stock picker's ways in at places of the stock page (locations, comma-separated). */
        @GET("/v1/quote/screener/entrances")
        fun getScreenerEntrances(@Param("locations") locations: String): NetworkRequest<com.melritec.market.mvvm.entity.ScreenerEntrances>

        /** A market's hot ETF rankings (the tabs of the hot ETF page). */
        @GET("/v1/quote/etf/rank/config")
        fun getEtfRankConfig(@Param("market") market: String?): NetworkRequest<com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankConfig>

        /**
         * A page (offset, limit) of a market's ETFs in the ranking titleKey (secondTitleKey: a part of it, when given) that meet
         * every picked filter, sorted by the column sortKey (order 1 high first, 0 low first); total counts them all.
         */
        @POST("/v1/quote/etf/rank")
        fun queryEtfRank(
            @Param("market") market: String?, @Param("title_key") titleKey: String?, @Param("second_title_key") secondTitleKey: String?,
            @Param("filter") filter: List<com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankFilterItemRequest>,
            @Param("columns") columns: List<String>, @Param("sort_key") sortKey: String, @Param("order") order: Int,
            @Param("offset") offset: Int, @Param("limit") limit: Int
        ): NetworkRequest<com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankListData>

        /** A page (from 0) of the star companies, each with its suppliers in items. */
        @GET("/v1/quote/supply_chain/stars")
        fun getStarSuppliers(@Param("page") page: Int, @Param("size") size: Int): NetworkRequest<com.melritec.market.mvvm.entity.SupplyChainCommonBean>

        /** The chains (industry or other) that share stocks with a chain. */
        @GET("/v1/quote/industrial_chain/related")
        fun getRelatedIndustrialChains(@Param("industry_id") industryId: Int, @Param("is_industry") isIndustry: Boolean): NetworkRequest<com.melritec.market.mvvm.entity.IndustrialChainEntity>

        /** The chains (industry or other) a stock is in. */
        @GET("/v1/quote/industrial_chain/stock")
        fun getStockIndustrialChains(@Param("counter_id") counterId: String?, @Param("is_industry") isIndustry: Boolean): NetworkRequest<com.melritec.market.mvvm.entity.IndustrialChainEntity>

        /** A company's figures and its supply chain: its suppliers and customers, alone or in named groups. */
        @GET("/v1/quote/supply_chain/detail")
        fun getSupplyDetail(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvvm.entity.SupplyDetail>

        /** What the order page needs to buy or redeem a fund (prices, limits, rates, dividend options, documents). */
        @GET("/v1/fund/deal_info")
        fun getFundDealInfo(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.market.mvp.model.entity.FundDealInfo>

        /** The cash of the account channel in a currency that may buy a fund. */
        @GET("/v1/fund/available_withdraw")
        fun getAvailableWithdraw(
            @Param("account_channel") accountChannel: String?,
            @Param("currency") currency: String?
        ): NetworkRequest<com.melritec.common.global.entity.AvailableWithdraw>

        /** The fund's estimated costs (commission, platform, third party). */
        @GET("/v1/fund/estimated_cost")
        fun getAllEstimatedCost(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.common.global.entity.AllEstimatedCost>

        /** The fee of buying the fund for an amount, as the server formats it. */
        @GET("/v1/fund/estimate_fee")
        fun estimateFundFee(
            @Param("counter_id") counterId: String?,
            @Param("direction") direction: String?,
            @Param("amount") amount: String?
        ): NetworkRequest<String>

        /** Checks a fund order (Buy: amount; Sell: units) and answers the token it is then placed with. */
        @POST("/v1/fund/order/validate")
        fun validateFundOrder(
            @Param("counter_id") counterId: String?, @Param("direction") direction: String?,
            @Param("amount") amount: String?, @Param("units") units: String?, @Param("currency") currency: String?,
            @Param("order_type") orderType: String?, @Param("dividend_type") dividendType: String?
        ): NetworkRequest<com.melritec.market.mvp.model.entity.FundOrderValidate>

        /** Places a checked fund order with its token. */
        @POST("/v1/fund/order/submit")
        fun submitFundOrder(
            @Param("counter_id") counterId: String?, @Param("direction") direction: String?,
            @Param("amount") amount: String?, @Param("units") units: String?, @Param("currency") currency: String?,
            @Param("order_type") orderType: String?, @Param("dividend_type") dividendType: String?,
            @Param("auth_token") authToken: String?
        ): NetworkRequest<com.melritec.market.mvp.model.entity.FundOrderResult>

        /** A fund order of the account with the rows its result page lists and its schedule. */
        @GET("/v1/fund/order/detail")
        fun getFundOrderDetail(
            @Param("account_id") accountId: String?,
            @Param("order_id") orderId: String?
        ): NetworkRequest<com.melritec.common.global.entity.FundOrderDetailPackage>

        /** Withdraws a fund order that is not dealt yet. */
        @POST("/v1/fund/order/withdraw")
        fun withdrawFundOrder(@Param("order_id") orderId: String?): NetworkRequest<Any>

        /** The member's email address that fund documents go to. */
        @GET("/v1/fund/documents/email")
        fun getRequest(): NetworkRequest<String>

        /** Emails the fund's documents to the member. */
        @POST("/v1/fund/documents/send")
        fun sendMail(@Param("counter_id") counterId: String?): NetworkRequest<String>

        /** The markets' rank groups (type 5: one per market, its key the market's code), from offset. */
        @GET("/v1/quote/rank/groups")
        fun getMarketCategories(@Param("type") type: Int, @Param("offset") offset: Int): NetworkRequest<FPageResult<com.melritec.market.mvp.model.entity.MarketStockCategory>>

        /** How many of a market's stocks rose or fell by how much today. */
        @GET("/v1/quote/market/distribution")
        fun getIndexStatics(@Param("market") market: String?): NetworkRequest<com.melritec.market.mvp.model.entity.IndexStaticsInfo>

        /** A market's hot ETFs: the size that move most today. */
        @GET("/v1/quote/etf/hot")
        fun getHotEtfList(@Param("market") market: String?, @Param("size") size: Int): NetworkRequest<FPageResult<com.melritec.market.mvvm.entity.GlobalHotETFData>>

        /** A market's industries for its heat map, by change, highest first. */
        @GET("/v1/quote/industry/heat_map")
        fun getGlobalIndustryHeatMap(@Param("market") market: String?): NetworkRequest<FPageResult<com.melritec.market.mvvm.entity.GlobalIndustryData>>

        /** The stock's group entrances at the places (locations) asked for, keyed by location. */
        @GET("/v1/quote/stock/group_entrances")
        fun getGroupEntrances(@Param("counter_id") counterId: String, @ParamArray("locations") locations: Array<String>): NetworkRequest<com.melritec.market.mvvm.entity.GroupEntrances>

        /** Takes the member's trial of a feature (e.g. "supply_chain_try"). */
        @POST("/v1/quote/feature/trial")
        fun applyTrial(@Param("feature") feature: String): NetworkRequest<com.melritec.market.mvp.model.SupplyRecommendModel>

        /** The hot share lists, the most subscribed first, at most limit of them, as the server's JSON ({"sharelists": [...]}). */
        @GET("/v1/social/sharelists/hot")
        fun getShareLists(@Param("limit") limit: Int): NetworkRequest<String>

        /** The account's (account_channel) subscription orders of a new listing. */
        @GET("/v1/ipo/holdings")
        fun getIpoHoldings(@Param("counter_id") counterId: String?, @Param("account_channel") accountChannel: String?,
                           @Param("flag") flag: String?): NetworkRequest<com.melritec.market.mvp.model.entity.IPOHoldings>

        /** The market page's industrial chains (industries' chains), at most limit of them, each with its segments and their links. */
        @GET("/v1/quote/industrial_chain/list")
        fun industrialChains(@Param("limit") limit: Int): NetworkRequest<com.melritec.market.mvvm.entity.IndustrialChainEntity>

        /** A page (from 1, size of them) of the star companies with their groups of suppliers and customers; nextParams carries on a page. */
        @GET("/v1/quote/supply_chain/star_supplies")
        fun getStarSupplyChains(@Param("page") page: Int, @Param("size") size: Int, @Param("next_params") nextParams: String?):
            NetworkRequest<FPageResult<com.melritec.market.mvvm.entity.StarSupply>>

        /** One stock's unusual moves, newest first: a page of size after the move lastId at lastTimestamp (null, 0: the newest). */
        @GET("/v1/quote/change/stock")
        fun getQuoteChangeList(
            @Param("size") size: Int,
            @Param("last_id") lastId: String?,
            @Param("last_timestamp") lastTimestamp: Long,
            @Param("counter_id") counterId: String?
        ): NetworkRequest<FPageResult<QuoteChange>>

        companion object : RelatedStockApi by DownloadManager.getInstance().create(RelatedStockApi::class.java)

        /** The stocks that members who follow the stock also follow, the most followed first (the stock page's related module). */
        @GET("/v1/quote/stock/related")
        fun getRelatedStockInfo(@Param("counter_id") counterId: String): NetworkRequest<com.melritec.market.mvp.ui.widget.stockDetail.related.RelatedStockData>
    }

    /** Concepts (themes) of a market. */
    interface ConceptApi {
        @GET("/v1/quote/concept/hot")
        fun getHotConcepts(@Param("market") market: String?): NetworkRequest<HotConceptList>

        companion object : ConceptApi by DownloadManager.getInstance().create(ConceptApi::class.java)
    }

    /** New listings. */
    interface IpoApi {
        /** The listings of a market at one stage (subscribing, pre, listing), with the count of each stage. */
        @GET("/v1/quote/ipo/list")
        fun getIpoList(@Param("market") market: String?, @Param("stage") stage: String): NetworkRequest<IpoEntryList>

        companion object : IpoApi by DownloadManager.getInstance().create(IpoApi::class.java)
    }

    /** Stock rankings. */
    interface StockRankApi {
        /** The stocks of a market by change from the previous close, highest first. */
        @GET("/v1/quote/rank")
        fun getStockRank(@Param("market") market: String?, @Param("offset") offset: Int, @Param("limit") limit: Int): NetworkRequest<ReStockRank>

        /** A market's rankings (the rank page's categories and sub-categories). */
        @GET("/v1/quote/rank/config")
        fun getRankConfig(@Param("market") market: String?): NetworkRequest<com.melritec.market.mvp.ui.fragment.market.entity.MarketRankConfig>

        /** A page (offset, limit) of the stocks of a market's ranking, a sub-category of a category, in the ranking's order. */
        @GET("/v1/quote/rank/detail")
        fun getRankDetail(@Param("market") market: String?, @Param("first_category") firstCategory: String, @Param("sec_category") secCategory: String,
                          @Param("offset") offset: Int, @Param("limit") limit: Int): NetworkRequest<ReStockRank>

        companion object : StockRankApi by DownloadManager.getInstance().create(StockRankApi::class.java)
    }

    /**
     * The stock lists of one index, category or industry; sort 0/1: change rate down/up, 2/3: last price down/up;
     * bmp "1" when the user gets basic (delayed) quotes.
     */
    interface StockListApi {
        @GET("/v1/quote/index/constituents")
        fun getIndexConstituents(
            @Param("counter_id") counterId: String?, @Param("offset") offset: Int, @Param("limit") limit: Int,
            @Param("sort") sort: Int, @Param("bmp") bmp: String, @Param("tag") tag: String
        ): NetworkRequest<ReConstituents>

        @GET("/v1/quote/category/stocks")
        fun getCategoryStocks(
            @Param("offset") offset: Int, @Param("limit") limit: Int, @Param("category_id") categoryId: Int,
            @Param("sort") sort: Int, @Param("bmp") bmp: String
        ): NetworkRequest<ReStockRankListStocks>

        @GET("/v1/quote/industry/stocks")
        fun getIndustryStocks(
            @Param("market") market: String?, @Param("industry_id") industryId: String?, @Param("offset") offset: Int,
            @Param("limit") limit: Int, @Param("sort") sort: Int, @Param("bmp") bmp: String
        ): NetworkRequest<ReConstituents>

        /** Shares a watchlist group as a stock list with its description and cover (no group id: a new list); the saved group. */
        @POST("/v1/watchlist/group/share")
        fun shareGroup(
            @Param("group_id") groupId: String?, @Param("name") name: String?, @Param("desc") desc: String, @Param("cover") cover: String
        ): NetworkRequest<StockGroup>
    }

    private val stockLists by lazy { DownloadManager.getInstance().create(StockListApi::class.java) }

    fun getIndexConstituents(counterId: String?, offset: Int, limit: Int, sort: Int, bmp: String, tag: String) =
        stockLists.getIndexConstituents(counterId, offset, limit, sort, bmp, tag)

    fun getCategoryStocks(offset: Int, limit: Int, categoryId: Int, sort: Int, bmp: String) =
        stockLists.getCategoryStocks(offset, limit, categoryId, sort, bmp)

    fun shareGroup(groupId: String?, name: String?, desc: String, cover: String) = stockLists.shareGroup(groupId, name, desc, cover)

    fun getIndustryStocks(market: String?, industryId: String?, offset: Int, limit: Int, sort: Int, bmp: String) =
        stockLists.getIndustryStocks(market, industryId, offset, limit, sort, bmp)

    /**
     * The option lists (rankings of option contracts): the tabs of a scene, with the extended-hours lists when extend
     * is true; a tab's contracts ranked by indicator in order ("desc"/"asc"), from offset, limit of them; from names
     * the asking page ("index": the market card), type "extend" counts extended-hours trades too.
     */
    interface OptionsListApi {
        @GET("/v1/quote/options/rank/tabs")
        fun getOptionsListTabs(@Param("scene") scene: String, @Param("extend") extend: Boolean):
            NetworkRequest<FPageResult<com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListIndexItem>>

        @GET("/v1/quote/options/rank/list")
        fun getOptionsListDetail(
            @Param("key") key: String, @Param("indicator") indicator: String, @Param("order") order: String,
            @Param("offset") offset: Int, @Param("limit") limit: Int, @Param("from") from: String, @Param("type") type: String
        ): NetworkRequest<com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListDetailEntity>
    }

    private val optionsLists by lazy { DownloadManager.getInstance().create(OptionsListApi::class.java) }

    fun getOptionsListTabs(scene: String, extend: Boolean) = optionsLists.getOptionsListTabs(scene, extend)

    fun getOptionsListDetail(key: String, indicator: String, order: String, offset: Int, limit: Int, from: String, type: String) =
        optionsLists.getOptionsListDetail(key, indicator, order, offset, limit, from, type)

    /**
     * Stock Connect (direction "southbound": into Hong Kong, "northbound": into Shanghai and Shenzhen):
     * the rankings of a direction; a page of a ranking (a sub-category of a category) on a date ("":
     * the latest), by indicator in order ("desc"/"asc"); the day's money per link; the last 5/20/60
     * days' totals; and the capital chart's counters' points (line_type 1 the day's minutes, 1000
     * days, 2000 weeks; count of them ending before timestamp, 0 the latest; type 1 net buying,
     * 2 net inflow).
     */
    interface StockConnectApi {
        @GET("/v1/quote/stock_connect/rank/config")
        fun getCNHKRankConfig(@Param("direction") direction: String): NetworkRequest<com.melritec.market.mvp.ui.fragment.market.entity.MarketRankConfig>

        @GET("/v1/quote/stock_connect/rank")
        fun getCNHKRankList(
            @Param("date") date: String?, @Param("first_category") firstCategory: String, @Param("sec_category") secCategory: String,
            @Param("indicator") indicator: String, @Param("order") order: String, @Param("offset") offset: Int, @Param("limit") limit: Int
        ): NetworkRequest<com.melritec.market.mvp.ui.fragment.market.entity.CNHKRankResultBody>

        @GET("/v1/quote/stock_connect/info")
        fun getStockConnectInfo(): NetworkRequest<com.melritec.market.mvvm.entity.StockConnectInfo>

        @GET("/v1/quote/stock_connect/totals")
        fun getFundsDealsTotal(@Param("direction") direction: String): NetworkRequest<com.melritec.market.mvvm.entity.FundsDealsTotal>

        @GET("/v1/quote/stock_connect/series")
        fun getSecurityData(
            @Param("codes") codes: String, @Param("line_type") lineType: Int, @Param("timestamp") timestamp: Long,
            @Param("count") count: Int, @Param("type") type: Int, @Param("direction") direction: String
        ): NetworkRequest<com.melritec.market.mvvm.entity.SecurityData>
    }

    val stockConnect: StockConnectApi by lazy { DownloadManager.getInstance().create(StockConnectApi::class.java) }

    fun getCNHKRankList(date: String?, firstCategory: String, secCategory: String, indicator: String, order: String, offset: Int, limit: Int) =
        stockConnect.getCNHKRankList(date ?: "", firstCategory, secCategory, indicator, order, offset, limit)

    /** The "you may like" stock cards: a page of [limit] after the card [lastId] ("0": from the first). */
    interface YouMayLikeApi {
        @GET("/v1/quote/recommend/you_may_like")
        fun recommendStocks(@Param("last_id") lastId: String, @Param("limit") limit: Int):
            NetworkRequest<FPageResult<com.melritec.market.mvp.model.entity.MarketShowLike>>
    }

    fun recommendStocks(lastId: String, limit: Int) = DownloadManager.getInstance().create(YouMayLikeApi::class.java).recommendStocks(lastId, limit)
}
