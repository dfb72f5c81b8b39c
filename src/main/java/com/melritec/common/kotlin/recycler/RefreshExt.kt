package com.melritec.common.kotlin.recycler

import com.scwang.smart.refresh.layout.api.RefreshLayout

/** Ends the pull-to-refresh animation once the refresh has been started. */
fun RefreshLayout.handleRefresh() {
    finishRefresh()
}
