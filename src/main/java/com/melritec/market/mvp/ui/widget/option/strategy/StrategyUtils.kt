package com.melritec.market.mvp.ui.widget.option.strategy

import com.melritec.common.manager.ConfigManager
import com.melritec.common.quoteCenter.QuoteUtils
import prefs.AppPreferences

/** The option chain's strategy switches and which of its guides are still to show (kept in the preferences). */
object StrategyUtils {
    private const val KEY_STRATEGY_GUIDE = "option_strategy_guide_shown"
    private const val KEY_PREMARKET_GUIDE = "option_premarket_guide_shown"

    @JvmStatic
    fun hasStrategyTab(): Boolean = ConfigManager.getInstance().isEnabled("option.strategy")

    /** The strategy guide is due while the strategy tab exists and the guide was not shown. */
    @JvmStatic
    fun isStrategyGuideNeeded(): Boolean = hasStrategyTab() && !AppPreferences.getBoolean(KEY_STRATEGY_GUIDE)

    /** Whether the tab guide is still pending (named as the page reads it). */
    @JvmStatic
    fun isStrategyGuideShown(): Boolean = isStrategyGuideNeeded()

    @JvmStatic
    fun currentStrategy(): OptionStrategy = OptionStrategy.OPTION_SINGLE

    @JvmStatic
    fun shouldShowPremarketGuide(): Boolean = !AppPreferences.getBoolean(KEY_PREMARKET_GUIDE)

    /** Pre-market option trading is offered on US underlyings. */
    @JvmStatic
    fun isSupportedCounter(counterId: String?): Boolean = QuoteUtils.isUsStock(counterId)

    /** The chain filter has extended-hours quotes on (ChainFieldBridge.getOptionFilter, index 0). */
    @JvmStatic
    fun supportQuoteExtend(filter: BooleanArray?): Boolean = filter?.getOrNull(0) == true
}
