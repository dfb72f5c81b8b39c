/*
 * Shows a list of personal data items the app collects, each with a purpose line and a usage
 * value, and links two of them to detail screens. initViews requests the device list and also
 * builds the list at once; when the request succeeds, deviceStr is filled and setAdapter rebuilds
 * the whole list with a new adapter. Each row is a PersonalInfoItem whose onClick does nothing
 * unless an anonymous subclass overrides it, and PersonalInfoAdapter wires that call to the
 * content text.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import api.ApiClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.account.AccountManager
import com.melritec.account.R
import com.melritec.account.databinding.AccountActivityPersonalInfoBinding
import com.melritec.account.mvp.model.entity.DevicesList
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.kotlin.recycler.addDivider
import com.melritec.common.mvp.BasePresenter
import com.melritec.core.uitls.AppInfoHelper
import com.melritec.core.uitls.StringUtils
import callback.RequestCallback

class PersonalInfoActivity : SettingBaseActivity<BasePresenter<*>>() {

    lateinit var mBinding: AccountActivityPersonalInfoBinding

    var deviceStr = ""

    override fun getContentLayoutResId(): Int {
        return 0
    }

    override fun getContentLayoutView(): View {
        mBinding = AccountActivityPersonalInfoBinding.inflate(layoutInflater)
        return mBinding.root
    }

    /**
     * Formats a collection count capped at 20, with the content appended after a slash when it is
     * non-empty: count 0 with content "abc" gives the not-collected text plus " / abc", count 25
     * gives "≥" plus the times text for 20, and count 5 gives the times text for 5.
     */
    fun getCountStr(count: Int, contentStr: String): String {
        val str = if (TextUtils.isEmpty(contentStr)) "" else " / $contentStr"
        return when {
            count <= 0 -> getString(R.string.account_not_collected) + str
            count > 20 -> "≥" +
                    getString(R.string.common_times_s, "20") + str
            else -> getString(R.string.common_times_s, "$count") + str
        }
    }

    override fun initParams() {
    }

    override fun initViews() {
        setBarTitle(R.string.personal_information_collection_status)
        ApiClient.instance.getDeviceList("20", "").bindLifecycle(this)
                .enqueue(object : RequestCallback<DevicesList>() {
                    override fun onReqSuccess(result: DevicesList?) {
                        // let is called without a safe call, so a null result or device list
                        // reaches the block as null and becomes size 0, giving "0"; 20 or more
                        // devices give "≥ 20".
                        deviceStr = result?.devices?.size.let {
                            val size = it ?: 0
                            if (size >= 20) {
                                "≥ 20"
                            } else {
                                "${size}"
                            }
                        }
                        setAdapter()
                    }

                    // On failure deviceStr keeps its previous value, which is empty on first load,
                    // so the history row shows only the slash and the detail text.
                    override fun onReqFailed(code: Int, message: String?) {
                    }
                })
        mBinding.recycleView.addDivider(dp2px(8), R.color.transparent, true, true)
        // This first build runs before the request returns, so the device row starts with an empty
        // count and is replaced once onReqSuccess calls setAdapter again.
        setAdapter()
    }

    fun setAdapter() {
        val data = ArrayList<PersonalInfoItem>().apply {
            add(PersonalInfoItem(getString(R.string.account_clipboard), getString(R.string.account_community_clipboard),
                    getCountStr(StringUtils.getClipboardReadCount(), StringUtils.getClipboardContent(this@PersonalInfoActivity))))
            add(PersonalInfoItem(getString(R.string.account_device_serial_number), getString(R.string.account_ensure_stable_product_operation),
                    getString(R.string.common_times_s, "1") + " / " + AppInfoHelper.getDeviceId()))
            add(PersonalInfoItem(getString(R.string.account_operating_system_version), getString(R.string.account_ensure_stable_product_operation),
                    "Android / ${Build.VERSION.RELEASE}"))
            add(PersonalInfoItem(getString(R.string.account_app_version), getString(R.string.account_ensure_stable_product_operation),
                    (AppInfoHelper.getAppVersion())))
            add(object :
                    PersonalInfoItem(getString(R.string.account_historical_login_device_information), getString(R.string.account_ensure_stable_product_operation),
                            deviceStr + " / " + getString(R.string.common_look_detail)) {
                override fun onClick() {
                    // The base onClick does nothing, so this call only keeps the default behaviour
                    // before opening the device history.
                    super.onClick()
                    UsedPhoneActivity.start(this@PersonalInfoActivity)
                }
            })
            add(PersonalInfoItem(getString(R.string.account_phone), getString(R.string.account_used_for_account_opening),
                    getString(R.string.common_times_s, "1") + " / " + AccountManager.getInstance().getLoginPhone()))
            add(object :
                    PersonalInfoItem(getString(R.string.account_nickname_profile_avatar), getString(R.string.account_complete_personal_profile_information),
                            getString(R.string.common_look_detail)) {
                override fun onClick() {
                    UserInfoActivity.start(this@PersonalInfoActivity)
                }
            })
        }
        mBinding.recycleView.adapter = PersonalInfoAdapter(data)
    }

    /**
     * onClick is open and empty, so rows without a detail screen ignore taps, while rows that need
     * one override it in an anonymous subclass.
     */
    open class PersonalInfoItem(val title: String?, val subTitle: String?, val content: String?) {
        open fun onClick() {

        }
    }

    inner class PersonalInfoAdapter(data: MutableList<PersonalInfoItem>?) :
            BaseQuickAdapter<PersonalInfoItem, BaseViewHolder>(R.layout.account_item_personal_info, data) {
        override fun convert(helper: BaseViewHolder, item: PersonalInfoItem) {
            val title = helper.getView<TextView>(R.id.tv_title)
            val subTitle = helper.getView<TextView>(R.id.tv_sub_title)
            val content = helper.getView<TextView>(R.id.tv_content)
            title.text = item?.title
            subTitle.text = item?.subTitle
            content.text = item?.content
            // Only the content view gets the listener, so taps on the title or subtitle never
            // reach onClick.
            content.setOnClickListener {
                item?.onClick()
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.apply {
                startActivity(Intent(this, PersonalInfoActivity::class.java))
            }
        }
    }

}
