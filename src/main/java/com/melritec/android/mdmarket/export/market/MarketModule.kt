package com.melritec.android.mdmarket.export.market

import androidx.annotation.StringRes

/** A market the app's market pages show a tab for: its key ("HK", "US" ...) and its name. */
data class MarketModule(val key: String, @StringRes val nameRes: Int)
