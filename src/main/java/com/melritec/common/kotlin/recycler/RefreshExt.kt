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
