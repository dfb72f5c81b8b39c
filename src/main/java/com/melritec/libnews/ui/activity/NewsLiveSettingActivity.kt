/*
 * Settings screen with a switch for the live small window and an entrance to the watchlist
 * entrance settings. The live section, and the live title variant, appear only when the
 * setting_live config is enabled. The switch stores the user's choice in AppPreferences but is
 * shown on only when the window permission is also held. The switch state is re-evaluated on
 * request code 1000 results, and the entrance info text is refreshed on every resume.
 */
package com.melritec.libnews.ui.activity

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.item.CommonListItemView
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.CustomTitleBar
import com.melritec.libnews.R
import com.melritec.libnews.ui.newslive.LiveSmallWindowUtils
import com.melritec.libnews.ui.newslive.SmallWindowCloser
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import event.LiveRefreshEvent
import org.greenrobot.eventbus.EventBus
import prefs.AppPreferences
import com.melritec.android.mdnews.export.R as ExportR

@Route(group = "libnews", path = "/settings/news_live")
class NewsLiveSettingActivity : FBaseActivity<BasePresenter<*>>() {

    private val custom_title_bar: CustomTitleBar by bindView(R.id.custom_title_bar)
    private val liveSettingItem: CommonListItemView by bindView(R.id.item_live_setting)
    /**
     * Nullable so that every use goes through a safe call and does nothing when the item is
     * absent.
     */
    private val watchlistItem: CommonListItemView? by bindView(R.id.item_watchlist_entrance)
    private val liveText: TextView by bindView(R.id.tv_live)

    /**
     * Read once when the activity is created. It decides both the title text and whether the live
     * text and switch are hidden.
     */
    private val liveSettingEnabled = ConfigManager2.getInstance().isEnabled("setting_live")

    override fun getLayoutId(): Int = R.layout.news_live_setting

    override fun initParams() {
        // Posted at init, before the views are set up.
        EventBus.getDefault().post(LiveRefreshEvent())
    }

    override fun initViews() {
        val titleStr = if (liveSettingEnabled)
            getString(ExportR.string.news_setting_with_live)
        else
            getString(ExportR.string.news_setting_title)
        custom_title_bar.titleBarTitle.text = titleStr
        custom_title_bar.titleBarLeftBtn.setOnClickListener {
            onBackClick(it)
        }

        // The listener is registered before refreshSwitchState, which sets the initial state
        // through setCheckedSilent.
        liveSettingItem.switch.setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchChanged(buttonView, isChecked)
        }
        refreshSwitchState()

        watchlistItem?.setOnClickListener {
            onWatchlistClick(it)
        }

        if (!liveSettingEnabled) {
            liveText.visibility = View.GONE
            liveSettingItem.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        updateEntranceInfo()
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        onBackPressed()
    }

    @SensorsDataInstrumented
    private fun onSwitchChanged(button: CompoundButton, z: Boolean) {
        AppPreferences.setLiveWindowEnabled(z)
        if (!LiveSmallWindowUtils.SmallWindowPermissionHelper.hasPermission(this)) {
            LiveSmallWindowUtils.requestWindowPermission(this@NewsLiveSettingActivity, true)
            liveSettingItem.switch.setCheckedSilent(false)
        }
        if (!z) {
            LiveSmallWindowUtils.hideSmallWindow()
            SmallWindowCloser.close()
        }
    }

    @SensorsDataInstrumented
    private fun onWatchlistClick(view: View) {
        ServiceRouter.watchlistEntranceSetting().navigation()
    }

    /**
     * Runs on every resume, so the info text reflects a change made on the entrance settings page.
     */
    fun updateEntranceInfo() {
        if (AppPreferences.isWatchlistEntranceEnabled()) {
            watchlistItem?.setInfoText(getString(R.string.news_setting_watchlist_entrance1))
        } else {
            watchlistItem?.setInfoText(getString(R.string.news_setting_watchlist_entrance2))
        }
    }

    private fun refreshSwitchState() {
        val hasPermission = LiveSmallWindowUtils.SmallWindowPermissionHelper.hasPermission(this)
        // The switch shows on only when both the preference and the permission hold.
        liveSettingItem.switch.setCheckedSilent(AppPreferences.isLiveWindowEnabled() && hasPermission)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 1000 re-check the switch state.
        if (requestCode == 1000)
            refreshSwitchState()
    }
}
