package com.melritec.watchlist.export.widget.draw

/** A parent told by a drawn row whether a tap ran one of the row's column actions. */
interface ClickEventConsumer {
    fun onClickEventConsumed(consumed: Boolean)
}
