/*
 * Sends diagnostic tracking events only for users who accepted the policy and are on the
 * configured tracking whitelist. trackAction and trackActionWithPrefix check that gate and then
 * log through LbTrackerManager; trackAction also appends a JSON snapshot of the Rust engine flags
 * and of whether the tokens are present. Fingerprint errors go straight to the volcengine error
 * reporter without the gate.
 */
package com.melritec.common.utils

import android.text.TextUtils
import com.melritec.common.manager.ConfigManager
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.IVolcengineService
import com.melritec.common.rust.RustEngineConfig
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.uitls.AppInfoHelper
import com.melritec.core.uitls.JsonUtils
import prefs.PasswordStore

object TrackHelper {
    /**
     * A public var, so the account service can be swapped; isPolicyAccepted reads it on each call.
     */
    var accountService =
        ServiceRouter.accountService()
    private val volcengineService: IVolcengineService = ServiceRouter.volcengineService()

    fun buildStateJson(): String {
        val rustMap = HashMap<String, Any?>().apply {
            put("isEngineReady", RustEngineConfig.isEngineReady())
            put("isRustSwitchOn", RustEngineConfig.isRustSwitchOn())
            put("isRustSupportDark", RustEngineConfig.isRustSupportDark())
        }
        val tokenMap = HashMap<String, Any?>().apply {
            // Stores whether each token is missing, with true meaning null or empty, never the
            // token itself.
            put("accessToken", PasswordStore.getToken().isNullOrEmpty())
            put("refreshToken", PasswordStore.getRefreshToken().isNullOrEmpty())
        }
        val merged = HashMap<String, Any?>().apply {
            putAll(rustMap)
            putAll(tokenMap)
        }
        return JsonUtils.toJson(merged)
    }

    fun isPolicyAccepted(): Boolean {
        val consented = accountService.isAgreePolicy()
        if (!consented) return false
        // Consent alone is not enough: some whitelist entry must be non-empty and equal the device
        // id or the member id.
        return ConfigManager.getInstance().getTrackWhiteList().any {
            TextUtils.isEmpty(it).not() && (it == AppInfoHelper.getDeviceId() || it == accountService.getMemberId() || it == accountService.getMemberId())
        }
    }

    fun trackAction(action: String) {
        if (isPolicyAccepted().not()) return
        // The message is the action, an underscore, then the state JSON, for example login_
        // followed by the JSON.
        LbTrackerManager.trackEvent(
            "6",
            "100000",
            "${action}_${buildStateJson()}"
        )
    }

    fun reportFingerprintError(exception: Exception?) {
        exception?.let {
            volcengineService.reportCustomErr(it.message, "finger_exception", it)
        }
    }

    /**
     * 带前缀的埋点日志（100050）
     */
    fun trackActionWithPrefix(action: String?) {
        // A null action is dropped before the policy check; the message is the app version, an
        // underscore, then the action.
        if (action == null || isPolicyAccepted().not()) return
        LbTrackerManager.trackEvent(
            "6",
            "100050",
            "${AppInfoHelper.getAppVersion()}_$action"
        )
    }
}
