package com.melritec.market.mvp.ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.melritec.market.R
import com.melritec.market.mvvm.viewmodel.StockIndustryRankViewModel

/**
 * The industry rank page's market choice (its title bar's right button): the industry's stocks are ranked among those
 * of the picked market. [context] is the rank page, whose view model holds the market.
 */
class IndustryRankOptionsDialog(private val context: Context) {
    private val markets = arrayOf("HK", "US", "CN", "SG")

    inner class Build {
        fun show() {
            val market = ViewModelProvider(context as ViewModelStoreOwner).get(StockIndustryRankViewModel::class.java).getMarket()
            val labels = arrayOf(
                context.getString(R.string.common_market_hk),
                context.getString(R.string.common_market_us),
                context.getString(R.string.common_market_cn),
                context.getString(R.string.common_market_sg)
            )
            AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, markets.indexOf(market.value)) { dialog, which ->
                    if (market.value != markets[which]) market.value = markets[which]
                    dialog.dismiss()
                }
                .show()
        }
    }
}
