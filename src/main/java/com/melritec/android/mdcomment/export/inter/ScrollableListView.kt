/*
 * Adds scrolling to a given position, plus optional load and scroll listeners, to the refresh
 * contract.
 */
package com.melritec.android.mdcomment.export.inter

import com.melritec.common.mvvm.PageStateListener
import scroll.ListScrollListener

interface ScrollableListView : RefreshableView {

    /**
     * Both listener setters accept null and default to no-ops.
     */
    fun setOnLoadListener(listener: PageStateListener?) = Unit


    fun scrollToPosition(position: Int, smooth: Boolean)


    fun setOnScrollListener(onScrollListener: ListScrollListener?) = Unit
}
