package com.melritec.common.quoteCenter.subcribe;

import android.content.Context;

import com.melritec.common.quoteCenter.QuoteDataCenter;

/**
 * Drops at once every quote subscription made for a page (the subscribers whose
 * getSubscriberContext() is that page), e.g. when the page closes.
 */
public class SubscribeManager {
    private static final SubscribeManager INSTANCE = new SubscribeManager();

    public static SubscribeManager getInstance() {
        return INSTANCE;
    }

    public void unsubscribe(Context context) {
        QuoteDataCenter.getInstance().unsubscribeAll(context);
    }
}
