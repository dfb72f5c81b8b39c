package com.melritec.market.mvvm.entity

import android.content.Context

/** One shortcut of the fund page's shortcut row and of its manage page (MarketShortcutsActivity "funs"). */
class FundShortcutModel(
    val id: String,
    val icon: Int,
    val title: Int,
    /** Whether the shortcut shows its "new" mark. */
    val isNew: () -> Boolean = { false },
    /** Heading of the manage page's group the shortcut is listed under (null: no heading). */
    val group: String? = null,
    val onClick: (Context) -> Unit = {}
) {
    companion object {
        /** The id a stored order names, as the shortcut lists know it (ids are stored as they are). */
        @JvmStatic
        fun mappedId(id: String): String = id.trim()
    }
}
