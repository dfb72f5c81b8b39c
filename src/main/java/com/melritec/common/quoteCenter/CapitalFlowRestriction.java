package com.melritec.common.quoteCenter;

import com.melritec.common.global.entity.StockDetail;

/**
 * Whether a counter's quote is delayed (the server flags it with latency), and so whether its
 * capital flow, which needs real-time data, is withheld.
 */
public class CapitalFlowRestriction {
    private static final CapitalFlowRestriction INSTANCE = new CapitalFlowRestriction();

    public static CapitalFlowRestriction getInstance() {
        return INSTANCE;
    }

    public boolean isDelayed(String counterId, StockDetail stockDetail) {
        return stockDetail != null && stockDetail.latency;
    }

    public boolean isLatency(String counterId, StockDetail stockDetail) {
        return isDelayed(counterId, stockDetail);
    }

    /** The same for a trade page's quote detail. */
    public boolean isLatency(String counterId, com.melritec.android.mdtrade.export.entity.BaseQuoteDetail detail) {
        return detail != null && detail.getLatency();
    }

    public boolean isRestricted(String counterId, StockDetail stockDetail) {
        return isDelayed(counterId, stockDetail);
    }
}
