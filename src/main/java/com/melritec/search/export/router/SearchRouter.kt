package com.melritec.search.export.router

import android.app.Activity
import com.melritec.common.router.ServiceRouter

/** Opens the stock search page (/discovery/search-stocks); stocks added there go to the given group. */
class SearchRouter private constructor() {
    private var groupId: String? = null

    fun withGroupId(groupId: String?): SearchRouter = apply { this.groupId = groupId }

    fun startForResult(activity: Activity, requestCode: Int) {
        ServiceRouter.build("/discovery/search-stocks").withString("groupId", groupId).navigation(activity, requestCode)
    }

    companion object {
        @JvmStatic
        fun getInstance() = SearchRouter()
    }
}
