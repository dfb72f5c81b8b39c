/*
 * Copies the group_id intent extra into HorizontalWatchListActivity.mCurrentGroupId when ARouter
 * injects the activity.
 */
package com.melritec.watchlist.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this injector by its class name
class `HorizontalWatchListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as HorizontalWatchListActivity
        // With no extras, or no group_id key, the field keeps its current value, which is empty by
        // default.
        substitute.mCurrentGroupId = if (substitute.intent.extras == null) substitute.mCurrentGroupId else substitute.intent.extras!!.getString("group_id", substitute.mCurrentGroupId)
    }
}
