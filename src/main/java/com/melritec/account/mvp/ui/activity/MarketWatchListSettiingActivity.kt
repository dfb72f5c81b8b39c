/*
 * A watchlist setting screen that only inflates its bound layout; initViews and initDataBinding do
 * nothing.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.R
import com.melritec.account.databinding.AccountActivityWatchlistSettingBinding
import com.melritec.common.base.MBaseActivity

@Route(path = "/mine/watchlistSetting")
class MarketWatchListSettiingActivity : MBaseActivity<AccountActivityWatchlistSettingBinding>() {

    companion object {
        /**
         * A null context is ignored instead of throwing, so callers can pass a nullable context
         * directly.
         */
        fun start(context: Context?) {
            if (context != null) {
                context.startActivity(Intent(context, MarketWatchListSettiingActivity::class.java))
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.account_activity_watchlist_setting

    override fun initViews() {

    }

    override fun initDataBinding() {

    }

}
