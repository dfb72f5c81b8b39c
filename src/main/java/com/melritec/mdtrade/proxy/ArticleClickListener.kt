package com.melritec.mdtrade.proxy

import com.melritec.android.mdtrade.export.entity.GridOrder

/**
 * Tells the views that show grid orders (the stock page's grid card) that one of them changed:
 * the grid page's actions hand on the grid as the server then has it.
 */
class ArticleClickListener private constructor() {
    private val listeners = mutableListOf<(GridOrder) -> Unit>()

    fun addListener(listener: (GridOrder) -> Unit) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: (GridOrder) -> Unit) {
        listeners.remove(listener)
    }

    fun onGridOrderChanged(gridOrder: GridOrder) {
        listeners.toList().forEach { it(gridOrder) }
    }

    companion object {
        val instance = ArticleClickListener()
    }
}
