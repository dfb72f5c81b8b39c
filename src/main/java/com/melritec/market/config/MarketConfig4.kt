package com.melritec.market.config

import android.app.Activity
import android.view.View
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.market.R

/**
 * The market's server-side rules for a stock's page (what a market offers, what to tell the user).
 */
class MarketConfig4 private constructor() {

    /** The quote server says the stock is gone (delisted or removed): tell the user; closing runs [onClose]. */
    fun showStockDeletedDialog(activity: Activity, onClose: View.OnClickListener) {
        val dialog = CommonDialog.newInstance(R.string.market_stock_deleted_title, R.string.market_stock_deleted_content)
        dialog.isCancelable = false
        dialog.setRightBtn(R.string.market_stock_deleted_close) { v ->
            dialog.dismiss()
            onClose.onClick(v)
        }
        dialog.show(activity)
    }

    companion object {
        private val config by lazy { MarketConfig4() }

        @JvmStatic
        fun getInstance(): MarketConfig4 = config
    }
}
