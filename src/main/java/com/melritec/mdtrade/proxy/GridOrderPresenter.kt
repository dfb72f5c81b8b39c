package com.melritec.mdtrade.proxy

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import callback.RequestCallback
import com.melritec.android.mdtrade.export.entity.GridOrder
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.ToastUtils
import com.melritec.core.network.NetworkRequest
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.trade.R

/**
 * The grid order page's actions on the grid [orderId]: pause, restart and cancel (asked first).
 * The listener (and the grid card, through ArticleClickListener) gets the grid as the server then has it; a
 * refusal is shown as a toast.
 */
class GridOrderPresenter(private var orderId: String?, private val context: Context) {
    private var actionListener: (GridOrder) -> Unit = {}

    fun setOrderId(orderId: String?) {
        this.orderId = orderId
    }

    fun setActionListener(listener: (GridOrder) -> Unit) {
        actionListener = listener
    }

    fun pause() = send(OrderApi.getInstance().suspendGridOrder(orderId))

    fun restart() = send(OrderApi.getInstance().restartGridOrder(orderId))

    fun cancel() {
        val activity = context as? FragmentActivity ?: return
        val dialog = CommonDialog.newInstance("", context.getString(R.string.trade_grid_cancel_confirm), true)
        dialog.setLeftBtn(R.string.comm_cancel) { dialog.dismiss() }
        dialog.setRightBtn(R.string.comm_confirm) {
            dialog.dismiss()
            send(OrderApi.getInstance().cancelGridOrder(orderId))
        }
        dialog.show(activity.supportFragmentManager)
    }

    private fun send(request: NetworkRequest<GridOrder>) {
        if (orderId.isNullOrEmpty()) return
        (context as? LifecycleOwner)?.let { request.bindLifecycle(it) }
        request.enqueue(object : RequestCallback<GridOrder>() {
            override fun onReqSuccess(result: GridOrder?) {
                result ?: return
                actionListener(result)
                // The stock page's grid card follows it too.
                ArticleClickListener.instance.onGridOrderChanged(result)
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }
        })
    }
}
