/*
 * Callback that receives the position of each newly selected tab.
 */
package com.melritec.android.libui.tabindicator

fun interface OnTabChangeListener {
    fun onTabChanged(position: Int)
}
