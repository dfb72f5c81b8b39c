package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.market.mvvm.adapter.GlobalHeatMapAdapter

/** The market page's industry heat map: its adapter's tiles, three to a row, over the views its layout adds (the colour legend). */
class GlobalHeatMapView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var adapter: GlobalHeatMapAdapter? = null
    private val tiles = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
        addView(tiles, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setAdapter(adapter: GlobalHeatMapAdapter) {
        this.adapter = adapter
    }

    /** Lays out the tiles from position [from] on. */
    fun loadData(from: Int) {
        tiles.removeAllViews()
        val adapter = adapter ?: return
        val height = 56.dpToPx()
        var row: LinearLayout? = null
        for (position in from until adapter.getCount()) {
            if ((position - from) % COLUMNS == 0) {
                row = LinearLayout(context).also { tiles.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, height)) }
            }
            row!!.addView(adapter.createTile(row, position), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    private companion object {
        const val COLUMNS = 3
    }
}
