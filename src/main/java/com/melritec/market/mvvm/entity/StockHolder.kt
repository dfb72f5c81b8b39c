package com.melritec.market.mvvm.entity

/** A holder of a stock's shares (the stock page's shareholders card): its name, its shares and their part of all shares (percent). */
data class StockHolder(val name: String?, val shares: String?, val percent: String?)

/** A stock's largest holders, and the page ([jump_url]) that lists all of them. */
data class StockHolders(val list: List<StockHolder>?, val jump_url: String?)
