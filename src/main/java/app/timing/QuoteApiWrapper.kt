package app.timing

import com.melritec.common.global.entity.BannerResultBean
import com.melritec.common.global.entity.SocialUrlParseResult
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param

/**
 * The app's requests for banners and other content placed on its screens.
 */
object QuoteApiWrapper {

    internal interface Api {
        /** The banners of each place in keys (comma separated). */
        @GET("/v1/banners")
        fun getBanners(@Param("keys") keys: String): NetworkRequest<BannerResultBean>

        /** The server's reading of a link shared into the app; refused when the app can't open it. */
        @GET("/v1/social/parse_url")
        fun parseSocialUrl(@Param("url") url: String): NetworkRequest<SocialUrlParseResult>
    }

    private val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }

    fun getBanners(keys: String): NetworkRequest<BannerResultBean> = api.getBanners(keys)

    fun parseSocialUrl(url: String): NetworkRequest<SocialUrlParseResult> = api.parseSocialUrl(url)
}
