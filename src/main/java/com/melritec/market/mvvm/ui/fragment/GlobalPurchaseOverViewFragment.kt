/*
 * Builds a scrolling column that holds, for each market key in MARKETS, a text heading followed by
 * a distribution card. Each card comes from distributionCard, which tags it with its market and
 * starts an index-statistics request bound to the view's lifecycle. The card is returned empty and
 * filled when that request answers. Each request fills only its own card, so the cards can fill in
 * any order.
 */
package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import callback.RequestCallback
import com.melritec.common.utils.MarketSortUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.IndexStaticsInfo
import com.melritec.market.mvp.ui.fragment.market.poxy.GlobalPurchaseChgView

/** The global overview's first tab (GlobalPurchaseActivity): each market's rise/fall distribution, in the server's market order. */
class GlobalPurchaseOverViewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A NestedScrollView hosts only one direct child, so the headings and cards are gathered
        // in this column first.
        val column = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        // The keys go through MarketSortUtils.sortMarketCodes, so the display order comes from
        // that call and not from the insertion order of MARKETS.
        for (market in MarketSortUtils.sortMarketCodes(MARKETS.keys.toList())) {
            column.addView(TextView(inflater.context).apply {
                // getValue throws if sortMarketCodes returns a code that is not one of the map's
                // keys.
                setText(MARKETS.getValue(market))
                textSize = 17f
                setPadding(36, 36, 36, 12)
            })
            // Passing viewLifecycleOwner ties each card's request to this view's lifecycle through
            // bindLifecycle.
            column.addView(distributionCard(column, viewLifecycleOwner, market))
        }
        return NestedScrollView(inflater.context).apply { addView(column) }
    }

    companion object {
        /**
         * Maps each market code to the string resource of its heading.
         */
        private val MARKETS = linkedMapOf(
            "US" to R.string.common_country_us, "HK" to R.string.common_country_hk,
            "CN" to R.string.common_country_cn, "SG" to R.string.common_country_sg
        )

        @JvmStatic
        fun newInstance(market: String?) = GlobalPurchaseOverViewFragment().apply {
            arguments = Bundle().apply { putString("market", market) }
        }

        /** The market's rise/fall distribution card, filled when the server answers (no answer: "No data"). */
        fun distributionCard(parent: ViewGroup, owner: LifecycleOwner, market: String): GlobalPurchaseChgView {
            val card = GlobalPurchaseChgView(parent.context)
            card.tag = market
            card.setMarket(market)
            // The request starts at once, before the card is attached anywhere. One of the two
            // callbacks fills the card later.
            MarketApi2.RelatedStockApi.getIndexStatics(market).bindLifecycle(owner)
                .enqueue(object : RequestCallback<IndexStaticsInfo>() {
                    override fun onReqSuccess(result: IndexStaticsInfo?) {
                        // A success with a null body counts as empty, but the null is still handed
                        // to setIndexStaticsInfo. Both callbacks end in loadData, so the card gets
                        // that call whether or not data came.
                        card.setEmpty(result == null)
                        card.setIndexStaticsInfo(result)
                        card.loadData()
                    }

                    override fun onReqFailed(code: Int, message: String?) {
                        // On failure only the empty flag is set, and the card's info is left as it
                        // was.
                        card.setEmpty(true)
                        card.loadData()
                    }
                })
            return card
        }
    }
}
