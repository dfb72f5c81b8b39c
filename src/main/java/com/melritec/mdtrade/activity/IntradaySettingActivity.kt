/*
 * Hosts the intraday-setting editor for one counter. The launcher packs counter id, name,
 * sub-market and lot size into extras, initParams reads them back, and initViews builds an
 * IntradaySettingFragment from them. The fragment reports changes through onSettingChanged, which
 * drives changeSettingButton. Clearing and leaving both go through CommonDialog confirmations
 * whose handlers call back into the fragment to clear or save. Back navigation ends with
 * saveSettings and finish unless the unsaved-changes dialog is cancelled.
 */
package com.melritec.mdtrade.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.melritec.common.base.FBaseActivity
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.UrlRouter
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.mdtrade.fragment.IntradaySettingFragment
import com.melritec.mdtrade.utils.IntradaySettingUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.TradeActivityIntradaySettingBinding
import guide.NightGuideManager

class IntradaySettingActivity : FBaseActivity<BasePresenter<*>>() {

    private fun onBackClick() {
        onBackPressed()
    }

    private fun onIntroClick() {
        UrlRouter.open(this, ConfigManager2.getInstance().getUrl("day_trade_introduction"))
    }

    private fun onClearClick() {
        // The warning text depends on whether this screen's counterId extra has exclusive
        // settings, falling back to NightGuideManager.currentCounterId when the extra is missing.
        val content = if (IntradaySettingUtils.isExclusive(IntradaySettingUtils.buildSettingKey(counterId ?: NightGuideManager.currentCounterId))) {
            R.string.trade_after_deleting_exclusive_settings
        } else {
            R.string.trade_confirm_clear_intraday
        }
        CommonDialog.newInstance(R.string.trade_clear_tip, content).run {
            setDismissLeftBtn(R.string.comm_cancel)
            setRightBtn(R.string.comm_confirm) { view ->
                onClearDialogConfirm(this, this@IntradaySettingActivity, view)
            }
            show(this@IntradaySettingActivity.context)
        }
    }

    /**
     * Confirm handler of the clear dialog: it dismisses first, then clears through the fragment,
     * and does nothing to the settings if the fragment is null.
     */
    private fun onClearDialogConfirm(commonDialog: CommonDialog, activity: IntradaySettingActivity, view: android.view.View) {
        commonDialog.dismiss()
        activity.settingFragment?.clearSettings()
    }

    /**
     * Confirm here means keeping the edits and leaving, so the save must come before finish.
     */
    private fun onExitDialogConfirm(commonDialog: CommonDialog, activity: IntradaySettingActivity, view: android.view.View) {
        commonDialog.dismiss()
        activity.settingFragment?.saveSettings()
        finish()
    }

    /**
     * Called from initInfoView and on each onSettingChanged from the fragment; true hides g and
     * shows c, false does the opposite, so c, whose click starts onClearClick, is visible only
     * while settings exist.
     */
    fun changeSettingButton(isSetted: Boolean) {
        if (isSetted) {
            mBinding.g.visibility = View.GONE
            mBinding.c.visibility = View.VISIBLE
        } else {
            mBinding.g.visibility = View.VISIBLE
            mBinding.c.visibility = View.GONE
        }
    }

    companion object IntradaySettingActivityLauncher {
        /**
         * These snake_case keys are the ones initParams reads; IntradaySettingAllActivity uses
         * different camelCase keys, so each launcher works only with its own activity.
         */
        fun start(context: Context, counter_id: String?, counter_name: String?, sub_market: String?, lot_size: Int?) {
            context.startActivity(Intent(context, IntradaySettingActivity::class.java).apply {
                putExtra("counter_id", counter_id)
                putExtra("counter_name", counter_name)
                putExtra("sub_market", sub_market)
                putExtra("lot_size", lot_size)
            })
        }
    }

    private lateinit var mBinding: TradeActivityIntradaySettingBinding

    private var counterId: String? = null
    private var counterName: String? = null
    private var subMarket: String? = null
    private var lotSize: Int = 1
    private var settingFragment: IntradaySettingFragment? = null

    /**
     * Content comes from the view binding in initContentView, not from a layout id.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun initContentView() {
        mBinding = TradeActivityIntradaySettingBinding.inflate(LayoutInflater.from(this)).apply {
            setContentView(root)
            this.lifecycleOwner = this@IntradaySettingActivity
        }
    }

    /**
     * Fills the header from the extras through QuoteUtils, then sets the button state, treating a
     * null fragment as not set.
     */
    fun initInfoView() {
        mBinding.f.text = counterName
        val displayCode = QuoteUtils.getDisplayCode(counterId)
        mBinding.e.text = displayCode
        mBinding.e.setTextColor(QuoteUtils.getDisplayColor(displayCode))
        mBinding.d.text = QuoteUtils.getMarketLabel(counterId)
        changeSettingButton(settingFragment?.isSettingEnabled == true)
    }

    override fun initParams() {
        counterId = intent.getStringExtra("counter_id")
        counterName = intent.getStringExtra("counter_name")
        subMarket = intent.getStringExtra("sub_market")
        // A missing or null lot_size reads as 0 here; for example 0 or -5 both become lotSize = 1,
        // so the fragment never gets a lot size below 1.
        lotSize = intent.getIntExtra("lot_size", 0)
        if (lotSize <= 0) {
            lotSize = 1
        }
    }

    override fun initViews() {
        // show settings
        settingFragment = IntradaySettingFragment.newInstance(counterName, counterId, subMarket, lotSize).also {
            // Wired before the transaction, so every change the fragment reports updates the clear
            // button.
            it?.onSettingChanged = ::changeSettingButton
        }
        supportFragmentManager.beginTransaction().run {
            replace(R.id.frame_setting_layout, settingFragment!!)
            commit()
        }
        // show info
        initInfoView()

        mBinding.b.titleBarLeftBtn.setOnClickListener {
            onBackClick()
        }
        mBinding.b.titleBarRightBtn.setOnClickListener {
            onIntroClick()
        }

        // English labels get a smaller 12sp font on the right title button.
        if(LanguageUtils.isEnglish()){
            mBinding.b.titleBarRightBtn.textSize = 12f
        }

        mBinding.c.setOnClickListener {
            onClearClick()
        }
    }

    /**
     * takeIf passes the fragment on only when it has unsaved changes, and run then yields the
     * non-null dialog. The elvis block therefore runs only when the fragment is null or has
     * nothing unsaved, saving if possible and finishing at once. Cancel in the dialog just
     * dismisses it and keeps the screen open.
     */
    override fun onBackPressed() {
        settingFragment?.takeIf {
            it.hasUnsavedChanges()
        }?.run {
            CommonDialog.newInstance(R.string.common_screen_shot_tips_title, R.string.trade_day_trade_not_all_set_tip).also {
                it.setDismissLeftBtn(R.string.comm_cancel)
                it.setRightBtn(R.string.comm_confirm) { view ->
                    onExitDialogConfirm(it, this@IntradaySettingActivity, view)
                }
                it.show(this@IntradaySettingActivity)
            }
        } ?: {
            settingFragment?.saveSettings()
            finish()
        }()
    }
}
