/*
 * Told by the list fragment when a refresh or load-more request settles.
 */
package com.melritec.common.mvvm

interface PageStateListener {
    fun onRefreshFinished(noMoreData: Boolean)
    fun onLoadMoreFinished(noMoreData: Boolean)
}
