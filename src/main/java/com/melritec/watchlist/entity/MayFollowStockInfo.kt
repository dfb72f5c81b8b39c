package com.melritec.watchlist.entity

/**
 * Answer of WatchlistApi.getMayFollowStocks (stocks suggested from the media the user came from);
 * no caller reads a field of it yet.
 */
class MayFollowStockInfo
