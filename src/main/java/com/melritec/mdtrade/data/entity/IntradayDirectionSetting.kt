package com.melritec.mdtrade.data.entity

import appcontext.AppContextHolder
import com.melritec.trade.R

/**
 * Buy or sell preset: price_tag (one of the PRICE_ tags), qty_tag (where the quantity comes from:
 * CASH_TAG, MARGIN_TAG, BUYBACK_TAG or CUSTOM_TAG), qty_index (the share of it, or the custom
 * quantity picked) and the custom quantities.
 */
class IntradayDirectionSetting {
    var price_tag: Int? = null
    var qty_tag: Int? = null
    var qty_index: Int? = null
    var custom_qty: ArrayList<String>? = null

    companion object {
        const val CASH_TAG = 1
        const val MARGIN_TAG = 2
        const val BUYBACK_TAG = 3
        const val CUSTOM_TAG = 4

        const val PRICE_OPPONENT = 1
        const val PRICE_QUEUE = 2
        const val PRICE_LAST = 3
        const val PRICE_MARKET = 4

        /** Price tags offered in the sub-market; OTC markets take no market orders. */
        @JvmStatic
        fun getPriceTagList(subMarket: String?): ArrayList<Int> {
            val list = arrayListOf(PRICE_OPPONENT, PRICE_QUEUE, PRICE_LAST)
            if (subMarket?.contains("OTC", true) != true) list.add(PRICE_MARKET)
            return list
        }

        @JvmStatic
        fun getPriceTabList(tags: List<Int>): ArrayList<String> = ArrayList(tags.map { priceText(it) })

        /** Position of [tag] in [tags], or null when it is not set or not offered. */
        @JvmStatic
        fun getIndex(tags: List<Int>, tag: Int?): Int? = tags.indexOf(tag).takeIf { it >= 0 }

        @JvmStatic
        fun priceText(tag: Int): String = AppContextHolder.getContext().getString(
            when (tag) {
                PRICE_OPPONENT -> R.string.trade_intraday_price_opponent
                PRICE_QUEUE -> R.string.trade_intraday_price_queue
                PRICE_LAST -> R.string.trade_intraday_price_last
                else -> R.string.trade_intraday_price_market
            }
        )
    }
}
