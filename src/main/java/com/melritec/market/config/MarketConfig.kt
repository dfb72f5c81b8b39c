package com.melritec.market.config

import android.content.Context
import com.ll.chart.ChartSettings
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.ToastUtils
import com.melritec.market.R
import prefs.AppPreferences

/**
 * The quote pages' market settings: server rules per sub-market and the user's chart choices.
 */
class MarketConfig private constructor() {

    /** Quotes of the sub-market need a permission the member may lack (server list "restricted_sub_markets"). */
    fun isRestrictedSubMarket(subMarket: String?): Boolean =
        ConfigManager2.getInstance().getList("restricted_sub_markets").contains(subMarket)

    /** The portrait chart's settings (user choices, kept in AppPreferences). Price adjustment of the bars: 0 none. */
    fun getAdjustType(): Int = AppPreferences.getInt("kline_adjust_type", 0)

    /** The K-line restoration (adjust) type the charts ask for. */
    fun getRestorationType(): Int = getAdjustType()

    /** The zoom of a chart type's bars (1 unless the user zoomed it). */
    fun getChartScale(klineType: Int): Float = AppPreferences.getString("chart_scale_$klineType")?.toFloatOrNull() ?: 1f

    fun saveChartScale(klineType: Int, scale: Float) = AppPreferences.putString("chart_scale_$klineType", scale.toString())

    /** Days of the five-day chart, and the days' points asked for. */
    fun getFiveDayCount(): Int = 5

    fun getFiveDayDays(): Int = getFiveDayCount()

    /** The K-line chart's auxiliary indicators (the sub-indicator keys). */
    fun getAuxiliaryList(): MutableList<String> = getSubIndicatorKeys()

    fun setAuxiliaryList(list: List<String>) = setSubIndicatorKeys(list)

    /** The intraday chart's auxiliary indicators. */
    fun getList(): MutableList<String> = keys("minute_indicator_keys", "VOL")

    fun setList(list: List<String>) = AppPreferences.putString("minute_indicator_keys", list.joinToString(","))

    /** The auxiliary indicators a chart can show (R.array.market_chart_auxiliary_indicators). */
    fun getMarkets(): List<String> =
        appcontext.AppContextHolder.getContext().resources.getStringArray(R.array.market_chart_auxiliary_indicators).toList()

    /** Chip distribution (CYQ): shown or not, and its kind (0 or 1). */
    fun isCyqEnabled(): Boolean = AppPreferences.getBoolean("kline_cyq_enabled", false)

    fun setCyqEnabled(enabled: Boolean) = AppPreferences.putBoolean("kline_cyq_enabled", enabled)

    fun getCyqType(): Int = AppPreferences.getInt("kline_cyq_type", 0)

    fun setCyqType(type: Int) = AppPreferences.putInt("kline_cyq_type", type)

    /** Chart switches, on unless the user turned them off. */
    fun isAuxiliaryEnabled(): Boolean = AppPreferences.getBoolean("kline_auxiliary_enabled", true)

    fun isChartInteractionEnabled(): Boolean = AppPreferences.getBoolean("kline_interaction_enabled", true)

    fun isCompanyActionEnabled(): Boolean = AppPreferences.getBoolean("kline_company_action_enabled", true)

    fun isCostLineEnabled(): Boolean = AppPreferences.getBoolean("kline_cost_line_enabled", true)

    fun isOrderPointEnabled(): Boolean = AppPreferences.getBoolean("kline_order_point_enabled", true)

    fun isVibrateEnabled(): Boolean = AppPreferences.getBoolean("kline_vibrate_enabled", true)

    /** The chart shows the sessions beside the regular one (the US stock show setting). */
    fun isShowAfterHours(): Boolean = isPreMarketEnable()

    /** Intraday and five days for every counter; K-line bars for all but options. */
    fun isKlineTypeSupported(counterId: String?, klineType: Int): Boolean =
        klineType == 0 || klineType == 50 || !com.melritec.common.quoteCenter.QuoteUtils.isOption(counterId)

    /** Decimals of the charts' prices (setting "market_chart_precision", 2 unless set). */
    fun getPrecision(): Int = AppPreferences.getInt("market_chart_precision", 2)

