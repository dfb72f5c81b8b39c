/*
 * Shows an order-book list as a RecyclerView whose rows live in bidAskDepths and are rendered by
 * HandicapAdapter. setData replaces the rows outright and pushes market, compare price, precision
 * and deal direction to the adapter. It also records the stock code that setNewData requires.
 * setNewData rebuilds each incoming row and marks it to flash when its price or volume differs
 * from the row at the same index. It then hands the result to updateOrderBookData, which diffs old
 * against new before swapping the list. The deal direction also sets this view's own background
 * color, which is recomputed on configuration changes.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.common.global.entity.StockBidAskDepths;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class OrderBookView extends RecyclerView {
    /**
     * The same list instance is handed to the adapter in the constructor and is only cleared and
     * refilled, never reassigned.
     */
    private final List<StockBidAskDepths> bidAskDepths = new ArrayList<>();
    private String stockCode;
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();
    private final HandicapAdapter adapter;
    /**
     * Staging list for the next rows: filled by setNewData, read by the diff callback, then copied
     * into bidAskDepths.
     */
    private final List<StockBidAskDepths> newDepths = new ArrayList<>();
    /**
     * Despite the name, this holds the deal direction last passed to setData, so
     * onConfigurationChanged can recolor the background.
     */
    private int marketType;
    private com.chad.library.adapter.base.listener.OnItemChildClickListener itemChildClickListener;
    RecyclerView recyclerView;

    public OrderBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OrderBookView);
        // isHorizontal and isXReverse only reach the adapter; isReverse reverses the layout
        // manager, so the first row is drawn at the bottom.
        int layoutId = ta.getResourceId(R.styleable.OrderBookView_order_layoutId, R.layout.market_view_handicap_item);
        boolean isHorizontal = ta.getBoolean(R.styleable.OrderBookView_is_horizontal, false);
        boolean isReverse = ta.getBoolean(R.styleable.OrderBookView_is_reverse, false);
        boolean isXReverse = ta.getBoolean(R.styleable.OrderBookView_is_XReverse, false);
        ta.recycle();
        recyclerView = this;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setReverseLayout(isReverse);
        setLayoutManager(layoutManager);
        setHasFixedSize(true);
        setNestedScrollingEnabled(true);
        // With no item animator, the removals and insertions that the diff dispatches appear
        // without RecyclerView's default animations.
        setItemAnimator(null);
        // Keeps up to 50 recycled views for view type 0, so frequent rebinds can reuse rows.
        getRecycledViewPool().setMaxRecycledViews(0, 50);
        adapter = new HandicapAdapter(bidAskDepths, layoutId, isHorizontal, isXReverse);
        setAdapter(adapter);
    }

    /**
     * Colors are resolved through SkinCompatResources at call time. Directions 1 and 2 pick a tint
     * whose pairing isRedRise swaps, and VA markets use their own pair. Any other direction leaves
     * 0, a transparent background.
     */
    private void updateBackground(int dealDirection) {
        int bgRes = 0;
        if (QuoteUtils.isVirtualAsset(QuoteUtils.getMarket(stockCode))) {
            if (dealDirection == 1) {
                bgRes = accountService.isRedRise() ? SkinCompatResources.getColor(getContext(), (R.color.stock_red_color_vahk_010)) : SkinCompatResources.getColor(getContext(), (R.color.stock_green_color_vahk_010));
            } else if (dealDirection == 2) {
                bgRes = accountService.isRedRise() ? SkinCompatResources.getColor(getContext(), (R.color.stock_green_color_vahk_010)) : SkinCompatResources.getColor(getContext(), (R.color.stock_red_color_vahk_010));
            }
        } else {
            if (dealDirection == 1) {
                bgRes = accountService.isRedRise() ? SkinCompatResources.getColor(getContext(), R.color.market_order_book_item_bg_buy) : SkinCompatResources.getColor(getContext(), R.color.market_order_book_item_bg_sell);
            } else if (dealDirection == 2) {
                bgRes = accountService.isRedRise() ? SkinCompatResources.getColor(getContext(), R.color.market_order_book_item_bg_sell) : SkinCompatResources.getColor(getContext(), R.color.market_order_book_item_bg_buy);
            }
        }
        setBackgroundColor(bgRes);
    }

    public List<StockBidAskDepths> getStockBidAskDepths() {
        return bidAskDepths;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-resolving with the stored direction picks up any colors that differ under the new
        // configuration.
        updateBackground(marketType);
    }

    /**
     * Full replacement: copies the rows into the shared list and redraws every row. A null or
     * empty list leaves no rows. The stock code stored here gates later setNewData calls.
     */
    public void setData(List<? extends StockBidAskDepths> depths, int dealDirection, String stockCode, String comparePriceText, int amountPrecision) {
        this.marketType = dealDirection;
        this.stockCode = stockCode;
        updateBackground(dealDirection);

        adapter.setAmountPrecision(amountPrecision);
        adapter.setDealDirection(dealDirection);
        adapter.setMarket(QuoteUtils.getMarket(stockCode));
        adapter.setComparePriceText(comparePriceText);

        this.bidAskDepths.clear();
        if (!CollectionUtils.isEmpty(depths)) {
            this.bidAskDepths.addAll(depths);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Proceeds only when stockCode equals the one stored by setData. Otherwise, or when datas is
     * null or empty, the current rows stay as they are.
     */
    public void setNewData(List<StockBidAskDepths> datas, String stockCode) {
        if (!TextUtils.isEmpty(this.stockCode) && this.stockCode.equals(stockCode)) {
            // Snapshot of the current rows, compared index by index with the incoming ones.
            ArrayList<StockBidAskDepths> oldDatas = new ArrayList<StockBidAskDepths>(this.bidAskDepths);
            List<StockBidAskDepths> tempDepths = new ArrayList<>();
            if (!CollectionUtils.isEmpty(datas)) {
                int oldSize = oldDatas.size();
                int newSize = datas.size();
                for (int i = 0; i < newSize; i++) {
                    StockBidAskDepths ask = datas.get(i);
                    // Null entries are skipped, so later rows move up one place in the new list
                    // while still being compared with the old row at their own index.
                    if (ask != null) {
                        String newPrice = ask.getPrice();
                        long newVolume = ask.getVolume();
                        // Each incoming row is copied into a fresh object, so the flash flags set
                        // below do not touch the caller's objects.
                        StockBidAskDepths askDepths = new StockBidAskDepths();
                        askDepths.setPrice_level(ask.getPrice_level());
                        askDepths.setCount(ask.getCount());
                        askDepths.setVolume(newVolume);
                        askDepths.setPrice(newPrice);
                        askDepths.setSequence(ask.getSequence());//更新sequence的值

                        // Rows past the old size never flash. Otherwise a price change takes
                        // precedence: old "10.5" to new "10.4" sets up to true because 10.5 >
                        // 10.4. With the price unchanged or the old price empty, volume 300 to 200
                        // also sets up to true. An unchanged row keeps the fresh object's default
                        // flag.
                        if (i < oldSize) {
                            StockBidAskDepths oldData = oldDatas.get(i);
                            if (oldData != null) {
                                String oldPrice = oldData.getPrice();
                                if (!TextUtils.isEmpty(oldPrice) && !oldPrice.equals(newPrice)) {
                                    //price有变化
                                    askDepths.setNeedAnimate(true);
                                    askDepths.setUp(NumberUtils2.toFloat(oldPrice) > NumberUtils2.toFloat(newPrice));
                                } else {
                                    long oldVolume = oldData.getVolume();
                                    if (oldVolume != newVolume) {
                                        askDepths.setNeedAnimate(true);
                                        askDepths.setUp(oldVolume > newVolume);
                                    }
                                }
                            }
                        } else {
                            askDepths.setNeedAnimate(false);
                        }
                        tempDepths.add(askDepths);
                    }
                }

                newDepths.clear();
                newDepths.addAll(tempDepths);
                updateOrderBookData();
            }
        }
    }

    /**
     * Despite the method name, this registers an item click listener. A null argument is ignored,
     * leaving any earlier listener in place.
     */
    public void setOnItemChildClickListener(com.chad.library.adapter.base.listener.OnItemClickListener onItemClickListener) {
        if (onItemClickListener != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
    }


    public void setPrice(String price) {
        if (adapter != null) {
            adapter.setComparePrice(price);
        }
    }

    /**
     * 更新订单簿
     */
    public void updateOrderBookData() {
        // Each callback compares the old row at oldItemPosition with the new row at newItemPosition.
        // A row counts as the same item only when sequence, volume, price and count all match.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return bidAskDepths.size();
            }

            @Override
            public int getNewListSize() {
                return newDepths.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Out-of-range positions return false. Because identity includes volume, price and
                // count, any changed row is reported as removed and inserted. For example, if
                // position 2 changes from "10.5" to "10.4", the adapter gets a removal and an
                // insertion there and rebinds that row with its flash flag.
                if (bidAskDepths.size() > oldItemPosition && newDepths.size() > newItemPosition) {
                    StockBidAskDepths oldDepth = bidAskDepths.get(oldItemPosition);
                    StockBidAskDepths newDepth = newDepths.get(newItemPosition);
                    return oldDepth != null && newDepth != null
                            && oldDepth.getSequence() == newDepth.getSequence()
                            && oldDepth.getVolume() == newDepth.getVolume()
                            && TextUtils.equals(oldDepth.getPrice(), newDepth.getPrice())
                            && newDepth.getCount() == oldDepth.getCount();

                }
                return false;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // DiffUtil calls this only for pairs already reported as the same item, so both
                // positions are in range here.
                StockBidAskDepths oldDepth = bidAskDepths.get(oldItemPosition);
                StockBidAskDepths newDepth = newDepths.get(newItemPosition);
                return oldDepth != null
                        && newDepth != null
                        && oldDepth.getSequence() == newDepth.getSequence()
                        && oldDepth.getVolume() == newDepth.getVolume()
                        && TextUtils.equals(oldDepth.getPrice(), newDepth.getPrice())
                        && newDepth.getCount() == oldDepth.getCount();
            }
        }).dispatchUpdatesTo(adapter);

        // The swap comes after the diff is computed and dispatched; replacing the list earlier
        // would make the callback compare the new rows with themselves. newDepths keeps its
        // contents until the next setNewData.
        bidAskDepths.clear();
        bidAskDepths.addAll(newDepths);
    }

}
