/*
 * Callback set through IStockGroupView.setGroupSelectListener that receives a group id.
 */
package com.melritec.android.mdnews.export.inter

interface IGroupSelectListener {
    fun onGroupSelected(groupId: String)
}
