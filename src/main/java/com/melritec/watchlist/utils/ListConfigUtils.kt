package com.melritec.watchlist.utils

import appcontext.AppContextHolder

/** The watchlist's display settings kept on the device. */
object ListConfigUtils {
    /** Whether the rows show their small intraday chart; on until the member turns it off. */
    @JvmStatic
    fun isMinuteShow(): Boolean =
        AppContextHolder.getContext().getSharedPreferences("watchlist_config", 0).getBoolean("minute_show", true)
}
