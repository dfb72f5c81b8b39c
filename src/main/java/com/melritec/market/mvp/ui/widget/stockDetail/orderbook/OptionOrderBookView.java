/*
 * A RecyclerView that lists one side of an option's depth. When a live push arrives, it keeps only
 * the best level and flags whether that level's price or volume moved, so the row flashes. Layout,
 * orientation and reverse order come from XML attributes. setData must run first: it stores the
 * counter id and fills the list, and refreshNewData drops pushes until both are present and the
 * ids match. Tapping a row passes that level's price to the listener set by
 * setOnPriceClickListener.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.ListUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;

import java.util.ArrayList;
import java.util.List;

import lb.quote.gateway.DepthOuterClass;

import skin.support.content.res.SkinCompatResources;
public class OptionOrderBookView extends RecyclerView {

    RecyclerView recyclerView;
    /**
     * Changed in place by setData and refreshNewData, each time followed by notifyDataSetChanged
     * on the adapter built over it.
     */
    private final List<DepthOuterClass.Depth> depths = new ArrayList<>();
    private final OptionHandicapAdapter adapter;
    private final AccountService accountService = (AccountService) ServiceRouter.RouterInstance.services().account().get();
    private DealOrderBookView.PriceClickListener onPriceClickListener1;
    private com.chad.library.adapter.base.listener.OnItemChildClickListener onItemChildClickListener;
    private String counterId;

    public OptionOrderBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OptionOrderBookView);
        // 取得自定义属性的layoutId，如果获取到就使用，否则就使用后面的默认值
        int layoutResId = typedArray.getResourceId(R.styleable.OptionOrderBookView_option_order_layoutId, R.layout.market_view_option_handicap_item);
        boolean horizontal = typedArray.getBoolean(R.styleable.OptionOrderBookView_option_is_horizontal, false);
        boolean isReverse = typedArray.getBoolean(R.styleable.OptionOrderBookView_option_is_reverse, false);
        typedArray.recycle();


        recyclerView = this;
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setReverseLayout(isReverse);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);

        adapter = new OptionHandicapAdapter(depths, layoutResId, horizontal);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    public interface OnPriceClickListener {
        void onPriceClick(String price);
    }


    /**
     * Does nothing without a price listener; an empty list or a null level, such as the
     * placeholder row, sends no price.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (onPriceClickListener1 != null) {
            List<DepthOuterClass.Depth> data = OptionOrderBookView.this.adapter.getData();
            if (CollectionUtils.isEmpty(data)) {
                return;
            }
            DepthOuterClass.Depth stockDepth = ListUtils.safeGet(data, position);
            if (stockDepth == null) {
                return;
            }
            this.onPriceClickListener1.onPriceClick(stockDepth.getPrice());
        }
    }

    public List<DepthOuterClass.Depth> getStockBidAskDepths() {
        return depths;
    }

    public void refreshNewData(List<DepthOuterClass.Depth> data, String counterId) {
        // Until setData has stored a counter id, and while a push is for a different id, the
        // current rows are left alone.
        if (TextUtils.isEmpty(this.counterId)) {
            return;
        }
        if (!this.counterId.equals(counterId)) {
            return;
        }
        if (data.size() == 0) {
            return;
        }
        //未初始化
        if (depths.size() == 0) {
            return;
        }

        // After setData with an empty list the first row is the null placeholder, so pushes are
        // ignored until setData supplies a real level.
        DepthOuterClass.Depth oldDepth = depths.get(0);
        // 只显示最优的BBO报价
        DepthOuterClass.Depth newDepth = data.get(0);
        if (newDepth == null) {
            LogUtils.i("OptionOrderBookView", "receive a null newDepth");
            return;
        }
        if (oldDepth == null) {
            LogUtils.i("OptionOrderBookView", "oldDepth is null");
            return;
        }


        LogUtils.i("TAG", "optionBboView refreshNewData oldDepth.getPrice() is " + oldDepth.getPrice() + " newDepth.getPrice() is " + newDepth.getPrice());

        // A price change takes priority over a volume change. If the old price is non-empty and
        // differs, the flash direction follows the price: 1.20 to 1.25 is an increase. Otherwise a
        // volume change flashes: 50 to 40 is a decrease. A push with neither does not flash.
        adapter.setChanged(false);
        if (!TextUtils.isEmpty(oldDepth.getPrice()) && !TextUtils.equals(oldDepth.getPrice(), newDepth.getPrice())) {
            adapter.setChanged(true);
            adapter.setIncreased(
                    NumberUtils2.parseNumber(newDepth.getPrice()) > NumberUtils2.parseNumber(oldDepth.getPrice()));
        } else {
            long newVolume = newDepth.getVolume();
            long lastVolume = oldDepth.getVolume();
            if (newVolume != lastVolume) {
                this.adapter.setChanged(true);
                adapter.setIncreased(newVolume > lastVolume);
            }
        }
        // Only the best level is kept, so after the first accepted push the book shows one row
        // even if setData filled several.
        if (data.size() > 1) {
            data = data.subList(0, 1);
        }
        depths.clear();
        depths.addAll(data);
        adapter.notifyDataSetChanged();
    }


    public void setData(List<DepthOuterClass.Depth> bidAskList, int dealDirection, String counterId, String comparePrice) {
        this.counterId = counterId;
        // Direction 1 takes the buy background color and 2 the sell color, swapped when isGreenUp
        // is true; any other value gives color 0, which is fully transparent.
        this.setBackgroundColor(dealDirection == 1 ?
                (accountService.isGreenUp() ? SkinCompatResources.getColor(getContext(), R.color.market_order_book_item_bg_buy) : SkinCompatResources.getColor(getContext(), R.color.market_order_book_item_bg_sell))
                :
                (dealDirection == 2 ?
                        (accountService.isGreenUp() ? SkinCompatResources.getColor(getContext(), R.color.market_order_book_item_bg_sell) : SkinCompatResources.getColor(getContext(), R.color.market_order_book_item_bg_buy))
                        : 0));
        depths.clear();
        if (!CollectionUtils.isEmpty(bidAskList)) {
            depths.addAll(bidAskList);
        }
        // Clearing the flash flag keeps a full reload from animating every row.
        adapter.setChanged(false);
        adapter.setDealDirection(dealDirection);
        adapter.setComparePrice(comparePrice);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemChildClickListener(com.chad.library.adapter.base.listener.OnItemClickListener onItemClickListener) {
        // A non-null listener replaces the row click handler set in the constructor, after which
        // the price listener no longer fires; null is ignored.
        if (onItemClickListener != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnPriceClickListener(DealOrderBookView.PriceClickListener onPriceClickListener) {
        this.onPriceClickListener1 = onPriceClickListener;
    }

    public void setPrice(String comparePrice) {
        // Stores the compare price only; rows pick it up when the owner next calls
        // notifyDataSetChanged.
        if (adapter != null) {
            adapter.setComparePrice(comparePrice);
        }
    }
}
