package com.melritec.common.utils

/** The quote columns a list shows until the user picks others: price, change rate, change. */
object DefaultColumns {
    fun getDefaultList(): List<String> = listOf("last_done", "change_rate", "change")
}
