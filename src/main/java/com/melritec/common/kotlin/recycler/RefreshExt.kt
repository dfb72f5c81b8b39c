package com.melritec.common.kotlin.recycler

import com.scwang.smart.refresh.layout.api.RefreshLayout

/** Ends the pull-to-refresh animation once the refresh has been started. */
fun RefreshLayout.handleRefresh() {
    finishRefresh()
}

/** Ends both the refresh and the load-more animations. */
fun RefreshLayout.finishLoading() {
    finishRefresh()
    finishLoadMore()
}

/** Ends the refresh (mode 0) or the load-more (mode 1) animation. */
fun RefreshLayout.finishRefreshOrLoad(mode: Int) {
    if (mode == 1) finishLoadMore() else finishRefresh()
}

/** Turns pull-to-refresh and load-more on or off and hands each pull to its listener. */
fun RefreshLayout.setRefreshListeners(
    isRefreshEnabled: Boolean = true,
    isLoadMoreEnabled: Boolean = true,
    listener: refreshlistener.MarketConfigManager? = null,
    loadMoreListener: refreshlistener.RefreshLoadMoreListener? = null
) {
    setEnableRefresh(isRefreshEnabled)
    setEnableLoadMore(isLoadMoreEnabled)
    setOnRefreshListener { listener?.onRefresh(refresh.RefreshEvent()) }
    setOnLoadMoreListener { loadMoreListener?.onLoadMore(refresh.RefreshEvent()) }
}
