/*
 * Lists bond orders whose ids start with JFR-, fetched from BondApi, as rows that can show details
 * or cancel the order. fetchOrders and refreshOrders both filter the ids, request the matching
 * orders and append one BondProcessOrderItemView per order, adding each row before binding it.
 * Each row sets up its toggle on attach, styles itself by order status in bindOrder, and sends a
 * CANCEL action through cancelOrder from either its cancel button or the detail dialog, showing a
 * toast on success and a buy-power tip on failure.
 */
package com.ralberio.pandalib.widgets.finloop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.BondApi;
import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.PageRouter;
import com.ralberio.pandalib.widgets.OrderDialogs;
import app.login.LocalizedStrings;
import app.data.bond.OrderDetail;
import app.data.bond.OrderListResult;
import network.api.ApiClient;
import network.api.ResultCallback;
import app.model2.JFResponse;
import ui.StringBinder;
import ui.ToastHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class FinloopBondOrderListView extends FrameLayout {

    public FinloopBondOrderListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinloopBondOrderListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the list layout into this frame; the order container is looked up on each
        // fetch.
        View.inflate(context, R.layout.layout_jf_finloop_bond_order_list, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Only ids with the JFR- prefix are sent, e.g. JFR-1 and ABC-2 send just JFR-1; if none match,
     * no request is made and the list stays as it is.
     */
    public void fetchOrders(List<String> orderIds) {
        LinearLayout orderListLayout = findViewById(R.id.jf_ly_bond_process_order_list);
        ArrayList<String> jfrOrders = new ArrayList<>();
        for (String id : orderIds) {
            if (id.startsWith("JFR-")) {
                jfrOrders.add(id);
            }
        }
        if (jfrOrders.isEmpty()) {
            return;
        }
        // The filtered ids go in one request as a list under order_uuids.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("order_uuids", jfrOrders);
        ApiClient.createService(BondApi.class).queryOrders(parameters).enqueue(new ResultCallback<OrderListResult>() {
            @Override
            public void onSuccess(OrderListResult result) {
                super.onSuccess(result);
                List<OrderDetail> orders = result.getOrders();
                // Rows are appended; rows from earlier calls stay in the layout.
                for (OrderDetail order : orders) {
                    BondProcessOrderItemView itemView = new BondProcessOrderItemView(getContext());
                    // Added before binding: when the list is attached, the item's
                    // onAttachedToWindow runs now and sets up its texts and toggle.
                    orderListLayout.addView(itemView);
                    itemView.bindOrder(order);
                }
            }
        });
    }

    /**
     * Runs the same filter and request as fetchOrders, looking up the container only after the
     * filter passes; the reply likewise appends rows.
     */
    public void refreshOrders(List<String> orderIds) {
        ArrayList<String> jfrOrders = new ArrayList<>();
        for (String id : orderIds) {
            if (id.startsWith("JFR-")) {
                jfrOrders.add(id);
            }
        }
        if (jfrOrders.isEmpty()) {
            return;
        }
        LinearLayout orderListLayout = findViewById(R.id.jf_ly_bond_process_order_list);
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("order_uuids", jfrOrders);
        ApiClient.createService(BondApi.class).queryOrders(parameters).enqueue(new ResultCallback<OrderListResult>() {
            @Override
            public void onSuccess(OrderListResult result) {
                super.onSuccess(result);
                List<OrderDetail> orders = result.getOrders();
                for (OrderDetail order : orders) {
                    BondProcessOrderItemView itemView = new BondProcessOrderItemView(getContext());
                    orderListLayout.addView(itemView);
                    itemView.bindOrder(order);
                }
            }
        });
    }

    /**
     * One order row: bindOrder fills and colours it, a tap on the row shows or hides its action
     * group, and the detail and cancel actions both end in cancelOrder.
     */
    public static class BondProcessOrderItemView extends FrameLayout {

        public OrderDetail order;
        public TextView actionText;
        public TextView priceText;
        public TextView statusText;
        public ImageView tagIcon;
        public LinearLayout cancelLayout;
        /**
         * Starts true, and a true value makes the next tap show the action group, so the first tap
         * shows it and the second hides it.
         */
        public boolean expanded = true;

        public BondProcessOrderItemView(@NonNull Context context) {
            super(context);
            View.inflate(context, R.layout.layout_jf_finloop_bond_process_order_item_view, this);
            actionText = findViewById(R.id.jf_tv_process_bond_order_item_action);
            priceText = findViewById(R.id.jf_tv_process_bond_order_item_price);
            statusText = findViewById(R.id.jf_tv_process_bond_order_item_status);
            tagIcon = findViewById(R.id.jf_iv_bond_order_item_tag);
            // Views are found here as well, so bindOrder can fill them even before the row is
            // attached.
            cancelLayout = findViewById(R.id.jf_ly_bond_order_process_order_item_action_cancel);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            StringBinder.bind("jf_string_detail", findViewById(R.id.jf_tv_bond_order_detail_action));
            StringBinder.bind("jf_string_cancel_order", findViewById(R.id.jf_tv_bond_order_cancel_action));
            // The constructor's lookups are repeated on each attach.
            actionText = findViewById(R.id.jf_tv_process_bond_order_item_action);
            priceText = findViewById(R.id.jf_tv_process_bond_order_item_price);
            statusText = findViewById(R.id.jf_tv_process_bond_order_item_status);
            tagIcon = findViewById(R.id.jf_iv_bond_order_item_tag);
            cancelLayout = findViewById(R.id.jf_ly_bond_order_process_order_item_action_cancel);
            try {
                ViewGroup actionGroup = findViewById(R.id.jf_ly_bond_order_process_order_item_action);
                // The tap listener is on the whole row, not on the action group it toggles.
                setOnClickListener((v) -> {
                    toggleDetails(actionGroup, v);
                });
            } catch (Exception unused) {
            }
        }

        private void toggleDetails(ViewGroup actionGroup, View v) {
            if (expanded) {
                actionGroup.setVisibility(View.VISIBLE);
                expanded = false;
            } else {
                actionGroup.setVisibility(View.GONE);
                expanded = true;
            }
        }

        public void bindOrder(OrderDetail order) {
            this.order = order;
            try {
                // Order type 0 reads as buy; any other value reads as sell.
                actionText.setText(order.getOrderType() == 0 ? LocalizedStrings.getInstance().getString("jf_string_buy") : LocalizedStrings.getInstance().getString("jf_string_sell"));
                double orderPrice = order.getCustomerPrice();
                // The reply price replaces the customer price only when it is above zero, e.g.
                // customer 98.5 with reply 0 shows 98.50, and with reply 99.1 shows 99.10; the
                // format uses the default locale.
                if (order.getReplyPrice() > 0) {
                    orderPrice = order.getReplyPrice();
                }
                priceText.setText(String.format("%.2f", orderPrice));
                // Fills the status view with the inquiry nominal value as plain text.
                statusText.setText(String.valueOf(this.order.getInquiryNominalValue()));
                // Orders in statuses 3-4 and 10-12 can no longer be cancelled.
                switch (this.order.getOrderStatus()) {
                    case 0:
                    case 1:
                    case 2:
                        tagIcon.setImageResource(R.mipmap.jf_icon_order_history_item_tag);
                        actionText.setTextColor(Color.parseColor("#FF5000"));
                        break;
                    case 3:
                    case 4:
                        tagIcon.setImageResource(R.mipmap.jf_icon_order_history_item_tag_green);
                        actionText.setTextColor(Color.parseColor("#000000"));
                        cancelLayout.setEnabled(false);
                        cancelLayout.setAlpha(0.5f);
                        break;
                    // Status 9 gets the alert icon but leaves the cancel action enabled.
                    case 9:
                        tagIcon.setImageResource(R.mipmap.jf_icon_bond_status_alert);
                        actionText.setTextColor(Color.parseColor("#FF5000"));
                        break;
                    case 10:
                    case 11:
                    case 12:
                        tagIcon.setImageResource(R.mipmap.jf_icon_order_history_item_tag_red);
                        actionText.setTextColor(Color.parseColor("#82888D"));
                        cancelLayout.setEnabled(false);
                        cancelLayout.setAlpha(0.5f);
                        break;
                }
            } catch (Exception unused) {
            }
            // Listeners are set in their own try, so they are wired even if filling the texts
            // failed.
            try {
                findViewById(R.id.jf_ly_bond_order_process_order_item_action_detail).setOnClickListener((v) -> {
                    onDetailClick(order, v);
                });
                cancelLayout.setOnClickListener((v) -> {
                    onCancelClick(order, v);
                });
            } catch (Exception unused) {
            }
        }

        private void onCancelClick(OrderDetail order, View v) {
            cancelOrder(order.getOrderUuid());
        }

        /**
         * Opens the detail dialog; its callback cancels this row's order with the same request as
         * the cancel button.
         */
        private void onDetailClick(OrderDetail order, View v) {
            OrderDialogs.showBondOrderDetail(getContext(), LocalizedStrings.getInstance().getString("jf_string_order_detail"),
                    order, () -> {
                        cancelOrderItem(order);
                    });
        }

        private void cancelOrderItem(OrderDetail order) {
            cancelOrder(order.getOrderUuid());
        }

        /**
         * Sends order_action CANCEL for one order uuid; the row is not removed or restyled here,
         * and only a toast or a tip follows.
         */
        public final void cancelOrder(String orderUuid) {
            HashMap<String, String> params = new HashMap<>();
            params.put("order_uuid", orderUuid);
            params.put("order_action", "CANCEL");
            ApiClient.createService(BondApi.class).submitOrderAction(params).enqueue(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    ToastHelper.show("jf_string_cancel_success", getContext(), 0);
                }

                @Override
                public void onFailure(Call<JFResponse<Object>> call, Throwable t) {
                    super.onFailure(call, t);
                    OrderDialogs.showBuyPowerTip(getContext(), () -> {
                        showCustomerService();
                    });
                }

                private void showCustomerService() {
                    PageRouter.openRoute(getContext(), "hkpanda://page/mine/customer_service");
                }
            });
        }
    }
}
