package com.melritec.android.mdmarket.export.market

/**
 * How the discover page loads its modules: the first [initialCount] modules build at once, the
 * rest follow in steps of [pageSize].
 */
data class ScreenLoaderConfig(val initialCount: Int, val pageSize: Int)
