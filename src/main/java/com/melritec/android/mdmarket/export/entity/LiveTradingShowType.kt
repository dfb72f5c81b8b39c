package com.melritec.android.mdmarket.export.entity

/** What the live trading room's chart shows (LiveTradingDataBean.showType starts at SHOW_KLINE). */
object LiveTradingShowType {
    const val SHOW_KLINE = 1001
    const val SHOW_LINE = 1002
}
