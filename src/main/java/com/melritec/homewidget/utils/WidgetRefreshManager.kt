package com.melritec.homewidget.utils

import android.os.Handler
import android.os.Looper
import callback.ArticleClickListener
import com.melritec.common.mvvm.ModelManager
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.router.ServiceRouter
import com.melritec.homewidget.vm.MarketWidgetFuncViewModel
import com.melritec.watchlist.export.router.WatchListManagerService
import lb.quote.gateway.GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse
import java.util.concurrent.ConcurrentHashMap

/** Fetches what the widgets show: the watchlist's stocks and their quotes, kept for the next redraws. */
object WidgetRefreshManager {
    /** The last quotes fetched, by counter id. */
    class QuoteCache {
        internal val map = ConcurrentHashMap<String, GetStocksFieldsResponse.Security>()

        fun securities(): Map<String, GetStocksFieldsResponse.Security> = map
    }

    private val cache = QuoteCache()
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun quoteCache(): QuoteCache = cache

    /** Loads the watchlist, then its quotes; [onDone] runs on the main thread once they are in (also when the quotes failed). */
    @JvmStatic
    fun fetchData(onDone: () -> Unit) {
        val watchList = ServiceRouter.service(WatchListManagerService::class.java)
        watchList.refreshFollowStocksFromRemote {
            val stocks = watchList.getAllBaseStocks()
            ModelManager.getInstance().getProvider(null).get(MarketWidgetFuncViewModel::class.java).setStocks(stocks)
            QuoteDataCenter.getInstance().getStocksFields(stocks.mapNotNull { it.counter_id }, object : ArticleClickListener<GetStocksFieldsResponse>() {
                override fun onCache(cache: GetStocksFieldsResponse?) {}

                override fun onPackageData(packageData: GetStocksFieldsResponse?) {}

                override fun onNetData(netData: GetStocksFieldsResponse?) {
                    netData?.securitiesList?.forEach { cache.map[it.counterId] = it }
                    main.post(onDone)
                }

                override fun onFailed(failMessage: String?, failCode: Int) {
                    main.post(onDone)
                }
            })
        }
    }

    /** The last widget is gone: the kept quotes are dropped. */
    @JvmStatic
    fun release() {
        cache.map.clear()
    }
}
