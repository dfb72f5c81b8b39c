package com.melritec.mdtrade.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.trade.databinding.TradeActivityTradeQuickDealSettingBinding
import settings.NightGuideManager
import unnamed.visibleIf

/**
 * 交易设置 - 一键交易设置
 *
 * @file TradeQuickDealSettingActivity.kt
 */
@Route(group = "trade", path = "/trade/quick_deal_setting")
class TradeQuickDealSettingActivity : FBaseActivity<BasePresenter<*>>() {

    /**
     * Resolved when the activity is created; the cast throws if the provider returns a different
     * type.
     */
    var accountService: AccountService = ServiceRouter.commonModule().accountProvider().getService() as AccountService
    lateinit var mBinding: TradeActivityTradeQuickDealSettingBinding
    override fun getLayoutId() = 0

    override fun initContentView() {
        mBinding = TradeActivityTradeQuickDealSettingBinding.c(layoutInflater)
        setContentView(mBinding.root)
    }

    override fun initParams() {
    }

    override fun initViews() {
        // The stored state is restored before the listener is attached, so it neither writes back
        // nor sends a tracking event.
        mBinding.d.switch.setCheckedSilent(accountService.isQuickDealEnabled())
        mBinding.d.switch.setOnCheckedChangeListener { buttonView, isChecked ->
            accountService.setQuickDealEnabled(isChecked)
            // The visibility of e depends on the switch state.
            refreshModeViews()
            LbTrackerManager.u("70020", 7, if (isChecked) "打开" else "关闭")
        }
        refreshModeViews()
        mBinding.b.setOnClickListener { v ->
            saveMode(1)
            refreshModeViews()
        }
        mBinding.c.setOnClickListener { v ->
            saveMode(0)
            refreshModeViews()
        }
    }

    /**
     * Read-modify-write changes only mode_default and keeps the other intraday fields.
     */
    private fun saveMode(modeDefault: Int) {
        val logInOut = NightGuideManager.getIntradaySetting()
        logInOut.mode_default = modeDefault
        NightGuideManager.saveIntradaySetting(logInOut)
    }

    private fun refreshModeViews() {
        mBinding.apply {
            // e is shown only when the mode is supported and quick deal is switched on.
            e.visibleIf(DealCalcHelper.isQuickDealModeSupported() && d.switch.isChecked)
            val logInOut = NightGuideManager.getIntradaySetting()
            // Mode 1 selects b; any other value selects c. The selected option is disabled, so
            // tapping it again does nothing.
            if (logInOut.mode_default == 1) {
                b.checkBox.isChecked = true
                c.checkBox.isChecked = false
                b.isEnabled = false
                c.isEnabled = true
            } else {
                b.checkBox.isChecked = false
                c.checkBox.isChecked = true
                b.isEnabled = true
                c.isEnabled = false
            }
        }
    }

}
