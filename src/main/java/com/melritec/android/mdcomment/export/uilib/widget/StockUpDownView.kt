/*
 * Declares the calls a stock up/down view exposes: animation start, two data strings, visible rect
 * and context.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.graphics.Rect

interface StockUpDownView {

    fun startStockUpDownAnimation()
    fun setStockUpDownData(dec: String, chg: String)
    fun getLocalVisibleRect(screenRect: Rect): Boolean
    fun getContext(): Context
}
