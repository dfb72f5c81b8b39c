package com.melritec.common.webview.event

/** BusEvent data: the page's back gesture (and the paging swipes that would fight it) turned on or off. */
data class EnableBackGestureEvent(val enable: Boolean)
