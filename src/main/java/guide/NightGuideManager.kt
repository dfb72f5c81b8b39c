package guide

import android.content.Context
import appcontext.AppContextHolder
import com.google.gson.Gson
import com.melritec.mdtrade.data.entity.OrderQuerySetting

/**
 * The trade settings and one-time guides kept on the device.
 */
object NightGuideManager {
    private const val PREFS = "trade_settings"
    private const val KEY_ORDER_QUERY = "order_query_setting"
    private const val KEY_ORDER_QUERY_CHANGED = "order_query_setting_changed"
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
}
