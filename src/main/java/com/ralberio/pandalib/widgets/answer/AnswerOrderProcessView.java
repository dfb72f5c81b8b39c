/*
 * Runs an order-placing flow inside a vertical root layout and writes the result back to a chat
 * history entry when the view leaves the window. addPlaceOrderStep adds a place-order form, and
 * when the form reports a placed order it is replaced by a collapsible step header and an order
 * list that loads orders from the server. On detach, if historyId is set, the history detail is
 * fetched, the entry matching answerId (or the first entry) is picked, and it is posted back with
 * the history list serialized as JSON. rootLayout is only set in onAttachedToWindow, so steps can
 * only be added while attached.
 */
package com.ralberio.pandalib.widgets.answer;

import android.content.Context;
import android.graphics.Color;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.login.LocalizedStrings;
import app.model2.ChannelDetailData;
import app.model2.ChatHistoryData;
import app.model2.ChatMessage;
import app.model2.TradeSummary;

import api.BondApi;

import com.google.gson.Gson;
import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.OrderInfo;
import com.ralberio.pandalib.http.data.sse.OrderInfo2;
import com.ralberio.pandalib.http.data.sse.OrderStatus;
import com.ralberio.pandalib.http.data.sse.PlaceOrderData;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.utils.PageRouter;
import com.ralberio.pandalib.widgets.OrderDialogs;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import network.api.ApiClient;
import network.api.ResultCallback;

import ui.StringBinder;

