package guide

import android.content.Context
import appcontext.AppContextHolder
import com.google.gson.Gson
import com.melritec.mdtrade.data.entity.IntradaySetting
import com.melritec.mdtrade.data.entity.OrderQuerySetting

/**
 * The trade settings and one-time guides kept on the device.
 */
object NightGuideManager {
    private const val PREFS = "trade_settings"
    private const val KEY_ORDER_QUERY = "order_query_setting"
    private const val KEY_ORDER_QUERY_CHANGED = "order_query_setting_changed"
    private const val KEY_INTRADAY = "intraday_setting"
    private val gson = Gson()

    private val prefs
        get() = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The saved choice, or null before the user saved one. */
    @JvmStatic
    fun getOrderQuerySetting(): OrderQuerySetting? =
        prefs.getString(KEY_ORDER_QUERY, null)?.let { gson.fromJson(it, OrderQuerySetting::class.java) }

    @JvmStatic
    fun saveOrderQuerySetting(setting: OrderQuerySetting?) {
        prefs.edit().putString(KEY_ORDER_QUERY, setting?.let { gson.toJson(it) }).apply()
    }

    /** Set when the choice changed, so the order lists load again with it. */
    @JvmStatic
    fun setOrderQuerySettingChanged(changed: Boolean) {
        prefs.edit().putBoolean(KEY_ORDER_QUERY_CHANGED, changed).apply()
    }

    @JvmStatic
    fun isOrderQuerySettingChanged(): Boolean = prefs.getBoolean(KEY_ORDER_QUERY_CHANGED, false)

    private fun flag(key: String, default: Boolean) = prefs.getBoolean(key, default)

    private fun setFlag(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /** The stock detail's overnight guide was shown already (then the option one waits). */
    @JvmStatic
    fun hasShownNightGuide(): Boolean = flag("night_guide_shown", false)

    /** One-time guides, each true until shown. */
    @JvmStatic
    fun needShowOptionNightGuide(): Boolean = flag("option_night_guide", true)

    @JvmStatic
    fun setNeedShowOptionNightGuide(show: Boolean) = setFlag("option_night_guide", show)

    @JvmStatic
    fun shouldShowOptionExtendGuide(): Boolean = flag("option_extend_guide", true)

    @JvmStatic
    fun setShowOptionExtendGuide(show: Boolean) = setFlag("option_extend_guide", show)

    @JvmStatic
    fun shouldShowOrderTypeGuide(): Boolean = flag("order_type_guide", true)

    @JvmStatic
    fun setShowOrderTypeGuide(show: Boolean) = setFlag("order_type_guide", show)

    /**
     * The counter whose intraday settings are in use (IntradaySettingActivity's clear warning reads it); null: the
     * general ones. Nothing in the build sets it yet, so the warning always asks about the general settings.
     */
    @JvmStatic
    var currentCounterId: String? = null

    /** The quick trade settings saved, or the defaults. getIntradayConfig callers: point at this. */
    @JvmStatic
    fun getIntradaySetting(): IntradaySetting =
        prefs.getString(KEY_INTRADAY, null)?.let { gson.fromJson(it, IntradaySetting::class.java) } ?: IntradaySetting()

    @JvmStatic
    fun saveIntradaySetting(setting: IntradaySetting) {
        prefs.edit().putString(KEY_INTRADAY, gson.toJson(setting)).apply()
    }

    /** The position popup counts financing in (its switch row). settings.TradeSettingsStore callers: point here. */
    @JvmStatic
    fun isWarehouseSwitchChecked(): Boolean = flag("warehouse_switch", false)

    @JvmStatic
    fun setWarehouseSwitchChecked(checked: Boolean) = setFlag("warehouse_switch", checked)

    /** The quantity row starts in amount mode (the member's last choice). TradeSwitchUtils callers: point here. */
    @JvmStatic
    fun isInputAmountDefault(): Boolean = flag("input_amount_default", false)

    @JvmStatic
    fun setInputAmountDefault(amount: Boolean) = setFlag("input_amount_default", amount)

    /** The order book depth (index of the depth choices) picked last in the market; 0 until one is picked. */
    @JvmStatic
    fun getDepthIndex(market: String?): Int = prefs.getString("depth_index_$market", null)?.toIntOrNull() ?: 0

    @JvmStatic
    fun saveDepthIndex(market: String?, index: String) = prefs.edit().putString("depth_index_$market", index).apply()

    /** Counters the account has past orders of (the stock page's orders card keeps it). */
    private val historyCounters = mutableSetOf<String>()

    @JvmStatic
    fun add(counterId: String) = historyCounters.add(counterId)

    @JvmStatic
    fun remove(counterId: String) = historyCounters.remove(counterId)

    /** The option panel's first open shows the member it hovers higher (once). */
    @JvmStatic
    fun needShowHoverGuide(): Boolean = flag("hover_guide", true)

    @JvmStatic
    fun setNeedShowHoverGuide(show: Boolean) = setFlag("hover_guide", show)

    /** The order confirmation offers "don't show again" until an order has been confirmed once. */
    fun isShowNoTip(): Boolean = flag("order_check_no_tip", true)

    fun setShowNoTip(show: Boolean) = setFlag("order_check_no_tip", show)
}
