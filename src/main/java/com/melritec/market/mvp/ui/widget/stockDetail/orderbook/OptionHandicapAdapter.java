/*
 * Binds each depth level to a row view, choosing the horizontal or vertical row class once at
 * construction. The compare price, deal direction and the changed and increased flash flags apply
 * to the whole adapter. The setters only store them; they reach the rows when the owner calls
 * notifyDataSetChanged and the rows are bound again.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.horizontal.OptionOrderBookItemHorView;

import java.util.List;

import lb.quote.gateway.DepthOuterClass;

/**
 * 档位
 */
public class OptionHandicapAdapter extends BaseQuickAdapter<DepthOuterClass.Depth, BaseViewHolder> {

    private String comparePrice;
    /**
     * Shared by every bound row; OptionOrderBookView clears it before each update so a previous
     * flash is not replayed on later binds.
     */
    private boolean changed;
    private boolean increased;
    private int dealDirection;
    private boolean horizontal;

    public OptionHandicapAdapter(@Nullable List<DepthOuterClass.Depth> data, int layoutResId, boolean horizontal) {
        super(layoutResId, data);
        this.horizontal = horizontal;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DepthOuterClass.Depth item) {
        // The layout given to the constructor must contain the view id for the chosen orientation,
        // because getView's result is used as that row class.
        if (horizontal) {
            OptionOrderBookItemHorView orderBookItemView = helper.getView(R.id.market_item_order_book_hor);
            orderBookItemView.setmComparePrice(comparePrice);
            orderBookItemView.setmDealDirection(dealDirection);
            orderBookItemView.setData(item, changed, increased);
        } else {
            OptionOrderBookItemView orderBookItemView = helper.getView(R.id.market_item_order_book);
            orderBookItemView.setmComparePrice(comparePrice);
            orderBookItemView.setmDealDirection(dealDirection);
            orderBookItemView.setData(item, changed, increased);
        }

    }

    public void setComparePrice(String comparePrice) {
        this.comparePrice = comparePrice;
    }


    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setIncreased(boolean increased) {
        this.increased = increased;
    }

    public void setDealDirection(int dealDirection) {
        this.dealDirection = dealDirection;
    }
}
