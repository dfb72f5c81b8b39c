package com.melritec.watchlist.export.router

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Obtained through ARouter; support and enablement are queried as separate checks.
 */
interface WatchListTenantConfigService : IProvider {
    fun getTenantId(): String
    fun isTenantEnabled(): Boolean
    fun isTenantSupported(): Boolean

    /** Whether stock logos may show for this tenant (the user's own switch comes on top). */
    fun isLogoEnabled(): Boolean
}
