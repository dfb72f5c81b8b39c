package com.melritec.common.quoteCenter.subcribe;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteDataCenter;

import lb.push.quote.gateway.OSLQuoteDetail;

/**
 * Gets the counter's kept {@link StockDetail} on each quote-detail push (subscribe it with
 * QuoteDataCenter.subscribe(counterId, owner, subscriber)).
 */
public interface StockDetailSubscriber extends QuoteSubscriber2<OSLQuoteDetail.QuoteDetail> {

    void onStockDetailUpdate(StockDetail stockDetail);

    default void onError(String message, int code) {
    }

    @Override
    default boolean accept(int type) {
        return type == QuoteDataCenter.TYPE_QUOTE_DETAIL;
    }

    @Override
    default void onReceiveData(OSLQuoteDetail.QuoteDetail data) {
        StockDetail detail = data == null ? null : QuoteDataCenter.getInstance().getStockDetail(data.getCounterId());
        if (detail != null) {
            onStockDetailUpdate(detail);
        }
    }
}
