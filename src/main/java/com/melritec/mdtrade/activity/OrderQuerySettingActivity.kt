package com.melritec.mdtrade.activity

import android.view.LayoutInflater
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.mdtrade.data.entity.OrderQuerySetting
import com.melritec.trade.databinding.TradeActivityOrderQuerySettingBinding
import settings.NightGuideManager
import unnamed.hideWith

/**
 * 订单查询设置界面
 *
 * @file OrderQuerySettingActivity.kt
 */
@Route(path = "/trade/order_query_setting")
class OrderQuerySettingActivity : FBaseActivity<BasePresenter<*>>() {

    /**
     * Read once when the activity is created; it may be null until initParams substitutes a
     * default.
     */
    private var orderQuerySetting: OrderQuerySetting? = NightGuideManager.getOrderQuerySetting()
    private lateinit var binding: TradeActivityOrderQuerySettingBinding

    override fun getLayoutId(): Int = 0

    override fun initContentView() {
        binding = TradeActivityOrderQuerySettingBinding.c(LayoutInflater.from(this))
        setContentView(binding.root)
    }

    override fun initParams() {
        // Replaces a null with a new OrderQuerySetting so the views and listeners always have an
        // object to read and write.
        orderQuerySetting = orderQuerySetting ?: OrderQuerySetting()
    }

    override fun initViews() {
        if (!DealCalcHelper.isOrderQueryOptionEnabled()) {
            // When the option is disabled, p is hidden together with b.
            binding.p.hideWith(binding.b)
        }
        binding.run {
            // These rows are fixed on: disabled, checked and dimmed to half alpha, with no
            // listener, so they are never saved.
            o.switch.isEnabled = false
            o.switch.setCheckedSilent(true)
            o.switch.alpha = 0.5f
            n.switch.isEnabled = false
            n.switch.setCheckedSilent(true)
            n.switch.alpha = 0.5f
            // Values that are missing, including a null nested setting, show as unchecked.
            k.switch.setCheckedSilent(orderQuerySetting?.todaySetting?.canceledSelect ?: false)
            m.switch.setCheckedSilent(orderQuerySetting?.todaySetting?.rejectedSelect ?: false)
            l.switch.setCheckedSilent(orderQuerySetting?.todaySetting?.expiredSelect ?: false)

            f.switch.isEnabled = false
            f.switch.setCheckedSilent(true)
            f.switch.alpha = 0.5f
            c.switch.setCheckedSilent(orderQuerySetting?.historySetting?.canceledSelect ?: false)
            e.switch.setCheckedSilent(orderQuerySetting?.historySetting?.rejectedSelect ?: false)
            d.switch.setCheckedSilent(orderQuerySetting?.historySetting?.expiredSelect ?: false)

            i.switch.isEnabled = false
            i.switch.setCheckedSilent(true)
            i.switch.alpha = 0.5f
            j.switch.setCheckedSilent(orderQuerySetting?.strategicSetting?.suspendedSelect ?: false)
            h.switch.setCheckedSilent(orderQuerySetting?.strategicSetting?.expiredSelect ?: false)
            g.switch.setCheckedSilent(orderQuerySetting?.strategicSetting?.canceledSelect ?: false)
        }
        // Listeners are attached only after the initial states are set, so restoring the stored
        // state never calls saveData.
        setClick()
    }

    fun saveData() {
        // Every toggle saves the whole setting immediately.
        NightGuideManager.saveOrderQuerySetting(orderQuerySetting)
        // Raised on every save and never cleared here.
        NightGuideManager.setOrderQuerySettingChanged(true)
    }

    fun setClick() {
        binding.run {
            k.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.todaySetting?.canceledSelect = isChecked
                // If todaySetting is null, the assignment is skipped but the setting is still
                // saved and flagged as changed.
                saveData()
            }
            m.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.todaySetting?.rejectedSelect = isChecked
                saveData()
            }
            l.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.todaySetting?.expiredSelect = isChecked
                saveData()
            }
            c.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.historySetting?.canceledSelect = isChecked
                saveData()
            }
            e.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.historySetting?.rejectedSelect = isChecked
                saveData()
            }
            d.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.historySetting?.expiredSelect = isChecked
                saveData()
            }
            j.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.strategicSetting?.suspendedSelect = isChecked
                saveData()
            }
            h.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.strategicSetting?.expiredSelect = isChecked
                saveData()
            }
            g.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.strategicSetting?.canceledSelect = isChecked
                saveData()
            }
        }
    }
}
