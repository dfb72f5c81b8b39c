package com.melritec.watchlist.ui.fragment.adapter

import com.melritec.common.kotlin.extends_.dp

/** The rows' vertical spacing setting (AccountService.verticalSpaceMode) in pixels. */
object SpaceModeUtils {
    const val STANDARD = 0
    const val COMPACT = 1
    const val LOOSE = 2

    @JvmStatic
    fun getVerticalSpace(mode: Int): Float = when (mode) {
        COMPACT -> 4.dp
        LOOSE -> 12.dp
        else -> 8.dp
    }
}
