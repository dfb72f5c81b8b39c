package com.melritec.market.mvvm.entity

/** A stock's deep-data module: whether it has one, its web page (url) and its chart page (chart) under base_url. */
class CustomModule {
    var exist: Boolean = false
    var base_url: String? = null
    var url: String? = null
    var chart: String? = null
}
