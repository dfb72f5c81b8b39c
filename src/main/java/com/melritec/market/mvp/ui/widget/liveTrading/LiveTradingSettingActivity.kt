package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import android.content.Intent
import com.melritec.android.libui.checkbox.SilentCheckBox
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.config.MarketConfig

/**
 * The live trading room's settings: whether the room's buy and sell open the quick order board (the
 * account's quick order setting; always on for a counter whose market takes quick orders) and the chat's comments.
 */
class LiveTradingSettingActivity : FBaseActivity<BasePresenter<*>>() {

    override fun getLayoutId() = R.layout.market_activity_live_trading_setting

    override fun initViews() {
        val accountService = ServiceRouter.accountService()
        val quickOrder = requireViewById<SilentCheckBox>(R.id.checkbox_quick_order)
        val forced = QuoteUtils.isQuickDealSupported(intent.getStringExtra(COUNTER_ID))
        quickOrder.setCheckedSilent(forced || accountService.isQuickOrderEnabled())
        quickOrder.isEnabled = !forced
        quickOrder.setOnCheckedChangeListener { _, isChecked -> accountService.setQuickOrderEnabled(isChecked) }

        val comment = requireViewById<SilentCheckBox>(R.id.checkbox_comment)
        comment.setCheckedSilent(MarketConfig.isChatCommentOpen())
        comment.setOnCheckedChangeListener { _, isChecked -> MarketConfig.setChatCommentOpen(isChecked) }
    }

    companion object {
        private const val COUNTER_ID = "counter_id"

        @JvmStatic
        fun start(context: Context, counterId: String?) {
            context.startActivity(Intent(context, LiveTradingSettingActivity::class.java).putExtra(COUNTER_ID, counterId))
        }
    }
}
