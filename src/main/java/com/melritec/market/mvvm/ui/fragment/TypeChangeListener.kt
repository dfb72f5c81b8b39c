/*
 * Callback interface that receives a new integer type through onTypeChanged.
 */
package com.melritec.market.mvvm.ui.fragment

interface TypeChangeListener {
    fun onTypeChanged(type: Int)
}
