/*
 * Shows profile badge display options as switches and keeps them in step with a local cached copy
 * and the server. Startup first binds the setting parsed from the JSON kept in AppPreferences,
 * then asks the server, whose answer replaces both the cache and the switches. Each switch change
 * copies currentSetting with one field changed and hands it to applySetting. applySetting sends it
 * through the view model, then either caches it or rebinds the previous setting. Fields hold 1 for
 * on and 2 for off.
 */
package com.melritec.libcomment.ui.activity

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import api.NewsStockApi
import callback.RequestCallback
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.ProfileBadgesSetting
import com.melritec.core.network.NetworkRequest
import com.melritec.core.uitls.JsonUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentProfileMedalSettingBinding
import com.melritec.libcomment.viewmodel.ProfileMedalViewModule
import prefs.AppPreferences

class ProfileMedalSettingActivity : MBaseActivity<CommentProfileMedalSettingBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ProfileMedalSettingActivity::class.java))
        }
    }

    private val viewModelLazy: ProfileMedalViewModule by lazy {
        ViewModelProvider(this)[ProfileMedalViewModule::class.java]
    }
    /**
     * This is the last setting bound or applied. It stays null until the cache or the server
     * supplies one, and while it is null every switch listener does nothing.
     */
    private var currentSetting: ProfileBadgesSetting? = null

    override fun getLayoutId(): Int = R.layout.comment_profile_medal_setting

    override fun initViews() {
        mBinding.a.titleBarTitle.text = getString(R.string.comment_badges_setting_title)
        mBinding.a.titleBarLeftBtn.setOnClickListener {
            finish()
        }

        // Each listener copies only its own field, so all other fields keep the values
        // currentSetting held at the moment of the change.
        mBinding.c.switch.setOnCheckedChangeListener { _, select ->
            currentSetting?.also { setting ->
                applySetting(setting.copy(show_content = toStatusValue(select)))
            }
        }
        mBinding.j.switch.setOnCheckedChangeListener { _, select ->
            currentSetting?.also { setting ->
                applySetting(setting.copy(show_order = toStatusValue(select)))
            }
        }
        mBinding.g.switch.setOnCheckedChangeListener { _, select ->
            currentSetting?.also { setting ->
                applySetting(setting.copy(show_stock = toStatusValue(select)))
            }
        }
        mBinding.i.switch.setOnCheckedChangeListener { _, select ->
            currentSetting?.also { setting ->
                applySetting(setting.copy(show_stock_rate = toStatusValue(select)))
            }
        }
        mBinding.b.switch.setOnCheckedChangeListener { _, select ->
            currentSetting?.also { setting ->
                applySetting(setting.copy(show_assets_rate = toStatusValue(select)))
            }
        }
        mBinding.f.switch.setOnCheckedChangeListener { _, select ->
            currentSetting?.also { setting ->
                applySetting(setting.copy(show_invest_rate = toStatusValue(select)))
            }
        }
        mBinding.e.switch.setOnCheckedChangeListener { _, select ->
            currentSetting?.also { setting ->
                applySetting(setting.copy(dynamic_wear_stock = toStatusValue(select)))
            }

        }
        mBinding.d.switch.setOnCheckedChangeListener { _, select ->
            currentSetting?.also { setting ->
                applySetting(setting.copy(dynamic_wear_stock_rate = toStatusValue(select)))
            }
        }
        mBinding.h.switch.setOnCheckedChangeListener { _, select ->
            currentSetting?.also { setting ->
                applySetting(setting.copy(show_stock_amount = toStatusValue(select)))
            }
        }
        // Binding the cached value before the request lets the switches show a state before the
        // server answers. If parsing yields null, bindSetting returns and the switches stay
        // untouched.
        bindSetting(
            JsonUtils.fromJson(
                AppPreferences.getBadgesSettingJson(),
                ProfileBadgesSetting::class.java
            )
        )
        requestSettings()

    }

    private fun requestSettings() {
        val request: NetworkRequest<ProfileBadgesSetting> = NewsStockApi.api.getBadgesSetting()
        request.bindLifecycle(this)
        request.enqueue(object : RequestCallback<ProfileBadgesSetting>() {
            override fun onReqSuccess(result: ProfileBadgesSetting?) {
                // A null body is ignored, leaving the cache and the switches as they were.
                result ?: return
                AppPreferences.setBadgesSettingJson(JsonUtils.toJson(result))
                bindSetting(result)
            }

            // On failure the setting bound from the cache stays in place.
            override fun onReqFailed(code: Int, message: String?) {

            }

        })
    }

    override fun initDataBinding() {
    }

    private fun applySetting(newSetting: ProfileBadgesSetting) {
        // currentSetting changes before the server answers, so a quick second toggle builds on the
        // unconfirmed value. oldSetting is what gets rebound if the update reports false.
        val oldSetting = currentSetting?.copy()
        currentSetting = newSetting
        getViewModel().updateSetting(newSetting) { result ->
            if (result) {
                AppPreferences.setBadgesSettingJson(JsonUtils.toJson(newSetting))
            } else {
                bindSetting(oldSetting)
            }
        }
    }

    private fun getViewModel() = viewModelLazy

    private fun bindSetting(setting: ProfileBadgesSetting?) {
        setting ?: return
        currentSetting = setting
        mBinding.c.switch.setCheckedSilent(isStatusOn(setting.show_content))
        mBinding.j.switch.setCheckedSilent(isStatusOn(setting.show_order))
        mBinding.g.switch.setCheckedSilent(isStatusOn(setting.show_stock))
        mBinding.i.switch.setCheckedSilent(isStatusOn(setting.show_stock_rate))
        mBinding.b.switch.setCheckedSilent(isStatusOn(setting.show_assets_rate))
        mBinding.f.switch.setCheckedSilent(isStatusOn(setting.show_invest_rate))
        mBinding.e.switch.setCheckedSilent(isStatusOn(setting.dynamic_wear_stock))
        mBinding.d.switch.setCheckedSilent(isStatusOn(setting.dynamic_wear_stock_rate))
        mBinding.h.switch.setCheckedSilent(isStatusOn(setting.show_stock_amount))
    }

    /**
     * A checked switch gives 1 and an unchecked one gives 2. isStatusOn treats only 1 as on, so
     * null, 2 or any other value shows the switch off.
     */
    private fun toStatusValue(isChecked: Boolean): Int {
        return if (isChecked) 1 else 2
    }

    private fun isStatusOn(status: Int?): Boolean {
        return status == 1
    }
}
