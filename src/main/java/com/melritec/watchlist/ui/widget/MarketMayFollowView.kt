package com.melritec.watchlist.ui.widget

import android.content.Context

/**
 * The suggestion view WatchListWindowService hands out; the same view as the watchlist's footer.
 */
class MarketMayFollowView(context: Context?) : MarketUnNestMayFollowView(context)
