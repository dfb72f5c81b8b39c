package com.melritec.watchlist.ui.fragment

/**
 * The kind of list a watchlist fragment shows; each group kind has its own fragment.
 */
enum class WatchListType {
    TYPE_ALL,
    TYPE_CUSTOM,
    TYPE_COLLECT,
    TYPE_SYSTEM,
    TYPE_HOLDING,
    TYPE_FUND,
    TYPE_OPTIONS,
    TYPE_HORI_STOCK,
    TYPE_HORI_FUND,
    TYPE_HORI_OPTIONS
}
