package refreshlistener

import refresh.RefreshEvent

/** Told when a pull-to-refresh list is pulled past its end (see RefreshExt's setRefreshListeners). */
interface RefreshLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshEvent)
}
