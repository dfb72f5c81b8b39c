/*
 * Request callback for a further page of edit history that appends the returned entries to the
 * existing list instead of replacing them. It runs on the UI via the activity's lifecycle scope,
 * then sets the adapter's load-more state.
 */
package com.melritec.mdtrade.activity

import android.annotation.SuppressLint
import androidx.lifecycle.lifecycleScope
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.common.kotlin.extends_.launchOnUi
import callback.RequestCallback

class HistoryRefreshCallback internal constructor(
    private val activity: GridOrderDetailActivity,
    private val view: GridOrderDetailActivity.EditHistoryView
) : RequestCallback<GridOrder>() {

    @SuppressLint("NotifyDataSetChanged")
    override fun onReqSuccess(subOrderAndHistory: GridOrder?) {
        activity.lifecycleScope.launchOnUi {
            // Nothing is cleared here, so with 20 rows shown and 10 returned the list grows to 30.
            val olds = subOrderAndHistory?.grid_order_history ?: mutableListOf()
            if (olds.isNotEmpty()) {
                view.orders.addAll(olds)
            }
            view.adapter?.notifyDataSetChanged()
            // Without the flag, the history is treated as complete and load-more ends.
            if ((subOrderAndHistory?.history_has_more ?: false)) {
                view.adapter?.loadMoreModule?.loadMoreComplete()
            } else {
                view.adapter?.loadMoreModule?.loadMoreEnd(false)
            }
        }
    }

    override fun onReqFailed(code: Int, message: String?) {
        // A failed page adds nothing and only stops the loading state.
        activity.lifecycleScope.launchOnUi {
            view.adapter?.loadMoreModule?.loadMoreComplete()
        }
    }
}
