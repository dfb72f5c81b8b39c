/*
 * Holds one account's portfolio as a tree of plain classes whose property names match the server's
 * keys, so renaming a property stops that key from being read. Every property is nullable and
 * starts as null, so a block the server leaves out stays null, and readers must check each level
 * before going deeper. Figures are kept as text, so any sum, comparison or currency conversion
 * parses them first. The maps are keyed by the server's strings, and the value objects do not
 * repeat their key.
 */
package com.melritec.common.global.entity

/**
 * An account's portfolio as the wealth engine reports it: totals (overview), margin (leverage),
 * per-market figures, risk per currency, the asset charts, holdings by market, cash balances and
 * the money market fund. Amounts are the server's text.
 */
class PortfolioView {
    var props: PortfolioProperties? = null
    var overview: Overview? = null
    var leverage: Leverage? = null
    /**
     * Looking up an absent key returns null, just as a null map does, so both cases need the same
     * handling.
     */
    var market_portfolio: Map<String, MarketPortfolio>? = null
    var risk_info: Map<String, RiskInfo>? = null
    var assets_distribution: AssetsDistribution? = null
    /**
     * Null can appear at two levels, the whole map or the list for one key, so a key that is
     * present with a null list must be handled as well as an absent key.
     */
    var stock_hold: Map<String, List<StockHold>?>? = null
    var cash_balance: List<CashBalance>? = null
    var mmf: Mmf? = null
    /** Each currency's value in one common unit (AppContext converts with them). */
    var exchange_rates: Map<String, String>? = null

    /**
     * Totals are kept as sent: nothing here sums the per-category values, so total_market_value is
     * not derived from total_stock_market_value and the others.
     */
    class Overview {
        var available_cash: String? = null
        var risk_level: String? = null
        var total_bond_market_value: String? = null
        var total_bond_pl: String? = null
        var total_bond_today_pl: String? = null
        var total_cash: String? = null
        var total_debt: String? = null
        var total_fortune: String? = null
        var total_fund_income: String? = null
        var total_fund_market_value: String? = null
        var total_fund_pl: String? = null
        var total_fund_today_pl: String? = null
        var total_hold_pl: String? = null
        var total_market_value: String? = null
        var total_option_market_value: String? = null
        var total_option_pl: String? = null
        var total_other_market_value: String? = null
        var total_other_pl: String? = null
        var total_other_today_pl: String? = null
        var total_stock_market_value: String? = null
        var total_stock_option_warrant_market_value: String? = null
        var total_stock_option_warrant_pl: String? = null
        var total_stock_option_warrant_pl_percent: String? = null
        var total_stock_pl: String? = null
        var total_today_pl: String? = null
        var total_va_market_value: String? = null
        var total_va_pl: String? = null
        var total_warrant_market_value: String? = null
        var total_warrant_pl: String? = null
        var total_withdraw_cash: String? = null
        var total_wm_market_value: String? = null
        var total_wm_pl: String? = null
        var total_wm_today_pl: String? = null
    }

    /**
     * The two flags are Boolean? rather than Boolean, so a missing value is null, not false; a
     * test such as allow_adjust == true treats null as false.
     */
    class Leverage {
        var allow_adjust: Boolean? = null
        var is_wait_review: Boolean? = null
        var available_buy_limit: String? = null
        var credit_limit: String? = null
        var dismiss: String? = null
        var init_margin: String? = null
        var maintenance_margin: String? = null
        var margin_call: String? = null
        var max_buy_limit: String? = null
        var max_finance_amount: String? = null
        var min_finance_amount: String? = null
        var remain_credit_limit: String? = null
        var total_equity_balance: String? = null
        var trade_credit: String? = null
        var update_at: String? = null
        var used_credit_limit: String? = null
        var used_credit_limit_ratio: String? = null
        /**
         * Each UsedFinanceItem pairs an amount with its currency text, and the list itself may be
         * null or empty.
         */
        var used_finance_list: List<UsedFinanceItem>? = null
    }

    class UsedFinanceItem {
        var currency: String? = null
        var used_finance: String? = null
    }

    /**
     * The value type of market_portfolio. It does not hold its own key, so code that passes on
     * only this object loses which entry it came from.
     */
    class MarketPortfolio {
        var all_hold_pl: String? = null
        var all_hold_pl_percent: String? = null
        var all_market_value: String? = null
        var all_today_pl: String? = null
        var all_today_pl_percent: String? = null
        var available_buy_limit: String? = null
        var balance: String? = null
        var debt_cash: String? = null
        var external_amount: String? = null
        var frozen_buy_cash: String? = null
        var init_margin: String? = null
        var maintenance_margin: String? = null
        var margin_call: String? = null
        var max_buy_limit: String? = null
        var net_asset: String? = null
        var outstanding_cash: String? = null
        var total_cash: String? = null
        var withdraw_cash: String? = null
        var withdraw_cash_ex_mmf: String? = null
    }

    class RiskInfo {
        var warning_val: String? = null
        var total_asset: String? = null
    }

    class AssetsDistribution {
        var last_update_at: String? = null
        var pie_chart: List<ChartItem>? = null
        var currency_chart: List<ChartItem>? = null
    }

    /**
     * The element type of both pie_chart and currency_chart. pre and color stay text, so a chart
     * that needs a number or a color value parses them itself.
     */
    class ChartItem {
        var name: String? = null
        var pre: String? = null
        var color: String? = null
    }

    class Mmf {
        var total_balance: String? = null
        var history_pl: String? = null
        var last_pl: String? = null
        var last_pl_dt: String? = null
        var total_pl: String? = null

        fun coverToMMFSummary(): MMFSummary = MMFSummary()
    }
}
