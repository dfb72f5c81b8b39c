/*
 * Lets a host reset its deal panel and show or hide it.
 */
package com.melritec.android.mdtrade.export.inter

interface DealPanelHost {
    fun resetPanel()
    fun setDealPanelVisible(show: Boolean)

    companion object {
        const val DEFAULT_TRADE_DEPTH = 5
    }
}
