/*
 * Shows the state of one bond order as an icon, a title, a description and one action button, and
 * turns that button into the order's next step. bindOrder picks the content from the order status
 * and wires a handler. Each handler disables the button, opens a dialog from OrderDialogs and
 * enables the button again when the dialog is dismissed. Confirm and cancel choices go through
 * submitOrderAction, which posts the action and, a second later, fetches the order detail again
 * into FinloopBondStatusCallback. The child view fields exist only after the view is attached.
 */
package com.ralberio.pandalib.widgets.finloop;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.bond.BondInfo;
import app.data.bond.OrderDetail;
import app.login.LocalizedStrings;
import app.model2.JFResponse;

import api.BondApi;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.PageRouter;
import com.ralberio.pandalib.widgets.OrderDialogs;

import ui.StringBinder;

import network.api.ApiClient;
import network.api.ResultCallback;

import retrofit2.Call;

import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;

public class FinloopBondProcessStatusView extends FrameLayout {

    /**
     * View references, filled in by onAttachedToWindow.
     */
    public TextView tipView;
    public ImageView statusImage;
    public TextView titleView;
    public TextView descView;
    public TextView actionButton;

    /**
     * Last bond and order passed to bindOrder. checkBuyingPower and the reload after an order
     * action read order from here.
     */
    public BondInfo bondData;
    public OrderDetail order;

