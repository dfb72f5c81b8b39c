package com.melritec.libnews.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melritec.core.uitls.DensityUtils

/** The gap around the course rows of a college list: 16dp at the sides, 12dp between rows. */
class CourseItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val side = DensityUtils.dp2px(16f)
        outRect.set(side, if (parent.getChildAdapterPosition(view) == 0) side else 0, side, DensityUtils.dp2px(12f))
    }
}
