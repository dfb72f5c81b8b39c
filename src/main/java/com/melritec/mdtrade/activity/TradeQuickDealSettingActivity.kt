/*
 * Controls the quick order switch held by AccountService and, below it, a choice between quick and
 * standard mode stored in NightGuideManager's intraday setting. The switch listener saves the new
 * state, redraws the modes and records a tracking click. Each of the two mode rows saves its own
 * mode value. After every change, refreshModeViews rereads the stored setting and the switch state
 * to redraw the mode group, so the views follow what was saved.
 */
package com.melritec.mdtrade.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.trade.databinding.TradeActivityTradeQuickDealSettingBinding
import guide.NightGuideManager
import unnamed.visibleIf

/**
 * 交易设置 - 一键交易设置
 *
 * @file TradeQuickDealSettingActivity.kt
 */
@Route(group = "trade", path = "/trade/quick_deal_setting")
class TradeQuickDealSettingActivity : FBaseActivity<BasePresenter<*>>() {

    var accountService: AccountService = ServiceRouter.accountService()
    lateinit var mBinding: TradeActivityTradeQuickDealSettingBinding
    /**
     * Returns 0 because the layout comes from view binding in initContentView.
     */
    override fun getLayoutId() = 0

    override fun initContentView() {
        mBinding = TradeActivityTradeQuickDealSettingBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }

    override fun initParams() {
    }

    override fun initViews() {
        // The listener is attached only after the saved state is applied, so showing the initial
        // value does not write it back or send a tracking event.
        mBinding.quickDealSwitch.switch.setCheckedSilent(accountService.isQuickOrderEnabled())
        mBinding.quickDealSwitch.switch.setOnCheckedChangeListener { buttonView, isChecked ->
            accountService.setQuickOrderEnabled(isChecked)
            // The modes are shown depending on the switch state.
            refreshModeViews()
            LbTrackerManager.trackClick("70020", 7, if (isChecked) "打开" else "关闭")
        }
        // Draws the mode group once from the stored values before any interaction.
        refreshModeViews()
        mBinding.modeQuick.setOnClickListener { v ->
            saveMode(1)
            refreshModeViews()
        }
        mBinding.modeNormal.setOnClickListener { v ->
            saveMode(0)
            refreshModeViews()
        }
    }

    /**
     * Reads the current intraday setting, changes only mode_default and saves it back, so its
     * other fields are kept. It is called with 1 for quick mode and 0 for standard mode.
     */
    private fun saveMode(modeDefault: Int) {
        val logInOut = NightGuideManager.getIntradaySetting()
        logInOut.mode_default = modeDefault
        NightGuideManager.saveIntradaySetting(logInOut)
    }

    private fun refreshModeViews() {
        mBinding.apply {
            // The modes show only when they are supported and quick deal is switched on.
            modeGroup.visibleIf(DealCalcHelper.isQuickDealModeSupported() && quickDealSwitch.switch.isChecked)
            val logInOut = NightGuideManager.getIntradaySetting()
            // Mode 1 selects quick mode; any other value selects standard mode. The selected option is disabled, so
            // tapping it again does nothing.
            if (logInOut.mode_default == 1) {
                modeQuick.checkBox.isChecked = true
                modeNormal.checkBox.isChecked = false
                modeQuick.isEnabled = false
                modeNormal.isEnabled = true
            } else {
                modeQuick.checkBox.isChecked = false
                modeNormal.checkBox.isChecked = true
                modeQuick.isEnabled = true
                modeNormal.isEnabled = false
            }
        }
    }

}
