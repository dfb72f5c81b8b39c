/*
 * Shows a two-sided order book as a vertical list in which each row pairs the bid at one position
 * with the ask at the same position. Rows are either aggregated price levels (ADAPTER_TYPE_ORDER
 * via OrderItemAdapter) or per-participant order details (ADAPTER_TYPE_ORDER_DETAIL via
 * OrderDetailAdapter2). A caller stores an OrderDepthData with setOrderDepthDataParse and then
 * calls refreshAdapter or setAdapterType. The adapter list holds only the bid side; binding reads
 * the matching ask entry straight from that shared OrderDepthData. Both adapters cap rows at
 * grade, which starts at 0, so nothing shows until setGrade gets a positive value.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.android.libui.layout.ExceptionLayoutManager;
import com.melritec.common.kotlin.expansion.RecyclerViewExtKt;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.ViewVisibilityUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.PercentDrawColorView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.depth.OrderDepthData;
import com.melritec.market.mvvm.adapter.VolumeFormatter;

import java.util.ArrayList;
import java.util.List;

import lb.quote.gateway.OrderBookResponseOuterClass.OrderBookResponse;

import ui.ViewHelper;

/**
 * The view is its own RecyclerView and, unless is_all is set, sizes its own height to the visible
 * row count.
 */
public class DepthOrderBookView extends RecyclerView {
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();
    /**
     * Height of one row in pixels, 36dp converted once at construction; adjustHeight multiplies it
     * by the row count.
     */
    public final float ITEM_HEIGHT;
    /**
     * Alias of this view, so the adapter and layout code below reads as operating on a separate
     * list.
     */
    RecyclerView recyclerView;
    /**
     * Last bid-side snapshot copied from orderDepthData.bidItems; the adapter keeps its own list
     * and replaceItems copies this into it.
     */
    private List<OrderBookResponse.OrderItem> items;
    private List<OrderBookResponse.OrderDetail> details;
    public static final int ADAPTER_TYPE_ORDER = 1;//目前只支持两种
    public static final int ADAPTER_TYPE_ORDER_DETAIL = 2;//目前只支持两种
    /**
     * Starts at ADAPTER_TYPE_ORDER; any other value than the two constants makes refreshAdapter
     * and adjustHeight do nothing.
     */
    private int adapterType = 1;
    private String comparePrice;
    /**
     * Numeric form of comparePrice, parsed only when the string changes, so binding does not parse
     * it per row.
     */
    private double comparePriceValue;
    private String bboBid, bboAsk;
    /**
     * Read from the is_all XML attribute; when true the view keeps whatever height its layout
     * gives it.
     */
    private boolean isAll;


    private OrderItemAdapter itemAdapter;
    private OrderDetailAdapter2 detailAdapter;
    private OrderDepthData orderDepthData;
    private DealOrderBookView.PriceClickListener priceClickListener;
    /**
     * Passed to VolumeFormatter when amounts are formatted; changing it redraws nothing until the
     * next bind.
     */
    private int amountPrecision;
    private final String placeholder;

