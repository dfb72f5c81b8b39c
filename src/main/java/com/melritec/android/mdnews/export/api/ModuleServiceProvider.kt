package com.melritec.android.mdnews.export.api

import com.melritec.common.router.ServiceRouter
import services.ServiceHolder

/** The news module's services as their callers reach them: ModuleServiceProvider.services().liveSmallWindow().get(). */
class ModuleServiceProvider private constructor() {

    /** The live's small window (ILiveSmallWindow, /news_live/small_window). */
    fun liveSmallWindow(): ServiceHolder.Provider = ServiceHolder.Provider { ServiceRouter.build("/news_live/small_window").navigation() }

    /** The lives' "on air" dot (ILiveBannerUtil, /news/live_banner_util). */
    fun liveBannerUtil(): ServiceHolder.Provider = ServiceHolder.Provider { ServiceRouter.build("/news/live_banner_util").navigation() }

    companion object {
        private val instance = ModuleServiceProvider()

        @JvmStatic
        fun services(): ModuleServiceProvider = instance
    }
}
