package com.melritec.android.mdcomment.export.event

/** The total count of a list became known. */
data class TotalCountEvent(val count: Int)