    public DepthOrderBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DepthOrderBookView);
        isAll = typedArray.getBoolean(R.styleable.DepthOrderBookView_is_all, false);
        typedArray.recycle();
        // 36dp becomes 108px on a density-3 screen, so ten rows give 1080px.
        ITEM_HEIGHT = DensityUtils.dpToPx(36f);
        recyclerView = this;
        this.placeholder = context.getString(R.string.common_text_placeholder);
        ExceptionLayoutManager manager = new ExceptionLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // No item animator, so the frequent notifications from dispatchUpdatesTo and
        // notifyDataSetChanged redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(true);
        // Keeps up to 60 spare holders of view type 0, well above the default pool size, so a full
        // refresh can reuse rows instead of inflating them.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 60);
    }

    /**
     * Row cap read by both adapters' getItemCount; with the default 0, no rows are shown.
     */
    private int grade;

    public String getBboAsk() {
        return bboAsk;
    }

    public String getBboBid() {
        return bboBid;
    }

    /**
     * Chooses one of three paths: build the adapter on first use, reattach it with fresh data when
     * the other adapter is attached, or diff the new data into the adapter already shown. It then
     * resizes the view.
     */
    public void refreshAdapter(boolean force, boolean hideBbo) {
        // setAdapterType always passes force, so switching modes refreshes even while hidden.
        if (!ViewVisibilityUtils.isViewShown(this) && !force) {// 布局可见或强制刷新时才刷新adapter
            return;
        }
        // Without data there is nothing to copy, and the bind code dereferences orderDepthData, so
        // no adapter is created yet.
        if (orderDepthData == null) {
            return;
        }
        switch (adapterType) {
            case ADAPTER_TYPE_ORDER://条目挂单
                if (itemAdapter == null) {
                    items = new ArrayList<>(orderDepthData.bidItems);
                    // hideBbo is fixed at construction; later calls with another value do not
                    // change colors or BBO markers of this adapter.
                    itemAdapter = new OrderItemAdapter(hideBbo, R.layout.market_view_depth_order_book_item, items);
                    recyclerView.setAdapter(itemAdapter);
                } else if (!(recyclerView.getAdapter() instanceof OrderItemAdapter)) {
                    items = new ArrayList<>(orderDepthData.bidItems);
                    itemAdapter.replaceItems(items);
                    recyclerView.setAdapter(itemAdapter);
                } else {
                    updateItemList();
                }
                adjustHeight();
                break;
            case ADAPTER_TYPE_ORDER_DETAIL://m&p 挂单明细
                if (detailAdapter == null) {
                    details = new ArrayList<>(orderDepthData.bidDetails);
                    detailAdapter = new OrderDetailAdapter2(R.layout.market_view_depth_order_book_detail_item, details);
                    recyclerView.setAdapter(detailAdapter);
                } else if (!(recyclerView.getAdapter() instanceof OrderDetailAdapter2)) {
                    details = new ArrayList<>(orderDepthData.bidDetails);
                    detailAdapter.replaceItems(details);
                    recyclerView.setAdapter(detailAdapter);
                } else {
                    updateDetailItems();
                }
                adjustHeight();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the layout height to rows times ITEM_HEIGHT. It requires layout params to exist and the
     * adapter for the current mode to be built.
     */
    private void adjustHeight() {
        if (isAll) {
            return;
        }
        int itemHeight = recyclerView.getLayoutParams().height;
        switch (adapterType) {
            case ADAPTER_TYPE_ORDER:
                // getItemCount here is already capped by grade, e.g. grade 5 with 20 bid levels
                // gives 5 × 108px = 540px at density 3.
                itemHeight = (int) (itemAdapter.getItemCount() * ITEM_HEIGHT);
                break;
            case ADAPTER_TYPE_ORDER_DETAIL:
                itemHeight = (int) (detailAdapter.getItemCount() * ITEM_HEIGHT);
                break;
            default:
                break;
        }
        // A gap of 2px or less counts as unchanged, so float-to-int rounding does not trigger a
        // relayout on each refresh.
        boolean needUpdate = Math.abs(recyclerView.getHeight() - itemHeight) > 2;
        // 如果没有变化，则不需要刷新
        if (!needUpdate) {
            return;
        }
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = itemHeight;
        recyclerView.setLayoutParams(params);
    }

    /**
     * Computes a diff between the adapter's current rows and a fresh copy of the bid items, then
     * applies it so only changed rows rebind. Any failure falls back to a plain replace.
     */
    private void updateItemList() {
        //自动刷新Adapter
        List<OrderBookResponse.OrderItem> temp = new ArrayList<>(orderDepthData.bidItems);
        try {
            // old is the adapter's live list, which replaceItems clears and refills, so the diff
            // must be computed before replaceItems runs.
            List<OrderBookResponse.OrderItem> old = itemAdapter.getData();
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return old.size();
                }

                @Override
                public int getNewListSize() {
                    return temp.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    OrderBookResponse.OrderItem oldItem = old.get(oldItemPosition);
                    OrderBookResponse.OrderItem newItem = temp.get(newItemPosition);
                    // Identity and content both use full equality, so a level whose volume changed
                    // counts as a removal plus an insertion, not an in-place change.
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    OrderBookResponse.OrderItem oldItem = old.get(oldItemPosition);
                    OrderBookResponse.OrderItem newItem = temp.get(newItemPosition);
                    return oldItem.equals(newItem);
                }
            });
            items = new ArrayList<>(temp);
            itemAdapter.replaceItems(items);
            // Dispatched after the data is replaced, so rows rebound by the notifications already
            // read the new list.
            result.dispatchUpdatesTo(itemAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            items = temp;
            itemAdapter.replaceItems(items);
            // The fallback replaces the data without any notify call and hands the view to
            // showEmptyState.
            RecyclerViewExtKt.showEmptyState(recyclerView, null);
        }
    }


    /**
     * Same flow as updateItemList for order details, but the diff runs only when the
     * stock_module_part_update config flag is enabled. Otherwise the whole list is reset through
     * setNewData.
     */
    private void updateDetailItems() {
        //自动刷新Adapter
        List<OrderBookResponse.OrderDetail> temp = new ArrayList<>(orderDepthData.bidDetails);
        if (ConfigManager.getInstance().isEnabled("stock_module_part_update")) {
            try {
                List<OrderBookResponse.OrderDetail> old = detailAdapter.getData();
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return old.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return temp.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        OrderBookResponse.OrderDetail oldItem = old.get(oldItemPosition);
                        OrderBookResponse.OrderDetail newItem = temp.get(newItemPosition);
                        // Rows are matched by order id, so a changed volume on the same id becomes
                        // an in-place content change.
                        return oldItem.getId() == newItem.getId();
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        OrderBookResponse.OrderDetail oldItem = old.get(oldItemPosition);
                        OrderBookResponse.OrderDetail newItem = temp.get(newItemPosition);
                        return oldItem.equals(newItem);
                    }
                });
                details = new ArrayList<>(temp);
                detailAdapter.replaceItems(details);
                result.dispatchUpdatesTo(detailAdapter);
            } catch (Exception e) {
                e.printStackTrace();
                details = temp;
                detailAdapter.replaceItems(details);
                RecyclerViewExtKt.showEmptyState(recyclerView, null);
            }
        } else {
            details = new ArrayList<>(temp);
            detailAdapter.setNewData(details);
        }
    }

    /**
     * Switching mode forces a refresh even when the view is not visible.
     */
    public void setAdapterType(int adapterType, boolean hideBbo) {
        this.adapterType = adapterType;
        refreshAdapter(true, hideBbo);
    }

    public void setComparePrice(String comparePrice) {
        // TextUtils.equals treats two nulls as equal, so repeating the same value does not redraw.
        if (!TextUtils.equals(comparePrice, this.comparePrice)) {
            this.comparePrice = comparePrice;
            this.comparePriceValue = NumberUtils2.parseDouble(comparePrice);
            // Only the item adapter is redrawn here; detail rows pick up the new value on their
            // next bind.
            if (itemAdapter != null)
                itemAdapter.notifyDataSetChanged();
        }
    }

    public void setAmountPrecision(int amountPrecision) {
        this.amountPrecision = amountPrecision;
    }

    public void setGrade(int grade) {
        this.grade = grade;
        // Before the item adapter exists the cap is only stored; refreshAdapter applies it when it
        // builds the adapter.
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
            adjustHeight();
        }
    }

    /**
     * Stored only; markers move on the next bind that compares prices with it.
     */
    public void setBboBid(String bboBid) {
        this.bboBid = bboBid;
    }

    public void setBboAsk(String bboAsk) {
        this.bboAsk = bboAsk;
    }

    public void setPriceClickListener(DealOrderBookView.PriceClickListener priceClickListener) {
        this.priceClickListener = priceClickListener;
    }

    /**
     * Stores the shared depth data that refreshAdapter copies and both adapters read while
     * binding; it does not refresh by itself.
     */
    public void setOrderDepthDataParse(OrderDepthData orderDepthData) {
        this.orderDepthData = orderDepthData;
    }

    /**
     * Binds one price level per row: the bid comes from the adapter list, and the ask is taken at
     * the same position from orderDepthData.askItems.
     */
    class OrderItemAdapter extends BaseQuickAdapter<OrderBookResponse.OrderItem, BaseViewHolder> {
        private boolean hideBbo;

        public OrderItemAdapter(boolean hideBbo, int layoutResId, @Nullable List<OrderBookResponse.OrderItem> data) {
            super(layoutResId, data);
            this.hideBbo = hideBbo;
        }

        @Override
        public int getItemCount() {
            // Shows at most grade rows, e.g. grade 10 over 20 levels shows 10 and grade 0 shows
            // none.
            return Math.min(grade, super.getItemCount());
        }

        /**
         * Styling that never changes per row is done once per holder: bold text, bid side in rise
         * color drawn right to left, ask side in fall color drawn left to right.
         */
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
            PercentDrawColorView bidPercentView = viewHolder.getView(R.id.v_bid_vol_percent);
            View bboBid = viewHolder.getView(R.id.v_bid_bbo);
            TextView bidIndicatorView = viewHolder.getView(R.id.tv_bid_sequence);
            PercentDrawColorView askPercentView = viewHolder.getView(R.id.v_ask_vol_percent);
            View bboAsk = viewHolder.getView(R.id.v_ask_bbo);
            TextView askIndicatorView = viewHolder.getView(R.id.tv_ask_sequence);

            TextView bidAmountView = viewHolder.getView(R.id.tv_bid_amount);
            TextView bidPriceView = viewHolder.getView(R.id.tv_bid_price);
            TextView askAmountView = viewHolder.getView(R.id.tv_ask_amount);
            TextView askPriceView = viewHolder.getView(R.id.tv_ask_price);
            ViewHelper.makeBold(bidIndicatorView);
            ViewHelper.makeBold(bidAmountView);
            ViewHelper.makeBold(bidPriceView);
            ViewHelper.makeBold(askIndicatorView);
            ViewHelper.makeBold(askAmountView);
            ViewHelper.makeBold(askPriceView);

            bboBid.setBackgroundColor(accountService.getRiseColorSpecial(hideBbo));
            bidPercentView.setDrawColor(accountService.getRiseColorSpecial(hideBbo));
            bidPercentView.setDirection(PercentDrawColorView.Direction.RIGHT_TO_LEFT);
            setIndicatorColor(bidIndicatorView, accountService.getRiseColorSpecial(hideBbo));

            bboAsk.setBackgroundColor(accountService.getFallColorSpecial(hideBbo));
            askPercentView.setDrawColor(accountService.getFallColorSpecial(hideBbo));
            askPercentView.setDirection(PercentDrawColorView.Direction.LEFT_TO_RIGHT);
            setIndicatorColor(askIndicatorView, accountService.getFallColorSpecial(hideBbo));
            return viewHolder;
        }


        private void setIndicatorColor(TextView view, @ColorInt int color) {
            // The indicator's layout background must be a GradientDrawable, or this cast throws.
            GradientDrawable background = (GradientDrawable) view.getBackground();
            background.setColor(color);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, OrderBookResponse.OrderItem item) {
            View rlBid = holder.getView(R.id.v_rl_bid);
            View rlAsk = holder.getView(R.id.v_rl_ask);

            PercentDrawColorView bidPercentView = holder.getView(R.id.v_bid_vol_percent);
            View bboBid = holder.getView(R.id.v_bid_bbo);
            TextView vBidOrdinal = holder.getView(R.id.tv_bid_sequence);
            TextView bidPriceView = holder.getView(R.id.tv_bid_price);
            TextView bidAmountView = holder.getView(R.id.tv_bid_amount);

            PercentDrawColorView askPercentView = holder.getView(R.id.v_ask_vol_percent);
            View bboAsk = holder.getView(R.id.v_ask_bbo);
            TextView vAskOrdinal = holder.getView(R.id.tv_ask_sequence);
            TextView askPriceView = holder.getView(R.id.tv_ask_price);
            TextView askAmountView = holder.getView(R.id.tv_ask_amount);


            // Requires askItems to hold at least as many entries as there are visible rows, since
            // the position indexes it without a bounds check.
            OrderBookResponse.OrderItem askItem = orderDepthData.askItems.get(holder.getLayoutPosition());

            bindBidAskRow(item, rlBid, bidPercentView, vBidOrdinal, bidPriceView, bboBid,
                    bidAmountView, holder.getLayoutPosition(), true);
            bindBidAskRow(askItem, rlAsk, askPercentView, vAskOrdinal, askPriceView, bboAsk,
                    askAmountView, holder.getLayoutPosition(), false);
        }

        /**
         * Fills one side of a row. A zero price level means an empty slot and shows its 1-based
         * position with a placeholder price.
         */
        private void bindBidAskRow(OrderBookResponse.OrderItem bidItem, View orderContainer,
                                   PercentDrawColorView percentView, TextView indicatorView,
                                   TextView orderPriceView, View bboView, TextView amountView, int index, boolean isBid) {
            // A null item leaves the views and the click listener as the recycled holder had them.
            if (bidItem == null) {
                return;
            }
            if (bidItem.getPriceLevel() == 0) {
                percentView.setVisibility(GONE);
                bboView.setVisibility(GONE);
                indicatorView.setText(String.valueOf(index + 1));
                orderPriceView.setText(placeholder);
                amountView.setText("");
                // Returning here skips setting the listener; a listener kept from a recycled
                // holder reads the placeholder text and does nothing.
                return;
            } else {
                percentView.setVisibility(VISIBLE);
                TextViewUtils.setText(indicatorView, String.valueOf(bidItem.getPriceLevel()));
                // Both sides share one scale, e.g. volume 300 with max bid 1200 and max ask 600
                // draws a 300/1200 = 0.25 bar.
                float maxVolume = Math.max(orderDepthData.maxBidVolume, orderDepthData.maxAskVolume);
                percentView.setDrawPercent(bidItem.getVolume() * 1f / maxVolume);
                String bboPrice = isBid ? getBboBid() : getBboAsk();
                String price = bidItem.getPrice();
                // The BBO marker needs an exact string match with a non-empty best price and
                // hideBbo off.
                if (TextUtils.equals(price, bboPrice) && !TextUtils.isEmpty(bboPrice) && !hideBbo) {
                    bboView.setVisibility(VISIBLE);
                } else {
                    bboView.setVisibility(GONE);
                }

                if (StringUtils.isEmptyValue(price)) {
                    TextViewUtils.setText(orderPriceView, placeholder);
                } else {
                    TextViewUtils.setText(orderPriceView, price);
                }
                float priceValue = NumberUtils2.parseFloat(price);
                // Exact string equality means flat color; otherwise the parsed value decides. With
                // compare price 10.00, a price of 9.95 is fall colored and 10.05 is rise colored.
                if (TextUtils.equals(price, comparePrice)) {
                    orderPriceView.setTextColor(accountService.getFlatColorSpecial(hideBbo));
                } else {
                    if (priceValue < comparePriceValue) {
                        orderPriceView.setTextColor(accountService.getFallColorSpecial(hideBbo));
                    } else {
                        orderPriceView.setTextColor(accountService.getRiseColorSpecial(hideBbo));
                    }
                }
                String amountStr = VolumeFormatter.format(bidItem.getVolume(), amountPrecision);
                // A zero volume always shows "0" whatever the formatter returns; an empty
                // formatted string shows the placeholder.
                if (bidItem.getVolume() == 0) {
                    amountStr = "0";
                }
                TextViewUtils.setTextOrDefault(amountView, TextUtils.isEmpty(amountStr) ? placeholder : amountStr);
            }

            orderContainer.setOnClickListener(v -> {
                if (priceClickListener != null) {
                    // The price is read from the displayed text, so placeholder rows never reach
                    // the listener.
                    String price = orderPriceView.getText().toString();
                    if (!placeholder.equals(price)) {
                        priceClickListener.onPriceClick(price);
                    }
                }
            });
        }


        /**
         * Copies into the adapter's own list without notifying; callers attach the adapter or
         * dispatch a diff afterwards.
         */
        public void replaceItems(List<OrderBookResponse.OrderItem> items) {
            getData().clear();
            getData().addAll(items);
        }

    }

    /**
     * Binds one order detail per row: the bid detail comes from the adapter list, and the ask
     * detail comes from orderDepthData.askDetails at the same position.
     */
    class OrderDetailAdapter2 extends BaseQuickAdapter<OrderBookResponse.OrderDetail, BaseViewHolder> {
        public OrderDetailAdapter2(int layoutResId, @Nullable List<OrderBookResponse.OrderDetail> data) {
            super(layoutResId, data);
        }

        @Override
        public int getItemCount() {
            return Math.min(grade, super.getItemCount());
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, OrderBookResponse.OrderDetail detail) {
            TextView vBidMpId = holder.getView(R.id.tv_bid_mpid);
            TextView vBidPrice = holder.getView(R.id.tv_bid_price);
            TextView vBidAmount = holder.getView(R.id.tv_bid_amount);
            View vBidPriceBg = holder.getView(R.id.v_bid_price_bg);
            bindDetailSide(detail, vBidMpId, vBidPrice, vBidAmount, vBidPriceBg, true);

            // When no ask detail exists at this position, the ask-side views are left as they
            // were.
            if (orderDepthData.askDetails == null || holder.getLayoutPosition() < 0 || holder.getLayoutPosition() >= orderDepthData.askDetails.size()) {
                return;
            }
            OrderBookResponse.OrderDetail askDetail = orderDepthData.askDetails.get(holder.getLayoutPosition());
            TextView vAskMpId = holder.getView(R.id.tv_ask_mpid);
            TextView vAskPrice = holder.getView(R.id.tv_ask_price);
            TextView vAskAmount = holder.getView(R.id.tv_ask_amount);
            View vAskPriceBg = holder.getView(R.id.v_ask_price_bg);
            bindDetailSide(askDetail, vAskMpId, vAskPrice, vAskAmount, vAskPriceBg, false);
        }

        /**
         * 绑定m&p账户明细列表某一侧的数据
         */
        private void bindDetailSide(OrderBookResponse.OrderDetail detail,
                                    TextView mpNameTv, TextView orderPriceTv, TextView amountTv, View bgView,
                                    boolean isBid) {
            // Id 0 marks an empty slot; it gets placeholders and a rise-color background at alpha
            // 0.05 on either side.
            if (detail.getId() == 0) {
                mpNameTv.setText(placeholder);
                orderPriceTv.setText(placeholder);
                amountTv.setText(placeholder);
                bgView.setBackgroundColor(accountService.getRiseColorSpecial(false));
                bgView.setAlpha(0.05f);
            } else {
                String mpName = orderDepthData.formatMpId(detail.getMpId());
                TextViewUtils.setText(mpNameTv, mpName);
                // Price and level come from the price-level item this order belongs to, looked up
                // by order id on the given side.
                OrderBookResponse.OrderItem bidItem = orderDepthData.findOrderItem(detail.getId(), isBid);
                String price = bidItem.getPrice();
                long priceLevel = bidItem.getPriceLevel();
                bgView.setBackgroundColor(isBid ? accountService.getRiseColorSpecial(false) : accountService.getFallColorSpecial(false));
                // Alternating alpha by price level bands the rows: level 2 gets 0.1 and level 3
                // gets 0.05, so orders of one level share a shade.
                bgView.setAlpha(priceLevel % 2 == 0 ? 0.1f : 0.05f);
                if (StringUtils.isEmptyValue(price)) {
                    TextViewUtils.setText(orderPriceTv, placeholder);
                } else {
                    TextViewUtils.setText(orderPriceTv, price);
                }
                double priceValue = NumberUtils2.parseDouble(price);
                // Coloring is purely numeric here: with compare value 10.0, a price of "10.00"
                // compares equal and is flat colored.
                if (priceValue < comparePriceValue) {
                    orderPriceTv.setTextColor(accountService.getFallColorSpecial(false));
                } else if (priceValue == comparePriceValue) {
                    orderPriceTv.setTextColor(accountService.getFlatColorSpecial(false));
                } else {
                    orderPriceTv.setTextColor(accountService.getRiseColorSpecial(false));
                }
                String amountStr = VolumeFormatter.format(detail.getVolume(), amountPrecision);
                if (detail.getVolume() == 0) {
                    amountStr = "0";
                }
                TextViewUtils.setTextOrDefault(amountTv, TextUtils.isEmpty(amountStr) ? placeholder : amountStr);
            }
        }

        /**
         * Copies into the adapter's own list without notifying, like
         * OrderItemAdapter.replaceItems.
         */
        public void replaceItems(List<OrderBookResponse.OrderDetail> items) {
            getData().clear();
            getData().addAll(items);
        }

    }
}
