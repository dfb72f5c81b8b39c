package com.melritec.android.mdnews.export.inter

import com.melritec.android.mdnews.export.entity.LiveEntity

/** What a [LiveDataView] showed: [empty] with nothing, else the top live and the rest of the list. */
interface LiveDataCallback {
    fun onResult(empty: Boolean, topLive: LiveEntity?, lives: MutableList<LiveEntity>?)
}
