package com.melritec.android.mdcomment.export.event

/** A hot event (id, type) changed. */
data class HotEventChangeEvent(val id: String?, val type: String?)
