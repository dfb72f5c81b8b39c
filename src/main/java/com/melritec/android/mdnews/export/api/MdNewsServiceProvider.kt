package com.melritec.android.mdnews.export.api

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/** The news module's services for other modules. */
class MdNewsServiceProvider private constructor() {

    companion object {
        @JvmField
        val instance = MdNewsServiceProvider()
    }

    /** The news share service (MdNewsShareService). */
    fun shareService(): Postcard = ARouter.getInstance().build("/news/service/share")
}
