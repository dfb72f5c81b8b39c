package com.melritec.mdtrade.quote.single

import lb.push.quote.gateway.QuoteOptionPriceOuterClass
import lb.quote.gateway.OptionDetailResponseOuterClass

/** Hears one option counter's detail (once, when subscribed) and its price pushes (see [QuoteSingleSubscriber]). */
interface QuoteSingleListener {
    fun onWsOptionDetail(t: QuoteOptionPriceOuterClass.QuoteOptionPrice?)

    fun onOptionDetailInitiated(optionDetailResponse: OptionDetailResponseOuterClass.OptionDetailResponse?) {
    }
}
