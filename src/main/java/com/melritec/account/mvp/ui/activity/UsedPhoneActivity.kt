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
 * information" row; missing from the first commit): name and last login of each.
 */
class UsedPhoneActivity : SettingBaseActivity<BasePresenter<*>>() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UsedPhoneActivity::class.java))
        }
    }

    private lateinit var list: RecyclerView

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
                    list.adapter = DeviceAdapter(result?.devices?.toMutableList() ?: mutableListOf())
                }
            })
    }

    class DeviceAdapter(data: MutableList<DevicesList.Device>) :
        BaseQuickAdapter<DevicesList.Device, BaseViewHolder>(R.layout.account_item_personal_info, data) {
        override fun convert(helper: BaseViewHolder, item: DevicesList.Device) {
            helper.setText(R.id.tv_title, item.os)
            helper.setText(R.id.tv_content, DateUtils.formatDate(item.last_login_at * 1000))
        }
    }
}
