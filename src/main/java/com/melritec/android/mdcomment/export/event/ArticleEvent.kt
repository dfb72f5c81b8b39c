package com.melritec.android.mdcomment.export.event

/** Something happened to the user's articles; type 1: one was published. */
data class ArticleEvent(val type: Int)
