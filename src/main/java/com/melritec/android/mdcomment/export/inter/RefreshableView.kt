/*
 * Refresh and load-more hooks; only finishLoadMore must be implemented, and the rest default to
 * no-ops.
 */
package com.melritec.android.mdcomment.export.inter

interface RefreshableView {
    fun onRefreshStart() = Unit
    fun onRefreshEnd() = Unit
    fun setRefreshEnabled(canRefresh: Boolean, canLoadMore: Boolean) = Unit
    fun finishLoadMore()
}
