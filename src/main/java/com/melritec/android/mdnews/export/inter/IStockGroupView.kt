/*
 * Contract for a stock group view. It can be attached to a FrameLayout, shown in a FragmentManager
 * container or bound to an existing View. It is fed StockGroup lists and a current group id, and
 * reports through IGroupSelectListener and IVisibilityListener.
 */
package com.melritec.android.mdnews.export.inter

import android.view.View
import android.widget.FrameLayout

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager

import com.melritec.common.global.entity.StockGroup

interface IStockGroupView {
    fun attachContainer(containerView: FrameLayout?)
    fun showIn(fragmentManager: FragmentManager, @IdRes containerViewId: Int)
    fun bindView(view: View)
    fun setGroupSelectListener(listener: IGroupSelectListener)
    /**
     * forceRefresh defaults to false, so callers refresh only when they ask to.
     */
    fun setStockGroups(stockGroups: List<StockGroup>, forceRefresh:Boolean = false)
    fun setCurrentGroupId(curGroupId: String?)
    fun setContentContainer(viewContentContainer: View?)
    fun setVisibilityListener(listener: IVisibilityListener)
}
