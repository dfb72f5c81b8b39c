package com.melritec.watchlist.export.widget

import android.content.Context
import android.widget.LinearLayout

/**
 * A view that suggests stocks to follow; WatchListWindowService makes the one the watchlist shows.
 */
abstract class MayFollowView(context: Context?) : LinearLayout(context) {
    /** Loads the suggestions again. */
    abstract fun loadData()
}
