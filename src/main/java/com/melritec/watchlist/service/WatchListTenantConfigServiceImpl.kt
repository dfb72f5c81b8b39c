/*
 * Answers watchlist tenant-configuration questions by reading keys and feature flags from
 * ConfigManager2, with a fixed fallback tenant id and logos always on.
 */
package com.melritec.watchlist.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.manager.ConfigManager2
import com.melritec.watchlist.export.router.WatchListTenantConfigService

@Route(path = "/watchlist/tenantConfig/service")
class WatchListTenantConfigServiceImpl : WatchListTenantConfigService {
    override fun init(context: Context?) {

    }

    override fun getTenantId(): String {
        // A null or empty "name_code_display" value falls back to "hk"; a value of "us" is
        // returned as is.
        return ConfigManager2.getInstance().getString("name_code_display")?.takeIf { it.isNotEmpty() } ?: "hk"
    }

    /**
     * Reports the "watch_list_smart_sorting" flag.
     */
    override fun isTenantSupported(): Boolean =
        ConfigManager2.getInstance().isEnabled("watch_list_smart_sorting")
    override fun isTenantEnabled(): Boolean {
        // Reports the "market_us_option" flag.
        return ConfigManager2.getInstance().isEnabled("market_us_option")
    }

    /** This app's tenant offers stock logos. */
    override fun isLogoEnabled(): Boolean = true
}
