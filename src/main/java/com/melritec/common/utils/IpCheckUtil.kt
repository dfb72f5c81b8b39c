/*
 * Decides whether the app talks to the CN or the global backend, and points the download, Rust,
 * web view and websocket endpoints at it. checkRegion forces a ping through checkNetState. The
 * boolean its callback receives is used as the CN flag for onRegionResolved, which applies the
 * settings through applyRegionSettings and then reports the user to the tracker.
 * applyRegionSettings can also be called directly with fromNet false to apply a region
 * unconditionally. The chosen region is saved in AppPreferences, and that saved value lets a
 * repeated network result for the same region be skipped.
 */
package com.melritec.common.utils

import android.text.TextUtils
import com.melritec.common.global.constant.ApiConstant
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.constant.EnvType
import com.melritec.common.manager.ChangeDomainHelper
import com.melritec.common.manager.NetStateManager
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.webview.WebViewUtils
import com.melritec.common.ws.WSManager
import com.melritec.common.ws.WSQuoteManager
import com.melritec.common.ws.oldws.LiveTradingWSManager
import com.melritec.common.ws.oldws.LiveWSManager
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.network.DownloadManager
import com.melritec.core.rust.RustApi
import com.melritec.common.quoteCenter.QuoteUtils
import app.timing.QuoteApiWrapper
import appcontext.AppContextHolder
import prefs.AppPreferences
import prefs.PasswordStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IpCheckUtil {
    companion object IpChecker {
        private const val TAG = "IpCheckUtil"
        /**
         * Shared by every checkNetState call and built with 5000L; without forceCheck, a ping is
         * only sent when checkThrottle.canRun() allows it.
         */
        private val checkThrottle = ClickThrottle(5000L)

        /**
         * 检测区域并应用域名/WS 等配置
         */
        fun checkRegion() {
            // forceCheck true bypasses the throttle, so each explicit region check always sends a
            // ping.
            checkNetState(true) { isCn ->
                onRegionResolved(isCn)
            }
        }

        private fun onRegionResolved(isCn: Boolean) {
            ServiceRouter.volcengineService().log(TAG,"checkByIpChangeHost: isCN1 = $isCn")
            applyRegionSettings(isCN = isCn, fromNet = true)
            val accountService = ServiceRouter.accountService()
            val memberId = accountService.getMemberId()
            // A null or empty member id is sent as an empty string.
            LbTrackerManager.trackUser(
                AppContextHolder.getContext(),
                null,
                if (TextUtils.isEmpty(memberId)) "" else memberId
            )
        }

        fun applyRegionSettings(isCN: Boolean, fromNet: Boolean) {
            // Only a network-derived result is skipped when it matches the stored region; a call
            // with fromNet false reapplies everything even when nothing changed.
            if (fromNet && AppPreferences.isCN() == isCN) return
            LbTrackerManager.trackEvent("8", 1, "isCn=$isCN,fromNet=$fromNet")
            val downLoadManager = DownloadManager.getInstance()
            downLoadManager.setCN(isCN)
            downLoadManager.setBaseUrl(if (isCN) ApiConstant.BASE_URL_CN else ApiConstant.BASE_URL_GLOBAL)
            // Reads back the URL set on the line before, so it must stay after setBaseUrl; the ?.
            // skips Rust when instance() returns null.
            RustApi.instance()?.setBaseUrl(downLoadManager.getBaseUrl())
            WebViewUtils.setWebHost(if (isCN) ApiConstant.WEB_HOST_CN else ApiConstant.WEB_HOST_GLOBAL)
            WebViewUtils.setH5Url(
                if (isCN) ApiConstant.H5_URL_CN else ApiConstant.H5_URL_GLOBAL,
                isCN
            )
            WebViewUtils.setCdnUrl(
                if (isCN) ApiConstant.CDN_URL_CN else ApiConstant.CDN_URL_GLOBAL
            )
            WebViewUtils.setStaticUrl(
                if (isCN) ApiConstant.STATIC_URL_CN else ApiConstant.STATIC_URL_GLOBAL
            )
            WebViewUtils.setShareUrl(
                if (isCN) ApiConstant.SHARE_URL_CN else ApiConstant.SHARE_URL_GLOBAL
            )
            WebViewUtils.setWebDomain(
                if (isCN) ApiConstant.WEB_DOMAIN_CN else ApiConstant.WEB_DOMAIN_GLOBAL,
                isCN
            )
            // The websocket URL changes and the reconnect run on ThreadUtils.EXECUTOR, so they may
            // finish after this method returns and after the preferences below are already
            // updated.
            ThreadUtils.EXECUTOR.submit {
                WSManager.getInstance()
                    .setWsUrl(if (isCN) ApiConstant.WS_URL_CN else ApiConstant.WS_URL_GLOBAL)

                WSQuoteManager.getInstance().setWsUrl(
                    if (isCN) ApiConstant.QUOTE_WS_URL_CN else ApiConstant.QUOTE_WS_URL_GLOBAL,
                    if (isCN) EnvType.QUOTE_WS_HOST_CN else EnvType.QUOTE_WS_HOST_GLOBAL
                )

                LiveWSManager.getInstance()
                    .setWsUrl(if (isCN) ApiConstant.LIVE_WS_URL_CN else ApiConstant.LIVE_WS_URL_GLOBAL)

                // Uses the same live URL constants as LiveWSManager.
                LiveTradingWSManager.getInstance()
                    .setWsUrl(if (isCN) ApiConstant.LIVE_WS_URL_CN else ApiConstant.LIVE_WS_URL_GLOBAL)

                // When logged in, the main socket is closed and then reconnected so it uses the
                // URL just set.
                if (PasswordStore.isLogin()) {
                    ServiceRouter.volcengineService().log(TAG,"setLocalNet: isLogin")
                    WSManager.getInstance().closeConnect()
                    WSManager.getInstance().connect()
                }
            }
            // Saved last; a later call with fromNet true and this same region then returns early
            // at the top.
            AppPreferences.setCN(isCN)
            QuoteUtils.setCN(isCN)
        }

        fun checkNetState(
            forceCheck: Boolean,
            pingNetStateCallBack: NetStateManager.PingCallback
        ) {
            if (checkThrottle.canRun() || forceCheck) {
                GlobalScope.launch(Dispatchers.IO) {
                    // Awaits a ping to PING_PATH on the host ChangeDomainHelper builds, running on
                    // the IO dispatcher.
                    val response =
                        QuoteApiWrapper.ping(ChangeDomainHelper.buildUrl(CommonConst.PING_PATH)).await()
                    // Callbacks run on the main thread, and exceptions from reading the response
                    // or from inside either callback are caught and printed.
                    withContext(Dispatchers.Main) {
                        try {
                            val code = response.code()
                            // netSpeed always gets the raw status code as text, for example "404".
                            pingNetStateCallBack.netSpeed(code.toString())
                            // netState gets true only for code 200 and is not called at all when
                            // the code is 0 or negative.
                            if (code > 0) {
                                pingNetStateCallBack.netState(code == 200)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

    }
}
