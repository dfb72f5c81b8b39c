package com.melritec.wealth.service.wealthdata

import com.melritec.common.router.ServiceRouter

/** Keys of an account's wealth data; wealth data is loaded only for a signed-in member. */
class WealthDataManager private constructor() {

    fun getCacheKey(channel: String, aaid: String): String = "$channel/$aaid"

    companion object {
        private val INSTANCE = WealthDataManager()

        @JvmStatic
        fun getInstance(): WealthDataManager = INSTANCE

        @JvmStatic
        fun isEnabled(): Boolean = ServiceRouter.accountService()?.isLoggedIn == true
    }
}
