package chart;

import lb.quote.gateway.MarketTimeOuterClass;

/**
 * Callback that receives the gateway's MarketTime message whenever the market time changes.
 */
public interface MarketTimeListener {
    void onMarketTimeChanged(MarketTimeOuterClass.MarketTime marketTime);
}
