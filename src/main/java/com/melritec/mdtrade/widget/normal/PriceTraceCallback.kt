/*
 * Bridges SessionUtils' price loading to the popup's list: onLoaded passes the rows straight to
 * the adapter given at construction.
 */
package com.melritec.mdtrade.widget.normal

import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.mdtrade.data.entity.PricePercentItem
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.databinding.MarketViewPriceTraceTypeBinding
import global.longbridge.libpierui.adapter.BaseBindingAdapter

/** Puts the price rows SessionUtils.loadPricePercentItems made into the order price popup's list. */
class PriceTraceCallback(
    private val adapter: BaseBindingAdapter<*, PricePercentItem>,
    private val dealInfo: DealInfoBean?,
    private val binding: MarketViewPriceTraceTypeBinding
) : SessionUtils.PricePercentCallback {
    override fun onLoaded(items: List<PricePercentItem>) {
        // The rows go in as SessionUtils built them, with no filtering or sorting here; an empty
        // list is passed on as is.
        adapter.setList(items)
    }
}
