package com.melritec.android.mdmarket.export.entity

/** One event of the economic calendar: its icon, when it is published, its importance (stars), text and figures. */
class MarketEconomicItemEntity {
    var icon: String? = null

    /** Seconds since the epoch, as the server sends it. */
    var timestamp: String? = null

    var star: Int? = null

    var act_desc: String? = null

    /** Its figures in order (e.g. actual, forecast, previous); the one of type "actual" may be empty or "--" before release. */
    var data_kv: List<DataKV>? = null

    class DataKV {
        var type: String? = null
        var key: String? = null
        var value: String? = null
    }
}
