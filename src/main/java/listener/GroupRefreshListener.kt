package listener

import com.melritec.common.global.entity.StockGroup

/** Shows another watchlist group (the landscape watchlist and its group pages). */
interface GroupRefreshListener {
    fun refreshGroup(group: StockGroup)
}