public class AnswerOrderProcessView
        extends FrameLayout {

    /**
     * Zero means there is no history entry to update, and onDetachedFromWindow then skips all
     * network work.
     */
    public int historyId = 0;
    /**
     * Zero makes the detach update use the first returned history entry instead of searching for a
     * matching id.
     */
    public long answerId = 0;
    public LinearLayout rootLayout;

    /**
     * Serialized with Gson into the stats field of the updated history message; an empty list is
     * sent as an empty string.
     */
    public List<TradeSummary> history = new LinkedList<>();

    public AnswerOrderProcessView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_jf_answer_order_process_view, this);
    }

    /**
     * Requires rootLayout, so it must be called after this view is attached.
     */
    public final void addPlaceOrderStep(PlaceOrderData data) {
        AnswerPlaceOrderView placeOrderView = new AnswerPlaceOrderView(getContext());
        this.rootLayout.addView(placeOrderView);
        placeOrderView.setData(data);

        placeOrderView.setPlaceOrderActionListener(new AnswerPlaceOrderView.PlaceOrderListener() {
            @Override
            public void onOrderPlaced(long quantity, double price, String orderMemo) {
                // Writes the submitted values back into the shared data and disables it; price
                // gets four decimals, so 12.5 becomes "12.5000", and Locale.CHINA keeps the
                // separator a dot whatever the device locale.
                data.setMemo(orderMemo);
                data.setEnabled(false);
                data.setPrice(String.format(Locale.CHINA, "%.4f", price));
                data.setQuantity(quantity + "");
                // The form is removed before the header is added, so the child count is 1 exactly
                // when the header is the only child, and then its top connector line is hidden.
                rootLayout.removeView(placeOrderView);

                AnswerOrderProcessStepOverView processStepOverView = new AnswerOrderProcessStepOverView(getContext());
                rootLayout.addView(processStepOverView);
                // Step 2 gives the header the trade-action title and makes its proof button open
                // the detail-with-symbol dialog for the memo.
                processStepOverView.setStep(2, rootLayout.getChildCount() == 1, orderMemo);


                // The list shares the same data object; with historyMode false its reload lists
                // all of the account's orders rather than one order by memo.
                AnswerOrderProcessOrderShowView showView = new AnswerOrderProcessOrderShowView(getContext(), data);
                showView.historyMode = false;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, AppUtils.dpToPx(getContext(), 16f), 0, 0);
                rootLayout.addView(showView, layoutParams);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        rootLayout = findViewById(R.id.jf_ly_order_process_root);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing is recorded when no history id was set.
        if (historyId == 0) {
            return;
        }
        // The request completes after detach; answerId and history are read when the response
        // arrives, not when it was sent.
        ApiClient.createService(BondApi.class)
                .getHistoryDetail(this.historyId, "desc")
                .enqueue(new ResultCallback() {
                    @Override
                    public void onSuccess(Object res) {

                        // The cast assumes the response body is ChannelDetailData; a different
                        // type throws before the try block and is not caught there.
                        ChannelDetailData data = (ChannelDetailData) res;

                        // Any exception while picking the entry or sending the update is
                        // swallowed, so a failure simply skips the history update.
                        try {
                            if (data.getChatHistory() == null) {
                                return;
                            }
                            if (data.getChatHistory().length == 0) {
                                return;
                            }
                            ChatHistoryData lastHistory = null;
                            // With an answerId, only an entry with that exact id is used; with
                            // none, the first entry in the returned order is used.
                            if (answerId != 0) {
                                for (ChatHistoryData h : data.getChatHistory()) {
                                    if (h.getId() == answerId) {
                                        lastHistory = h;
                                        break;
                                    }
                                }
                            } else {
                                lastHistory = data.getChatHistory()[0];

                            }
                            // No matching entry means no update is sent.
                            if (lastHistory == null) {
                                return;
                            }

                            String statsJson = history.isEmpty() ? "" : new Gson().toJson(history);

                            ChatMessage chatMessage = new ChatMessage(lastHistory.getId(),
                                    lastHistory.getQuestion(),
                                    lastHistory.getAnswer(),
                                    statsJson);

                            // The update body is a map with the single key "history_info" holding
                            // the rebuilt message.
                            com.google.gson.internal.LinkedTreeMap<String, ChatMessage> map = new com.google.gson.internal.LinkedTreeMap<>();
                            map.put("history_info", chatMessage);
                            ApiClient.createService(BondApi.class)
                                    .updateHistory(historyId, map)
                                    .enqueue(new EmptyCallback(this));


                        } catch (Exception ignore) {

                        }
                    }
                });
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    /**
     * Step header whose content area opens and closes when the title is tapped, with the arrow
     * rotating each time.
     */
    public class AnswerOrderProcessStepOverView
            extends FrameLayout {

        public TextView titleView;

        /**
         * Starts true: the first tap shows the content and rotates the arrow 180 degrees, the next
         * hides it and rotates it another 180.
         */
        public boolean expanded = true;

        public AnswerOrderProcessStepOverView(@NonNull Context context) {
            super(context);
            inflate(context, R.layout.layout_jf_answer_order_process_tip_view, this);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            LinearLayout content = findViewById(R.id.jf_ly_order_process_over_content);
            ImageView arrow = findViewById(R.id.jf_iv_order_process_tip_arrow);

            titleView = findViewById(R.id.jf_tv_order_process_tip_title);

            titleView.setOnClickListener(v -> {
                toggleContent(arrow, content, v);
            });


        }

        private void toggleContent(ImageView arrow, LinearLayout content, View v) {
            // Starts an automatic transition so the visibility change below animates.
            TransitionManager.beginDelayedTransition(this);
            if (expanded) {
                arrow.animate().rotationBy(180).start();
                content.setVisibility(VISIBLE);
                expanded = false;
            } else {
                arrow.animate().rotationBy(180).start();
                content.setVisibility(View.GONE);
                expanded = true;
            }
        }

        /**
         * Uses titleView, which is only set on attach, so this must be called after the header is
         * in an attached parent. Step 1 gets the order-list title and every other step the
         * trade-action title; only steps 1 and 2 give the proof button an action, opening the
         * order detail dialog or the detail-with-symbol dialog.
         */
        public void setStep(int step, boolean first, String orderId) {

            titleView.setText(step == 1 ? LocalizedStrings.getInstance().getString("jf_string_order_list_show") : LocalizedStrings.getInstance().getString("jf_string_trad_action"));
            if (first) {
                this.findViewById(R.id.jf_view_top_line).setVisibility(View.GONE);
            }
            this.findViewById(R.id.jf_btn_order_process_order_prove).setOnClickListener(v -> {

                if (step == 1) {
                    OrderDialogs.showOrderDetailDialog(AppUtils.getCurrentActivity(),orderId);
                } else if (step == 2) {
                    OrderDialogs.showOrderDetailWithSymbol(AppUtils.getCurrentActivity(), orderId);
                }

            });
        }
    }

    /**
     * Order list shown under a step. In history mode it loads one order by memo or orderId;
     * otherwise it loads all of the account's orders.
     */
    public class AnswerOrderProcessOrderShowView
            extends FrameLayout {
        public LinearLayout listLayout;

        public boolean historyMode = false;
        /**
         * When set, this id is used instead of the data's memo to look up the order in history
         * mode.
         */
        public String orderId = null;

        public PlaceOrderData data;
        /**
         * Reference to the enclosing process view this list was created from.
         */
        public final AnswerOrderProcessView processView = AnswerOrderProcessView.this;
        public static final int DEFAULT_VALUE = 0;

        public AnswerOrderProcessOrderShowView(@NonNull Context context, PlaceOrderData data) {
            super(context);
            inflate(context, R.layout.layout_jf_answer_order_process_order_show_view, this);

            this.data = data;

        }

        /**
         * Fetches one order by memo for the current account and hands the response, the view, the
         * index value, the data and the display list to AnswerOrderStepCallback.
         */
        public static void requestOrders(AnswerOrderProcessOrderShowView v, int DEFAULT_VALUE, String memo, List<OrderInfo> displayOrders, PlaceOrderData data) {
            ApiClient.createService(BondApi.class)
                    .getOrderById(ApiClient.account.getAccountNo(),memo)
                    .enqueue(new AnswerOrderStepCallback(v, DEFAULT_VALUE, data, displayOrders));
        }

        /**
         * Clears the rows before each request, so a reload never duplicates rows from an earlier
         * load.
         */
        public final void reload() {
            this.listLayout.removeAllViews();
            if (this.historyMode) {
                // orderId takes priority over the data's memo; a null or "0" memo returns with the
                // list left empty and no request made.
                String memo = this.orderId == null ? this.data.getMemo() : this.orderId;
                if(memo == null || memo.equals("0")) {
                    if(this.data.getMemo() == null) {

                    } else {

                    }
                    return;
                }
                ApiClient.createService(BondApi.class)
                        .getOrderById(ApiClient.account.getAccountNo(),memo)
                        .enqueue(new OrderProcessResultCallback(this));

            } else {
                // An empty symbol is passed to the all-orders request, and the response goes to
                // AnswerOrderListCallback.
                ApiClient.createService(BondApi.class)
                        .getAllOrders(ApiClient.account.getAccountNo(), "")
                        .enqueue(new AnswerOrderListCallback(this));
            }
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();

            // Each label is bound only if the inflated layout contains it.
            if(findViewById(R.id.jf_tv_place_order_tip) != null) {
                StringBinder.bindText("jf_string_place_order_tip", findViewById(R.id.jf_tv_place_order_tip));
            }
            if(findViewById(R.id.jf_tv_order_title) != null) {
                StringBinder.bindText("jf_string_order", findViewById(R.id.jf_tv_order_title));
            }
            if(findViewById(R.id.jf_tv_go_order_today) != null) {
                StringBinder.bindText("jf_string_today_order", findViewById(R.id.jf_tv_go_order_today));
            }


            findViewById(R.id.jf_ly_order_process_order_bottom).setOnClickListener(v -> {
                PageRouter.openRoute(AppUtils.getCurrentActivity(), "hkpanda://page/trade/order_list");
            });

            this.listLayout = findViewById(R.id.jf_ly_order_process_order_list);

            // Runs on every attach, so removing and re-adding the view fetches the orders again.
            this.reload();
        }

        /**
         * One order row with a status tag icon, colored side text and detail, modify and cancel
         * actions.
         */
        public class AnswerOrderProcessOrderItemView
                extends FrameLayout {

            public TextView actionText;
            public TextView priceText;
            public TextView statusText;
            public ImageView tagImage;
            public OrderInfo order;

            /**
             * Same toggle as the header: true means the action group is hidden, and the first tap
             * shows it.
             */
            public boolean expanded = true;

            public AnswerOrderProcessOrderItemView(@NonNull Context context) {
                super(context);
                inflate(context, R.layout.layout_jf_answer_order_process_order_item_view, this);
            }

            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();

                StringBinder.bindText("jf_string_detail", findViewById(R.id.jf_tv_order_detail_action));
                StringBinder.bindText("jf_string_modify", findViewById(R.id.jf_tv_order_edit_action));
                StringBinder.bindText("jf_string_cancel_order", findViewById(R.id.jf_tv_order_cancel_action));


                actionText = findViewById(R.id.jf_tv_process_order_item_action);
                priceText = findViewById(R.id.jf_tv_process_order_item_price);
                statusText = findViewById(R.id.jf_tv_process_order_item_status);
                tagImage = findViewById(R.id.jf_iv_order_item_tag);

                // Any exception while wiring the row's click handlers is ignored, leaving the row
                // without them.
                try {
                    ViewGroup actionGroup = findViewById(R.id.jf_ly_order_process_order_item_action);

                    setOnClickListener(v -> {
                        toggleGroup(actionGroup, v);
                    });

                    findViewById(R.id.jf_ly_order_process_order_item_action_detail).setOnClickListener(v -> onDetailClick(v));
                } catch (Exception e) {

                }


            }

            private void onDetailClick(View v) {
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

            public void bind(OrderInfo order, OrderActionListener listener) {
                this.order = order;

                try {
                    this.actionText.setText(order.getSideText(getContext()));
                    // The side text is colored by the order's side.
                    this.actionText.setTextColor(OrderDialogs.getOrderSideColor(order.getSide()));

                    this.priceText.setText(OrderDialogs.formatOrderPrice(order));

                    this.statusText.setText(LocalizedStrings.getInstance().getString("jf_string_filled") + " " + this.order.getExecutedQuantity() + "/" + this.order.getQuantity());

                    View cancelGroup = findViewById(R.id.jf_ly_order_process_order_item_action_cancel);

                    // Cancel and edit are each enabled only when the status code maps to an
                    // OrderStatus that allows them; disabled groups are drawn at 30% opacity.
                    boolean cancel = OrderStatus.fromCode(this.order.getStatus()).isCancelable();
                    cancelGroup.setEnabled(cancel);
                    cancelGroup.setAlpha(cancel ? 1f : 0.3f);
                    // Confirming in the dialog calls listener.onCancel; the OrderInfo2 is built
                    // from the order's fields when the click happens.
                    cancelGroup.setOnClickListener(v -> {
                        OrderDialogs.showCancelOrderConfirm(
                                new OrderInfo2(
                                        order.getOrderId(),
                                        order.getSide(),
                                        order.getStockName(),
                                        order.getPrice(),
                                        order.getQuantity(),
                                        order.getStatus()
                                ),
                                () -> {
                                    listener.onCancel();
                                }
                        );
                    });

                    View editGroup = findViewById(R.id.jf_ly_order_process_order_item_action_edit);
                    boolean edit = OrderStatus.fromCode(this.order.getStatus()).isEditable();
                    editGroup.setEnabled(edit);
                    editGroup.setAlpha(edit ? 1f : 0.3f);
                    // The edit click forwards to listener.onEdit even when the group is disabled,
                    // since setEnabled normally stops clicks from reaching it.
                    editGroup.setOnClickListener(v -> listener.onEdit());

                    // Filled, rejected, canceled and expired statuses each set a tag icon; the
                    // last three also recolor price and status text to #AFB3B6, and any other
                    // status leaves the tag and colors unchanged.
                    String status = order.getStatus();
                    if (status.equals(OrderStatus.FILLED_STATUS.getCode())) {
                        this.tagImage.setImageResource(R.mipmap.jf_icon_order_history_item_tag_green);
                    } else if (status.equals(OrderStatus.REJECTED_STATUS.getCode())) {
                        this.tagImage.setImageResource(R.mipmap.jf_icon_order_history_item_tag_red);
                        priceText.setTextColor(Color.parseColor("#AFB3B6"));
                        statusText.setTextColor(Color.parseColor("#AFB3B6"));

                    } else if (status.equals(OrderStatus.CANCELED_STATUS.getCode())) {
                        this.tagImage.setImageResource(R.mipmap.jf_icon_order_history_item_tag_gray);
                        priceText.setTextColor(Color.parseColor("#AFB3B6"));
                        statusText.setTextColor(Color.parseColor("#AFB3B6"));

                    } else if (status.equals(OrderStatus.EXPIRED_STATUS.getCode())) {
                        this.tagImage.setImageResource(R.mipmap.jf_icon_order_history_item_tag_gray);
                        priceText.setTextColor(Color.parseColor("#AFB3B6"));
                        statusText.setTextColor(Color.parseColor("#AFB3B6"));

                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Row callbacks: onCancel after a confirmed cancel, onEdit when the edit action is tapped.
     */
    public interface OrderActionListener {
        void onCancel();

        void onEdit();
    }
}
