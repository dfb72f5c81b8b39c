/*
 * Marks the settings activity as changed when a config update succeeds; a failed update leaves the
 * flag as it was.
 */
package com.melritec.market.mvp.ui.activity

import callback.RequestCallback

class ConfigSaveCallback(private val activity: MarketQuoteSettingActivity) :
    RequestCallback<Any>() {

    override fun onReqFailed(code: Int, message: String?) {
    }

    override fun onReqSuccess(result: Any?) {
        activity.configHasChange = true
    }
}
