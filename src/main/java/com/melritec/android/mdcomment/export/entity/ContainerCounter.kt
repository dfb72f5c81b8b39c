package com.melritec.android.mdcomment.export.entity

/** A stock a hashtag affects: its counter id, name and change. */
data class ContainerCounter(
    val counter_id: String? = null,
    val name: String? = null,
    val change: String? = null
)
