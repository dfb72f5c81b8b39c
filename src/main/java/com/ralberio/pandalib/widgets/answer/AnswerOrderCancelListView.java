/*
 * Shows a growing list of orders as rows that each offer a detail action and a status-gated cancel
 * action. Every addOrder call appends to the shared orders list, clears the list layout and
 * rebuilds one row per stored order. orderListLayout is only looked up in onAttachedToWindow, so
 * addOrder must run after this view is attached or it hits a null layout. Rows get their text
 * views the same way, which is why each row is added to the layout before it is bound.
 */
package com.ralberio.pandalib.widgets.answer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ui.StringBinder;

import app.login.LocalizedStrings;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.OrderInfo;
import com.ralberio.pandalib.http.data.sse.OrderInfo2;
import com.ralberio.pandalib.http.data.sse.OrderStatus;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.utils.PageRouter;
import com.ralberio.pandalib.widgets.OrderDialogs;

import java.util.ArrayList;
import java.util.List;

public class AnswerOrderCancelListView extends FrameLayout {

    /**
     * Container for the order rows; null until onAttachedToWindow runs.
     */
    public LinearLayout orderListLayout;

    /**
     * Holds every order passed to addOrder, in call order, and is never cleared here, so each
     * rebuild shows all of them; an order added twice appears twice.
     */
    public List<OrderInfo> orders = new ArrayList();

    public AnswerOrderCancelListView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_jf_answer_order_process_order_show_view, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bottom bar opens the order list route in whatever activity is current.
        findViewById(R.id.jf_ly_order_process_order_bottom).setOnClickListener(v -> {
            PageRouter.openRoute(AppUtils.getCurrentActivity(), "hkpanda://page/trade/order_list");
        });

        orderListLayout = findViewById(R.id.jf_ly_order_process_order_list);


        StringBinder.bindText("jf_string_place_order_tip", findViewById(R.id.jf_tv_place_order_tip));
        StringBinder.bindText("jf_string_order", findViewById(R.id.jf_tv_order_title));
        StringBinder.bindText("jf_string_today_order", findViewById(R.id.jf_tv_go_order_today));

    }

    public void addOrder(OrderInfo order) {
        // Clearing first and re-adding every stored order keeps the rows matching orders; for
        // example, the third call leaves exactly three rows.
        this.orderListLayout.removeAllViews();
        this.orders.add(order);
        // display orders
        for (OrderInfo o : this.orders) {
            AnswerCancelOrderItemView itemView = new AnswerCancelOrderItemView(getContext());
            // Adding to an attached parent runs the row's onAttachedToWindow at once, which finds
            // the text views that bind writes to.
            this.orderListLayout.addView(itemView);
            // Both callbacks have empty bodies here, so confirming a cancel or pressing edit
            // leaves this list unchanged.
            itemView.bind(o, new AnswerOrderProcessView.OrderActionListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onEdit() {

                }
            });
        }

    }

    /**
     * One order row: side text, price, filled ratio, and an action group that is shown or hidden
     * by tapping the row.
     */
    public class AnswerCancelOrderItemView
            extends FrameLayout {

        public TextView actionText;
        public TextView priceText;
        public TextView statusText;
        public OrderInfo order;

        /**
         * Starts true: the first tap shows the action group and sets it false, the next tap hides
         * it again.
         */
        public boolean expanded = true;

        public AnswerCancelOrderItemView(@NonNull Context context) {
            super(context);
            inflate(context, R.layout.layout_jf_answer_order_process_order_item_view, this);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            actionText = findViewById(R.id.jf_tv_process_order_item_action);
            priceText = findViewById(R.id.jf_tv_process_order_item_price);
            statusText = findViewById(R.id.jf_tv_process_order_item_status);

            ViewGroup actionGroup = findViewById(R.id.jf_ly_order_process_order_item_action);

            setOnClickListener(v -> {
                toggleGroup(actionGroup, v);
            });

            findViewById(R.id.jf_ly_order_process_order_item_action_detail).setOnClickListener(v -> onDetailClick(v));
        }

        private void onDetailClick(View v) {
            // Reads the order stored by bind, so the detail action relies on bind having run.
            OrderDialogs.showOrderDetailDialog(AppUtils.getCurrentActivity(),order.getOrderId());
        }

        private void toggleGroup(ViewGroup group, View v) {
            if (expanded) {
                group.setVisibility(VISIBLE);
                expanded = false;
            } else {
                group.setVisibility(View.GONE);
                expanded = true;
            }
        }


        public void bind(OrderInfo order, AnswerOrderProcessView.OrderActionListener listener) {
            this.order = order;
            this.actionText.setText(order.getSideText(getContext()));

            this.priceText.setText(OrderDialogs.formatOrderPrice(order));


            // Shows the localized filled label and executed over total quantity, for example
            // "<filled> 3/10" for 3 of 10 filled.
            this.statusText.setText(LocalizedStrings.getInstance().getString("jf_string_filled") + " " + this.order.getExecutedQuantity() + "/" + this.order.getQuantity());

            View cancelGroup = findViewById(R.id.jf_ly_order_process_order_item_action_cancel);
            // Cancel is enabled only for statuses whose code maps to a cancelable OrderStatus;
            // otherwise the group is disabled and drawn at 30% opacity.
            boolean cancel = OrderStatus.fromCode(this.order.getStatus()).isCancelable();
            cancelGroup.setEnabled(cancel);
            cancelGroup.setAlpha(cancel ? 1f : 0.3f);
            cancelGroup.setOnClickListener(v -> {
                // The OrderInfo2 snapshot is built from the order's fields at click time, and the
                // confirm callback forwards to listener.onCancel.
                OrderDialogs.showCancelOrderConfirm(
                        new OrderInfo2(
                                order.getOrderId(),
                                order.getSide(),
                                order.getStockName(),
                                order.getPrice(),
                                order.getQuantity(),
                                order.getStatus()
                        ), () -> listener.onCancel()
                );
            });

            View editGroup = findViewById(R.id.jf_ly_order_process_order_item_action_edit);
            // Edit is only dimmed; it gets no enabled state change and no click listener.
            editGroup.setAlpha(0.3f);
        }
    }
}
