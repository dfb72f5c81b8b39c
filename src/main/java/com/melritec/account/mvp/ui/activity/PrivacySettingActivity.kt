/*
 * Shows a privacy settings screen with switches for recommendations, public display of followed
 * stocks and public display of followed sharelists, plus entries that open the privacy protocol
 * page and the block list. initViews does all setup. It shows or hides the community-related views
 * from one configuration flag, builds the recommendation label with an inline icon, wires the
 * listeners, and asks the server for the current content settings, whose reply sets the two
 * visibility switches. Every switch change sends a request at once. The two visibility switches
 * are always sent together as codes, while the recommendation switch uses its own setting call.
 * After each handler runs, the view is reported to the analytics tracker.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.CompoundButton
import api.AccountApi
import callback.RequestCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.AccountManager
import com.melritec.account.R
import com.melritec.android.libui.item.CommonListItemView
import com.melritec.android.libui.span.VerticalImageSpan
import com.melritec.android.libui.textview.LinkTextView
import com.melritec.android.mdaccount.export.entity.AccountContentSettingInfo
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.applyTint
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.CustomTitleBar
import com.melritec.common.webview.LBJsApi
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import skin.support.content.res.SkinCompatResources

@Route(path = "/settings/privacy")
class PrivacySettingActivity : FBaseActivity<BasePresenter<*>>() {

    companion object {
        /**
         * Starts the screen without extras, which matches initParams reading nothing.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PrivacySettingActivity::class.java))
        }
    }


    private val customTitleBar by bindView<CustomTitleBar>(R.id.custom_title_bar)
    private val itemPrivacySetting by bindView<CommonListItemView>(R.id.item_privacy_setting)
    private val itemPublicStock  by bindView<CommonListItemView>(R.id.item_public_stock)
    private val itemPublicSharelist  by bindView<CommonListItemView>(R.id.item_public_sharelist)
    private val itemBlackList  by bindView<CommonListItemView>(R.id.item_black_list)
    /**
     * Used only to choose the day or night tint of the icon in buildPrivacyText.
     */
    private val accountService = ServiceRouter.instance.accountService() as AccountService


    override fun getLayoutId(): Int {
        return R.layout.account_activity_privacy_setting
    }

    override fun initParams() {

    }

    override fun initViews() {
        customTitleBar.titleBarTitle.setText(R.string.account_privacy_setting)
        customTitleBar.titleBarLeftBtn.setOnClickListener { view: View -> onBackClicked(view) }
        // This one flag controls the recommendation item, the block-list item and four related
        // title, panel and tip views together. The lookups use safe calls, so a layout without one
        // of those views is not an error.
        val show = ConfigManager2.getInstance().isEnabled("setting_privacy_community")

        itemPrivacySetting.visibility = if(show) View.VISIBLE else View.GONE
        itemBlackList.visibility = if(show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_content_privacy_title)?.visibility = if(show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.cl_content_privacy)?.visibility = if(show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_content_privacy_tips)?.visibility = if(show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_black_list_tips)?.visibility = if(show) View.VISIBLE else View.GONE

        // The movement method lets spans inside the label, such as PrivacyInfoSpan, receive
        // touches.
        itemPrivacySetting.itemTextView.movementMethod = LinkTextView.Movement.instance()
        itemPrivacySetting.setText(buildPrivacyText())
        itemPrivacySetting.switch.setOnCheckedChangeListener { button, isChecked ->
            onRecommendSwitchChanged(button, isChecked)
        }

        // This runs after the recommendation listener is attached, and it seeds that switch from
        // the value stored in AccountManager.
        bindSwitchListeners()
        findViewById<CommonListItemView>(R.id.item_protocol)
            ?.setOnClickListener { view: View -> onProtocolClicked(view) }

        itemBlackList.setOnClickListener { view: View -> onBlackListClicked(view) }
        // Server values arrive later and overwrite the two visibility switches, which until then
        // keep their layout state.
        loadContentSettings()
    }

    private fun bindSwitchListeners() {
        itemPrivacySetting.switch.setCheckedSilent(AccountManager.isRecommendEnabled())
        itemPublicStock.switch.setOnCheckedChangeListener { button, isChecked ->
            onStockSwitchChanged(button, isChecked)
        }
        itemPublicSharelist.switch.setOnCheckedChangeListener { button, isChecked ->
            onSharelistSwitchChanged(button, isChecked)
        }
    }

    @SensorsDataInstrumented
    private fun onStockSwitchChanged(button: CompoundButton, z: Boolean) {
        saveSettings()
        SensorsDataAutoTrackHelper.trackViewOnClick(button)
    }

    @SensorsDataInstrumented
    private fun onSharelistSwitchChanged(button: CompoundButton, z: Boolean) {
        saveSettings()
        SensorsDataAutoTrackHelper.trackViewOnClick(button)
    }

    @SensorsDataInstrumented
    private fun onBackClicked(view: View) {
        onBackPressed()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRecommendSwitchChanged(button: CompoundButton, z: Boolean) {
        saveRecommend(z)
        SensorsDataAutoTrackHelper.trackViewOnClick(button)
    }

    @SensorsDataInstrumented
    private fun onProtocolClicked(view: View) {
        // Opens the privacy protocol URL in the in-app web page, with LBJsApi passed as its JS API
        // class.
        ServiceRouter.instance
            .webPage(CommonConst.CommonUrls.PRIVACY_PROTOCOL, LBJsApi::class.java)
            .navigation(this)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onBlackListClicked(view: View) {
        val intent = Intent(this, BlackListActivity::class.java)
        startActivity(intent)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun buildPrivacyText(): SpannableString {
        // The trailing space separates the text from the icon, and the placeholder after it only
        // gives the spans characters to cover. For example, if the label is "Personal", s is
        // "Personal " (9 characters), the full string has 20 characters, and both spans cover 9 to
        // 20.
        val s = getString(R.string.account_privacy_setting_personal) + " "
        val spannString = SpannableString("$s[info_icon]")

        // The !! throws if the skin lookup returns no drawable.
        val spannableDrawable = SkinCompatResources.getDrawable(context, R.mipmap.account_icon_privacy_setting)!!
        spannableDrawable.applyTint(if(accountService.isNightMode()) R.color.text_color_1_night else R.color.text_color_1)
        // Explicit bounds are needed because an image span draws the drawable at its bounds, and
        // without them it has zero size.
        spannableDrawable.setBounds(0, 0, 16.dp.toInt(), 16.dp.toInt())
        spannString.setSpan(VerticalImageSpan(spannableDrawable), s.length, spannString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Both spans cover exactly the placeholder range, so the icon is the part of the text that
        // carries PrivacyInfoSpan.
        spannString.setSpan(PrivacyInfoSpan(), s.length, spannString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannString
    }

    private fun loadContentSettings() {
        AccountApi.INSTANCE.fetchContentSetting()
                .bindLifecycle(this)
                .enqueue(object : RequestCallback<AccountContentSettingInfo>() {
                    override fun onReqSuccess(data: AccountContentSettingInfo?) {
                        applySettingInfo(data)
                    }

                    override fun onReqFailed(code: Int, message: String) {
                    }
                })
    }

    private fun applySettingInfo(info: AccountContentSettingInfo?) {
        // A null reply leaves both switches as they were.
        if (info == null) return
        // Only code 2 turns a switch on; code 1 or any other value turns it off.
        itemPublicStock.switch.setCheckedSilent(info.show_focus_stock==2)
        itemPublicSharelist.switch.setCheckedSilent(info.show_focus_sharelist==2)
    }

    private fun saveSettings() {
        // 2 = shown publicly, 1 = hidden
        val stockCode = if (itemPublicStock.switch.isChecked) 2 else 1
        val sharelistCode = if (itemPublicSharelist.switch.isChecked) 2 else 1
        AccountApi.INSTANCE
            .updateFocusVisibility(stockCode,sharelistCode)
            .bindLifecycle(this)
            .enqueue(SaveSwitchCallback())
    }

    private fun saveRecommend(checked: Boolean) {
        // The AccountManager flag is changed only by SaveRecommendCallback once the server accepts
        // the value.
        AccountApi.INSTANCE.updateSetting("recommend", if(checked) "YES" else "NO")
            .bindLifecycle(this).enqueue(SaveRecommendCallback(checked))
    }

}
