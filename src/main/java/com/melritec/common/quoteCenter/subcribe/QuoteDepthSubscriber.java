package com.melritec.common.quoteCenter.subcribe;

/**
 * A {@link QuoteSubscriber2} for order-book pushes (depth, brokers); subscribing needs no extra step.
 */
public abstract class QuoteDepthSubscriber<T> implements QuoteSubscriber2<T> {

    @Override
    public void onSubscribe() {
    }

    @Override
    public void onUnSubscribe() {
    }
}
