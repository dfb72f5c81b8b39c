/*
 * Shows a debug list with one switch for each FloatWindowSettings.Setting value, plus a button
 * that opens a sensor-data print screen. Each switch's initial state is read from AppPreferences
 * under the setting's spKey. Toggling a switch updates the in-memory item, writes it back to
 * AppPreferences under that key, and passes the matching setting to
 * FloatWindowSettings.updateSetting.
 */
package com.melritec.market.mvp.ui.activity

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdmarket.export.util.FloatWindowSettings
import com.melritec.android.mdmarket.export.util.SensorDebugUtils
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.resetWith
import com.melritec.common.kotlin.recycler.addDivider
import com.melritec.common.utils.DrawableUtils
import com.melritec.market.R
import com.melritec.market.databinding.AcFloatWindowLogBinding
import com.melritec.market.databinding.ItemFloatWindowLogBinding
import prefs.AppPreferences
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import unnamed.onClick

class FloatWindowLogActivity : MBaseActivity<AcFloatWindowLogBinding>() {

    /**
     * open is mutable so that a recycled row rebinds with the latest toggled state rather than the
     * value read at startup.
     */
    data class BuriedItem(val name: String,val spKey: String, var open: Boolean)

    private val items = arrayListOf<BuriedItem>()
    private val settings = FloatWindowSettings.Setting.values().toMutableList()

    override fun getLayoutId(): Int = R.layout.ac_float_window_log

    override fun initViews() {
        mBinding.btnSensorData.background = DrawableUtils.createRoundDrawable(R.color.common_color_text_blue, 5.dp)

        // Builds one item per setting, in enum order, with its state read from preferences.
        items.resetWith(settings.map { BuriedItem(it.cnName,it.spKey, it.readSwitch()) })

        mBinding.rvSwitch.adapter = object : BaseBindingAdapter<ItemFloatWindowLogBinding, BuriedItem>(items) {
            override fun getLayoutResId(viewType: Int): Int = R.layout.item_float_window_log

            override fun onBindItem(binding: ItemFloatWindowLogBinding?, item: BuriedItem, position: Int, holder: BaseViewHolder?) {
                binding?.tvName?.text = item.name
                // The old listener is cleared before isChecked is set. Otherwise, rebinding a
                // recycled row would fire the previous item's listener and write its preference.
                binding?.switchOpen?.setOnCheckedChangeListener(null)
                binding?.switchOpen?.isChecked = item.open
                binding?.switchOpen?.setOnCheckedChangeListener { view, isChecked ->
                    item.open = isChecked
                    item.spKey.saveSwitch(isChecked)
                    // Looks the setting up by spKey; if two settings shared a key, the first one
                    // would be updated.
                    val setting = settings.find { it.spKey == item.spKey }
                    FloatWindowSettings.updateSetting(setting, isChecked)
                }
            }
        }

        mBinding.rvSwitch.addDivider(1.0f, R.color.line_color)

        mBinding.btnSensorData.onClick {
            SensorDebugUtils.launch(this,"SensorDataPrint")
        }
    }


    /**
     * The string itself is the preference key, so the key and the spKey must match exactly.
     */
    private fun String.readSwitch(): Boolean = AppPreferences.getBoolean(this)
    private fun String.saveSwitch(boolean: Boolean) {
        AppPreferences.putBoolean(this, boolean)
    }
}
