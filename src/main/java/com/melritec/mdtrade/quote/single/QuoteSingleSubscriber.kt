/*
 * Acts as its own push subscriber, so the same instance is handed to subscribe and unsubscribe,
 * and keeps its listener only until unsubscribe.
 */
package com.melritec.mdtrade.quote.single

import callback.StockDetailCallback
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2
import lb.push.quote.gateway.QuoteOptionPriceOuterClass.QuoteOptionPrice
import lb.quote.gateway.OptionDetailResponseOuterClass.OptionDetailResponse

/**
 * One option counter's quote for [listener]: init() asks for its detail, subscribe() starts its price
 * pushes, unsubscribe() stops them (and drops a detail still on its way).
 */
class QuoteSingleSubscriber(private val counterId: String?, private var listener: QuoteSingleListener?) :
    QuoteSubscriber2<QuoteOptionPrice> {

    fun init() {
        // A null counter id makes init and subscribe do nothing.
        val id = counterId ?: return
        // The listener can hear the detail up to three times: from cache, from the first fetch and
        // on a later refresh.
        QuoteDataCenter.getInstance().requestOptionDetail(id, object : StockDetailCallback<OptionDetailResponse>() {
            override fun onCache(cache: OptionDetailResponse?) {
                listener?.onOptionDetailInitiated(cache)
            }

            override fun onSuccess(netData: OptionDetailResponse?) {
                listener?.onOptionDetailInitiated(netData)
            }

            override fun onRefreshed(netData: OptionDetailResponse?) {
                listener?.onOptionDetailInitiated(netData)
            }
        })
    }

    fun subscribe() {
        val id = counterId ?: return
        QuoteDataCenter.getInstance().subscribeOptionPrice(id, this)
    }

    fun unsubscribe() {
        // The listener is cleared before the id check, so even with a null counter id no later
        // detail or push reaches the old listener.
        listener = null
        val id = counterId ?: return
        QuoteDataCenter.getInstance().unsubscribeOptionPrice(id, this)
    }

    /**
     * Only option price pushes are taken by this subscriber.
     */
    override fun accept(type: Int): Boolean = type == QuoteDataCenter.TYPE_OPTION_PRICE

    override fun onReceiveData(data: QuoteOptionPrice?) {
        listener?.onWsOptionDetail(data)
    }
}
