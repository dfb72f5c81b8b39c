package com.melritec.android.libui.tabindicator

import android.view.View

/** Makes the view of each tab of an [LBTabSegment] in place of the plain title. */
fun interface TabItemFactory {
    fun createView(position: Int): View
}
