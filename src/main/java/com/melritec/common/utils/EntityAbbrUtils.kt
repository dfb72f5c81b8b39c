package com.melritec.common.utils

import appcontext.AppContextHolder

/** Texts that name the app's operating entities. */
object EntityAbbrUtils {

    /** The text of [resId] as this app shows it. */
    @JvmStatic
    fun updateEntityAbbr(resId: Int): String = AppContextHolder.getContext().getString(resId)
}
