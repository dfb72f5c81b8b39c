/*
 * Paints each industry row's background as IndustryListFragment binds it, picking the colour by
 * the sign of the industry's change rate. newInstance packs the arguments the list is built from.
 */
package com.melritec.market.mvvm.ui.activity

import android.view.View
import androidx.core.os.bundleOf
import com.melritec.common.router.ServiceRouter
import com.melritec.market.mvp.model.MarketIndustryItem
import com.melritec.market.mvp.ui.activity.NewMarketIndustryActivity
import com.melritec.market.mvp.ui.fragment.IndustryListFragment

/** The heat-map tab of NewMarketIndustryActivity: the market's industries by change, each tile in the rise, fall or flat colour. */
class GlobalPurchaseIndustryDetailParentFragment : IndustryListFragment() {
    override fun onRowBound(row: View, industry: MarketIndustryItem.Industry) {
        // The colours are read from the account service at every bind rather than kept.
        val account = ServiceRouter.accountService()
        row.setBackgroundColor(
            when {
                industry.change_rate > 0 -> account.riseColor
                industry.change_rate < 0 -> account.fallColor
                else -> account.flatColor
            }
        )
    }

    companion object {
        fun newInstance(market: String, index: Int, rankType: String, rankNum: String, idleInit: Boolean) =
            GlobalPurchaseIndustryDetailParentFragment().apply {
                // The idle-init key is NewMarketIndustryActivity's own constant, so the writer and
                // the activity use one key.
                arguments = bundleOf("market" to market, "index" to index, "rankType" to rankType, "rankNum" to rankNum,
                    NewMarketIndustryActivity.TAB_IDLE_INIT to idleInit)
            }
    }
}
