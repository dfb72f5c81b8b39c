package com.melritec.libcomment.util

/** Reads what a post's html marks up. */
object LBTopicMakerEngine {

    private val STOCK_TAG = Regex("<[^>]*data-counter-id=\"([^\"]*)\"[^>]*>")
    private val TREND = Regex("data-trend=\"(\\d)\"")

    /** The call (1 up, 2 down) the html makes on [counterId] in a stock tag's data-trend; 0 for none. */
    @JvmStatic
    fun parseTrend(html: String?, counterId: String?): Int {
        if (html.isNullOrEmpty() || counterId.isNullOrEmpty()) return 0
        for (tag in STOCK_TAG.findAll(html)) {
            if (tag.groupValues[1] != counterId) continue
            val trend = TREND.find(tag.value)?.groupValues?.get(1)?.toIntOrNull() ?: continue
            if (trend == 1 || trend == 2) return trend
        }
        return 0
    }
}
