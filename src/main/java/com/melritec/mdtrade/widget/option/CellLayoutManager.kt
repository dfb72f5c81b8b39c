/*
 * Horizontal linear layout manager whose only scroll direction is sideways and which gives
 * children without their own layout params a wrap-content width and a fixed 80 dp height.
 */
package com.melritec.mdtrade.widget.option

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

private class CellLayoutManager(
    context: Context
): LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

    private val density: Float = context.resources.displayMetrics.density

    companion object {
        private const val CELL_HEIGHT: Float = 80f
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        // The dp height is scaled by screen density and rounded to the nearest pixel, so at
        // density 3 this is 240 px.
        val heightPx = (CELL_HEIGHT * density).roundToInt()
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, heightPx)
    }
}
