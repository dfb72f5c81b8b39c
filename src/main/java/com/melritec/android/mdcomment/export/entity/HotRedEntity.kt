package com.melritec.android.mdcomment.export.entity

/** What is newest in each tab of a stock's drawer, to tell whether it has something new. */
data class HotRedEntity(
    val news: Item? = null,
    val notice: Item? = null,
    val topic: Item? = null,
    val topic_hot: Item? = null,
    val opinion: Item? = null,
    val company_act: Item? = null
) {
    /** The newest item: its id and when it came (seconds). */
    data class Item(val id: String? = null, val at: String? = null)
}
