package com.melritec.common.quoteCenter.subcribe;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteDataCenter;

import lb.push.quote.gateway.OSLQuoteDetail;

/**
 * A subscriber that gets the counter's kept {@link StockDetail} each time a quote detail is pushed.
 */
public abstract class QuoteSubscriber implements QuoteSubscriber2<OSLQuoteDetail.QuoteDetail> {

    public abstract void onStockDetailUpdate(StockDetail stock);

    @Override
    public boolean accept(int type) {
        return type == QuoteDataCenter.TYPE_QUOTE_DETAIL;
    }

    @Override
    public void onReceiveData(OSLQuoteDetail.QuoteDetail data) {
        StockDetail detail = data == null ? null : QuoteDataCenter.getInstance().getStockDetail(data.getCounterId());
        if (detail != null) {
            onStockDetailUpdate(detail);
        }
    }
}
