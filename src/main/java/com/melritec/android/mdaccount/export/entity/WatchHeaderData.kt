package com.melritec.android.mdaccount.export.entity

/** Every watchlist column, and the same looked up by "<key>|<group>". */
object WatchHeaderData {
    @JvmField
    val mAllData: List<WatchListHeaderData> = WatchListHeaderData.run {
        listOf(HEADER_DATA_LASTDONE, HEADER_DATA_QUOTE_CHANGE, HEADER_DATA_CHANGE,
            HEADER_DATA_OPTIONS_LASTDONE, HEADER_DATA_OPTIONS_QUOTE_CHANGE, HEADER_DATA_OPTIONS_CHANGE,
            // A fund's columns are the stock ones (WatchListSortConfig.getFundHeaderKeys).
            WatchListHeaderData("last_done", "fund"), WatchListHeaderData("change_rate", "fund"), WatchListHeaderData("change", "fund"))
    }

    @JvmField
    val mDataMap: Map<String, WatchListHeaderData> = mAllData.associateBy { "${it.key}|${it.group}" }
}
