/*
 * Builds a single switch row in code for the watchlist order setting, reading and writing
 * AccountManager's follow-list-sort flag directly, with no server call.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.melritec.account.AccountManager
import com.melritec.account.R
import com.melritec.android.libui.item.CommonListItemView
import com.melritec.common.mvp.BasePresenter

/**
 * The quote settings' "Watchlist order" page (missing from the first commit): one switch, the
 * setting the quote settings' row shows as on or off (AccountManager.isFollowListSortEnabled).
 */
class FollowListSettingActivity : SettingBaseActivity<BasePresenter<*>>() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FollowListSettingActivity::class.java))
        }
    }

    /**
     * Unused, because getContentLayoutView returns a view and the base class then skips inflating
     * a layout.
     */
    override fun getContentLayoutResId(): Int = 0

    override fun getContentLayoutView(): View {
        val item = CommonListItemView(this)
        item.id = R.id.item_follow_list_sort
        item.setText(getString(R.string.account_follow_list_sort_switch))
        item.setAccessoryType(CommonListItemView.ACCESSORY_TYPE_SWITCH)
        // Set before the listener is attached, so filling in the initial state writes nothing
        // back.
        item.switch.setCheckedSilent(AccountManager.isFollowListSortEnabled())
        // Each toggle is saved at once; leaving the page needs no extra step.
        item.switch.setOnCheckedChangeListener { _, isChecked -> AccountManager.setFollowListSortEnabled(isChecked) }
        return item
    }

    override fun initParams() {
    }

    override fun initViews() {
        setBarTitle(R.string.account_quote_setting_follow_list_sort)
    }
}
