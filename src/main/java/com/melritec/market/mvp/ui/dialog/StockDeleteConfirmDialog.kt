package com.melritec.market.mvp.ui.dialog

import com.melritec.common.global.entity.StockGroup
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.BaseDialog
import com.melritec.common.utils.ToastUtils
import com.melritec.core.rust.RustApi
import com.melritec.market.R
import com.melritec.watchlist.export.router.WatchListManagerService

/**
 * Asks before checked stocks leave a watchlist group: from a custom group they are removed, from a system
 * group they are unfollowed. With removeNow the confirm removes them on the server and tells the listener
 * once that is done; without it the confirm only tells the listener.
 */
class StockDeleteConfirmDialog : BaseDialog() {
    private var group: StockGroup? = null
    private var counterIds: Array<String> = emptyArray()
    private var removeNow = false
    private var onConfirm: (() -> Unit)? = null

    override fun getContentLayoutResId(): Int = 0

    fun setOnConfirmListener(listener: () -> Unit): StockDeleteConfirmDialog {
        onConfirm = listener
        return this
    }

    private fun setUp() {
        val unfollow = group?.isSystem == true
        setTitle(R.string.market_remove_stock)
        setMessage(null, if (unfollow) R.string.market_unfollow_stock_confirm else R.string.market_remove_stock_confirm)
        setDismissLeftBtn(R.string.comm_cancel)
        setRightBtn(R.string.comm_confirm) {
            dismissAllowingStateLoss()
            if (!removeNow) {
                onConfirm?.invoke()
                return@setRightBtn
            }
            // A system group's id is no number (all) or stands for a market: its stocks leave every group.
            ServiceRouter.service(WatchListManagerService::class.java).removeCountersFromGroups(
                counterIds.toList(), listOfNotNull(group?.id?.toLongOrNull()), unfollow,
                object : RustApi.RustCallback {
                    override fun onSuccess() {
                        onConfirm?.invoke()
                    }

                    override fun onError(code: Long, message: String) {
                        ToastUtils.showToast(message)
                    }
                })
        }
    }

    companion object {
        fun newInstance(group: StockGroup?, counterIds: Array<String>, removeNow: Boolean): StockDeleteConfirmDialog =
            StockDeleteConfirmDialog().also {
                it.group = group
                it.counterIds = counterIds
                it.removeNow = removeNow
                it.setUp()
            }
    }
}
