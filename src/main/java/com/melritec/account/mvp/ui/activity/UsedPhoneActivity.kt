/*
 * Loads the member's devices once the views are set up and shows each one as a row with its name
 * and formatted last login. Tapping a row stores its position in editing and opens the name
 * editor. onActivityResult then writes the returned name into that row and redraws only it. The
 * adapter exists only after the request succeeds, so a result that arrives earlier finds no
 * adapter and is ignored.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.account.R
import com.melritec.account.mvp.model.entity.DevicesList
import com.melritec.common.mvp.BasePresenter
import com.melritec.core.uitls.DateUtils
import api.ApiClient

/**
 * The devices the member logged in on (the personal information page's "historical login device
 * information" row; missing from the first commit): name and last login of each. A device opens
 * its name editor; the saved name comes back as the row's name.
 */
class UsedPhoneActivity : SettingBaseActivity<BasePresenter<*>>() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UsedPhoneActivity::class.java))
        }
    }

    private lateinit var list: RecyclerView
    /** The row whose name editor is open. */
    private var editing = -1

    /**
     * Returns 0 while getContentLayoutView builds the RecyclerView; that method also sets the
     * lateinit list that initViews and onActivityResult read.
     */
    override fun getContentLayoutResId(): Int = 0

    override fun getContentLayoutView(): View {
        list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        return list
    }

    override fun initParams() {
    }

    override fun initViews() {
        setBarTitle(R.string.account_historical_login_device_information)
        ApiClient.instance.getDeviceList("20", "").bindLifecycle(this)
            .enqueue(object : RequestCallback<DevicesList>() {
                override fun onReqSuccess(result: DevicesList?) {
                    // A null response or a null device list gives an empty, mutable list, so the
                    // page shows no rows instead of failing.
                    val adapter = DeviceAdapter(result?.devices?.toMutableList() ?: mutableListOf())
                    adapter.setOnItemClickListener { _, _, position ->
                        val device = adapter.getItem(position)
                        // The position is kept so the result can be matched back to this row; the
                        // editor gets the device's current name (os) and its id.
                        editing = position
                        UsedPhoneModifyActivity.startActivityWithResult(this@UsedPhoneActivity, device.os, device.id,
                            UsedPhoneModifyActivity.REQUEST_CODE_MODIFY_NAME)
                    }
                    list.adapter = adapter
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of other requests, or an editor closed without RESULT_OK, leave the rows
        // untouched.
        if (requestCode != UsedPhoneModifyActivity.REQUEST_CODE_MODIFY_NAME || resultCode != RESULT_OK) return
        val adapter = list.adapter as? DeviceAdapter ?: return
        // Guards against the initial -1 and a list that has changed size; for example editing 2
        // passes with three devices and returns early with two.
        if (editing !in adapter.data.indices) return
        adapter.getItem(editing).os = data?.getStringExtra(UsedPhoneModifyActivity.NEW_OS)
        adapter.notifyItemChanged(editing)
    }

    class DeviceAdapter(data: MutableList<DevicesList.Device>) :
        BaseQuickAdapter<DevicesList.Device, BaseViewHolder>(R.layout.account_item_personal_info, data) {
        override fun convert(helper: BaseViewHolder, item: DevicesList.Device) {
            helper.setText(R.id.tv_title, item.os)
            // last_login_at is multiplied by 1000 before formatting, so a stored 1700000000 is
            // passed as 1700000000000.
            helper.setText(R.id.tv_content, DateUtils.formatDate(item.last_login_at * 1000))
        }
    }
}
