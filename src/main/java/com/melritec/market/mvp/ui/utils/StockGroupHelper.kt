package com.melritec.market.mvp.ui.utils

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import callback.RequestCallback
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.ToastUtils
import com.melritec.core.rust.RustApi
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.watchlist.export.router.WatchListManagerService
import com.melritec.watchlist.utils.WatchListRequests

/** What the group pages do with a custom watchlist group. */
object StockGroupHelper {
    /** Told when an action on a group went through (action: what was done, group: the group). */
    interface GroupActionCallback {
        fun onSuccess(action: Any?, group: StockGroup?)
    }

    val actions = Actions()

    /** Asks for a name and creates a watchlist group of it; the callback gets the new group. */
    fun showCreateGroupDialog(context: Context, callback: GroupActionCallback?) {
        val input = EditText(context).apply { setSingleLine() }
        AlertDialog.Builder(context)
            .setTitle(R.string.market_create_group_title)
            .setView(input)
            .setNegativeButton(R.string.comm_cancel, null)
            .setPositiveButton(R.string.comm_confirm) { _, _ ->
                val name = input.text.toString().trim()
                if (name.isEmpty()) return@setPositiveButton
                val watchList = ServiceRouter.service(WatchListManagerService::class.java)
                watchList.createGroup(name, object : RustApi.RustCallback {
                    override fun onSuccess() {
                        callback?.onSuccess("create", watchList.getGroups().lastOrNull { it.name == name })
                    }

                    override fun onError(code: Long, message: String) {
                        ToastUtils.showToast(message)
                    }
                })
            }
            .show()
    }

    class Actions {
        /** Opens the group's editor (the list creator page, request code 666: the caller reloads its groups). */
        fun editGroup(activity: FragmentActivity, group: StockGroup, callback: GroupActionCallback?) {
            ServiceRouter.build("/market/stock/list_creator").withSerializable("group", group).navigation(activity, 666)
        }

        /** Saves the group as a shared stock list with its name, description and cover (null group: a new list); the callback gets the saved group. */
        fun saveGroup(activity: FragmentActivity, group: StockGroup?, name: String, desc: String, cover: String, callback: GroupActionCallback?) {
            MarketApi2.shareGroup(group?.id, name, desc, cover).enqueue(object : RequestCallback<StockGroup>() {
                override fun onReqSuccess(result: StockGroup?) {
                    callback?.onSuccess("save", result)
                }

                override fun onReqFailed(code: Int, message: String?) {
                    ToastUtils.showToast(message)
                }
            })
        }

        /** Asks first; deletes the group (its stocks stay in the other groups) and tells the callback. */
        fun deleteGroup(activity: FragmentActivity, group: StockGroup, callback: GroupActionCallback?) {
            val dialog = CommonDialog.newInstance(R.string.market_delete_group_title, R.string.market_delete_group_content)
            dialog.setLeftBtn(R.string.comm_cancel) { dialog.dismiss() }
            dialog.setRightBtn(R.string.comm_confirm) {
                dialog.dismiss()
                WatchListRequests.deleteGroups(listOf(group.id.toLong()), object : RustApi.RustCallback {
                    override fun onSuccess() {
                        callback?.onSuccess("delete", group)
                    }

                    override fun onError(code: Long, message: String) {
                        ToastUtils.showToast(message)
                    }
                })
            }
            dialog.show(activity.supportFragmentManager)
        }
    }
}
