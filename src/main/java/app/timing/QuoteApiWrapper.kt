package app.timing

import com.melritec.common.global.entity.BannerResultBean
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
    }

    private val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }

    fun getBanners(keys: String): NetworkRequest<BannerResultBean> = api.getBanners(keys)
}
