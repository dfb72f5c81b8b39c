package com.melritec.wealth.util

import android.content.Context
import android.view.View
import appcontext.AppContextHolder

/**
 * Column layout of the holding cards (a name column, then value columns of one width) and each
 * card's expanded state, kept across starts.
 */
object ColumnLayoutHelper {

    private const val PREFS = "wealth_column_layout"

    private fun prefs() = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun dp(value: Int) = Math.round(value * AppContextHolder.getContext().resources.displayMetrics.density)

    /** Columns a row is split into (the name and its values): 4, or 6 on a wide screen. */
    fun getColumnCount(wide: Boolean): Int = if (wide) 6 else 4

    /** The narrowest a value column gets. */
    fun defaultColumnWidth(): Int = dp(72)

    /**
     * Widths for [grantedViewCount] columns in [screenWidth]: (name column, value column, how many
     * value-wide columns fit). A value column takes an equal share, at least [grantedViewWidth].
     */
    fun computeColumnWidths(screenWidth: Int, grantedViewWidth: Int, grantedViewCount: Int): Triple<Int, Int, Int> {
        val columnWidth = maxOf(grantedViewWidth, screenWidth / maxOf(1, grantedViewCount))
        val first = screenWidth - columnWidth * (grantedViewCount - 1)
        return Triple(first, columnWidth, if (columnWidth > 0) screenWidth / columnWidth else 0)
    }

    /** The holding rows show the quantity held instead of the value (the user's "asset_show_quantity" choice). */
    fun showHoldQuantity(): Boolean = prefs().getBoolean("asset_show_quantity", false)

    fun getExpandKey(viewType: Int): String = "expand_$viewType"

    /** Cards start expanded. */
    fun isExpanded(key: String): Boolean = prefs().getBoolean(key, true)

    fun saveExpandState(key: String, expanded: Boolean) {
        prefs().edit().putBoolean(key, expanded).apply()
    }

    fun setViewsVisibility(visibility: Int, vararg views: View) {
        views.forEach { it.visibility = visibility }
    }

    fun setWidth(width: Int, view: View) {
        val params = view.layoutParams ?: return
        params.width = width
        view.layoutParams = params
    }
}
