/*
 * Callback taking a Boolean visibility flag, accepted by IStockGroupView.setVisibilityListener.
 */
package com.melritec.android.mdnews.export.inter

interface IVisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
