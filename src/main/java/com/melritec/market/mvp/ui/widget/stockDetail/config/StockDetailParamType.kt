/*
 * Enumerates the stock detail page's quote parameters, each with a title string and optional
 * flags. Because the declared order is the grid order, inserting an entry shifts every later one.
 * No entry sets rightTopTitleRes, titleRightDrawable or valueRightDrawable, so all three stay 0
 * here.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.config

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.melritec.market.R

/**
 * The quote parameters of the stock detail page, in the order the parameter grid shows them.
 * showCurrencyType: the title carries the currency of the amount; needValue false: a title-only entry.
 */
enum class StockDetailParamType(
    @StringRes val titleRes: Int,
    @StringRes val rightTopTitleRes: Int = 0,
    val showCurrencyType: Boolean = false,
    @DrawableRes val titleRightDrawable: Int = 0,
    val needValue: Boolean = true,
    @DrawableRes val valueRightDrawable: Int = 0,
) {
    /**
     * A positional argument fills only titleRes. An entry names a flag only where it differs from
     * the default.
     */
    OPEN(R.string.market_param_open),
    PRE_CLOSE(R.string.market_param_pre_close),
    HIGH(R.string.market_param_high),
    LOW(R.string.market_param_low),
    AMOUNT(R.string.market_param_amount),
    /**
     * Seven entries set showCurrencyType: BALANCE, MARKET_VALUE, FLOAT_CAP_VALUE, AUM,
     * FICTITIOUS_ASSETS_24_HOUR_BALANCE, FICTITIOUS_ASSETS_MAX_SUPPLY_MARKET_CAP and
     * FICTITIOUS_ASSETS_PARAMS_FLOAT_CAP. AMOUNT and the share counts carry no currency.
     */
    BALANCE(R.string.market_param_balance, showCurrencyType = true),
    TUROVER_RATIO(R.string.market_param_turover_ratio),
    AVE_PRICE(R.string.market_param_ave_price),
    AMPLITUDE(R.string.market_param_amplitude),
    VOLUME_RATIO(R.string.market_param_volume_ratio),
    BID_ASK_RATIO(R.string.market_param_bid_ask_ratio),
    MARKET_VALUE(R.string.market_param_market_value, showCurrencyType = true),
    FLOAT_CAP_VALUE(R.string.market_param_float_cap_value, showCurrencyType = true),
    TOTAL_SHARES(R.string.market_param_total_shares),
    FLOAT_SHARES(R.string.market_param_float_shares),
    PE_TTM(R.string.market_param_pe_ttm),
    PE_STATIC(R.string.market_param_pe_static),
    PE_DYNAMIC(R.string.market_param_pe_dynamic),
    PB(R.string.market_param_pb),
    EPS_TTM(R.string.market_param_eps_ttm),
    EPS_STATIC(R.string.market_param_eps_static),
    EPS_DYNAMIC(R.string.market_param_eps_dynamic),
    BPS(R.string.market_param_bps),
    DIVIDEND_TTM(R.string.market_param_dividend_ttm),
    DIVIDEND_RATIO_TTM(R.string.market_param_dividend_ratio_ttm),
    HIGH_52_WEEK(R.string.market_param_high_52_week),
    LOW_52_WEEK(R.string.market_param_low_52_week),
    LOT_SIZE(R.string.market_param_lot_size),
    CURRENCY(R.string.market_param_currency),
    RISE_UP(R.string.market_param_rise_up),
    EQUAL(R.string.market_param_equal),
    DOWN_LOW(R.string.market_param_down_low),
    /**
     * AUM and ETF_SHARES sit together between the rise and fall counts and the FICTITIOUS_ASSETS_
     * block.
     */
    AUM(R.string.market_param_aum, showCurrencyType = true),
    ETF_SHARES(R.string.market_param_etf_shares),
    /**
     * The eight FICTITIOUS_ASSETS_ entries form one contiguous block that ends just before HELP.
     */
    FICTITIOUS_ASSETS_24_HOUR_HIGH(R.string.market_param_fictitious_assets_24_hour_high),
    FICTITIOUS_ASSETS_24_HOUR_LOW(R.string.market_param_fictitious_assets_24_hour_low),
    FICTITIOUS_ASSETS_24_HOUR_AMOUNT(R.string.market_param_fictitious_assets_24_hour_amount),
    FICTITIOUS_ASSETS_24_HOUR_BALANCE(R.string.market_param_fictitious_assets_24_hour_balance, showCurrencyType = true),
    FICTITIOUS_ASSETS_CIRCULATING_SUPPLY(R.string.market_param_fictitious_assets_circulating_supply),
    FICTITIOUS_ASSETS_MAX_SUPPLY(R.string.market_param_fictitious_assets_max_supply),
    FICTITIOUS_ASSETS_MAX_SUPPLY_MARKET_CAP(R.string.market_param_fictitious_assets_max_supply_market_cap, showCurrencyType = true),
    FICTITIOUS_ASSETS_PARAMS_FLOAT_CAP(R.string.market_param_fictitious_assets_params_float_cap, showCurrencyType = true),
    /**
     * HELP is the only entry with needValue false, and it is the last one, so it ends the grid. An
     * entry added after it would move it off the end.
     */
    HELP(R.string.market_param_help, needValue = false);
}