    public FinloopBondProcessStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinloopBondProcessStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated at construction, but the child references are looked up only on
        // attach.
        inflate(context, R.layout.layout_jf_finloop_bond_process_status, this);
    }

    /**
     * Callers add this view to an attached parent before calling showPiRequired or bindOrder.
     * Until then every view field is null, and those methods throw NullPointerException.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        tipView = findViewById(R.id.jf_tv_bond_order_tip);
        StringBinder.bind("jf_string_bond_place_order_tip", tipView);
        statusImage = findViewById(R.id.jf_iv_bond_process_status_img);
        titleView = findViewById(R.id.jf_tv_bond_process_status_title);
        descView = findViewById(R.id.jf_tv_bond_process_status_desc);
        actionButton = findViewById(R.id.jf_tv_bond_process_go_button);
    }

    /**
     * Replaces the normal status with a permission prompt: the order tip is hidden and the action
     * button opens an authentication web page.
     */
    public void showPiRequired() {
        tipView.setVisibility(GONE);

        statusImage.setImageResource(R.mipmap.jf_icon_bond_status_error);
        titleView.setText(LocalizedStrings.getInstance().getString("jf_bond_no_trading_permission"));
        SpannableString span = new SpannableString(LocalizedStrings.getInstance().getString("jf_bond_pi_required"));
        // Characters from offset 12 up to 18 become bold and black, so the localized text must be
        // at least 18 characters long or setSpan throws IndexOutOfBoundsException.
        span.setSpan(new StyleSpan(Typeface.BOLD), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descView.setText(span);

        StringBinder.bind("jf_bond_go_authenticate", actionButton);
        actionButton.setOnClickListener(this::openAuthentication);
    }

    private void openAuthentication(View view) {
        PageRouter.openRoute(getContext(), "hkpanda://page/common/webview?url=https://activity.broker.example/spa/pi?lbFitsStatusBar=1");
    }

    /**
     * Resets the button to a visible, enabled, gray order-detail button first, so the styling of a
     * previous status is not carried over. The status switch then overrides these defaults.
     */
    public void bindOrder(BondInfo bond, OrderDetail order) {
        actionButton.setEnabled(true);
        actionButton.setVisibility(VISIBLE);
        this.bondData = bond;
        this.order = order;

        actionButton.setBackgroundResource(R.drawable.jf_bg_bottom_border_gray);
        actionButton.setTextColor(Color.BLACK);
        actionButton.setText(LocalizedStrings.getInstance().getString("jf_string_order_detail"));

        // Statuses 0 and 1, 2, and 3 and 4 keep the button with a dialog handler. Status 9
        // restyles it as a filled white-text confirm button, and 10, 11 and 12 hide it. Any other
        // value keeps the gray detail button but sets no click listener here.
        switch (order.getOrderStatus()) {
            case 0:
            case 1: {
                statusImage.setImageResource(R.mipmap.jf_icon_bond_status_wait);
                StringBinder.bind("jf_bond_order_submitted", titleView);
                StringBinder.bind("jf_bond_order_start_inquiry", descView);
                actionButton.setOnClickListener(view -> confirmCancelSubmitted(order, view));
                break;
            }
            case 2: {
                statusImage.setImageResource(R.mipmap.jf_icon_bond_status_wait);
                StringBinder.bind("jf_bond_order_waiting_trade", titleView);
                StringBinder.bind("jf_bond_order_inquiry_completed", descView);
                actionButton.setOnClickListener(view -> confirmCancelWaiting(order, view));
                break;
            }
            case 9: {
                statusImage.setImageResource(R.mipmap.jf_icon_bond_status_alert);
                StringBinder.bind("jf_bond_order_price_deviation", titleView);
                StringBinder.bind("jf_bond_order_view_latest_quote", descView);

                actionButton.setBackgroundResource(R.drawable.jf_bg_button_rounded_enable);
                actionButton.setTextColor(Color.WHITE);
                StringBinder.bind("jf_bond_order_confirm", actionButton);
                actionButton.setOnClickListener(view -> confirmPriceDeviation(order, view));
                break;
            }
            case 10: {
                statusImage.setImageResource(R.mipmap.jf_icon_bond_status_error);
                StringBinder.bind("jf_bond_order_canceled", titleView);
                StringBinder.bind("jf_bond_order_upstream_rejected", descView);
                actionButton.setVisibility(GONE);
                break;
            }
            case 11: {
                statusImage.setImageResource(R.mipmap.jf_icon_bond_status_error);
                StringBinder.bind("jf_bond_order_rejected", titleView);
                StringBinder.bind("jf_bond_order_invalid", descView);
                actionButton.setVisibility(GONE);
                break;
            }
            case 12: {
                statusImage.setImageResource(R.mipmap.jf_icon_bond_status_error);
                StringBinder.bind("jf_bond_order_canceled", titleView);
                StringBinder.bind("jf_bond_order_canceled_by_user", descView);
                actionButton.setVisibility(GONE);
                break;
            }
            case 3:
            case 4: {
                statusImage.setImageResource(R.mipmap.jf_icon_bond_status_success);
                StringBinder.bind("jf_bond_order_traded", titleView);
                StringBinder.bind("jf_bond_order_inquiry_completed_traded", descView);
                actionButton.setOnClickListener(view -> showTradedDetail(order, view));
                break;
            }
        }
    }

    /**
     * Opens the order detail dialog with a no-op callback, so for traded orders the dialog only
     * displays the order.
     */
    private void showTradedDetail(OrderDetail order, View view) {
        actionButton.setEnabled(false);
        OrderDialogs.showBondOrderDetail(getContext(), LocalizedStrings.getInstance().getString("jf_bond_order_tip_title"), order, () -> {
                })
                .setOnDismissListener(this::reenableActionButton);
    }

    private void reenableActionButton(DialogInterface dialog) {
        actionButton.setEnabled(true);
    }

    /**
     * Sends CANCEL for the order. It serves as the first callback of the price confirmation
     * dialog.
     */
    private void cancelTradedOrder(OrderDetail order) {
        submitOrderAction(order.getOrderUuid(), "CANCEL");
    }


    /**
     * This handler, for status 2, and the one for statuses 0 and 1 below work the same way. Each
     * disables the button to block a second dialog, makes the dialog callback send CANCEL and
     * enables the button again on dismiss.
     */
    private void confirmCancelWaiting(OrderDetail order, View view) {
        actionButton.setEnabled(false);
        OrderDialogs.showBondOrderDetail(getContext(), LocalizedStrings.getInstance().getString("jf_bond_order_tip_title"), order,
                () -> cancelWaitingOrder(order))
                .setOnDismissListener(this::resumeActionButton);
    }

    private void cancelWaitingOrder(OrderDetail order) {
        submitOrderAction(order.getOrderUuid(), "CANCEL");
    }

    private void resumeActionButton(DialogInterface dialog) {
        actionButton.setEnabled(true);
    }


    private void confirmCancelSubmitted(OrderDetail order, View view) {
        actionButton.setEnabled(false);
        OrderDialogs.showBondOrderDetail(getContext(), LocalizedStrings.getInstance().getString("jf_bond_order_tip_title"), order,
                () -> cancelOrder(order))
                .setOnDismissListener(this::enableActionButton);
    }

    private void cancelOrder(OrderDetail orderDetail) {
        submitOrderAction(orderDetail.getOrderUuid(), "CANCEL");
    }

    private void enableActionButton(DialogInterface dialog) {
        actionButton.setEnabled(true);
    }


    /**
     * For status 9 the dialog gets two callbacks: the first sends CANCEL, and the second checks
     * buying power before confirming. It is passed the order field, which bindOrder set to the
     * same order.
     */
    private void confirmPriceDeviation(OrderDetail order, View view) {
        actionButton.setEnabled(false);
        OrderDialogs.showBondPriceConfirm(this, LocalizedStrings.getInstance().getString("jf_bond_order_tip_title"), this.order,
                () -> cancelTradedOrder(order), () -> checkBuyingPower(order))
                .setOnDismissListener(this::restoreActionButton);
    }

    private void restoreActionButton(DialogInterface dialog) {
        actionButton.setEnabled(true);
    }

    /**
     * Fetches the account's buy power in the order's currency and compares it with the cost of the
     * replied quote, which is replyPrice times replyNominalValue divided by 100. For example, a
     * reply price of 98.5 on nominal 20000 gives 98.5 × 200 = 19700. A buy power of 15000 then
     * opens the warning, while 25000 confirms straight away.
     */
    private void checkBuyingPower(OrderDetail order) {
        ApiClient.createService(BondApi.class)
                .getBuyPower(ApiClient.account.getAccountNo(), this.order.getCurrency())
                .enqueue(new ResultCallback<LinkedTreeMap<String, String>>() {
                    @Override
                    public void onSuccess(LinkedTreeMap<String, String> result) {
                        super.onSuccess(result);
                        String str = result.get("buy_power");
                        String currency = result.get("currency");
                        // A missing buy_power counts as 0.0, so any positive cost then triggers
                        // the warning.
                        double buyPower = Double.parseDouble(str != null ? str : "0.0");
                        double nominalValue = FinloopBondProcessStatusView.this.order.getReplyNominalValue() / 100.0;
                        double price = FinloopBondProcessStatusView.this.order.getReplyPrice() * nominalValue;
                        if (price > buyPower) {
                            // From the warning, the first callback sends CANCEL and the second
                            // sends CONFIRM anyway.
                            OrderDialogs.showBuyPowerWarning(getContext(), () -> cancelOrderAction(order), () -> confirmOrderAction(order));
                        } else {
                            submitOrderAction(order.getOrderUuid(), "CONFIRM");
                        }
                    }

                    private void cancelOrderAction(OrderDetail order) {
                        submitOrderAction(order.getOrderUuid(), "CANCEL");
                    }

                    private void confirmOrderAction(OrderDetail order) {
                        submitOrderAction(order.getOrderUuid(), "CONFIRM");
                    }
                });
    }

    /**
     * Posts order_uuid and order_action with the button disabled. On success the button stays
     * disabled, and the order detail is fetched again and handed to FinloopBondStatusCallback with
     * this view. On failure the button is enabled again.
     */
    public final void submitOrderAction(String orderUuid, String action) {
        actionButton.setEnabled(false);

        HashMap<String, String> map = new HashMap<>();
        map.put("order_uuid", orderUuid);
        map.put("order_action", action);
        ApiClient.createService(BondApi.class)
                .orderAction(map)
                .enqueue(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        // The reload is posted to this view's message queue, so it runs on the UI
                        // thread 1000 ms later.
                        postDelayed(() -> reloadOrderStatus(), 1000);
                    }

                    @Override
                    public void onFailure(Call<JFResponse<Object>> call, Throwable e) {
                        super.onFailure(call, e);
                        actionButton.setEnabled(true);
                        // Only a failed CANCEL shows the buy-power tip, whose callback opens the
                        // customer service page. A failed CONFIRM only enables the button again.
                        if (action.equals("CANCEL")) {
                            OrderDialogs.showBuyPowerTip(getContext(), this::openCustomerService);
                        }
                    }

                    private void reloadOrderStatus() {
                        ApiClient.createService(BondApi.class)
                                .getOrderDetail(SingletonMaps.singletonMap("order_uuid", order.getOrderUuid()))
                                .enqueue(new FinloopBondStatusCallback(FinloopBondProcessStatusView.this));
                    }

                    private void openCustomerService() {
                        PageRouter.openRoute(getContext(), "hkpanda://page/mine/customer_service");
                    }
                });
    }
}
