package com.melritec.market.mvp.ui.utils

import appcontext.AppContextHolder
import com.melritec.market.R

/** The tabs of the detail page's drawer: keys per template and their shown names. */
object DrawerTabUtils {

    class TabItem(val key: String, val label: String)

    /** News, posts and insights; stocks also company announcements (not options, warrants 31-33, virtual assets 35). */
    fun getDrawerTagsByCounterId(tpl: Int): List<String> {
        val tabs = mutableListOf("news", "comment", "opinion")
        if (tpl != 20 && tpl !in 31..33 && tpl != 35) {
            tabs.add("announce")
        }
        return tabs
    }

    fun toTabItems(tabs: List<String>): List<TabItem> = tabs.map { TabItem(it, getTabName(it)) }

    private fun getTabName(key: String): String {
        val res = when (key) {
            "news" -> R.string.market_drawer_tab_news
            "comment" -> R.string.market_drawer_tab_comment
            "opinion" -> R.string.market_drawer_tab_opinion
            else -> R.string.market_drawer_tab_announce
        }
        return AppContextHolder.getContext().getString(res)
    }
}
