package com.melritec.android.mdmarket.export.util

import com.melritec.common.manager.ConfigManager2

/**
 * Which market discover modules show: all of them, less those the server's
 * "market_discover_hidden_modules" setting names.
 */
object ArticleVisibilityListener {
    fun isModuleEnabled(moduleName: String): Boolean =
        moduleName !in ConfigManager2.getInstance().getList("market_discover_hidden_modules")
}
