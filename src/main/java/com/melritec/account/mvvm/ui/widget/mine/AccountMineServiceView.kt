/*
 * Shows a card with the user's support manager and lets the user phone that manager or open the
 * support chat web page. The card starts hidden. loadData decides whether it is shown and stores
 * the phone number that the call button dials later. Taps on the call button, on the info area or
 * on the card itself first send an analytics area-click event and then act.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.account.R
import com.melritec.account.databinding.LayoutAccountUserSpecialServiceBinding
import com.melritec.account.mvp.model.entity.SupportManagerInfo
import com.melritec.account.mvvm.ui.widget.BaseAccountView
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.webview.LBJsApi
import com.melritec.core.uitls.DensityUtils
import analytics.AnalyticsTracker

/**
 * 专属客户经理
 */
class AccountMineServiceView(context: Context?, attrs: AttributeSet?) : BaseAccountView(context, attrs) {

    val mBinding = LayoutAccountUserSpecialServiceBinding.inflate(
        LayoutInflater.from(context), this, false
    )
    /**
     * This is empty until loadData receives a manager with a name, so a tap before that dials
     * nothing.
     */
    private var managerPhone = ""

    init {
        addView(mBinding.root)
        setPadding(0, 0, 0, DensityUtils.dp2px(12f))

        // The card stays hidden until loadData confirms that a manager with a name exists.
        visibility = GONE
        initView()
    }

    private fun dialPhone() {
        var phoneValue = managerPhone
        // 号码中带“-”时取其后的部分
        if (phoneValue.contains("-")) {
            // For example, "010-12345678" splits into ["010", "12345678"] and "12345678" is
            // dialed. For "a-b-c" only "b" is kept.
            val array = phoneValue.split("-")
            if (array.size >= 2) {
                phoneValue = array[1]
            }
        }
        if (!TextUtils.isEmpty(phoneValue)) {
            try {
                // The number is handed as a tel: URI to whatever app handles ACTION_VIEW for it.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tel:$phoneValue"))
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

    private fun initView() {
        mBinding.btnCall.setOnClickListener {
            AnalyticsTracker.trackAreaClick("\u4e13\u5c5e\u5ba2\u6237\u7ecf\u7406\u533a", "\u7535\u8bdd")
            dialPhone()
        }
        mBinding.layoutInfo.setOnClickListener {
            AnalyticsTracker.trackAreaClick("\u4e13\u5c5e\u5ba2\u6237\u7ecf\u7406\u533a", "\u5176\u4ed6\u533a\u57df")
            openServiceChat()
        }
        // The card as a whole uses the same labels and chat action as the info area, so taps
        // outside the call button also open the chat.
        setOnClickListener {
            AnalyticsTracker.trackAreaClick("\u4e13\u5c5e\u5ba2\u6237\u7ecf\u7406\u533a", "\u5176\u4ed6\u533a\u57df")
            openServiceChat()
        }
    }

    private fun openServiceChat() {
        ServiceRouter.instance.webPage(CommonConst.CommonUrls.SUPPORT_MANAGER_PAGE, LBJsApi::class.java)
            .navigation()
        LbTrackerManager.trackClick("40000", 9)
    }

    fun loadData(result: SupportManagerInfo?) {
        // A missing or empty name hides the card, even if a phone number is present.
        if (result == null || TextUtils.isEmpty(result.name)) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        mBinding.tvManagerName.text = context.getString(R.string.account_mine_support_manager, result.name)
        // The number is stored unchanged, because dash splitting happens only at dial time.
        managerPhone = result.phone_number
    }
}
