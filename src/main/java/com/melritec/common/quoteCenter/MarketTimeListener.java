package com.melritec.common.quoteCenter;

import lb.push.quote.gateway.QuoteMarketTimeOuterClass;
import lb.quote.gateway.MarketTimeOuterClass;

/**
 * Hears the markets' trading status and time from the quote center (QuoteDataCenter.addMarketTimeListener).
 */
public interface MarketTimeListener {
    void onMarketTimeChange(MarketTimeOuterClass.MarketTime marketTime);

    default void onSubMarketTimeChange(String subMarket, QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime timeValue) {
    }
}
