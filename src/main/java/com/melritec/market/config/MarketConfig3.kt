package com.melritec.market.config

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContextHolder

/**
 * The market pages' remembered choices (rank tab, shortcut order, drawing magnet, expanded cards,
 * guides closed), kept in one SharedPreferences file.
 */
object MarketConfig3 {
    private val prefs: SharedPreferences
        get() = AppContextHolder.getContext().getSharedPreferences("market_config3", Context.MODE_PRIVATE)

    private fun put(key: String, value: Any?) {
        prefs.edit().apply {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                else -> putString(key, value as String?)
            }
        }.apply()
    }

    /** The stock rank page's last tab. */
    @JvmStatic
    fun getStockRankPosition(): Int = prefs.getInt("stock_rank_position", 0)

    @JvmStatic
    fun setStockRankPosition(position: Int) = put("stock_rank_position", position)

    /** The market shortcuts the user picked, as JSON. */
    @JvmStatic
    fun getShortCutJson(): String? = prefs.getString("shortcut_json", null)

    @JvmStatic
    fun setShortCutJson(json: String?) = put("shortcut_json", json)

    /** Comma-separated shortcut ids of one shortcut list, in the user's order. */
    @JvmStatic
    fun getShortcutOrder(key: String): String? = prefs.getString("shortcut_order_$key", null)

    @JvmStatic
    fun saveShortcutOrder(key: String, order: String?) = put("shortcut_order_$key", order)

    /** The chart drawings' magnet: on or off, and its mode (1 weak, 2 strong; 0 none). */
    @JvmStatic
    fun isMagnetOpen(): Boolean = prefs.getBoolean("magnet_open", false)

    @JvmStatic
    fun setMagnetOpen(open: Boolean) = put("magnet_open", open)

    @JvmStatic
    fun getMagnetMode(): Int = prefs.getInt("magnet_mode", 1)

    /** A drawing tool stays selected after a shape is drawn. */
    @JvmStatic
    fun isContinueDraw(): Boolean = prefs.getBoolean("continue_draw", false)

    /** The user's shapes are drawn on the chart. */
    @JvmStatic
    fun isShapeDrawEnabled(): Boolean = prefs.getBoolean("shape_draw_enabled", true)

    @JvmStatic
    fun isTrapExpandState(): Boolean = prefs.getBoolean("trap_expand", false)

    @JvmStatic
    fun saveTrapExpandState(expand: Boolean) = put("trap_expand", expand)

    @JvmStatic
    fun isInvestTypeExpand(): Boolean = prefs.getBoolean("invest_type_expand", false)

    @JvmStatic
    fun setInvestTypeExpand(expand: Boolean) = put("invest_type_expand", expand)

    /** Rows of the detail page's parameter grid shown (2; 0x7fffffff: all). */
    @JvmStatic
    fun getDisplayMode(): Int = prefs.getInt("param_display_mode", 2)

    @JvmStatic
    fun setDisplayMode(mode: Int) = put("param_display_mode", mode)

    @JvmStatic
    fun isConceptLabelsExpanded(): Boolean = prefs.getBoolean("concept_labels_expanded", false)

    @JvmStatic
    fun setConceptLabelsExpanded(expand: Boolean) = put("concept_labels_expanded", expand)

    @JvmStatic
    fun isOpenAccountGuideClosed(): Boolean = prefs.getBoolean("open_account_guide_closed", false)

    @JvmStatic
    fun setOpenAccountGuideClosed(closed: Boolean) = put("open_account_guide_closed", closed)

    @JvmStatic
    fun isDepthGuideClosed(): Boolean = prefs.getBoolean("depth_guide_closed", false)

    @JvmStatic
    fun setDepthGuideClosed(closed: Boolean) = put("depth_guide_closed", closed)

    /** Stock rows show their minute chart. */
    @JvmStatic
    fun isShowMinuteChart(): Boolean = prefs.getBoolean("show_minute_chart", true)

    @JvmStatic
    fun isShowFinancialTimeRedDot(): Boolean = prefs.getBoolean("financial_time_red_dot", true)

    @JvmStatic
    fun setShowFinancialTimeRedDot(show: Boolean) = put("financial_time_red_dot", show)

    /** The follow pop-up of the stock analysis page was shown for this stock. */
    @JvmStatic
    fun markFollowPopShown(counterId: String?) = put("follow_pop_shown_$counterId", true)

    @JvmStatic
    fun isFollowPopShown(counterId: String?): Boolean = prefs.getBoolean("follow_pop_shown_$counterId", false)
}
