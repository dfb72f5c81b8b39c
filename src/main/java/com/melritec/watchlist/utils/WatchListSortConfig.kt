package com.melritec.watchlist.utils

import com.melritec.common.router.ServiceRouter

/** The member's column order of each watchlist kind (the quote settings keep it). */
object WatchListSortConfig {
    /** Funds are listed with the stock columns. */
    fun getFundHeaderKeys(): List<String> = ServiceRouter.accountService().getWatchlistColumns()

    fun getOptionsHeaderKeys(): List<String> = ServiceRouter.accountService().getOptionColumns()
}
