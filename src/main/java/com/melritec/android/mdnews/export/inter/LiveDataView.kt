package com.melritec.android.mdnews.export.inter

import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdnews.export.entity.LiveEntity

/** A view that shows a stock's lives (the stock page's live module inflates one as `live_view`). */
interface LiveDataView {
    /** Shows [lives]; [callback] hears whether there was nothing to show. */
    fun initData(lives: MutableList<LiveEntity>?, callback: LiveDataCallback?)

    /** Loads the lives of [symbol] itself, bound to [lifecycleOwner]. */
    fun setData(symbol: String?, lifecycleOwner: LifecycleOwner?, callback: LiveDataCallback?)
}
