package inputconfig

import com.melritec.common.manager.ConfigManager2

/** Which input rows an order type shows off the default account channel: the server list "input_rows_<type>" names them. */
object InputVisibilityConfig {

    /** [viewName] shows for [dealType]; [defaultVisible] while the server names no rows for the type. */
    @JvmStatic
    fun isInputVisible(dealType: String?, viewName: String, defaultVisible: Boolean): Boolean {
        val rows = ConfigManager2.getInstance().getList("input_rows_$dealType")
        return if (rows.isEmpty()) defaultVisible else rows.contains(viewName)
    }
}
