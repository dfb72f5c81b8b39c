/*
 * Opens a link string from the account screens. The checks run in a fixed order. First, links to
 * reward, invite or fee pages send a logged-out user to the welcome screen instead. Next, the two
 * fixed internal links open built-in web pages. Any other link goes to UrlRouter. Only links that
 * reach UrlRouter can be tracked afterwards.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.text.TextUtils

import com.melritec.account.AccountManager
import com.melritec.account.mvp.ui.activity.WelcomeActivity
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.UrlBuilder
import com.melritec.common.webview.LBJsApi

class DeepLinkRouter {

    companion object {
        const val userCenterHelperLink = "lb://user_center_helper"
        const val supportManagerLink = "lb://page/support_manager"

        /**
         * A null context or an empty link does nothing. For example, "…/invite-friend?x=1" with
         * needLogin() true starts WelcomeActivity and returns, so it is neither routed nor
         * tracked.
         */
        fun open(context: Context?, linkUrl: String?) {
            context?.let {
                if (!TextUtils.isEmpty(linkUrl)){
                    // Reward, invite and fee pages need a logged-in account
                    if (linkUrl!!.contains("reward-centers") || linkUrl.contains("invite-friend") || linkUrl.contains("fee")) {
                        if (AccountManager.getInstance().needLogin()){
                            WelcomeActivity.start(context)
                            return
                        }
                    }
                    if (handleInternalLink(linkUrl)){
                        return
                    }
                    UrlRouter.open(context, linkUrl)
                    // Reward-centers is tested first, so a link containing both markers records
                    // only the first event.
                    if (linkUrl.contains("reward-centers")) {
                        LbTrackerManager.trackEvent("40000", 6)
                    } else if (linkUrl.contains("invite-friend")) {
                        LbTrackerManager.trackEvent("40000", 5)
                    }
                }
            }
        }

        /**
         * Opens the built-in help and support pages; returns true when the link was one of them.
         */
        fun handleInternalLink(linkUrl: String?):Boolean{
            // This is an exact whole-string match against the two constants, so a link with a
            // query string or trailing slash returns false and falls through to UrlRouter.
            return when(linkUrl){
                userCenterHelperLink -> {
                    // The helper URL goes through UrlBuilder.build, while the support manager URL
                    // below is used as-is.
                    ServiceRouter.instance.webPage(UrlBuilder.build(CommonConst.CommonUrls.USER_CENTER_HELPER_URL), LBJsApi::class.java).navigation()
                    LbTrackerManager.trackEvent("40000", 8)
                    true
                }
                supportManagerLink -> {
                    ServiceRouter.instance.webPage(CommonConst.CommonUrls.SUPPORT_MANAGER_URL, LBJsApi::class.java).navigation()
                    LbTrackerManager.trackEvent("40000", 9)
                    true
                }
                else -> false
            }
        }
    }
}
