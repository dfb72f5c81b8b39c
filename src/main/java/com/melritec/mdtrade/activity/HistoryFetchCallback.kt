/*
 * Request callback that replaces the edit-history list with a freshly fetched page of history,
 * then refreshes its adapter. It runs on the UI via the activity's lifecycle scope, then tells the
 * adapter's load-more module whether more pages exist.
 */
package com.melritec.mdtrade.activity

import android.annotation.SuppressLint
import androidx.lifecycle.lifecycleScope
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.common.kotlin.extends_.launchOnUi
import callback.RequestCallback

class HistoryFetchCallback internal constructor(
    private val activity: GridOrderDetailActivity,
    private val view: GridOrderDetailActivity.EditHistoryView
) : RequestCallback<GridOrder>() {

    @SuppressLint("NotifyDataSetChanged")
    override fun onReqSuccess(subOrderAndHistory: GridOrder?) {
        activity.lifecycleScope.launchOnUi {
            // Clearing first makes this a reload: the list ends up holding only this response's
            // history, or nothing on a null result.
            view.orders.clear()
            val olds = subOrderAndHistory?.grid_order_history ?: mutableListOf()
            if (olds.isNotEmpty()) {
                view.orders.addAll(olds)
            }
            view.adapter?.notifyDataSetChanged()
            // A null response or missing flag counts as no more pages, which ends load-more.
            if ((subOrderAndHistory?.history_has_more ?: false)) {
                view.adapter?.loadMoreModule?.loadMoreComplete()
            } else {
                view.adapter?.loadMoreModule?.loadMoreEnd(false)
            }
        }
    }

    override fun onReqFailed(code: Int, message: String?) {
        // On failure the list is left as it was and load-more is only marked complete.
        activity.lifecycleScope.launchOnUi {
            view.adapter?.loadMoreModule?.loadMoreComplete()
        }
    }
}
