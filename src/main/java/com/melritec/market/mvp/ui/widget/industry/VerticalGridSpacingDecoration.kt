package com.melritec.market.mvp.ui.widget.industry

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.core.uitls.DensityUtils

/**
 * Gaps between the cells of a vertical grid carousel (its own spacing is 0): [spacingDp] between
 * columns and between rows, none at the outer edges.
 */
open class VerticalGridSpacingDecoration(private val spacingDp: Int = 8) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val spacing = DensityUtils.dpToPx(spacingDp)
        val column = position % spanCount
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.top = if (position >= spanCount) spacing else 0
    }
}

/** The two-column grid's gaps (CarouselGride2ItemView): wider than the one-column carousel's. */
class VerticalGridSpacingDecoration2 : VerticalGridSpacingDecoration(12)
