/*
 * Provides a PortfolioEngine whose lifecycle and watcher overrides all have empty bodies, so it
 * keeps no data, registers no watchers and never notifies anyone. The only answers it gives are
 * its provider name, "Dummy", and isAvailable, which always returns true.
 */
package com.melritec.wealth.service.wealthdata

import com.melritec.common.dataCenter.base.DataCenterBase
import com.melritec.wealth.service.wealthdata.engine.PortfolioEngine

/**
 * Dummy Wealth 数据源（占位）
 */
class DummyWealthDataProvider : PortfolioEngine() {
    override fun resetData() {

    }

    override fun addWatcher(watcher: DataCenterBase.DataUpdateListener) {

    }

    override fun removeWatcher(watcher: DataCenterBase.DataUpdateListener) {
    }

    override fun clearData() {
    }

    override fun notifyDataChanged() {

    }

    override fun setEnabled(enable: Boolean) {

    }

    override fun registerWatcher(watcher: DataCenterBase.DataUpdateListener) {

    }

    override fun init() {
    }

    override fun loadData() {

    }

    override fun unregisterWatcher(watcher: DataCenterBase.DataUpdateListener) {
    }

    override fun refresh() {
    }

    override fun getProviderName(): String {
        return "Dummy"
    }

    override fun isAvailable(): Boolean {
        return true
    }
}
