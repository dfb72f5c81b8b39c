package com.melritec.common.quoteCenter.subcribe;

/**
 * A {@link StockDetailSubscriber} written as an anonymous class (new QuoteSubscriber() {...}).
 */
public abstract class QuoteSubscriber implements StockDetailSubscriber {
}
