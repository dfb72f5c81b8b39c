/*
 * Wraps a GlobalPurchaseChgView card: loadData takes the market from the arguments, requests that
 * market's index statistics, and hands the outcome to the card before the card's own loadData
 * runs; unBind cancels the request.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import callback.RequestCallback
import com.melritec.core.network.NetworkRequest
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.IndexStaticsInfo
import com.melritec.market.mvp.ui.fragment.market.poxy.GlobalPurchaseChgView
import com.melritec.market.mvvm.ui.baseview.BaseFeatureView

/** The market page's rise/fall distribution card: how many of the market's stocks rose or fell by how much today. */
class GlobalPurchaseChgViewOld(context: Context, attrs: AttributeSet?) : BaseFeatureView(context, attrs) {
    private val card = GlobalPurchaseChgView(context)
    private var request: NetworkRequest<IndexStaticsInfo>? = null

    init {
        addView(card)
    }

    override fun getModuleName(): String = "涨跌分布"

    override fun needTrackData(): Boolean = true

    override fun loadData() {
        // Without a market argument nothing is requested, and the card is left as it was.
        val market = arguments?.getString("market") ?: return
        card.tag = market
        card.setMarket(market)
        request = MarketApi2.RelatedStockApi.getIndexStatics(market)
        request?.enqueue(object : RequestCallback<IndexStaticsInfo>() {
            override fun onReqSuccess(result: IndexStaticsInfo?) {
                // A null result marks the card empty but is still passed on to it.
                card.setEmpty(result == null)
                card.setIndexStaticsInfo(result)
                card.loadData()
            }

            // A failure marks the card empty without replacing any statistics it was given
            // earlier.
            override fun onReqFailed(code: Int, message: String?) {
                card.setEmpty(true)
                card.loadData()
            }
        })
    }

    override fun unBind() {
        // Before any loadData the request is null, so nothing is cancelled.
        if (request?.isCanceled == false) request?.cancel()
    }
}
