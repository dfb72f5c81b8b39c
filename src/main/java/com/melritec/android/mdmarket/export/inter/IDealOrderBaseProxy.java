package com.melritec.android.mdmarket.export.inter;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melritec.common.global.entity.StockBidAskDepths;
import com.melritec.common.global.entity.StockBrokerInfo;

import java.util.List;

/**
 * The order book of the order page (the market's DealOrderBookView): its depths and brokers, the
 * best bid and ask it tells its listeners, and the depth and row taps it hands on.
 */
public interface IDealOrderBaseProxy {

    /** Hears the best bid and ask prices of the book. */
    interface OrderBookPriceListener {
        void onBidPrice(String price);

        void onAskPrice(String price);
    }

    /** Hears the depth (number of levels) picked at index of the depth choices. */
    interface OrderBookDepthClickListener {
        void onDepthClick(int index, int depth);
    }

    void registerOnDealOrderBookListener(OrderBookPriceListener orderBookPriceListener);

    void unRegisterOnDealOrderBookListener(OrderBookPriceListener orderBookPriceListener);

    void setData(@Nullable String counterId, @Nullable int quoteSource, @Nullable String standardPrice, @Nullable String extension, @Nullable List<? extends StockBidAskDepths> bidAskDepths, @Nullable List<? extends StockBidAskDepths> askList, @Nullable List<StockBrokerInfo> bidBrokers, @Nullable List<StockBrokerInfo> askBrokers, LifecycleOwner lifecycleOwner, String market, @Nullable int depthCount, String exCode);

    void setDepthTypeIndexDeal(int index);

    void setOnOrderBookDepthClickListener(OrderBookDepthClickListener orderBookDepthClickListener);

    void setStandardPrice(String standardPrice, String displayPrice);

    void setOnBuyBookItemClickListener(OnItemClickListener onBuyBookItemClickListener);

    void setOnSellBookItemClickListener(OnItemClickListener onSellBookItemClickListener);
}
