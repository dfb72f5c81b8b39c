package com.melritec.mdtrade.activity

import android.annotation.SuppressLint
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.common.kotlin.extends_.launchOnUi
import request.RequestCallback

private class SubOrderView constructor(){
    val orders = arrayListOf<Order>()

    var adapter: BaseQuickAdapter<*, BaseViewHolder>? = null

    /**
     * Appends each loaded page of sub-orders to view.orders and tells the adapter whether another
     * page can be requested.
     */
    class SubOrderLoadCallback(private val activity: GridOrderDetailActivity, private val view: SubOrderView) : RequestCallback<GridOrder> {

        @SuppressLint("NotifyDataSetChanged")
        override fun onReqSuccess(subOrderAndHistory: GridOrder?) {
            // Runs in lifecycleScope, so the update is dropped once the activity is destroyed.
            activity.lifecycleScope.launchOnUi {
                val orders = subOrderAndHistory?.grid_sub_orders ?: arrayListOf()
                if (!orders.isNullOrEmpty()) {
                    view.orders.addAll(orders)
                }
                view.adapter?.notifyDataSetChanged()
                // loadMoreComplete allows the next page request; loadMoreEnd stops paging.
                if (subOrderAndHistory?.sub_has_more == true) {
                    view.adapter?.loadMoreComplete()
                } else {
                    view.adapter?.loadMoreEnd(false)
                }
            }
        }

        /**
         * Leaves the loaded list untouched and only ends the adapter's loading state.
         */
        override fun onReqFailed(code: Int, message: String?) {
            activity.lifecycleScope.launchOnUi {
                view.adapter?.loadMoreComplete()
            }
        }

    }
}
