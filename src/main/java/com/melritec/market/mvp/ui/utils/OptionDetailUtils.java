/*
 * Returns a copy of an option detail updated from a price push; fields that the builder doesn't
 * set keep the detail's values.
 */
package com.melritec.market.mvp.ui.utils;

import android.text.TextUtils;

import lb.push.quote.gateway.QuoteOptionPriceOuterClass.QuoteOptionPrice;
import lb.quote.gateway.OptionDetailResponseOuterClass.OptionDetailResponse;

/** Option detail helpers. */
public final class OptionDetailUtils {

    private OptionDetailUtils() {
    }

    /** The detail with a pushed price merged in: the push's price, status, source and pre/after-hours quote. */
    public static OptionDetailResponse mergePrice(QuoteOptionPrice push, OptionDetailResponse detail) {
        // If either argument is missing, the detail comes back unchanged, which may be null.
        if (push == null || detail == null) {
            return detail;
        }
        // Trade status and quote source always come from the push, even when they are empty.
        // Price, sub-market and extended quote come from the push only when it carries them.
        OptionDetailResponse.Builder builder = detail.toBuilder()
                .setTradeStatus(push.getTradeStatus())
                .setQuoteSrc(push.getQuoteSrc());
        if (!TextUtils.isEmpty(push.getLastDone())) {
            builder.setLastDone(push.getLastDone());
        }
        if (!TextUtils.isEmpty(push.getSubMarket())) {
            builder.setSubMarket(push.getSubMarket());
        }
        if (push.hasExtendQuote()) {
            builder.setExtendQuote(push.getExtendQuote());
        }
        return builder.build();
    }
}
