/*
 * Request callback that replaces the sub-order list with the sub-orders of a fetched grid order
 * and refreshes its adapter. It runs on the UI via the activity's lifecycle scope.
 */
package com.melritec.mdtrade.activity

import android.annotation.SuppressLint
import androidx.lifecycle.lifecycleScope
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.common.kotlin.extends_.launchOnUi
import callback.RequestCallback

class SubOrderFetchCallback internal constructor(
    private val activity: GridOrderDetailActivity,
    private val view: GridOrderDetailActivity.SubOrderView
) : RequestCallback<GridOrder>() {

    @SuppressLint("NotifyDataSetChanged")
    override fun onReqSuccess(subOrderAndHistory: GridOrder?) {
        activity.lifecycleScope.launchOnUi {
            // Clearing before adding means a null or empty response leaves the list empty, not
            // stale.
            view.orders.clear()
            val olds = subOrderAndHistory?.grid_sub_orders ?: mutableListOf()
            if (olds.isNotEmpty()) {
                view.orders.addAll(olds)
            }
            view.adapter?.notifyDataSetChanged()
            // Paging follows sub_has_more, not the history flag; if it is absent or false,
            // load-more ends.
            if ((subOrderAndHistory?.sub_has_more ?: false)) {
                view.adapter?.loadMoreModule?.loadMoreComplete()
            } else {
                view.adapter?.loadMoreModule?.loadMoreEnd(false)
            }
        }
    }

    override fun onReqFailed(code: Int, message: String?) {
        // On failure the current sub-orders stay and load-more is only marked complete.
        activity.lifecycleScope.launchOnUi {
            view.adapter?.loadMoreModule?.loadMoreComplete()
        }
    }
}
