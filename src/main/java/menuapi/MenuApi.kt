package menuapi

import com.melritec.android.mdmarket.export.entity.MarketShortCut
import com.melritec.android.mdmarket.export.entity.StockMarginRatio
import com.melritec.common.global.entity.FPageResult
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param

/** The app's function menus (the market page's shortcuts are menu type 4), by group. */
interface MenuApi {
    @GET("/v1/menu/mine")
    fun getMineMenuList(@Param("type") type: Int, @Param("account_id") accountId: String?): NetworkRequest<FPageResult<MarketShortCut>>

    /** The counter's margin ratios, long and short (the quick panel's intraday summary). */
    @GET("/v1/trade/margin_ratio")
    fun getStockMarginRatio(@Param("counter_id") counterId: String?): NetworkRequest<StockMarginRatio>

    companion object : MenuApi by DownloadManager.getInstance().create(MenuApi::class.java)
}
