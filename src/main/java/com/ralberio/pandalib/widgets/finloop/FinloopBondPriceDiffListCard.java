/*
 * Shows a list of orders with their customer and reply prices as rows the user taps to confirm or
 * cancel. setData adds one BondPriceDiffListItemView per order into itemContainer. A tap fetches
 * the account's buy power for the order's currency, then opens a confirm dialog whose two choices
 * send CANCEL or CONFIRM for that order. After either request succeeds the row is removed and the
 * listener hears the action and whether no rows remain.
 */
package com.ralberio.pandalib.widgets.finloop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.BondApi;
import com.ralberio.pandalib.R;
import com.ralberio.pandalib.widgets.OrderDialogs;
import app.login.LocalizedStrings;
import app.data.bond.OrderDetail;
import network.api.ApiClient;
import network.api.ResultCallback;
import ui.StringBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

public class FinloopBondPriceDiffListCard extends FrameLayout {

    public LinearLayout itemContainer;
    /**
     * Told after each successful confirm or cancel; while null, nothing is reported.
     */
    public OnPriceDiffActionListener listener;

    public interface OnPriceDiffActionListener {
        /**
         * action is CONFIRM or CANCEL; actionEnabled is true only when the removed row was the
         * last one.
         */
        void onActionDone(String action, boolean actionEnabled);
    }

    public FinloopBondPriceDiffListCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinloopBondPriceDiffListCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.layout_jf_finloop_bond_price_diff_list_card, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        StringBinder.bind("jf_bond_order_price_deviation", findViewById(R.id.jf_tv_answer_asset_title));
        // itemContainer exists only after attach, so setData must be called after this card is
        // attached.
        itemContainer = findViewById(R.id.jf_ly_bond_order_list);
    }

    public void setOnBondPriceDiffListCardListener(OnPriceDiffActionListener listener) {
        this.listener = listener;
    }

    /**
     * Appends rows without clearing earlier ones. Each row is added before its texts are set
     * because the row finds its TextViews in its own onAttachedToWindow, which runs during addView
     * only while this card is attached.
     */
    public void setData(List<OrderDetail> orders) {
        for (OrderDetail order : orders) {
            BondPriceDiffListItemView listItemView = new BondPriceDiffListItemView(getContext(), null);
            itemContainer.addView(listItemView);
            listItemView.diffNameText.setText(order.getBondName());
            listItemView.sellAction.setText(order.getOrderType() == 0 ? LocalizedStrings.getInstance().getString("jf_string_buy") : LocalizedStrings.getInstance().getString("jf_string_sell"));
            // Buy rows (type 0) and sell rows get different text colours.
            listItemView.sellAction.setTextColor(Color.parseColor(order.getOrderType() == 0 ? "#FF5000" : "#AFB3B6"));
            // Prices are shown with String.valueOf, so 98.5 shows as 98.5, not padded to two
            // places.
            listItemView.customerPriceText.setText(String.valueOf(order.getCustomerPrice()));
            listItemView.replyPriceText.setText(String.valueOf(order.getReplyPrice()));
            listItemView.setOnClickListener(v -> {
                onItemClick(order, listItemView, v);
            });
        }
    }

    private void onItemClick(OrderDetail order, BondPriceDiffListItemView listItemView, View v) {
        // Buy power is requested for the account in ApiClient.account and the order's currency;
        // the dialog opens only when that request succeeds.
        ApiClient.createService(BondApi.class).getBuyPower(ApiClient.account.getAccountNo(), order.getCurrency()).enqueue(new ResultCallback<com.google.gson.internal.LinkedTreeMap<String, String>>() {
            @Override
            public void onSuccess(com.google.gson.internal.LinkedTreeMap<String, String> result) {
                super.onSuccess(result);
                // A missing buy_power entry is parsed as 0.0 instead of passing null to the
                // parser.
                String buyPower = result.get("buy_power");
                Double.parseDouble(buyPower == null ? "0.0" : buyPower);
                // The first callback cancels the order and the second confirms it.
                OrderDialogs.showBondPriceConfirm(FinloopBondPriceDiffListCard.this, LocalizedStrings.getInstance().getString("jf_bond_order_tip_title"), order, () -> {
                    cancelItem(order, listItemView);
                }, () -> {
                    confirmItem(order, listItemView);
                });
            }

            private void confirmItem(OrderDetail order, BondPriceDiffListItemView listItemView) {
                HashMap<String, String> params = new HashMap<>();
                params.put("order_uuid", order.getOrderUuid());
                params.put("order_action", "CONFIRM");
                ApiClient.createService(BondApi.class).submitOrderAction(params).enqueue(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        // Removing the row first makes getChildCount count only what remains, e.g.
                        // with two rows, confirming one reports CONFIRM with false.
                        itemContainer.removeView(listItemView);
                        if (listener != null) {
                            listener.onActionDone("CONFIRM", itemContainer.getChildCount() == 0);
                        }
                    }
                });
            }

            private void cancelItem(OrderDetail order, BondPriceDiffListItemView listItemView) {
                HashMap<String, String> params = new HashMap<>();
                params.put("order_uuid", order.getOrderUuid());
                params.put("order_action", "CANCEL");
                ApiClient.createService(BondApi.class).submitOrderAction(params).enqueue(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        // Same as confirmItem but sends CANCEL; cancelling the last remaining row
                        // reports CANCEL with true.
                        itemContainer.removeView(listItemView);
                        if (listener != null) {
                            listener.onActionDone("CANCEL", itemContainer.getChildCount() == 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Row view whose four TextViews stay null until it is attached.
     */
    public static class BondPriceDiffListItemView extends FrameLayout {

        public TextView sellAction;
        public TextView replyPriceText;
        public TextView customerPriceText;
        public TextView diffNameText;

        public BondPriceDiffListItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public BondPriceDiffListItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            View.inflate(context, R.layout.layout_jf_finloop_bond_price_diff_list_item, this);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            sellAction = findViewById(R.id.jf_tv_bond_sell_action);
            customerPriceText = findViewById(R.id.jf_tv_bond_customer_price);
            replyPriceText = findViewById(R.id.jf_tv_bond_reply_price);
            diffNameText = findViewById(R.id.jf_tv_bond_price_diff_name);
        }
    }
}
