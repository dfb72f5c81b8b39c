/*
 * Binds one bid/ask depth entry per row into a horizontal or a vertical item view chosen at
 * construction, and passes down shared row settings: compare price, deal direction, market and
 * amount precision. The setters only store values, so rows change on their next bind.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.common.global.entity.StockBidAskDepths;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.horizontal.OrderBookItemHorizontalView;

import java.util.List;

public class HandicapAdapter extends BaseQuickAdapter<StockBidAskDepths, BaseViewHolder> {
    /**
     * -10 is the same value convert treats as unset on a VAHK item view.
     */
    private int dealDirection = -10;
    private String market;
    private String comparePrice;
    private int amountPrecision;
    private boolean isHorizontal;
    private boolean isReverse;

    public HandicapAdapter(@Nullable List<StockBidAskDepths> data, int layoutResId, boolean isHorizontal, boolean isReverse) {
        super(layoutResId, data);
        this.isHorizontal = isHorizontal;
        this.isReverse = isReverse;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StockBidAskDepths depth) {
        if (isHorizontal) {
            OrderBookItemHorizontalView horizontalView = holder.getView(R.id.market_item_order_book_hor);
            horizontalView.setmComparePrice(comparePrice);
            horizontalView.setmDealDirection(dealDirection);
            horizontalView.setMarket(market);
            horizontalView.setData(depth, holder.getAdapterPosition());
        } else {
            // isReverse picks between two view ids, so the layout must contain the chosen one.
            OrderBookItemView depthTableItemView = isReverse ? holder.getView(R.id.market_item_order_book_reverse) : holder.getView(R.id.market_item_order_book);
            // For VAHK views only values the item view still reports as unset are filled: compare
            // price 0, direction -10, precision -1, or an empty market. Values already set on the
            // view are kept.
            if (depthTableItemView.isVAHKMarket()) {
                // 仅补充条目视图尚未设置的参数
                if (depthTableItemView.getmComparePrice() == 0) {
                    depthTableItemView.setmComparePrice(comparePrice);
                }
                if (depthTableItemView.getmDealDirection() == -10) {
                    depthTableItemView.setmDealDirection(dealDirection);
                }
                if (depthTableItemView.getAmountPrecision() == -1) {
                    depthTableItemView.setAmountPrecision(amountPrecision);
                }
                if (TextUtils.isEmpty(depthTableItemView.getMarket())) {
                    depthTableItemView.setMarket(market);
                }
            } else {
                // Other markets always take the adapter's current values.
                depthTableItemView.setmComparePrice(comparePrice);
                depthTableItemView.setmDealDirection(dealDirection);
                depthTableItemView.setAmountPrecision(amountPrecision);
                depthTableItemView.setMarket(market);
            }
            depthTableItemView.setData(depth, holder.getAdapterPosition());
        }
    }

    public void setAmountPrecision(int amountPrecision) {
        this.amountPrecision = amountPrecision;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setComparePrice(String comparePriceText) {
        this.comparePrice = comparePriceText;
    }

    /**
     * Same effect as setComparePrice; both write the one field.
     */
    public void setComparePriceText(String comparePriceText) {
        this.comparePrice = comparePriceText;
    }

    public void setDealDirection(int direction) {
        this.dealDirection = direction;
    }
}
