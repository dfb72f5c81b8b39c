/*
 * Bridges the create-group dialog back to the panel: after a group is created, its id goes to the
 * panel's selectCallback and the panel hides.
 */
package com.melritec.market.mvp.ui.widget.follow

import com.melritec.common.global.entity.StockGroup
import com.melritec.market.mvp.ui.utils.StockGroupHelper

class GroupSelectListener(private val view: FollowGroupManagerView) : StockGroupHelper.GroupActionCallback {
    override fun onSuccess(action: Any?, stockGroup: StockGroup?) {
        view.selectCallback?.invoke(stockGroup?.id.toString())
        view.dismiss()
    }
}
