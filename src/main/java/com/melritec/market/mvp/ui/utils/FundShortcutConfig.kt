package com.melritec.market.mvp.ui.utils

import appcontext.AppContextHolder
import com.melritec.common.router.UrlRouter
import com.melritec.market.R
import com.melritec.market.mvvm.entity.FundShortcutModel

/** The fund page's shortcuts: the row (FundShortcutView) and its manage page (MarketShortcutsActivity "funs"). */
object FundShortcutConfig {
    /** Shortcuts the row always has room for, besides "more". */
    @JvmStatic
    fun baseMenuCount(): Int = 4

    /** Every shortcut in its default order. */
    @JvmStatic
    fun allShortcuts(): List<FundShortcutModel> {
        val trade = AppContextHolder.getContext().getString(R.string.market_fund_shortcut_group_trade)
        val tools = AppContextHolder.getContext().getString(R.string.market_fund_shortcut_group_tools)
        return listOf(
            shortcut("orders", R.string.market_fund_shortcut_orders, trade, "/trade/order_list"),
            shortcut("dca", R.string.market_fund_shortcut_dca, trade, "/trade/dca"),
            shortcut("exchange", R.string.market_fund_shortcut_exchange, trade, "/mine/account/exchange_money_setting"),
            shortcut("exchange_record", R.string.market_fund_shortcut_exchange_record, trade, "/wealth/currency/exchange/record"),
            shortcut("search", R.string.market_fund_shortcut_search, tools, "/discovery/search-stocks"),
            shortcut("watchlist_setting", R.string.market_fund_shortcut_watchlist_setting, tools, "/mine/watchlistSetting")
        )
    }

    private fun shortcut(id: String, title: Int, group: String, path: String) =
        FundShortcutModel(id, R.drawable.market_fund_shortcut_icon, title, group = group, onClick = { UrlRouter.open(it, path) })

    object Limits {
        /** The user picks exactly this many shortcuts. */
        @JvmStatic
        fun maxShortcutCount(): Int = 4

        /** The shortcuts the manage page lists, grouped by their group. */
        @JvmStatic
        fun shortcutList(): List<FundShortcutModel> = allShortcuts()
    }
}
