package app.timing

import com.melritec.common.global.entity.AppGuide
import com.melritec.common.global.entity.BannerResultBean
import com.melritec.common.global.entity.EventStep
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.global.entity.GuideTaskConfigData
import com.melritec.common.global.entity.InterestPointInfo
import com.melritec.common.global.entity.NewsLanguageConfig
import com.melritec.common.global.entity.SocialUrlParseResult
import com.melritec.common.global.entity.WarrantConfigBean
import com.melritec.common.global.entity.WarrantListBean
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param
import com.melritec.core.network.annotation.ParamArray
import kotlinx.coroutines.async

/**
 * The app's requests for banners and other content placed on its screens.
 */
object QuoteApiWrapper {

    internal interface Api {
        /** The member's content language switches. */
        @GET("/v1/member/content_language")
        fun getNewsLanguageConfig(): NetworkRequest<NewsLanguageConfig>

        /** The banners of each place in keys (comma separated). */
        @GET("/v1/banners")
        fun getBanners(@Param("keys") keys: String): NetworkRequest<BannerResultBean>

        /** The member closed the banner id: the server leaves it out from now on. */
        @POST("/v1/banners/close")
        fun closeBanner(@Param("id") id: String?): NetworkRequest<Any?>

        /** The popup the server wants shown now, or none (data null). */
        @GET("/v1/popup_event")
        fun getPopupEvent(@Param("preview") preview: Boolean, @Param("pop") pop: Boolean): NetworkRequest<EventStep?>

        /** Reports a shown popup's meta (its fields go into the body). */
        @POST("/v1/popup_event/meta")
        fun uploadEventMeta(meta: Map<String, String>): NetworkRequest<Any?>

        /** The server's reading of a link shared into the app; refused when the app can't open it. */
        @GET("/v1/social/parse_url")
        fun parseSocialUrl(@Param("url") url: String): NetworkRequest<SocialUrlParseResult>

        /** The guides the server offers now (their keys). */
        @GET("/v1/app_guides")
        fun fetchAppGuides(): NetworkRequest<FPageResult<AppGuide>>

        /** The signed-in member's guide task config. */
        @GET("/v1/guide_task_config")
        fun fetchGuideTaskConfig(): NetworkRequest<GuideTaskConfigData>

        /** The interest point tip for the account (an empty body: none). */
        @GET("/v1/quote/interest_point")
        fun getInterestPoint(@Param("account_key") accountKey: String?): NetworkRequest<InterestPointInfo>

        /** The warrant list's columns, filters and first sort. */
        @GET("/v1/quote/warrant/config")
        fun warrantConfig(): NetworkRequest<WarrantConfigBean>

        /** A page of the warrants of an underlying: sorted by column sortIndex (sortType 1 descending, 0 ascending), filtered by filterMap's fields and the chosen values. */
        @GET("/v1/quote/warrant/list")
        fun warrantList(
            @Param("counter_id") counterId: String, @Param("sort_index") sortIndex: String, @Param("sort_type") sortType: String,
            @Param("offset") offset: String, @Param("limit") limit: String, filterMap: Map<String, String>?, @ParamArray("select") select: Array<String>
        ): NetworkRequest<WarrantListBean>

        /** The banners of place key on a stock's page: those for its template, market, the stock or its underlying. */
        @GET("/v1/banners/counter")
        fun fetchBanners(
            @Param("key") key: String?, @Param("tpl") tpl: String?, @Param("market") market: String?,
            @Param("counter_id") counterId: String?, @Param("underlying_counter_id") underlyingCounterId: String?
        ): NetworkRequest<FPageResult<com.melritec.common.global.entity.Banner>>

        /** The security's notice (tips, new counter id) for the counter. */
        @GET("/v1/quote/security")
        fun getSecurity(@Param("counter_id") counterId: String?): NetworkRequest<com.melritec.common.global.entity.Security>
    }

    internal val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }

    @JvmField
    val instance: QuoteApiWrapper = this

    fun getNewsLanguageConfig(): NetworkRequest<NewsLanguageConfig> = api.getNewsLanguageConfig()

    fun getBanners(keys: String): NetworkRequest<BannerResultBean> = api.getBanners(keys)

    fun closeBanner(id: String?): NetworkRequest<Any?> = api.closeBanner(id)

    fun getPopupEvent(preview: Boolean, pop: Boolean): NetworkRequest<EventStep?> = api.getPopupEvent(preview, pop)

    fun uploadEventMeta(meta: Map<String, String>): NetworkRequest<Any?> = api.uploadEventMeta(meta)

    fun parseSocialUrl(url: String): NetworkRequest<SocialUrlParseResult> = api.parseSocialUrl(url)

    fun fetchAppGuides(): NetworkRequest<FPageResult<AppGuide>> = api.fetchAppGuides()

    fun fetchGuideTaskConfig(): NetworkRequest<GuideTaskConfigData> = api.fetchGuideTaskConfig()

    fun getInterestPoint(accountKey: String?): NetworkRequest<InterestPointInfo> = api.getInterestPoint(accountKey)

    /** The answer code of a GET of url, -1 when none came. */
    class PingResult(private val code: Int) {
        fun code(): Int = code
    }

    /** Asks url on an IO thread; the result is its answer's code. */
    fun ping(url: String): kotlinx.coroutines.Deferred<PingResult> = kotlinx.coroutines.GlobalScope.async(kotlinx.coroutines.Dispatchers.IO) {
        try {
            DownloadManager.getInstance().client.newCall(okhttp3.Request.Builder().url(url).build()).execute().use { PingResult(it.code) }
        } catch (e: java.io.IOException) {
            PingResult(-1)
        }
    }

    /** The banners of place [key] on the page of [counterId] (template [tpl], [market]; an option's or warrant's [underlyingCounterId]). */
    fun fetchBanners(key: String?, tpl: String?, market: String?, counterId: String?, underlyingCounterId: String?):
        NetworkRequest<FPageResult<com.melritec.common.global.entity.Banner>> = api.fetchBanners(key, tpl, market, counterId, underlyingCounterId)

    fun getSecurity(counterId: String?): NetworkRequest<com.melritec.common.global.entity.Security> = api.getSecurity(counterId)
}
