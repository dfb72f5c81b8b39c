package com.melritec.mdtrade.data.entity

/**
 * Clear-position preset: the price tag (IntradayDirectionSetting's PRICE_ tags) the quick panel
 * closes the day's position at.
 */
class IntradayClearPositionSetting {
    var price_tag: Int? = null

    companion object {
        /** Closing takes the opponent, last or (outside OTC) market price. */
        @JvmStatic
        fun getPriceTagList(subMarket: String?): ArrayList<Int> =
            ArrayList(IntradayDirectionSetting.getPriceTagList(subMarket) - IntradayDirectionSetting.PRICE_QUEUE)

        @JvmStatic
        fun getPriceTabList(tags: List<Int>): ArrayList<String> = IntradayDirectionSetting.getPriceTabList(tags)

        @JvmStatic
        fun getIndex(tags: List<Int>, tag: Int?): Int? = IntradayDirectionSetting.getIndex(tags, tag)
    }
}
