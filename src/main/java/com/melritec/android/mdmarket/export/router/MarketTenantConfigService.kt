package com.melritec.android.mdmarket.export.router

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Which market features this app's tenant offers; every one is offered here.
 */
interface MarketTenantConfigService : IProvider {
    fun isDrawerEnabled(): Boolean = true

    fun isShareEnabled(): Boolean = true

    fun isStockMarketSettingEnabled(): Boolean = true

    fun isStockPageSettingEnabled(): Boolean = true

    fun isStockRemindSettingEnabled(): Boolean = true

    fun isWatchlistSettingEnabled(): Boolean = true

    fun showMenu(): Boolean = true
}
