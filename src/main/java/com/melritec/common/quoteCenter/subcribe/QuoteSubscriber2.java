package com.melritec.common.quoteCenter.subcribe;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

/**
 * Receives the pushes of the counters it is subscribed to in {@link com.melritec.common.quoteCenter.QuoteDataCenter}.
 * accept(type) picks the push types it wants (101 quote detail, 103 quote list, 104 depth, 105 brokers ...).
 */
public interface QuoteSubscriber2<T> {

    boolean accept(int type);

    void onReceiveData(T data);

    default void onSubscribe() {
    }

    default void onUnSubscribe() {
    }

    default Context getSubscriberContext() {
        return null;
    }

    /** The lifecycle the subscriber lives in, if any. */
    default LifecycleOwner getLifecycleOwner() {
        return null;
    }
}
