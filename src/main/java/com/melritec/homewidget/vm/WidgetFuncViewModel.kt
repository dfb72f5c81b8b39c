package com.melritec.homewidget.vm

import androidx.lifecycle.ViewModel
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.router.ServiceRouter
import com.melritec.watchlist.export.router.WatchListManagerService

/** The watchlist groups the watchlist widget can show, as last loaded. */
class WidgetFuncViewModel : ViewModel() {
    private var stockGroups: List<StockGroup> = emptyList()

    /** Empty until loaded. */
    fun getStockGroups(): List<StockGroup> = stockGroups

    /** Loads the watchlist from the server; [onDone] runs once its groups are in. */
    fun fetchStockGroups(onDone: () -> Unit) {
        val watchList = ServiceRouter.service(WatchListManagerService::class.java)
        watchList.refreshFollowStocksFromRemote {
            stockGroups = watchList.getGroups()
            onDone()
        }
    }
}
