package com.melritec.android.mdaccount.export.entity

/**
 * One quote column of the watchlist rows: its setting key (as AccountService.getWatchlistColumns and
 * getOptionColumns list them), the list kind it belongs to ("general" stocks, "options", "fund") and
 * the text shown while it has no value.
 */
class WatchListHeaderData(
    val key: String,
    val group: String,
    val enable: Boolean = true,
    val defaultPlaceHolder: String = "--"
) {
    companion object {
        @JvmField val HEADER_DATA_LASTDONE = WatchListHeaderData("last_done", "general")
        @JvmField val HEADER_DATA_QUOTE_CHANGE = WatchListHeaderData("change_rate", "general")
        @JvmField val HEADER_DATA_CHANGE = WatchListHeaderData("change", "general")
        @JvmField val HEADER_DATA_OPTIONS_LASTDONE = WatchListHeaderData("last_done", "options")
        @JvmField val HEADER_DATA_OPTIONS_QUOTE_CHANGE = WatchListHeaderData("change_rate", "options")
        @JvmField val HEADER_DATA_OPTIONS_CHANGE = WatchListHeaderData("change", "options")
    }
}
