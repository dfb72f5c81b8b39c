/*
 * Shows a settings view for the number of most-used entries to display, saving it when the title
 * bar's save button is pressed. The saving is done by mBinding.settingView.save(), after which the
 * activity closes.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.melritec.account.R
import com.melritec.account.databinding.AccountActivityTradeMostUsedShowSettingBinding
import com.melritec.common.mvp.BasePresenter

class TradeMostUsedShowSettingActivity : SettingBaseActivity<BasePresenter<*>>() {
    companion object ShowSettingLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, TradeMostUsedShowSettingActivity::class.java))
        }
    }

    lateinit var mBinding: AccountActivityTradeMostUsedShowSettingBinding

    /**
     * The layout comes from view binding, so no resource id is given.
     */
    override fun getContentLayoutResId(): Int = 0

    override fun getContentLayoutView(): View {
        mBinding = AccountActivityTradeMostUsedShowSettingBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initParams() {

    }

    override fun initViews() {
        setBarTitle(R.string.trade_number_of_display)
        setTitleBarRightText(R.string.common_save)
        setTitleBarRightClickListener {
            mBinding.settingView.save()
            finish()
        }
        titleBar.titleBarRightBtn.setTextColor(getColor(R.color.link_text_color))
    }
}
