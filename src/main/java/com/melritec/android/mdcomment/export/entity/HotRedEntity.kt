package com.melritec.android.mdcomment.export.entity

/** Which tabs of a stock's drawer have something new. */
data class HotRedEntity(
    val news: Boolean = false,
    val notice: Boolean = false,
    val topic: Boolean = false,
    val topic_hot: Boolean = false,
    val opinion: Boolean = false,
    val company_act: Boolean = false
)
