/*
 * Shows a user's pending orders for a set of repo codes as a foldable list and lets each row start
 * a cancellation. loadOrderList fetches the orders, renders at most three rows and shows a "more"
 * button when there are more orders. Tapping a row looks up the order's repo and opens a detail
 * dialog. Confirming that dialog sends a cancel request, and the row is removed once the request
 * succeeds. Child views are resolved in onAttachedToWindow, so the view must be attached before
 * orders are loaded or rendered.
 */
package com.ralberio.pandalib.widgets.microconnect;

import ui.StringBinder;
import ui.ToastHelper;

import app.login.LocalizedStrings;
import app.model2.JFResponse;
import app.model2.PageResult;
import app.order.OrderInfo;
import app.order.RepoInfo;

import api.BondApi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.AppUtils;

import network.api.ApiClient;
import network.api.ResultCallback;

import retrofit2.Call;

import java.util.HashMap;
import java.util.List;

public class MicroConOrderListView extends FrameLayout {

    /**
     * Both fields stay null until onAttachedToWindow runs. renderOrders and the load callback
     * depend on them.
     */
    public LinearLayout orderContainer;
    public FrameLayout moreButton;

    /**
     * Index of the repo taken from the lookup result when the cancel dialog is built.
     */
    public static final int DEFAULT_INDEX = 0;

    public MicroConOrderListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroConOrderListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_jf_microcon_order_list, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        TextView title = findViewById(R.id.jf_tv_order_title);
        StringBinder.bind("jf_string_order_list_title", title);

        TextView viewMore = findViewById(R.id.jf_tv_microconnect_order_view_more);
        StringBinder.bind("jf_string_unfold_more", viewMore);
        moreButton = findViewById(R.id.jf_ly_microconnect_order_view_more);
        orderContainer = (LinearLayout) findViewById(R.id.jf_ly_microcon_spv_order_list);
    }

    /**
     * Disables the tapped row while the repo lookup runs and re-enables it on both success and
     * failure. This keeps repeated taps from firing parallel lookups. The lookup uses the order's
     * repo code and passes 1 as the last argument.
     */
    private void confirmCancelOrder(OrderInfo order, MicroconOrderItemView itemView, View view) {
        view.setEnabled(false);
        ApiClient.createService(BondApi.class).getRepoList( "", order.getRepoCode(), 1).enqueue(new ResultCallback<PageResult<RepoInfo>>() {
            @Override
            public void onSuccess(PageResult<RepoInfo> data) {
                view.setEnabled(true);
                // If the lookup returns no repo, only a toast is shown and no cancel dialog opens.
                if (data.getDataList().isEmpty()) {
                    ToastHelper.show("jf_string_order_no_data", getContext(), 0);
                } else {
                    RepoInfo repo = data.getDataList().get(DEFAULT_INDEX);
                    MicroconDialogs.showOrderDetailDialog(getContext(), repo, order,
                            () -> requestCancel(order, itemView));
                }
            }

            // Posts the order's order_id. CancelOrderListCallback is given the action that removes
            // this row.
            private void requestCancel(OrderInfo order, MicroconOrderItemView itemView) {
                HashMap<String, String> params = new HashMap<>();
                params.put("order_id", order.getOrderId());
                ApiClient.createService(BondApi.class).cancelOrder(params)
                        .enqueue(new CancelOrderListCallback(MicroConOrderListView.this, () -> removeItemView(itemView)));
            }

            // Only the cancelled row is taken out of the container; the other rows stay as they
            // are.
            private void removeItemView(MicroconOrderItemView itemView) {
                orderContainer.removeView(itemView);
            }

            @Override
            public void onFailure(Call<JFResponse<PageResult<RepoInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                view.setEnabled(true);
            }
        });
    }

    /**
     * Clears the container and adds one row per order. Each row is added before its text is set,
     * because the row's TextView fields are only resolved in its onAttachedToWindow.
     */
    public final void renderOrders(List<OrderInfo> orders) {
        orderContainer.removeAllViews();
        for (OrderInfo order : orders) {
            MicroconOrderItemView itemView = new MicroconOrderItemView(getContext());
            orderContainer.addView(itemView);

            itemView.code.setText(order.getOrderCode());
            // A direction of 0 is labelled as buy, and any other value is labelled as sell.
            itemView.direction.setText(order.getDirection() == 0 ?
                    LocalizedStrings.getInstance().getString("jf_string_order_buy") :
                    LocalizedStrings.getInstance().getString("jf_string_order_sell"));
            itemView.price.setText(AppUtils.formatPriceWithUnit(order.getPrice(), ""));
            itemView.amount.setText(AppUtils.formatInt(order.getApplyShares()));

            // Each row's click starts the cancel flow for that row's own order.
            itemView.setOnClickListener(view -> confirmCancelOrder(order, itemView, view));
        }
    }

    /**
     * Joins the repo codes with commas, so ["A","B"] becomes "A,B". An empty list joins to "" and
     * returns without sending a request.
     */
    public void loadOrderList(List<String> repoCodeArray) {
        String repoCodes = AppUtils.joinList(repoCodeArray, ",");
        if (repoCodes.isEmpty()) return;

        ApiClient.createService(BondApi.class).getOrderList(repoCodes).enqueue(new ResultCallback<PageResult<OrderInfo>>() {
            @Override
            public void onSuccess(PageResult<OrderInfo> data) {
                super.onSuccess(data);

                // Only the first three orders are shown until the list is unfolded
                List<OrderInfo> orders = data.getDataList();
                // With 5 orders, brief holds the first 3 and the more button is shown. With 2
                // orders, min(3,2) gives 2, so all of them are rendered and the button is hidden.
                List<OrderInfo> brief = orders.subList(0, Math.min(3, orders.size()));

                if (orders.size() > 3) {
                    moreButton.setVisibility(View.VISIBLE);
                    renderOrders(brief);
                } else {
                    moreButton.setVisibility(View.GONE);
                    renderOrders(orders);
                }

                // The listener captures the full list from this response, so unfolding shows every
                // order that was fetched.
                moreButton.setOnClickListener(view -> showAll(orders, view));
            }

            private void showAll(List<OrderInfo> orders, View view) {
                moreButton.setVisibility(View.GONE);

                renderOrders(orders);
            }
        });
    }

    /**
     * A single order row. Its four value fields are null until the row is attached.
     */
    public static class MicroconOrderItemView extends FrameLayout {
        public TextView code;
        public TextView direction;
        public TextView price;
        public TextView amount;

        public MicroconOrderItemView(@NonNull Context context) {
            super(context);
            inflate(context, R.layout.layout_jf_microcon_order_item_view, this);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            code = (TextView) findViewById(R.id.jf_tv_spv_code);
            direction = findViewById(R.id.jf_tv_spv_direction);
            price = findViewById(R.id.jf_tv_spv_price);
            amount = findViewById(R.id.jf_tv_spv_amount);

            TextView orderDirStr = findViewById(R.id.jf_tv_spv_order_dir);
            StringBinder.bind("jf_string_order_direction", orderDirStr);
            TextView orderPriceStr = findViewById(R.id.jf_tv_spv_order_price);
            StringBinder.bind("jf_string_order_price", orderPriceStr);
            TextView orderSharedStr = findViewById(R.id.jf_tv_spv_order_amount);
            StringBinder.bind("jf_string_order_shares", orderSharedStr);
        }
    }
}
