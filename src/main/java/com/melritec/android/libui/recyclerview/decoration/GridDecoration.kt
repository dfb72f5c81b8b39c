/*
 * Runs after the items are drawn, so each cell's lines lie on top of its content, placed from the
 * cell's laid-out bounds.
 */
package com.melritec.android.libui.recyclerview.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/** Hairlines (R.color.line_color) along the right and bottom edge of each cell of a grid. */
class GridDecoration(context: Context?) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        color = SkinCompatResources.getColor(context, R.color.line_color)
        // At least 1 px, even when 0.5 dp converts to 0.
        strokeWidth = DensityUtils.dp2px(0.5f).coerceAtLeast(1).toFloat()
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val right = child.right.toFloat()
            val bottom = child.bottom.toFloat()
            // Draws the vertical line at the right edge first, then the horizontal one along the
            // bottom.
            c.drawLine(right, child.top.toFloat(), right, bottom, paint)
            c.drawLine(child.left.toFloat(), bottom, right, bottom, paint)
        }
    }
}
