package com.melritec.mdtrade.fragment

import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg
import com.melritec.android.mdtrade.export.entity.OrderStockInfo

/**
 * The order page for an option strategy: the page of a stock order whose deal info carries the strategy
 * (DealInfoBean.optionStrategyLeg); its first leg is the counter the page quotes.
 */
class DealOptionLegFragment : DealStockFragment() {
    companion object {
        fun createFragmentByLeg(leg: OptionStrategyLeg, showTitle: Boolean, direction: String?): DealOptionLegFragment {
            val dealInfo = DealInfoBean(leg.option_legs?.firstOrNull()?.counter_id, leg.combine_name, direction?.toIntOrNull() ?: 1)
            dealInfo.optionStrategyLeg = leg
            return createFragment(dealInfo, showTitle, null, null, false)
        }

        fun createFragment(
            dealInfo: DealInfoBean?, showTitle: Boolean, stockDetail: BaseQuoteDetail?,
            stockInfo: OrderStockInfo?, whitOriginalData: Boolean,
        ): DealOptionLegFragment = DealOptionLegFragment().apply {
            arguments = DealStockFragment.createFragment(dealInfo, showTitle, stockDetail, stockInfo, whitOriginalData).arguments
        }
    }
}
