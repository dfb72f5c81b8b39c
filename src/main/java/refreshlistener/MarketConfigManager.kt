package refreshlistener

import refresh.RefreshEvent

/** Told when a pull-to-refresh list is pulled down (see RefreshExt's setRefreshListeners). */
interface MarketConfigManager {
    fun onRefresh(refreshLayout: RefreshEvent)
}
