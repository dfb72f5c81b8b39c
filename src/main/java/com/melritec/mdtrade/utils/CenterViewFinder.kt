package com.melritec.mdtrade.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The child of a horizontal list that stands nearest the middle of a view width wide. */
object CenterViewFinder {
    @JvmStatic
    fun findCenterView(rv: RecyclerView, width: Int): View? {
        val center = width / 2f
        var nearest: View? = null
        var distance = Float.MAX_VALUE
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val d = Math.abs((child.left + child.right) / 2f - center)
            if (d < distance) {
                distance = d
                nearest = child
            }
        }
        return nearest
    }
}
