/*
 * Shows one counter's whole order book in a DepthOrderBookView, laid out according to the type
 * argument. When the view is created, it reads the arguments, sets up the book view, asks once for
 * the order book and subscribes to the counter's quote pushes with the view's lifecycle owner. The
 * first answer and each accepted push both go through show, which parses into the single
 * OrderDepthData and then sets the view's adapter type.
 */
package com.melritec.market.mvp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2;
import com.melritec.market.R;
import com.melritec.market.api.MarketApi;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.DepthOrderBookView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.depth.OrderDepthData;

import callback.RequestCallback;
import lb.quote.gateway.OrderBookResponseOuterClass.OrderBookResponse;

/**
 * A page of the depth detail page (DepthOrderDetailActivity): the counter's whole order book, by price
 * level (type DepthOrderBookView.ADAPTER_TYPE_ORDER) or order by order with each order's participant
 * (ADAPTER_TYPE_ORDER_DETAIL), kept current by the order book push (109) while the fragment's view lives.
 */
public class DepthOrderDetailFragment extends Fragment implements QuoteSubscriber2<OrderBookResponse> {

    /**
     * Handed to the book view once in onViewCreated and parsed into by every response, so the
     * initial answer and the pushes share it.
     */
    private final OrderDepthData depthData = new OrderDepthData();
    private DepthOrderBookView depthOrderBook;
    private String counterId;
    private int type;

    public static DepthOrderDetailFragment newInstance(String counterId, int type) {
        DepthOrderDetailFragment fragment = new DepthOrderDetailFragment();
        Bundle args = new Bundle();
        args.putString("counterId", counterId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.market_fragment_depth_order_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        counterId = requireArguments().getString("counterId");
        // A missing type falls back to the by-price-level layout.
        type = requireArguments().getInt("type", DepthOrderBookView.ADAPTER_TYPE_ORDER);
        depthOrderBook = view.findViewById(R.id.depth_order_book);
        // every level the book has
        depthOrderBook.setGrade(Integer.MAX_VALUE);
        // The previous close is set as the compare price only when the counter's detail is already
        // available. Otherwise no compare price is set.
        StockDetail detail = QuoteDataCenter.getInstance().getStockDetail(counterId);
        if (detail != null) {
            depthOrderBook.setComparePrice(detail.getPrev_close());
        }
        depthOrderBook.setOrderDepthDataParse(depthData);
        // The one-off load and the push subscription both end in show. Whichever response is
        // parsed last is what the view is left with.
        MarketApi.INSTANCE.getOrderBook(counterId, 2).bindLifecycle(getViewLifecycleOwner())
                .enqueue(new RequestCallback<OrderBookResponse>() {
                    @Override
                    public void onReqSuccess(OrderBookResponse response) {
                        show(response);
                    }
                });
        QuoteDataCenter.getInstance().subscribe(counterId, getViewLifecycleOwner(), this);
    }

    private void show(OrderBookResponse response) {
        depthData.parse(response);
        // The adapter type is set again after every parse. The counter's market decides whether
        // the layout is told the counter is a virtual asset.
        depthOrderBook.setAdapterType(type, QuoteUtils.isVirtualAsset(QuoteUtils.getMarket(counterId)));
    }

    @Override
    public boolean accept(int type) {
        return type == 109;
    }

    @Override
    public void onReceiveData(OrderBookResponse data) {
        View view = getView();
        // A null push, or one that arrives after the view is gone, is dropped. The rest are posted
        // to the view, so show runs on the UI thread.
        if (data != null && view != null) {
            view.post(() -> show(data));
        }
    }

    @Override
    public Context getSubscriberContext() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }
}