    /** The charts show pre-market and after-hours trading unless the US pre/after-hours setting (M7) hides them ("2"). */
    fun isPreMarketEnable(): Boolean = ServiceRouter.accountService().getUsStockShowModel() != "2"

    /** The K-line chart's main indicators, by key ("main_indicator_keys"; MA unless set). */
    fun getMainIndicatorKeys(): MutableList<String> = keys("main_indicator_keys", "MA")

    fun setMainIndicatorKeys(keys: List<String>) = AppPreferences.putString("main_indicator_keys", keys.joinToString(","))

    /** Adds or removes one main indicator: at most 5; removing the last leaves "0" (none). Returns the saved list. */
    fun toggleMainIndicatorKey(context: Context, key: String): MutableList<String> {
        val keys = getMainIndicatorKeys()
        if (keys.remove(key)) {
            if (keys.isEmpty()) keys.add("0")
        } else if (keys.size < 5) {
            keys.remove("0")
            keys.add(key)
        } else {
            ToastUtils.showToast(context.getString(R.string.market_main_indicator_limit))
        }
        setMainIndicatorKeys(keys)
        return keys
    }

    /** The landscape selector's one main indicator by code (1 MA, 2 BOLL, 16 EMA, 18 BBI, 0 none; "main_indicator_type"). */
    fun getMainIndicatorType(): Int = AppPreferences.getInt("main_indicator_type", 1)

    fun setMainIndicatorType(type: Int) = AppPreferences.putInt("main_indicator_type", type)

    /** The K-line chart's auxiliary indicators, by key ("sub_indicator_keys"; VOL unless set). */
    fun getSubIndicatorKeys(): MutableList<String> = keys("sub_indicator_keys", "VOL")

    fun setSubIndicatorKeys(keys: List<String>) = AppPreferences.putString("sub_indicator_keys", keys.joinToString(","))

    /** The intraday chart's kind for stocks ("minute_kline_type", which KlineTypeStore reads). */
    /** The main chart's technical indicators chosen in its popup ("0" alone: only the K-line). */
    fun getTechnicalKeys(): MutableList<String> = keys("technical_keys", "0").ifEmpty { mutableListOf("0") }

    fun saveTechnicalKeys(keys: List<String>) = AppPreferences.putString("technical_keys", keys.joinToString(","))

    /** The technical indicator last tapped in the popup. */
    fun setSelectedTechnical(key: String?) = AppPreferences.putString("selected_technical", key)

    fun setMinuteKlineType(type: Int) = AppPreferences.putInt("minute_kline_type", type)

    private fun keys(name: String, default: String): MutableList<String> =
        (AppPreferences.getString(name) ?: default).split(",").filter { it.isNotEmpty() }.toMutableList()

    /** The statistics of the day's trades the intraday chart offers (server list "minute_statistics"). */
    fun getStatisticsList(): List<String> = ConfigManager2.getInstance().getList("minute_statistics")

    /** The statistics the five-day chart offers (server list "five_day_statistics"). */
    fun getExtendedStatisticsList(): List<String> = ConfigManager2.getInstance().getList("five_day_statistics")

    companion object {
        private val config by lazy { MarketConfig() }

        @JvmStatic
        fun getInstance(): MarketConfig = config

        /** The chart engine's drawing options from the user's chart settings (the cost line). */
        @JvmStatic
        fun getChartSettings(): ChartSettings =
            ChartSettings(if (config.isCostLineEnabled()) ChartSettings.OPTION_COST_LINE else 0)

        /** The live trading room's chat comments: on unless the user turned them off. */
        @JvmStatic
        fun isChatCommentOpen(): Boolean = AppPreferences.getBoolean("live_trading_chat_comment_open", true)

        @JvmStatic
        fun setChatCommentOpen(open: Boolean) = AppPreferences.putBoolean("live_trading_chat_comment_open", open)
    }

    /** The charts' theme: 1 in the night skin, else 0. */
    fun getChartTheme(): Int = if (com.melritec.account.utils.AccountCacheUtils.isNightMode()) 1 else 0
}
