/*
 * Shows a switch for each order status in today's, history and strategy order queries, and writes
 * every toggle straight to NightGuideManager storage. The setting object is loaded when the
 * activity is constructed. initViews copies its flags onto the switches and then calls setClick to
 * attach the listeners. Each listener updates one flag on the shared orderQuerySetting and calls
 * saveData. Pending and filled today orders, filled history orders and running strategy orders are
 * fixed on and cannot be toggled.
 */
package com.melritec.mdtrade.activity

import android.view.LayoutInflater
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.mdtrade.data.entity.OrderQuerySetting
import com.melritec.trade.databinding.TradeActivityOrderQuerySettingBinding
import guide.NightGuideManager
import unnamed.gone

/**
 * 订单查询设置界面
 *
 * @file OrderQuerySettingActivity.kt
 */
@Route(path = "/trade/order_query_setting")
class OrderQuerySettingActivity : FBaseActivity<BasePresenter<*>>() {

    /**
     * Read from storage when the activity is constructed and may be null. In that case initParams
     * puts a new default OrderQuerySetting in its place, so the listeners have an object to
     * update.
     */
    private var orderQuerySetting: OrderQuerySetting? = NightGuideManager.getOrderQuerySetting()
    private lateinit var binding: TradeActivityOrderQuerySettingBinding

    /**
     * Returns 0 because the layout is inflated through view binding in initContentView rather than
     * by resource id.
     */
    override fun getLayoutId(): Int = 0

    override fun initContentView() {
        binding = TradeActivityOrderQuerySettingBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }

    override fun initParams() {
        orderQuerySetting = orderQuerySetting ?: OrderQuerySetting()
    }

    override fun initViews() {
        if (!DealCalcHelper.isOrderQueryOptionEnabled()) {
            // When the option is disabled, the strategy orders group is hidden together with its title.
            gone(binding.strategicGroup, binding.strategicTitle)
        }
        binding.run {
            // Statuses that are always part of the query: the switch is disabled, forced on and
            // drawn at half opacity, and setClick attaches no listener to it.
            todayPending.switch.isEnabled = false
            todayPending.switch.setCheckedSilent(true)
            todayPending.switch.alpha = 0.5f
            todayFilled.switch.isEnabled = false
            todayFilled.switch.setCheckedSilent(true)
            todayFilled.switch.alpha = 0.5f
            // Optional statuses show the saved flag. If the setting or its group is null, the `?:
            // false` default shows the switch as off.
            todayCanceled.switch.setCheckedSilent(orderQuerySetting?.todaySetting?.canceledSelect ?: false)
            todayRejected.switch.setCheckedSilent(orderQuerySetting?.todaySetting?.rejectedSelect ?: false)
            todayExpired.switch.setCheckedSilent(orderQuerySetting?.todaySetting?.expiredSelect ?: false)

            historyFilled.switch.isEnabled = false
            historyFilled.switch.setCheckedSilent(true)
            historyFilled.switch.alpha = 0.5f
            historyCanceled.switch.setCheckedSilent(orderQuerySetting?.historySetting?.canceledSelect ?: false)
            historyRejected.switch.setCheckedSilent(orderQuerySetting?.historySetting?.rejectedSelect ?: false)
            historyExpired.switch.setCheckedSilent(orderQuerySetting?.historySetting?.expiredSelect ?: false)

            strategicRunning.switch.isEnabled = false
            strategicRunning.switch.setCheckedSilent(true)
            strategicRunning.switch.alpha = 0.5f
            strategicSuspended.switch.setCheckedSilent(orderQuerySetting?.strategicSetting?.suspendedSelect ?: false)
            strategicExpired.switch.setCheckedSilent(orderQuerySetting?.strategicSetting?.expiredSelect ?: false)
            strategicCanceled.switch.setCheckedSilent(orderQuerySetting?.strategicSetting?.canceledSelect ?: false)
        }
        // Must stay after the state restoration above. If the listeners were attached first,
        // restoring each switch could fire them and save immediately.
        setClick()
    }

    /**
     * Saves the whole setting object on every toggle, not just the changed field, and then marks
     * the setting as changed in NightGuideManager.
     */
    fun saveData() {
        NightGuideManager.saveOrderQuerySetting(orderQuerySetting)
        NightGuideManager.setOrderQuerySettingChanged(true)
    }

    fun setClick() {
        binding.run {
            // Each listener writes isChecked into one flag of the matching group. With a null
            // group the safe call skips the assignment, but saveData still runs.
            todayCanceled.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.todaySetting?.canceledSelect = isChecked
                saveData()
            }
            todayRejected.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.todaySetting?.rejectedSelect = isChecked
                saveData()
            }
            todayExpired.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.todaySetting?.expiredSelect = isChecked
                saveData()
            }
            historyCanceled.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.historySetting?.canceledSelect = isChecked
                saveData()
            }
            historyRejected.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.historySetting?.rejectedSelect = isChecked
                saveData()
            }
            historyExpired.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.historySetting?.expiredSelect = isChecked
                saveData()
            }
            strategicSuspended.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.strategicSetting?.suspendedSelect = isChecked
                saveData()
            }
            strategicExpired.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.strategicSetting?.expiredSelect = isChecked
                saveData()
            }
            strategicCanceled.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                orderQuerySetting?.strategicSetting?.canceledSelect = isChecked
                saveData()
            }
        }
    }
}
