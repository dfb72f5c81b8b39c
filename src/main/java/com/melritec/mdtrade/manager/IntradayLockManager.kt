package com.melritec.mdtrade.manager

import com.melritec.common.utils.ToastUtils
import com.melritec.trade.R

/**
 * The quick panel's intraday lock: one-tap intraday orders stay locked until the counter's
 * presets are all set; a tap on the lock says so.
 */
object IntradayLockManager {
    @JvmStatic
    fun onLockClick() {
        ToastUtils.showToast(R.string.trade_day_trade_not_all_set_tip)
    }
}
