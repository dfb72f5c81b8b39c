/*
 * The settings root: one row per entry in ROWS, built in code, each opening its route through
 * ServiceRouter. The one entry with no route opens PersonalInfoActivity directly. Each time the
 * screen's views are set up, settings are marked as seen through CommonStockViewModel.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.R
import com.melritec.account.ui.AccountListItemView
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.CommonStockViewModel

/**
 * The settings root the Mine tab's setting entry opens: one row per settings page, each opened by its route.
 */
@Route(path = "/mine/setting")
class SettingActivity : SettingBaseActivity<BasePresenter<*>>() {

    /**
     * The list order is the on-screen order; adding a settings page means adding a pair of title
     * string and route, or a null route, which only the personal information branch in the click
     * handler understands.
     */
    companion object {
        /** Row title and the route of the settings page it opens (null: the personal information page, which has none). */
        val ROWS = listOf(
            R.string.account_setting_safety to "/settings/account_safety",
            R.string.account_setting_quote to "/settings/quote",
            R.string.account_setting_rise_fall to "/mine/account/rise_fall_setting",
            R.string.account_skin to "/mine/account/skin_setting",
            R.string.account_setting_notification to "/settings/notification",
            R.string.trade_single_preference_setting to "/mine/tradePreferenceSetting",
            R.string.account_setting_language to "/account/languageSetting",
            R.string.account_login_time_page_title to "/mine/account/login_pwd_duration_setting",
            R.string.account_setting_privacy to "/settings/privacy",
            R.string.account_permission_management to "/mine/account/permission_entrance",
            R.string.personal_information_collection_status to null,
        )

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    /**
     * Unused, because getContentLayoutView supplies the whole content.
     */
    override fun getContentLayoutResId(): Int = 0

    override fun getContentLayoutView(): View {
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        // Each pair is split into its title resource and its nullable route.
        for ((title, page) in ROWS) {
            val row = AccountListItemView(this)
            row.getTvTitle().setText(title)
            row.setOnClickListener {
                // Inside this listener, this is the activity, so the activity is both the starting
                // context and the navigation context.
                if (page == null) PersonalInfoActivity.start(this) else ServiceRouter.instance.build(page).navigation(this)
            }
            list.addView(row)
        }
        return list
    }

    override fun initParams() {
    }

    override fun initViews() {
        setBarTitle(R.string.account_mine_setting)
        // Runs on every setup of the views, so merely opening the screen counts as seeing the
        // settings.
        CommonStockViewModel.markSettingSeen()
    }
}
