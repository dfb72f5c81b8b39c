package com.melritec.search.export.api

import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.common.global.entity.SearchSignalData
import com.melritec.search.export.entity.SearchHome
import com.melritec.search.export.entity.SearchStock

/**
 * Product search. src names the page that searches ("add_watchlist", "post_topic" ...); lastId and
 * lastScore page on after the last result shown.
 */
interface SearchApi {
    @GET("/v1/search/product")
    fun searchStock(
        @Param("k") keyword: String?,
        @Param("src") src: String?,
        @Param("member_id") memberId: String?,
        @Param("last_id") lastId: String?,
        @Param("last_score") lastScore: String?,
        @Param("page") page: Int,
        @Param("need_quote") needQuote: Int,
        @Param("product_type") productType: String?,
        @Param("counter_types") counterTypes: String? = null,
        @Param("market") market: String? = null
    ): NetworkRequest<SearchStock>

    /** The search home: hint keyword and rolling notices. */
    @GET("/v1/search/home")
    fun searchHome(): NetworkRequest<SearchHome>

    /** The page a keyword jumps to, if it names one. */
    @GET("/v1/search/signal")
    fun searchSignal(@Param("k") keyword: String?): NetworkRequest<SearchSignalData>

    companion object {
        private val api: SearchApi by lazy { DownloadManager.getInstance().create(SearchApi::class.java) }

        @JvmStatic
        fun get(): SearchApi = api
    }
}
