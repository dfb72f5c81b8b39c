/*
 * Shows a collapsible summary of orders for one symbol. setData fetches that symbol's order
 * history and either hands it to OrderLoadCallback together with a second all-orders request, or
 * sorts and trims it and calls showOrders directly. showOrders sets a header with active and total
 * counts and adds an item view for the list. The view fields are found in onAttachedToWindow, so
 * responses must arrive after the view is attached.
 */
package com.ralberio.pandalib.widgets.answer;

import android.content.Context;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ui.StringBinder;

import app.login.LocalizedStrings;

import api.BondApi;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.OrderHistoryQuery;
import com.ralberio.pandalib.http.data.sse.OrderInfo;
import com.ralberio.pandalib.http.data.sse.OrderListData;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.utils.PageRouter;

import network.api.ApiClient;
import network.api.ResultCallback;

import java.util.List;

public class AnswerOrderView
        extends FrameLayout {

    public TextView titleText;
    public ImageView arrowIcon;

    /**
     * Tapping this title row collapses or expands the item container.
     */
    public View stockMarketTitle;

    public ViewGroup itemContainer;

    /**
     * Starts false: the first tap hides the items, the next shows them again.
     */
    public boolean collapsed = false;

    public AnswerOrderView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_jf_answer_order, this);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        titleText = findViewById(R.id.jf_tv_order_title);
        arrowIcon = findViewById(R.id.jf_iv_icon_drop_down);
        stockMarketTitle = findViewById(R.id.jf_ly_answer_stock_market_title);
        itemContainer = findViewById(R.id.jf_layout_order_item_contener);

        // The bottom bar opens the order list route in whatever activity is current.
        findViewById(R.id.jf_layout_answer_order_bottom).setOnClickListener(v -> {
            // go order list
            PageRouter.openRoute(AppUtils.getCurrentActivity(), "hkpanda://page/trade/order_list");
        });

        StringBinder.bindText("jf_string_order_detail", findViewById(R.id.jf_tv_order_detail_action));

    }

    /**
     * A null query does nothing; otherwise ordersNum and symbol are captured for the asynchronous
     * callbacks.
     */
    public void setData(OrderHistoryQuery query) {
        if (query != null) {
            int ordersNum = query.getOrdersNum();
            String symbol = query.getSymbol();


            ApiClient.createService(BondApi.class)
                    .getOrdersBySymbol(ApiClient.account.getAccountNo(), symbol)
                    .enqueue(new OrderLoadContext(this, ordersNum) {
                        @Override
                        public void onSuccess(Object result) {
                            OrderListData data = (OrderListData) result;
                            try {
                                // A one-element array wraps the history list so it can be handed
                                // to OrderLoadCallback, and index DEFAULT_VALUE (0) reads it back.
                                List<OrderInfo>[] orders = new List[]{data.getOrders()};


                                // Only queries that include today make the second, all-orders
                                // request for the same symbol.
                                if (query.isIncludingToday()) {
                                    ApiClient.createService(BondApi.class)
                                            .getAllOrders(ApiClient.account.getAccountNo(), symbol)
                                            .enqueue(new OrderLoadCallback(this, orders));
                                } else {
                                    // History-only results are shown with today false, so the
                                    // header uses the history-order label.
                                    showOrders(false, sortAndLimit(ordersNum, orders[DEFAULT_VALUE]));
                                }
                            } catch (Exception e1) {
                                // A failure here is only logged, and no orders are shown.
                                Log.e("AnswerOrderView", "Failed to load orders", e1);
                            }
                        }
                    });


        }
    }

    /**
     * Serves both as the array index and as the lower bound of the count limit.
     */
    private static final int DEFAULT_VALUE = 0;

    /** The history request's callback; OrderLoadCallback reads the view and the limit from it. */
    static class OrderLoadContext extends ResultCallback {
        public final AnswerOrderView orderView;
        public final int limit;

        OrderLoadContext(AnswerOrderView orderView, int limit) {
            this.orderView = orderView;
            this.limit = limit;
        }
    }

    /**
     * Sorts newest-submitted first, keeps the first ordersNum when 0 < ordersNum < size, then
     * re-sorts those by newest update. For example, 5 orders with ordersNum 3 keeps the 3 most
     * recently submitted, ordered by their last update; 0 or any count of 5 or more keeps all 5.
     * The first sort changes the caller's list in place, and the trimmed result is a subList view
     * of it.
     */
    public final List<OrderInfo> sortAndLimit(int ordersNum, List<OrderInfo> orders) {
        orders.sort((orderInfo, t1) -> t1.getSubmittedAt().compareTo(orderInfo.getSubmittedAt()));
        if (ordersNum > DEFAULT_VALUE && ordersNum < orders.size()) {
            orders = orders.subList(DEFAULT_VALUE, ordersNum);
        }
        orders.sort((orderInfo, t1) -> t1.getUpdatedAt().compareTo(orderInfo.getUpdatedAt()));
        return orders;
    }

    public void showOrders(boolean today, List<OrderInfo> orders) {

        try {
            // 展示表头
            String str = today ? LocalizedStrings.getInstance().getString("jf_string_today_order") : LocalizedStrings.getInstance().getString("jf_string_history_order");

            // Active means not in a final state, so 2 open orders out of 5 give a title ending in
            // " (2/5)".
            int total = orders.size();
            int activeNum = 0;
            for (OrderInfo o : orders) {
                if (!o.isFinalState()) {
                    activeNum++;
                }
            }

            titleText.setText(str + " (" + activeNum + "/" + total + ")");
            ((TextView) findViewById(R.id.jf_tv_order_detail_action)).setText(str);

            // Each call adds another item view without removing earlier ones.
            AnswerStockOrderItemView stockOrderItemView = new AnswerStockOrderItemView(getContext());
            this.itemContainer.addView(stockOrderItemView);
            stockOrderItemView.setData(orders);


            // The toggle listener is set again on each call, replacing the previous one.
            this.stockMarketTitle.setOnClickListener(v -> {
                toggleItems(v);
            });
        } catch (Exception e) {
            // Any failure while showing is logged, and views added before it stay in place.
            Log.e("AnswerOrderView", "Failed to show orders", e);
        }

    }

    private void toggleItems(View v) {

        // Animates the container's visibility change.
        TransitionManager.beginDelayedTransition(this.itemContainer);


        if (this.collapsed) {
            this.arrowIcon.animate()
                    .rotationBy(180)
                    .start();
            this.itemContainer.setVisibility(VISIBLE);

            this.collapsed = false;
        } else {
            this.arrowIcon.animate()
                    .rotationBy(180)
                    .start();
            this.itemContainer.setVisibility(View.GONE);

            this.collapsed = true;
        }
    }
}
