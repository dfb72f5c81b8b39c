package com.ralberio.pandalib.widgets;

import app.login.LocalizedStrings;
import app.model2.JFResponse;
import app.model2.TradeRecord;

import ui.StringBinder;
import ui.ButtonLocalizer;
import ui.ToastHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;

import app.data.bond.BondInfo;
import app.data.bond.OrderDetail;

import com.google.gson.internal.LinkedTreeMap;
import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.OrderDetailsData;
import com.ralberio.pandalib.http.data.sse.OrderInfo;
import com.ralberio.pandalib.http.data.sse.OrderInfo2;
import com.ralberio.pandalib.http.data.sse.PlaceOrderData;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.utils.AppConfig;
import com.ralberio.pandalib.utils.PageRouter;
import com.ralberio.pandalib.utils.RsaCipher;
import com.ralberio.pandalib.utils.ThreadUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import api.BondApi;
import network.api.ApiClient;
import network.api.ResultCallback;

import retrofit2.Call;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Holds only static methods and nested types with no static fields, so each method works on the
 * views and callbacks passed in or created inside it.
 */
public class OrderDialogs {


    /**
     * Pairs a created but not yet shown dialog with its inflated content view, so callers such as
     * showPlaceOrderConfirm can fill fields by id before calling showBottomDialog.
     */
    public static class DialogHolder {
        public final AlertDialog dialog;
        public final View view;

        public DialogHolder(AlertDialog dialog, View view) {
            this.dialog = dialog;
            this.view = view;
        }
    }

    // 底部弹出并铺满屏幕宽度
    public static void showBottomDialog(AlertDialog dialog, Context context) {
        // The window is null-checked once here and reused unchecked below. Gravity and the slide
        // animation are set before show() so the first appearance already uses them.
        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.jf_DialogAnimationBottom);
        // Keeps the keyboard hidden when the sheet opens and resizes the window when the keyboard
        // does appear, so input fields in the sheet move above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        // Width is applied after show(), on top of the layout that showing installs. This gives a
        // sheet as wide as the screen in pixels, while its height still wraps the content.
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setLayout(widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * True only for the five listed codes; any other value, including null, is treated as a
     * plainly priced order. Unlike isStopOrderType, this set includes MO and AO but not LIT.
     */
    public static boolean isConditionalOrderType(String orderType) {
        return "MO".equals(orderType) ||
                "AO".equals(orderType) ||
                "MIT".equals(orderType) ||
                "TSLPAMT".equals(orderType) ||
                "TSLPPCT".equals(orderType);
    }

    /**
     * Returns the localized market-price label, adding a signed offset when priceOffset parses to
     * a non-zero number. A null, empty, zero or unparsable offset falls back to the plain label.
     */
    public static String formatMarketPriceLabel(PlaceOrderData order) {
        String priceOffset = order.getPriceOffset();
        if (priceOffset != null && !priceOffset.isEmpty()) {
            try {
                double offset = Double.parseDouble(priceOffset);
                if (offset == 0) {
                    return LocalizedStrings.getInstance().getString("jf_string_market_price");
                }
                // Only positive values get an explicit plus, because a negative number already
                // carries its minus. Example: "0.5" gives sign "+" and "0.500"; "-1.2" gives sign
                // "" and "-1.200". Both go into the localized template as its two arguments.
                String sign = offset > 0 ? "+" : "";
                String format = LocalizedStrings.getInstance().getString("jf_string_market_price_with_offset");
                return String.format(Locale.CHINA, format, sign, String.format(Locale.CHINA, "%.3f", offset));
            } catch (NumberFormatException e) {
            }
        }
        return LocalizedStrings.getInstance().getString("jf_string_market_price");
    }

    /**
     * Picks the price text for an order. Conditional types show a market label using the first
     * non-zero value among limit offset, trailing amount and trailing percent, in that order. All
     * other types show the limit price.
     */
    public static String formatOrderPrice(OrderInfo order) {
        String orderType = order.getOrderType();
        if (isConditionalOrderType(orderType)) {
            String priceOffset = order.getLimitOffset();
            String trailingAmount = order.getTrailingAmount();
            String trailingPercent = order.getTrailingPercent();
            // The first two offsets use a fixed literal prefix with two decimals, so "1.5" becomes
            // that prefix followed by "+1.50". Only the percent case goes through the localized
            // template.
            if (priceOffset != null && !priceOffset.isEmpty()) {
                try {
                    double offset = Double.parseDouble(priceOffset);
                    if (offset != 0) {
                        String sign = offset > 0 ? "+" : "";
                        return "市价" + sign + String.format(Locale.CHINA, "%.2f", offset);
                    }
                } catch (NumberFormatException e) {
                }
            }
            if (trailingAmount != null && !trailingAmount.isEmpty()) {
                try {
                    double amount = Double.parseDouble(trailingAmount);
                    if (amount != 0) {
                        String sign = amount > 0 ? "+" : "";
                        return "市价" + sign + String.format(Locale.CHINA, "%.2f", amount);
                    }
                } catch (NumberFormatException e) {
                }
            }
            // The doubled percent in the inner pattern emits a literal percent sign, so "2"
            // becomes "2.00%", which goes into the localized template together with the "+" sign.
            if (trailingPercent != null && !trailingPercent.isEmpty()) {
                try {
                    double percent = Double.parseDouble(trailingPercent);
                    if (percent != 0) {
                        String sign = percent > 0 ? "+" : "";
                        String format = LocalizedStrings.getInstance().getString("jf_string_market_price_with_offset");
                        return String.format(Locale.CHINA, format, sign, String.format(Locale.CHINA, "%.2f%%", percent));
                    }
                } catch (NumberFormatException e) {
                }
            }
            // Reached when all three values are null, empty, zero or unparsable.
            return LocalizedStrings.getInstance().getString("jf_string_market_price");
        } else {
            // Limit prices use three decimals inside the localized limit template, e.g. "10.5"
            // becomes "10.500". A price that does not parse is shown raw after a literal prefix.
            try {
                double price = Double.parseDouble(order.getPrice());
                String format = LocalizedStrings.getInstance().getString("jf_string_limit_price_format");
                return String.format(Locale.CHINA, format, String.format(Locale.CHINA, "%.3f", price));
            } catch (NumberFormatException e) {
                return "限价 " + order.getPrice();
            }
        }
    }

    /**
     * Shows the trading-session row only for market "US", with the extended-session label; every
     * other market, null included, hides it. The title is bound before the null check, so it is
     * localized even when the row or value view is missing from the layout.
     */
    public static void bindTradingSession(View view, String market) {
        View layTradingSession = view.findViewById(R.id.jf_ly_trading_session);
        TextView tvTradingSessionValue = view.findViewById(R.id.jf_tv_trading_session_value);
        TextView tvTradingSessionTitle = view.findViewById(R.id.jf_tv_trading_session_title);
        if (tvTradingSessionTitle != null) {
            StringBinder.bind("jf_string_trading_session", tvTradingSessionTitle);
        }
        if (layTradingSession == null || tvTradingSessionValue == null) {
            return;
        }
        if ("US".equals(market)) {
            layTradingSession.setVisibility(View.VISIBLE);
            tvTradingSessionValue.setText(LocalizedStrings.getInstance().getString("jf_string_trading_session_extended"));
        } else {
            layTradingSession.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the sheet at once with only static labels, then fetches the order detail by account
     * number and order id and fills in values when the request succeeds. Nothing here fills values
     * on failure, so the sheet then keeps only its labels.
     */
    public static void showOrderDetailDialog(Context context, String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_placed_order_detail_info_bottom, null);
        builder.setView(dialogView);

        StringBinder.bind("jf_string_order_detail", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_title));
        StringBinder.bind("jf_string_order_detail", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_stock_order_detail));
        StringBinder.bind("jf_string_account_type", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_stock_account_type));
        StringBinder.bind("jf_string_place_order_num", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_stock_order_id));
        StringBinder.bind("jf_string_oder_type", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_stock_order_type));
        StringBinder.bind("jf_string_place_action", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_stock_place_action));
        StringBinder.bind("jf_string_palce_order_price", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_stock_order_price));
        StringBinder.bind("jf_string_done_price", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_stock_order_value));
        StringBinder.bind("jf_string_num", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_stock_order_num));
        StringBinder.bind("jf_string_e_data", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_stock_order_time));
        StringBinder.bind("jf_string_sc", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_stock_order_currency));
        StringBinder.bind("jf_string_order_status", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_stock_order_status));
        StringBinder.bind("jf_string_trigger_price", dialogView.findViewById(R.id.jf_tv_trigger_price_title));
        StringBinder.bind("jf_string_trigger_condition", dialogView.findViewById(R.id.jf_tv_trigger_condition_title));
        StringBinder.bind("jf_string_order_history_title", (TextView) dialogView.findViewById(R.id.jf_tv_order_process_order_history_title));
        StringBinder.bind("jf_string_time", (TextView) dialogView.findViewById(R.id.jf_tv_order_process_order_history_time));
        StringBinder.bind("jf_string_num_price", (TextView) dialogView.findViewById(R.id.jf_tv_order_process_order_history_num_price));
        // This label is set directly rather than through StringBinder. The history section sets
        // the same key again when there are records.
        TextView tvHistoryStatus = dialogView.findViewById(R.id.jf_tv_order_process_order_history_status);
        tvHistoryStatus.setText(LocalizedStrings.getInstance().getString("jf_string_status"));


        AlertDialog dialog = builder.create();
        // The sheet is shown before the request is sent, so the user sees the frame while data
        // loads; every lookup in the callback targets this already-shown view.
        showBottomDialog(dialog, context);

        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The account number comes from the shared ApiClient.account, which therefore has to be
        // loaded before this dialog opens.
        BondApi api = ApiClient.createService(BondApi.class);
        api.getOrderDetail(ApiClient.account.getAccountNo(), orderId).enqueue(new ResultCallback<OrderDetailsData>() {

            @Override
            public void onSuccess(OrderDetailsData orderDetailsData) {
                super.onSuccess(orderDetailsData);
                // All main fields share one try block: the first exception, such as a price that
                // does not parse, silently skips every field after it. The history block that
                // follows still runs.
                try {
                    TextView orderCode = dialogView.findViewById(R.id.jf_dialog_tv_stock_symbol);
                    orderCode.setText(orderDetailsData.getStockName() + "(" + orderDetailsData.getSymbol() + ")");
                    TextView orderAccount = dialogView.findViewById(R.id.jf_dialog_tv_stock_account_type_value);
                    orderAccount.setText(String.format(LocalizedStrings.getInstance().getString("jf_string_account_type_panda"), ApiClient.account.getAccountNo()));
                    TextView orderNum = dialogView.findViewById(R.id.jf_dialog_tv_order_num_value);
                    orderNum.setText(orderDetailsData.getOrderId());
                    dialogView.findViewById(R.id.jf_iv_copy).setOnClickListener(v -> {
                        // 复制订单号
                        String copyOrderId = orderDetailsData.getOrderId();
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("orderId", copyOrderId);
                        clipboard.setPrimaryClip(clip);
                        android.widget.Toast.makeText(context, LocalizedStrings.getInstance().getString("jf_string_copy_success"), android.widget.Toast.LENGTH_SHORT).show();
                    });
                    TextView orderType = dialogView.findViewById(R.id.jf_dialog_tv_stock_order_type_value);
                    orderType.setText(orderDetailsData.getOrderTypeText(context));

                    TextView placeAction = dialogView.findViewById(R.id.jf_tv_place_order_action);
                    placeAction.setText(orderDetailsData.getSideText(context));
                    // The color depends on the side and on the user's color-scheme setting; see
                    // getOrderSideColor.
                    placeAction.setTextColor(getOrderSideColor(orderDetailsData.getSide()));

                    // Both flags come from the fetched order type. Trailing stops (TSLPAMT,
                    // TSLPPCT) also count as stop orders, so the trigger rows below end up shown
                    // only for LIT and MIT.
                    boolean isStopOrder = isStopOrderType(orderDetailsData);
                    boolean isTrailingStop = isTrailingStopOrder(orderDetailsData);

                    // 创建一个临时的 PlaceOrderData 对象用于显示
                    PlaceOrderData orderInfo = toOrderInfo(orderDetailsData);

                    TextView tvOrderPrice = dialogView.findViewById(R.id.jf_tv_order_price);
                    String orderTypeVal = orderDetailsData.getOrderType();
                    // Conditional codes show the market label, including any price offset that
                    // toOrderInfo carried over. Other types show the limit price parsed from the
                    // response.
                    if (isConditionalOrderCode(orderTypeVal)) {
                        tvOrderPrice.setText(formatMarketPriceLabel(orderInfo));
                    } else {
                        // A price that does not parse throws here and skips every later field in
                        // this block.
                        tvOrderPrice.setText(AppUtils.formatPrice(Double.parseDouble(orderDetailsData.getPrice())));
                    }

                    // 成交价格
                    TextView tvOrderPriceDeal = dialogView.findViewById(R.id.jf_tv_order_price_deal);
                    // The executed price is formatted as returned. The total below multiplies it
                    // by the executed quantity, e.g. 10.5 × 200 = 2100.0, rather than by the
                    // ordered quantity shown next.
                    tvOrderPriceDeal.setText(AppUtils.formatPrice(Double.parseDouble(orderDetailsData.getExecutedPrice())));
                    // 总成交金额 = 成交价格 * 成交数量
                    double totalDealAmount = Double.parseDouble(orderDetailsData.getExecutedPrice()) * Double.parseDouble(orderDetailsData.getExecutedQuantity());
                    TextView tvOrderTotal = dialogView.findViewById(R.id.jf_tv_order_executed_amount);
                    tvOrderTotal.setText(AppUtils.formatPrice(totalDealAmount));
                    TextView tvOrderNum = dialogView.findViewById(R.id.jf_tv_order_num);
                    // The ordered quantity is shown as the raw response string, without number
                    // formatting.
                    tvOrderNum.setText(orderDetailsData.getQuantity());
                    TextView tvOrderStatus = dialogView.findViewById(R.id.jf_tv_order_status);
                    tvOrderStatus.setText(orderDetailsData.getStatusText(context));
                    dialogView.findViewById(R.id.jf_iv_copy).setOnClickListener(v -> {
                        // 复制订单号
                        String copyOrderId = orderDetailsData.getOrderId();
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("JFOrderId", copyOrderId);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, LocalizedStrings.getInstance().getString("jf_string_copy_success"), Toast.LENGTH_SHORT).show();
                    });

                    TextView tvCurrency = dialogView.findViewById(R.id.jf_tv_order_detail_info_currency);
                    tvCurrency.setText(orderDetailsData.getCurrency());

                    // Tracking rows are bound for every order; bindTrackingFields hides them
                    // unless the type is a trailing stop.
                    bindTrackingFields(dialogView, orderInfo);

                    // LIT and MIT get a trigger price and a condition line. Trailing stops and
                    // every other type hide both rows, because passing false to bindTriggerFields
                    // sets them to GONE.
                    if (isStopOrder && !isTrailingStop) {
                        String monitorPrice = formatMonitorPrice(orderInfo);
                        String conditionalArrival = formatConditionalArrival(orderInfo);
                        bindTriggerFields(dialogView, true, monitorPrice, conditionalArrival);
                    } else {
                        bindTriggerFields(dialogView, false, null, null);
                    }

                    View layTriggerStatus = dialogView.findViewById(R.id.jf_layout_trigger_status);
                    if (layTriggerStatus != null) {
                        String triggerStatus = orderInfo.getTriggerStatus();
                        // Visible only for stop or trailing orders that report a non-empty trigger
                        // status. The status string is shown as returned, without localization.
                        boolean shouldShow = (isStopOrder || isTrailingStop) &&
                                (triggerStatus != null && !triggerStatus.isEmpty());

                        layTriggerStatus.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                        if (shouldShow && triggerStatus != null && !triggerStatus.isEmpty()) {
                            TextView tvTriggerStatusValue = dialogView.findViewById(R.id.jf_tv_trigger_status_value);
                            if (tvTriggerStatusValue != null) {
                                tvTriggerStatusValue.setText(triggerStatus);
                            }
                        }
                    }


                    TextView tvOrderTimeForceType = dialogView.findViewById(R.id.jf_tv_order_time_force_type);
                    // The time-in-force text is built with the dialog view's context rather than
                    // the caller's.
                    Context itemContext = dialogView.getContext();
                    tvOrderTimeForceType.setText(orderDetailsData.getTimeInForceText(itemContext));
                } catch (Exception e) {
                }
                // History rows are rendered in a separate try block. A failure in the main fields
                // above therefore does not hide them, and a failure here leaves those fields as
                // they are.
                try {
                    TradeRecord[] tradeHistories = orderDetailsData.getHistory();
                    // Null or empty history leaves the history section at whatever visibility the
                    // layout gives it.
                    if (tradeHistories != null && tradeHistories.length > 0) {
                        // 显示历史订单区域
                        View layOrderHistory = dialogView.findViewById(R.id.jf_ly_order_process_order_history);
                        layOrderHistory.setVisibility(View.VISIBLE);

                        TextView historyTitle = dialogView.findViewById(R.id.jf_tv_order_process_order_history_title);
                        if (historyTitle != null) {
                            historyTitle.setText(LocalizedStrings.getInstance().getString("jf_string_order_history_title"));
                        }

                        TextView tvTime = dialogView.findViewById(R.id.jf_tv_order_process_order_history_time);
                        if (tvTime != null) {
                            tvTime.setText(LocalizedStrings.getInstance().getString("jf_string_time"));
                        }

                        TextView tvNumPrice = dialogView.findViewById(R.id.jf_tv_order_process_order_history_num_price);
                        if (tvNumPrice != null) {
                            tvNumPrice.setText(LocalizedStrings.getInstance().getString("jf_string_num_price"));
                        }

                        TextView tvStatus = dialogView.findViewById(R.id.jf_tv_order_process_order_history_status);
                        if (tvStatus != null) {
                            tvStatus.setText(LocalizedStrings.getInstance().getString("jf_string_status"));
                        }


                        LinearLayout layHistoryList = dialogView.findViewById(R.id.jf_ly_order_history_list);
                        if (layHistoryList != null) {
                            // Clearing first keeps rows from piling up if this section is filled
                            // again on the same view.
                            layHistoryList.removeAllViews();

                            // 添加历史记录项
                            LayoutInflater inflater = LayoutInflater.from(context);
                            for (TradeRecord history : tradeHistories) {
                                // Inflated with the list as parent but not attached, so the item
                                // keeps its layout params; it is added explicitly at the end of
                                // the loop.
                                View historyItemView = inflater.inflate(R.layout.layout_jf_order_history_item, layHistoryList, false);

                                // 设置数据（时间戳单位为秒）
                                String timeStamp = history.getTime();
                                try {
                                    // 使用Date对象来格式化日期和时间
                                    long timestamp = Long.parseLong(timeStamp) * 1000L;
                                    java.util.Date date = new java.util.Date(timestamp);

                                    // 使用SimpleDateFormat来获取日期部分
                                    java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
                                    // The date pattern uses the device's default locale. Both
                                    // formats use the device's default time zone.
                                    String datePart = dateFormat.format(date);
                                    TextView tvDate = historyItemView.findViewById(R.id.jf_order_detail_history_item_time);
                                    tvDate.setText(datePart);

                                    // 使用SimpleDateFormat来获取时间部分
                                    java.text.DateFormat timeFormat = new java.text.SimpleDateFormat("HH:mm:ss");
                                    String timePart = timeFormat.format(date);
                                    TextView tvTimeZone = historyItemView.findViewById(R.id.jf_order_detail_history_item_time_zone);
                                    tvTimeZone.setText(timePart);

                                } catch (Exception e) {

                                }

                                TextView tvNum = historyItemView.findViewById(R.id.jf_order_detail_history_item_num);
                                tvNum.setText(history.getQuantity());

                                TextView tvPrice = historyItemView.findViewById(R.id.jf_order_detail_history_item_price);
                                // Unlike the time, the price parse has no guard inside the loop. A
                                // bad price throws to the outer catch, which stops adding the
                                // remaining rows.
                                tvPrice.setText(AppUtils.formatPrice(Double.parseDouble(history.getPrice())));

                                TextView tvItemStatus = historyItemView.findViewById(R.id.jf_order_detail_history_item_status);
                                // Status text comes from each record's own description method,
                                // called with the caller's context.
                                tvItemStatus.setText(history.getStatusDescription(context));

                                layHistoryList.addView(historyItemView);
                            }
                        }
                    }

                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Shows a small undimmed menu next to the anchor with edit and delete entries. Unlike the
     * other dialogs it skips showBottomDialog and is positioned by hand.
     */
    public static void showChannelActionMenu(Context context, android.view.View anchorView, Runnable onEdit, Runnable onDelete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View menuView = View.inflate(context, R.layout.dialog_jf_channel_action, null);
        builder.setView(menuView);

        final AlertDialog dialog = builder.create();
        dialog.show();
        StringBinder.bind("jf_string_edit_channel_name", menuView.findViewById(R.id.jf_tv_channel_action_edit));
        StringBinder.bind("jf_string_delete_channel", menuView.findViewById(R.id.jf_tv_channel_action_delete));
        // 设置点击事件
        menuView.findViewById(R.id.jf_ly_channel_action_edit).setOnClickListener(v -> {
            // The callback runs before dismiss, so any dialog it opens is created while this menu
            // is still on screen.
            onEdit.run();
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        menuView.findViewById(R.id.jf_ly_channel_action_delete).setOnClickListener(v -> {
            onDelete.run();
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 去除背景遮罩
            params.dimAmount = 0f;
            window.setAttributes(params);

            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // 计算和调整位置
            int[] location = new int[2];
            // These are the screen coordinates of the anchor's top-left corner. With TOP|START
            // gravity, x and y are offsets from the screen's top-left, so the menu starts 16 px
            // right of the anchor's left edge, at its vertical middle. Example: an anchor at (100,
            // 400) with height 60 gives (116, 430).
            anchorView.getLocationOnScreen(location);

            params.x = location[0] + 16;
            params.y = location[1] + anchorView.getHeight() / 2;
            params.gravity = Gravity.TOP | Gravity.START;
            // The attributes are set a second time because the position fields were changed after
            // the first call.
            window.setAttributes(params);
        }
    }

    /**
     * Calls the delete endpoint for the given channel index. Only on success does it dismiss the
     * dialog, run the callback and show the success toast. The click is tracked right away, before
     * the request returns.
     */
    @SensorsDataInstrumented
    public static void deleteChannel(int index, AlertDialog dialog, Runnable callback, Context context, View v) {
        BondApi api = ApiClient.createService(BondApi.class);
        api.deleteChannel(index).enqueue(new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {

                dialog.dismiss();
                callback.run();
                ToastHelper.show("jf_string_channel_delete_success", context, 0);
            }
        });

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives the name typed in showChannelEditDialog, which calls it only with a non-empty
     * string.
     */
    public interface ChannelNameListener {
        void onChannelNameEntered(String channelName);
    }

    /**
     * Fills a month picker whose index 0 is the first allowed month. In the current year the list
     * starts at currentMonth (0-based), or one month later when canUseCurrentYear is false; other
     * years list all twelve months. selectedMonth is read as a 0-based month and mapped to an
     * index.
     */
    public static void setupMonthPicker(NumberPicker monthPicker, int selectedYear, int selectedMonth, int currentYear, int currentMonth, boolean canUseCurrentYear) {
        if (selectedYear == currentYear) {
            // 当前年的月份设置
            int startMonth = currentMonth;
            if (!canUseCurrentYear) {
                startMonth += 1; // 跳过本月
            }

            // Example: currentMonth 4 with canUseCurrentYear true gives eight entries labelled 5
            // to 12, max index 7; with false, startMonth is 5 and there are seven entries labelled
            // 6 to 12. A startMonth of 12 would give an empty array, which showCustomDatePicker
            // avoids by forcing the next year.
            String[] months = new String[12 - startMonth]; // 只显示可选月份
            for (int i = 0; i < months.length; i++) {
                months[i] = (startMonth + i + 1) + getTimeUnitSuffix("month");
            }

            monthPicker.setMinValue(0);
            monthPicker.setMaxValue(11 - startMonth);
            monthPicker.setDisplayedValues(months);

            // 设置默认选择
            if (selectedMonth < startMonth) {
                monthPicker.setValue(0); // 默认选择开始月份
            } else {
                monthPicker.setValue(selectedMonth - startMonth);
            }
        } else {
            // 非当前年，显示所有12个月
            String[] months = new String[12];
            for (int i = 0; i < months.length; i++) {
                months[i] = (i + 1) + getTimeUnitSuffix("month");
            }

            monthPicker.setMinValue(0);
            monthPicker.setMaxValue(11);
            monthPicker.setDisplayedValues(months);
            // Values outside 0 to 11 fall back to index 0, the first month.
            if (selectedMonth < 0 || selectedMonth > 11) {
                monthPicker.setValue(0); // 默认选择开始月份
            } else {
                monthPicker.setValue(selectedMonth);
            }


        }

        // 确保不循环滚动
        monthPicker.setWrapSelectorWheel(false);
    }

    /**
     * selectedMonth is 1-based here while currentMonth is 0-based, which is why the current-month
     * test compares against currentMonth + 1. In the current month, days start from tomorrow; in
     * any other month they start from the 1st.
     */
    public static void setupDayPicker(NumberPicker dayPicker, int selectedYear, int selectedMonth, int currentYear, int currentMonth, int currentDay) {
        // 获取选中月份的最大天数
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, so one is subtracted. The day is set to 1 so that
        // getActualMaximum reflects the target month instead of rolling over from today's day,
        // e.g. a leap-year February gives 29.
        cal.set(selectedYear, selectedMonth - 1, 1);
        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        int startDay = 1; // 默认从1号开始

        // 只有在当前年月的情况下，才从明天开始
        if (selectedYear == currentYear && selectedMonth == currentMonth + 1) {
            startDay = currentDay + 1; // 从明天开始
        }

        // On the last day of a month, tomorrow lies past the month's end, so the list is clamped
        // to that last day. showCustomDatePicker moves on to the next month in this case before
        // calling here.
        if (startDay > maxDay) {
            startDay = maxDay;
        }

        String unit_day = getTimeUnitSuffix("day");

        // Example: the 10th of a 30-day month gives startDay 11 and twenty entries labelled 11 to
        // 30, max index 19. A single allowed day uses a two-entry array with max index 0, since
        // NumberPicker accepts a displayed array longer than its range.
        if ((maxDay - startDay + 1) == 1) {
            String[] days = {startDay + unit_day, ""}; // 当只有一项时，添加一个空值以确保 NumberPicker 正常显示
            dayPicker.setMinValue(0);
            dayPicker.setMaxValue(0);
            dayPicker.setDisplayedValues(days);
        } else {
            // 构建日期数组
            String[] days = new String[maxDay - startDay + 1];
            for (int i = 0; i < days.length; i++) {
                days[i] = (startDay + i) + unit_day;
            }

            dayPicker.setMinValue(0);
            dayPicker.setMaxValue(maxDay - startDay);
            dayPicker.setDisplayedValues(days);
        }

        // 设置默认选择为可用日期的第一个
        dayPicker.setValue(0);

        // 确保不循环滚动
        dayPicker.setWrapSelectorWheel(false);
    }

    /**
     * Returns the suffix for "year", "month" or "day": Chinese characters when the app language is
     * "zh-cn" or "zh-hk", otherwise a single capital letter. Any other unit returns an empty
     * string.
     */
    public static String getTimeUnitSuffix(String unit) {
        String language = AppUtils.getLanguage();
        boolean isZh = "zh-cn".equals(language) || "zh-hk".equals(language);
        String suffix = "";

        switch (unit) {
            case "year":
                suffix = isZh ? "年" : "Y";
                break;
            case "month":
                suffix = isZh ? "月" : "M";
                break;
            case "day":
                suffix = isZh ? "日" : "D";
                break;
        }

        return suffix;
    }

    /**
     * month is 1-based and day is the real day of the month; both are read back from a Calendar
     * after validation.
     */
    public interface DateSelectListener {
        void onDateSelected(int year, int month, int day);
    }

    /**
     * Opens a year/month/day picker for a date no earlier than tomorrow. The pickers hold indexes,
     * not values: the year index is an offset from this year, and the month and day indexes are
     * offsets from the first allowed month and day. Those starting points depend on whether the
     * current year and month are selected. Listeners rebuild the month and day lists on change,
     * and confirm converts indexes back and validates the result before calling the listener.
     */
    public static AlertDialog showCustomDatePicker(Context context, DateSelectListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_custom_date_picker, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);

        // 设置标题
        TextView titleView = dialogView.findViewById(R.id.jf_dialog_title);
        if (titleView != null) {
            StringBinder.bind("jf_string_select_expire_date", titleView);
        }

        // 获取当前日期
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH); // 月份从0开始
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 今天不是当月最后一天时，本月仍可选
        boolean canUseCurrentYear = currentDay < calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 计算开始年份和月份（如果当前日是最后一天，则从下个月开始）
        int startYear;
        int startMonth;
        // On the last day of a month the start moves one month on. calendar.add also rolls the
        // year, so the last day of December starts at January of next year, with year index 1.
        if (!canUseCurrentYear) {
            calendar.add(Calendar.MONTH, 1);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
        } else {
            startYear = currentYear;
            startMonth = currentMonth;
        }

        // 找到年份和月份选择器
        NumberPicker yearPicker = dialogView.findViewById(R.id.jf_year_picker);
        NumberPicker monthPicker = dialogView.findViewById(R.id.jf_month_picker);
        NumberPicker dayPicker = dialogView.findViewById(R.id.jf_day_picker);

        // The selection-divider height can only be set on API 29 and above; older devices keep the
        // default divider.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            yearPicker.setSelectionDividerHeight(0);
            monthPicker.setSelectionDividerHeight(0);
            dayPicker.setSelectionDividerHeight(0);
        }

        // 设置年份选择器范围：当前年起共11年
        String[] yearValues = new String[11];
        // Eleven years are offered, from index 0 (this year) to index 10 (ten years on).
        for (int i = 0; i <= 10; i++) {
            yearValues[i] = (currentYear + i) + getTimeUnitSuffix("year");
        }
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(10);
        // Index 0 normally, or 1 when the start moved into next year.
        yearPicker.setValue(startYear - currentYear);
        yearPicker.setDisplayedValues(yearValues);
        yearPicker.setWrapSelectorWheel(false); // 禁用循环滚动

        // 智能设置月份选择器 - 根据当前年份动态设置
        setupMonthPicker(monthPicker, startYear, startMonth, currentYear, currentMonth, canUseCurrentYear);

        // 智能设置日期选择器 - 根据当前年月动态设置
        setupDayPicker(dayPicker, startYear, startMonth + 1, currentYear, currentMonth, currentDay);

        // 添加监听器以动态更新月份和日期选择器
        NumberPicker.OnValueChangeListener yearChangeListener = (picker, oldVal, newVal) -> {
            // 年份变化时更新月份和日期选择器
            int selectedYear = currentYear + newVal;
            // 12 月最后一天时今年已无可选月份，回到下一年
            if (selectedYear == currentYear && !canUseCurrentYear && currentMonth == 11) {
                // On the last day of December the current year has no selectable months
                // (startMonth would be 12), so scrolling back to index 0 is forced to index 1.
                picker.setValue(1);
                selectedYear = currentYear + 1;
            }
            // The current month index is passed as the selected month. The new list keeps that
            // index when it is in range and otherwise falls back to index 0.
            int monthPickerValue = monthPicker.getValue();

            setupMonthPicker(monthPicker, selectedYear, monthPickerValue, currentYear, currentMonth, canUseCurrentYear);

            // 获取更新后的月份值
            int updatedMonth;
            // Converts the rebuilt month index back to a 1-based month for setupDayPicker.
            // Example: currentMonth 4, canUseCurrentYear true and index 2 give 4 + 2 + 1 = 7.
            if (selectedYear == currentYear) {
                // 当前年，计算实际月份
                int monthOffset = canUseCurrentYear ? currentMonth : currentMonth + 1;
                updatedMonth = monthOffset + monthPicker.getValue() + 1;
            } else {
                // 非当前年，直接使用选择器值
                updatedMonth = monthPicker.getValue() + 1;
            }

            // The day list is always rebuilt starting at index 0, so changing the year resets the
            // day selection.
            setupDayPicker(dayPicker, selectedYear, updatedMonth, currentYear, currentMonth, currentDay);
        };

        yearPicker.setOnValueChangedListener(yearChangeListener);

        // 月份变化时更新日期选择器
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Same index-to-month conversion as in the year listener, using the new month index;
            // in a later year, index 0 is month 1.
            int selectedYear = currentYear + yearPicker.getValue();
            int monthValue;

            if (selectedYear == currentYear) {
                // 当前年，计算实际月份
                int monthOffset = canUseCurrentYear ? currentMonth : currentMonth + 1;
                monthValue = monthOffset + newVal + 1; // +1因为NumberPicker值从0开始
            } else {
                // 非当前年，直接使用选择器值+1
                monthValue = newVal + 1;
            }

            setupDayPicker(dayPicker, selectedYear, monthValue, currentYear, currentMonth, currentDay);
        });

        // 关闭按钮
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });

        // 确认按钮
        Button btnConfirm = dialogView.findViewById(R.id.jf_dialog_confirm_button);
        ButtonLocalizer.localize("jf_string_confirm", btnConfirm);
        // Reads all three indexes and rebuilds a real date, checking it against tomorrow before
        // the dialog closes. An invalid pick only shows a toast and leaves the dialog open.
        btnConfirm.setOnClickListener(v -> {
            // 获取选择的日期值
            int yearPickerValue = yearPicker.getValue();
            int monthPickerValue = monthPicker.getValue();
            int dayValue = dayPicker.getValue();

            int selectedYear = currentYear + yearPickerValue;

            // 计算实际月份（从0开始）
            int actualMonth = monthPickerValue;
            // In the current year the month index is shifted by the first allowed month to give a
            // 0-based Calendar month; other years use the index directly.
            if (selectedYear == currentYear) {
                // 当前年，根据当前日期是否是当月最后一天决定开始月份
                actualMonth += canUseCurrentYear ? currentMonth : currentMonth + 1;
            }

            // 计算实际日期
            int actualDay;
            // Only the current month starts its days at tomorrow. Example: today the 10th of month
            // 2 (0-based), with month index 0 and day index 4, gives month 2 and day 10 + 1 + 4 =
            // 15.
            if (selectedYear == currentYear && actualMonth == currentMonth) {
                // 当前年和当前月，日期从当前日+1开始
                actualDay = currentDay + 1 + dayValue;
            } else {
                // 其他情况，日期从1开始
                actualDay = dayValue + 1;
            }

            // 创建选定日期的 Calendar 对象
            Calendar selectedCal = Calendar.getInstance();
            // set() keeps today's time of day. Calendar is lenient by default, so any overflow
            // rolls into the next month instead of throwing, and the fields read back below
            // reflect the rolled date.
            selectedCal.set(selectedYear, actualMonth, actualDay);

            // 获取所有日期部分
            int year = selectedCal.get(Calendar.YEAR);
            int month = selectedCal.get(Calendar.MONTH) + 1; // Calendar.MONTH 从 0 开始，所以需要 +1
            int day = selectedCal.get(Calendar.DAY_OF_MONTH);

            // 获取明天的日期
            Calendar tomorrow = Calendar.getInstance();
            // Tomorrow at midnight is the lower bound. A selection of tomorrow still carries the
            // current time of day, so it is not before this bound and passes.
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            // 设置时间为午夜，以便只比较日期而不考虑时间部分
            tomorrow.set(Calendar.HOUR_OF_DAY, 0);
            tomorrow.set(Calendar.MINUTE, 0);
            tomorrow.set(Calendar.SECOND, 0);
            tomorrow.set(Calendar.MILLISECOND, 0);

            // 验证选择的日期是否至少是明天
            if (selectedCal.before(tomorrow)) {
                ToastHelper.show("jf_string_date_cannot_earlier_than_today", context, 0);
            } else {
                // The listener receives a 1-based month; with a null listener the dialog just
                // closes.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDateSelected(year, month, day);
                }
            }
        });

        return dialog;
    }

    /**
     * Warns before a long-term order unless the don't-remind preference is already true. In that
     * case onConfirm runs at once and null is returned, so callers must accept a null dialog.
     * Close and cancel only dismiss.
     */
    public static AlertDialog showLongTermRiskWarning(Context context, Runnable onCancel, Runnable onConfirm) {
        if (AppConfig.preferences.getBoolean("key_long_term_order_risk_warning_dont_remind", false)) {
            if (onConfirm != null) {
                onConfirm.run();
            }
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_long_term_order_risk_warning, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);
        TextView tvTitle = dialogView.findViewById(R.id.jf_dialog_tv_title);
        if (tvTitle != null) {
            StringBinder.bind("jf_string_long_term_order_risk_warning_title", tvTitle);
        }


        TextView tvContentHeader = dialogView.findViewById(R.id.jf_dialog_tv_content_header);
        if (tvContentHeader != null) {
            StringBinder.bind("jf_string_long_term_order_risk_warning_header", tvContentHeader);
        }

        TextView tvContent1 = dialogView.findViewById(R.id.jf_dialog_tv_content_1);
        if (tvContent1 != null) {
            StringBinder.bind("jf_string_long_term_order_risk_warning_content_1", tvContent1);
        }

        TextView tvContent2 = dialogView.findViewById(R.id.jf_dialog_tv_content_2);
        if (tvContent2 != null) {
            StringBinder.bind("jf_string_long_term_order_risk_warning_content_2", tvContent2);
        }

        TextView tvContent3 = dialogView.findViewById(R.id.jf_dialog_tv_content_3);
        if (tvContent3 != null) {
            StringBinder.bind("jf_string_long_term_order_risk_warning_content_3", tvContent3);
        }

        CheckBox checkboxDontRemind = dialogView.findViewById(R.id.jf_checkbox_dont_remind);
        TextView tvCheckboxText = dialogView.findViewById(R.id.jf_tv_checkbox_dont_remind_text);
        if (tvCheckboxText != null) {
            StringBinder.bind("jf_string_long_term_order_risk_warning_dont_remind", tvCheckboxText);
        }
        // 关闭按钮
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 取消按钮
        Button btnCancel = dialogView.findViewById(R.id.jf_dialog_cancel_button);
        ButtonLocalizer.localize("jf_string_canel", btnCancel);
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 确认按钮
        Button btnConfirm = dialogView.findViewById(R.id.jf_dialog_ok_button);
        ButtonLocalizer.localize("jf_string_confirm", btnConfirm);
        btnConfirm.setOnClickListener(v -> {
            // The don't-remind flag is saved only when the box is ticked at confirm time; closing
            // or cancelling never saves it.
            if (checkboxDontRemind.isChecked()) {
                AppConfig.saveBoolean("key_long_term_order_risk_warning_dont_remind", true);
            }

            dialog.dismiss();
            if (onConfirm != null) {
                onConfirm.run();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        return dialog;
    }

    /**
     * Same flow as showLongTermRiskWarning but with its own preference key. No texts are bound
     * here, so the labels are whatever the layout holds.
     */
    public static AlertDialog showMarketOrderRiskWarning(Context context, Runnable onCancel, Runnable onConfirm) {
        if (AppConfig.preferences.getBoolean("key_market_order_risk_warning_dont_remind", false)) {
            if (onConfirm != null) {
                onConfirm.run();
            }
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_market_order_risk_warning, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);

        CheckBox checkboxDontRemind = dialogView.findViewById(R.id.jf_checkbox_dont_remind);

        // 关闭按钮
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 取消按钮
        Button btnCancel = dialogView.findViewById(R.id.jf_dialog_cancel_button);
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 确认按钮
        Button btnConfirm = dialogView.findViewById(R.id.jf_dialog_ok_button);
        btnConfirm.setOnClickListener(v -> {
            if (checkboxDontRemind.isChecked()) {
                AppConfig.saveBoolean("key_market_order_risk_warning_dont_remind", true);
            }

            dialog.dismiss();
            if (onConfirm != null) {
                onConfirm.run();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        return dialog;
    }

    /**
     * Shown every time, with no don't-remind preference. Cancel runs onCancel after dismissing,
     * the close icon only dismisses, and confirm runs onConfirm.
     */
    public static AlertDialog showConditionalRiskWarning(Context context, Runnable onCancel, Runnable onConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_conditional_order_risk_warning, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);


        // 关闭按钮
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 取消按钮
        Button btnCancel = dialogView.findViewById(R.id.jf_dialog_cancel_button);
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (onCancel != null) {
                onCancel.run();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 确认按钮
        Button btnConfirm = dialogView.findViewById(R.id.jf_dialog_ok_button);
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (onConfirm != null) {
                onConfirm.run();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        return dialog;
    }

    /**
     * Asks for the trading password in a bottom sheet on the current activity and reports the
     * trimmed input through the listener. The fingerprint entry appears only when strong
     * biometrics can authenticate, and it leads to showPasswordPad instead.
     */
    @SuppressLint("RestrictedApi")
    public static AlertDialog showPasswordBottomDialog(OrderDialogs.PasswordListener listener) {
        Context context = AppUtils.getCurrentActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_password_bottom_new, null);
        StringBinder.bind("jf_string_input_pass_title", (TextView) dialogView.findViewById(R.id.jf_dialog_tv_title));
        EditText etPasswordInput = dialogView.findViewById(R.id.jf_password_input_view);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // Once the window is shown, the field takes focus and the keyboard request is posted 100
        // ms later.
        dialog.setOnShowListener(d -> {
            etPasswordInput.requestFocus();
            etPasswordInput.postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etPasswordInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        });
        showBottomDialog(dialog, context);

        TextView btnCancel = dialogView.findViewById(R.id.jf_dialog_cancel_button);
        StringBinder.bind("jf_string_canel", btnCancel);
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onPasswordCancelled();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        TextView btnConfirm = dialogView.findViewById(R.id.jf_dialog_ok_button);
        StringBinder.bind("jf_string_confirm", btnConfirm);
        btnConfirm.setOnClickListener(v -> {
            // The listener gets the password before the keyboard is hidden and the dialog closed.
            // An empty string is passed on as is.
            String password = etPasswordInput.getText().toString().trim();
            etPasswordInput.clearFocus();
            listener.onPasswordSubmitted(password);
            InputMethodManager imm2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm2 != null) {
                imm2.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
            }
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A back press or an outside touch cancels and reports onPasswordCancelled. The buttons
        // use dismiss(), which does not fire this listener, so the cancel button reports the
        // cancellation itself and the confirm path does not.
        dialog.setOnCancelListener(dialogInterface -> listener.onPasswordCancelled());

        // 指纹识别按钮 (根据设备是否支持显示，并按当前状态设置文字)
        TextView tvFinger = dialogView.findViewById(R.id.jf_dialog_tv_password_auth_finger_id);
        BiometricManager biometricManager = BiometricManager.from(AppUtils.getCurrentActivity());
        // The entry needs BIOMETRIC_SUCCESS for BIOMETRIC_STRONG; any other status hides it.
        boolean isFingerprintSupported = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
        tvFinger.setVisibility(isFingerprintSupported ? View.VISIBLE : View.GONE);

        StringBuilder fingerprintTextBuilder = new StringBuilder();
        // The label is "close" or "enable", chosen from the current preference, followed by the
        // fingerprint setting text.
        boolean isFingerprintEnabled = AppConfig.preferences.getBoolean("key_setting_fingerprint_id", false);
        fingerprintTextBuilder.append(isFingerprintEnabled ? LocalizedStrings.getInstance().getString("jf_string_close") : LocalizedStrings.getInstance().getString("jf_string_enable"));
        fingerprintTextBuilder.append(LocalizedStrings.getInstance().getString("jf_string_setting_fingerid"));
        tvFinger.setText(fingerprintTextBuilder.toString());

        tvFinger.setOnClickListener(v -> {
            // Switching to the password pad closes this sheet with dismiss(), which does not fire
            // the cancel listener, so the PasswordListener receives no callback on this path.
            dialog.dismiss();
            OrderDialogs.showPasswordPad();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        return dialog;
    }

    // 校验交易密码以开启/关闭指纹
    public static AlertDialog showPasswordPad() {
        // Checks the trading password on a digit pad in order to flip the fingerprint setting. The
        // description names the action that will happen: close when the preference is true, enable
        // when it is false. The confirm button follows the pad's completeness and hands off to
        // verifyPassword.
        Context context = AppUtils.getCurrentActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_password_pad, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);

        PasswordInputView passwordInputView = dialogView.findViewById(R.id.jf_password_input_view);
        dialogView.findViewById(R.id.jf_iv_back).setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        TextView btnConfirm = dialogView.findViewById(R.id.jf_dialog_ok_button);
        TextView tvDesc = dialogView.findViewById(R.id.jf_dialog_tv_desc);
        String descPrefix = LocalizedStrings.getInstance().getString("jf_string_verify_password_desc_prefix");
        String descSuffix = LocalizedStrings.getInstance().getString("jf_string_verify_password_desc_suffix");
        String actionKey = AppConfig.preferences.getBoolean("key_setting_fingerprint_id", false) ? "jf_string_close" : "jf_string_enable";
        tvDesc.setText(descPrefix + LocalizedStrings.getInstance().getString(actionKey) + descSuffix);

        passwordInputView.setFocusable(true);
        passwordInputView.setFocusableInTouchMode(true);
        // Focus and the keyboard request are posted so they run after the view is laid out.
        passwordInputView.post(() -> {
            passwordInputView.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(passwordInputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // 密码输入完整时才可点击确认
        passwordInputView.setPasswordChangeListener((password, complete) -> {
            // The button's look and enabled state follow the complete flag on every change of the
            // pad.
            btnConfirm.setBackgroundResource(complete ? R.drawable.jf_bg_button_rounded_enable : R.drawable.jf_bg_button_rounded_gray);
            btnConfirm.setTextColor(Color.parseColor(complete ? "#FFFFFF" : "#AFB3B6"));
            btnConfirm.setEnabled(complete);
        });

        btnConfirm.setText(LocalizedStrings.getInstance().getString("jf_string_confirm"));
        btnConfirm.setOnClickListener(v -> verifyPassword(passwordInputView, context, dialogView, dialog, v));

        // 200 ms after opening, the pad is cleared and the keyboard toggled with SHOW_FORCED, on
        // top of the showSoftInput request posted earlier.
        passwordInputView.postDelayed(() -> {
            passwordInputView.clearPassword();
            InputMethodManager imm = (InputMethodManager) AppUtils.getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 200);
        return dialog;
    }

    /**
     * Hides the keyboard and sends the account number along with the password encrypted by
     * RsaCipher. On success it closes the pad, shows a toast built from the state before the
     * change, then stores the inverted fingerprint flag. On failure it clears the pad and shows a
     * failure toast on the UI thread, leaving the pad open.
     */
    @SensorsDataInstrumented
    public static void verifyPassword(PasswordInputView passwordInputView, Context context, View dialogView, AlertDialog dialog, View v) {
        String password = passwordInputView.getPassword();
        passwordInputView.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
        }

        HashMap<String, String> body = new HashMap<>();
        body.put("account_no", ApiClient.account.getAccountNo());
        body.put("password", RsaCipher.encrypt(password));

        BondApi api = ApiClient.createService(BondApi.class);
        api.verifyPassword(body).enqueue(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                dialog.dismiss();
                boolean isFingerprintEnabled = AppConfig.preferences.getBoolean("key_setting_fingerprint_id", false);
                String prefix = LocalizedStrings.getInstance().getString("jf_string_password_verify_success_prefix");
                String suffix = LocalizedStrings.getInstance().getString("jf_string_verify_password_desc_suffix");
                // The action word is read before the flag is flipped, so it describes the change
                // just made: a flag of true gives close.
                String action = LocalizedStrings.getInstance().getString(isFingerprintEnabled ? "jf_string_close" : "jf_string_enable");
                Toast.makeText(context, prefix + action + suffix, Toast.LENGTH_SHORT).show();
                // 切换指纹开关状态
                AppConfig.saveBoolean("key_setting_fingerprint_id", !isFingerprintEnabled);
            }

            @Override
            public void onFailure(Call<JFResponse<Object>> call, Throwable t) {
                super.onFailure(call, t);
                ThreadUtils.runOnUiThread(() -> {
                    passwordInputView.clearPassword();
                    Toast.makeText(context, LocalizedStrings.getInstance().getString("jf_string_auth_failed"), Toast.LENGTH_SHORT).show();
                });
            }
        });

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Localizes both tab labels and both section titles, starts on the normal tab, and switches
     * the option lists and titles on tab clicks. Every view is null-checked, so layouts without
     * some of these ids still work.
     */
    public static void bindOrderTypeTabs(View dialogView) {
        TextView tvTypeNormal = dialogView.findViewById(R.id.jf_tv_order_type_title_normal);
        TextView tvTypeConditional = dialogView.findViewById(R.id.jf_tv_order_type_title_cond);
        View layOptionsNormal = dialogView.findViewById(R.id.jf_ly_order_type_options);
        View layOptionsConditional = dialogView.findViewById(R.id.jf_ly_conditional_order_options);

        TextView tvNormalTitle = dialogView.findViewById(R.id.jf_tv_order_type_title_normal_label);
        TextView tvConditionalTitle = dialogView.findViewById(R.id.jf_tv_order_type_title_conditional_label);

        if (tvTypeNormal != null) {
            StringBinder.bind("jf_string_order_type_normal", tvTypeNormal);
        }

        if (tvTypeConditional != null) {
            StringBinder.bind("jf_string_order_type_conditional", tvTypeConditional);
        }

        if (tvNormalTitle != null) {
            StringBinder.bind("jf_string_order_type_normal", tvNormalTitle);
        }

        if (tvConditionalTitle != null) {
            StringBinder.bind("jf_string_order_type_conditional", tvConditionalTitle);
        }

        selectNormalOrderType(tvTypeNormal, tvTypeConditional, layOptionsNormal, layOptionsConditional, tvNormalTitle, tvConditionalTitle);
        if (tvTypeNormal != null) {
            tvTypeNormal.setOnClickListener(v -> {
                selectNormalOrderType(tvTypeNormal, tvTypeConditional, layOptionsNormal, layOptionsConditional, tvNormalTitle, tvConditionalTitle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        if (tvTypeConditional != null) {
            tvTypeConditional.setOnClickListener(v -> {
                // Mirror of selectNormalOrderType with the two roles swapped.
                styleTabView(tvTypeNormal, false);
                styleTabView(tvTypeConditional, true);
                if (layOptionsNormal != null) {
                    layOptionsNormal.setVisibility(View.GONE);
                }
                if (layOptionsConditional != null) {
                    layOptionsConditional.setVisibility(View.VISIBLE);
                }

                if (tvNormalTitle != null) {
                    tvNormalTitle.setVisibility(View.GONE);
                }
                if (tvConditionalTitle != null) {
                    tvConditionalTitle.setVisibility(View.VISIBLE);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Selects the normal tab: styles it as selected and the other as unselected, shows the normal
     * options and title, and hides the conditional ones. Null views are skipped.
     */
    public static void selectNormalOrderType(TextView tvTypeNormal, TextView tvTypeConditional, View layOptionsNormal, View layOptionsConditional, TextView tvNormalTitle, TextView tvConditionalTitle) {
        styleTabView(tvTypeNormal, true);
        styleTabView(tvTypeConditional, false);
        if (layOptionsNormal != null) {
            layOptionsNormal.setVisibility(View.VISIBLE);
        }
        if (layOptionsConditional != null) {
            layOptionsConditional.setVisibility(View.GONE);
        }

        if (tvNormalTitle != null) {
            tvNormalTitle.setVisibility(View.VISIBLE);
        }
        if (tvConditionalTitle != null) {
            tvConditionalTitle.setVisibility(View.GONE);
        }
    }

    /**
     * A selected tab gets the rounded white background and bold black text; an unselected tab
     * loses the background and uses grey text at normal weight. A null tab is ignored.
     */
    public static void styleTabView(TextView tabView, boolean selected) {
        if (tabView == null) {
            return;
        }
        if (selected) {
            tabView.setBackgroundResource(R.drawable.jf_bg_button_white_30);
            tabView.setTextColor(android.graphics.Color.parseColor("#000000"));
            tabView.setTypeface(null, android.graphics.Typeface.BOLD);
        } else {
            tabView.setBackground(null);
            tabView.setTextColor(android.graphics.Color.parseColor("#82888D"));
            tabView.setTypeface(null, android.graphics.Typeface.NORMAL);
        }
    }

    /**
     * The first parameter is the dialog content view. Auction items are hidden for market "US" and
     * bound otherwise; the limit item calls onLimit for US and onEnhancedLimit elsewhere; the
     * market item always calls onMarket. Each item dismisses the dialog before calling the
     * listener, which may be null. Conditional items are bound last.
     */
    public static void bindStockOrderItems(View context, AlertDialog dialog, OrderTypeListener listener, String tradeFlag, String market) {
        // US：隐藏竞价限价单和竞价市价单
        View itemAuctionLimitOrder = context.findViewById(R.id.jf_item_auction_limit_order);
        if ("US".equals(market)) {
            itemAuctionLimitOrder.setVisibility(View.GONE);
        } else {
            bindOrderTypeItem(itemAuctionLimitOrder, R.mipmap.jf_icon_auction_limit_order, LocalizedStrings.getInstance().getString("jf_string_order_type_auction_limit"), LocalizedStrings.getInstance().getString("jf_string_order_type_auction_limit_desc"), () -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onAuctionLimit();
                }
            });
        }

        View itemAuctionMarketOrder = context.findViewById(R.id.jf_item_auction_market_order);
        if ("US".equals(market)) {
            itemAuctionMarketOrder.setVisibility(View.GONE);
        } else {
            bindOrderTypeItem(itemAuctionMarketOrder, R.mipmap.jf_icon_auction_market_order, LocalizedStrings.getInstance().getString("jf_string_order_type_auction_market"), LocalizedStrings.getInstance().getString("jf_string_order_type_auction_market_desc"), () -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onAuctionMarket();
                }
            });
        }

        // Both branches use the same icon and description; only the title and the callback differ
        // by market.
        View itemLimitOrder = context.findViewById(R.id.jf_item_limit_order);
        int limitIcon;
        String limitTitle;
        String limitDesc;
        Runnable limitOnClick;
        if ("US".equals(market)) {
            // US：限价单
            limitIcon = R.mipmap.jf_icon_limit_order;
            limitTitle = LocalizedStrings.getInstance().getString("jf_string_order_type_xianjia");
            limitDesc = LocalizedStrings.getInstance().getString("jf_string_order_type_limit_desc");
            limitOnClick = () -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onLimit();
                }
            };
        } else {
            // 其他市场：增强限价单
            limitIcon = R.mipmap.jf_icon_limit_order;
            limitTitle = LocalizedStrings.getInstance().getString("jf_string_order_type_enhanced_limit");
            limitDesc = LocalizedStrings.getInstance().getString("jf_string_order_type_limit_desc");
            limitOnClick = () -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onEnhancedLimit();
                }
            };
        }
        bindOrderTypeItem(itemLimitOrder, limitIcon, limitTitle, limitDesc, limitOnClick);

        bindOrderTypeItem(context.findViewById(R.id.jf_item_market_order), R.mipmap.jf_icon_market_order,
                LocalizedStrings.getInstance().getString("jf_string_order_type_shijia"), LocalizedStrings.getInstance().getString("jf_string_order_type_market_desc"), () -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onMarket();
                    }
                });

        bindConditionalOrderItems(context, dialog, listener, tradeFlag);
    }

    /**
     * Binds the four conditional items, then sets visibility by trade direction. "Buy" shows only
     * the conditional buy item, "Sell" only the conditional sell item, and anything else, null
     * included, shows both. Bounce buy and pullback sell are hidden in all three branches, and
     * their clicks only dismiss.
     */
    public static void bindConditionalOrderItems(View context, AlertDialog dialog, OrderTypeListener listener, String tradeFlag) {
        View itemBuyOrder = context.findViewById(R.id.jf_item_conditional_buy_order);
        bindOrderTypeItem(itemBuyOrder, R.mipmap.jf_icon_conditional_buy_order, LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_buy"), LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_buy_desc"), () -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onConditionalBuy();
            }
        });

        View itemSellOrder = context.findViewById(R.id.jf_item_conditional_sell_order);
        bindOrderTypeItem(itemSellOrder, R.mipmap.jf_icon_conditional_sell_order, LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_sell"), LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_sell_desc"), () -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onConditionalSell();
            }
        });

        // 抄底买单和逃顶卖单：点击只关闭弹窗，下面统一隐藏
        View itemBounceBuyOrder = context.findViewById(R.id.jf_item_bounce_buy_order);
        bindOrderTypeItem(itemBounceBuyOrder, R.mipmap.jf_icon_bounce_buy_order, LocalizedStrings.getInstance().getString("jf_string_order_type_bounce_buy"), LocalizedStrings.getInstance().getString("jf_string_order_type_bounce_buy_desc"), () -> {
            dialog.dismiss();
        });

        View itemPullbackSellOrder = context.findViewById(R.id.jf_item_pullback_sell_order);
        bindOrderTypeItem(itemPullbackSellOrder, R.mipmap.jf_icon_pullback_sell_order, LocalizedStrings.getInstance().getString("jf_string_order_type_pullback_sell"), LocalizedStrings.getInstance().getString("jf_string_order_type_pullback_sell_desc"), () -> {
            dialog.dismiss();
        });

        // 根据 tradeFlag 显示或隐藏
        if ("Buy".equals(tradeFlag)) {
            // Buy 情况：只显示条件买单
            itemBuyOrder.setVisibility(View.VISIBLE);
            itemBounceBuyOrder.setVisibility(View.GONE);
            itemSellOrder.setVisibility(View.GONE);
            itemPullbackSellOrder.setVisibility(View.GONE);
        } else if ("Sell".equals(tradeFlag)) {
            // Sell 情况：只显示条件卖单
            itemSellOrder.setVisibility(View.VISIBLE);
            itemPullbackSellOrder.setVisibility(View.GONE);
            itemBuyOrder.setVisibility(View.GONE);
            itemBounceBuyOrder.setVisibility(View.GONE);
        } else {
            // 默认情况：显示条件买单和条件卖单
            itemBuyOrder.setVisibility(View.VISIBLE);
            itemSellOrder.setVisibility(View.VISIBLE);
            itemBounceBuyOrder.setVisibility(View.GONE);
            itemPullbackSellOrder.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the icon, title and description when those child views exist, and installs a click
     * listener that runs onClick (if non-null) and then tracks the click. A null item is skipped
     * entirely, so it gets no listener.
     */
    public static void bindOrderTypeItem(View itemView, int iconResId, String title, String description, Runnable onClick) {
        if (itemView == null) {
            return;
        }

        ImageView icon = itemView.findViewById(R.id.jf_iv_order_type_icon);
        if (icon != null) {
            icon.setImageResource(iconResId);
        }

        TextView tvTitle = itemView.findViewById(R.id.jf_tv_order_type_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }

        TextView tvDescription = itemView.findViewById(R.id.jf_tv_order_type_description);
        if (tvDescription != null) {
            tvDescription.setText(description);
        }

        itemView.setOnClickListener(v -> {
            if (onClick != null) {
                onClick.run();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * The stop set is LIT, MIT and the two trailing types; unlike isConditionalOrderType it leaves
     * out MO and AO.
     */
    public static boolean isStopOrderType(OrderDetailsData orderDetail) {
        String orderType = orderDetail.getOrderType();
        return "LIT".equals(orderType) ||
                "MIT".equals(orderType) ||
                "TSLPAMT".equals(orderType) ||
                "TSLPPCT".equals(orderType);
    }

    /**
     * The trailing subset of the stop set; used together with isStopOrderType to tell LIT and MIT
     * apart from trailing stops.
     */
    public static boolean isTrailingStopOrder(OrderDetailsData orderDetail) {
        String orderType = orderDetail.getOrderType();
        return "TSLPAMT".equals(orderType) || "TSLPPCT".equals(orderType);
    }

    /**
     * Same test as isTrailingStopOrder, but for display data such as the result of toOrderInfo.
     */
    public static boolean isTrailingStop(PlaceOrderData orderInfo) {
        String orderType = orderInfo.getOrderType();
        return "TSLPAMT".equals(orderType) || "TSLPPCT".equals(orderType);
    }

    /**
     * Returns the localized conditional-arrival text plus the formatted trigger price, only for
     * LIT and MIT with a set trigger. A trigger of null, empty, "0" or "0.0" counts as unset; a
     * value like "0.00" passes these string checks and is parsed.
     */
    public static String formatConditionalArrival(PlaceOrderData orderInfo) {
        String orderType = orderInfo.getOrderType();
        String triggerPriceStr = orderInfo.getTriggerPrice();

        if (triggerPriceStr == null || triggerPriceStr.isEmpty() || triggerPriceStr.equals("0") || triggerPriceStr.equals("0.0")) {
            return null;
        }

        // LIT/MIT 才显示条件市价到达
        if ("LIT".equals(orderType) || "MIT".equals(orderType)) {
            // A non-numeric trigger throws NumberFormatException to the caller.
            double triggerPrice = Double.parseDouble(triggerPriceStr);
            String formattedPrice = AppUtils.formatPrice(triggerPrice);
            return LocalizedStrings.getInstance().getString("jf_string_conditional_market_arrival") + " " + formattedPrice;
        }
        return null;
    }

    /**
     * Same unset rules as formatConditionalArrival but for any order type. It returns only the
     * trigger price formatted through AppUtils.formatPrice.
     */
    public static String formatMonitorPrice(PlaceOrderData orderInfo) {
        String triggerPriceStr = orderInfo.getTriggerPrice();

        if (triggerPriceStr == null || triggerPriceStr.isEmpty() || triggerPriceStr.equals("0") || triggerPriceStr.equals("0.0")) {
            return null;
        }

        double triggerPrice = Double.parseDouble(triggerPriceStr);
        return AppUtils.formatPrice(triggerPrice);
    }

    /**
     * Shows the tracking-type, tracking-value and monitor-price rows only for trailing stops and
     * hides them otherwise, while the row titles are bound for every order. Both the confirm and
     * detail sheets call it, and beyond order type and side it reads only fields that toOrderInfo
     * copies.
     */
    public static void bindTrackingFields(View dialogView, PlaceOrderData orderInfo) {
        boolean isTrailingStop = isTrailingStop(orderInfo);
        // Both sheets' row titles, named as the order form names these fields.
        StringBinder.bind("jf_string_conditional_tracking_type", dialogView.findViewById(R.id.jf_tv_tracking_type_title));
        StringBinder.bind("jf_string_conditional_price_monitor", dialogView.findViewById(R.id.jf_tv_monitor_price_title));

        // 跟踪方式 (jf_ly_tracking_type)
        View layTrackingType = dialogView.findViewById(R.id.jf_ly_tracking_type);
        if (layTrackingType != null) {
            layTrackingType.setVisibility(isTrailingStop ? View.VISIBLE : View.GONE);
            if (isTrailingStop) {
                TextView tvTrackingTypeValue = dialogView.findViewById(R.id.jf_tv_tracking_type_value);
                if (tvTrackingTypeValue != null) {
                    String orderType = orderInfo.getOrderType();
                    String side = orderInfo.getSide();
                    String trackingTypeText = null;

                    // Buy gets rise wording and Sell gets fall wording, with amount or percent
                    // chosen by type. Any other side leaves the value text unchanged.
                    if ("TSLPAMT".equals(orderType) || "TSLPPCT".equals(orderType)) {
                        if ("Buy".equals(side)) {
                            if ("TSLPAMT".equals(orderType)) {
                                trackingTypeText = LocalizedStrings.getInstance().getString("jf_string_tracking_rise_amount");
                            } else {
                                trackingTypeText = LocalizedStrings.getInstance().getString("jf_string_tracking_rise_percent");
                            }
                        } else if ("Sell".equals(side)) {
                            if ("TSLPAMT".equals(orderType)) {
                                trackingTypeText = LocalizedStrings.getInstance().getString("jf_string_tracking_fall_amount");
                            } else {
                                trackingTypeText = LocalizedStrings.getInstance().getString("jf_string_tracking_fall_percent");
                            }
                        }
                    }

                    if (trackingTypeText != null) {
                        tvTrackingTypeValue.setText(trackingTypeText);
                    }
                }
            }
        }


        // 跟踪值 (jf_ly_tracking_value)
        View layTrackingValue = dialogView.findViewById(R.id.jf_ly_tracking_value);
        if (layTrackingValue != null) {
            layTrackingValue.setVisibility(isTrailingStop ? View.VISIBLE : View.GONE);
            if (isTrailingStop) {
                TextView tvTrackingValueTitle = dialogView.findViewById(R.id.jf_tv_tracking_value_title);
                if (tvTrackingValueTitle != null) {
                    String side = orderInfo.getSide();
                    String orderType = orderInfo.getOrderType();
                    String titleText;

                    // Same side-and-type mapping for the value title, except that any side other
                    // than Buy or Sell falls back to the rise-percent hint.
                    if ("Buy".equals(side)) {
                        if ("TSLPAMT".equals(orderType)) {
                            titleText = LocalizedStrings.getInstance().getString("jf_string_tracking_rise_amount_hint");
                        } else {
                            titleText = LocalizedStrings.getInstance().getString("jf_string_tracking_rise_percent_hint");
                        }
                    } else if ("Sell".equals(side)) {
                        if ("TSLPAMT".equals(orderType)) {
                            titleText = LocalizedStrings.getInstance().getString("jf_string_tracking_fall_amount_hint");
                        } else {
                            titleText = LocalizedStrings.getInstance().getString("jf_string_tracking_fall_percent_hint");
                        }
                    } else {
                        titleText = LocalizedStrings.getInstance().getString("jf_string_tracking_rise_percent_hint");
                    }

                    tvTrackingValueTitle.setText(titleText);
                }

                TextView tvTrackingValueValue = dialogView.findViewById(R.id.jf_tv_tracking_value_value);
                if (tvTrackingValueValue != null) {
                    String orderType = orderInfo.getOrderType();
                    String trackingValue = orderInfo.getTrackingValue();
                    String displayValue = null;

                    // Percent values get a percent sign, so "0.5" shows "0.5%", and amounts are
                    // shown as given. With no tracking value, the defaults shown are "0.01%" for
                    // percent and "1.00" for amount.
                    if (trackingValue != null && !trackingValue.isEmpty()) {
                        if ("TSLPPCT".equals(orderType)) {
                            displayValue = trackingValue + "%";
                        } else {
                            displayValue = trackingValue;
                        }
                    } else {
                        if ("TSLPPCT".equals(orderType)) {
                            displayValue = "0.01%";
                        } else if ("TSLPAMT".equals(orderType)) {
                            displayValue = "1.00";
                        }
                    }

                    if (displayValue != null) {
                        tvTrackingValueValue.setText(displayValue);
                    }
                }
            }
        }


        // 监听价格 (jf_ly_monitor_price)
        View layMonitorPrice = dialogView.findViewById(R.id.jf_ly_monitor_price);
        if (layMonitorPrice != null) {
            layMonitorPrice.setVisibility(isTrailingStop ? View.VISIBLE : View.GONE);
            if (isTrailingStop) {
                TextView tvMonitorPriceValue = dialogView.findViewById(R.id.jf_tv_monitor_price_value);
                if (tvMonitorPriceValue != null) {
                    // An unset monitor price shows the localized not-set text instead of leaving
                    // the row blank.
                    String monitorPriceStr = formatMonitorPrice(orderInfo);
                    if (monitorPriceStr != null) {
                        tvMonitorPriceValue.setText(monitorPriceStr);
                    } else {
                        tvMonitorPriceValue.setText(LocalizedStrings.getInstance().getString("jf_string_not_set"));
                    }
                }
            }
        }
    }

    /**
     * Toggles the trigger-price and trigger-condition rows together by isStopOrder. Values are
     * written only for a stop order with a non-null string, so a null keeps whatever text the view
     * already had.
     */
    public static void bindTriggerFields(View dialogView, boolean isStopOrder, String triggerPriceStr, String triggerConditionStr) {
        // 触发价/监听价 (jf_ly_trigger_price)
        View layTriggerPrice = dialogView.findViewById(R.id.jf_ly_trigger_price);
        if (layTriggerPrice != null) {
            layTriggerPrice.setVisibility(isStopOrder ? View.VISIBLE : View.GONE);

            if (isStopOrder && triggerPriceStr != null) {
                TextView tvTriggerPriceValue = dialogView.findViewById(R.id.jf_tv_trigger_price_value);
                if (tvTriggerPriceValue != null) {
                    tvTriggerPriceValue.setText(triggerPriceStr);
                }
            }
        }

        // 触发条件/条件市价到达 (jf_ly_trigger_condition)
        View layTriggerCondition = dialogView.findViewById(R.id.jf_ly_trigger_condition);
        if (layTriggerCondition != null) {
            layTriggerCondition.setVisibility(isStopOrder ? View.VISIBLE : View.GONE);

            if (isStopOrder && triggerConditionStr != null) {
                TextView tvTriggerConditionValue = dialogView.findViewById(R.id.jf_tv_trigger_condition_value);
                if (tvTriggerConditionValue != null) {
                    tvTriggerConditionValue.setText(triggerConditionStr);
                }
            }
        }
    }

    /**
     * Exactly one of these is called for each user action in showPasswordBottomDialog, except when
     * switching to the fingerprint pad, which calls neither.
     */
    public interface PasswordListener {
        void onPasswordSubmitted(String password);

        void onPasswordCancelled();
    }

    /**
     * Each choice method is called after the order-type dialog has been dismissed. onDismissed is
     * also called on every dismissal, including those that follow a choice.
     */
    public interface OrderTypeListener {
        void onLimit();

        void onEnhancedLimit();

        void onMarket();

        void onConditionalBuy();

        void onConditionalSell();

        void onAuctionLimit();

        void onAuctionMarket();

        void onDismissed();
    }

    /**
     * Shows the order-type picker: binds the stock and conditional items for the given direction
     * and market, the title, and the normal/conditional tabs, starting on normal.
     */
    public static AlertDialog showOrderTypeSelectDialog(Context context, OrderTypeListener listener, String tradeFlag, String market) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_order_type_select, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);

        // 绑定股票订单类型选项
        bindStockOrderItems(dialogView, dialog, listener, tradeFlag, market);

        TextView tvOrderType = dialogView.findViewById(R.id.jf_dialog_tv_title);
        if (tvOrderType != null) {
            StringBinder.bind("jf_string_oder_type", tvOrderType);
        }

        bindOrderTypeTabs(dialogView);
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onDismissed();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        // Covers item clicks, the close icon and back presses alike, since each ends in a
        // dismissal; the close icon also calls onDismissed directly.
        dialog.setOnDismissListener(dialogInterface -> {
            if (listener != null) {
                listener.onDismissed();
            }
        });

        return dialog;
    }

    // 创建下单确认对话框
    public static DialogHolder createOrderConfirmHolder(Context context, String title) {
        // Builds, but does not show, the shared confirm sheet with the given title and static
        // labels. Callers fill in the values and call showBottomDialog themselves.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_place_order_info_confirm_bottom, null);
        builder.setView(dialogView);

        // 设置标题
        TextView tvTitle = dialogView.findViewById(R.id.jf_dialog_tv_title);
        tvTitle.setText(title);

        StringBinder.bind("jf_string_account_type", dialogView.findViewById(R.id.jf_dialog_tv_stock_account_type));
        StringBinder.bind("jf_string_oder_type", dialogView.findViewById(R.id.jf_dialog_tv_stock_order_type));
        TextView tvTriggerPriceTitle = dialogView.findViewById(R.id.jf_tv_trigger_price_title);
        if (tvTriggerPriceTitle != null) {
            StringBinder.bind("jf_string_trigger_price", tvTriggerPriceTitle);
        }

        TextView tvTriggerConditionTitle = dialogView.findViewById(R.id.jf_tv_trigger_condition_title);
        if (tvTriggerConditionTitle != null) {
            StringBinder.bind("jf_string_trigger_condition", tvTriggerConditionTitle);
        }
        StringBinder.bind("jf_string_e_data", dialogView.findViewById(R.id.jf_tv_order_time_force_type_title));
        StringBinder.bind("jf_string_place_action", dialogView.findViewById(R.id.jf_tv_place_order_action_title));
        StringBinder.bind("jf_string_palce_order_price", dialogView.findViewById(R.id.jf_tv_order_price_title));
        StringBinder.bind("jf_string_num", dialogView.findViewById(R.id.jf_tv_order_num_title));
        TextView tvOrderTimeForceTypeTitle = dialogView.findViewById(R.id.jf_tv_order_price_total_title);
        // This total row's title uses the pre-price key.
        tvOrderTimeForceTypeTitle.setText(LocalizedStrings.getInstance().getString("jf_string_pre_price"));

        AlertDialog dialog = builder.create();

        return new DialogHolder(dialog, dialogView);
    }

    /**
     * Fills the confirm sheet from the order to be placed plus the quantity and price chosen on
     * the form, then shows it. Any exception while filling returns null, and the sheet is shown
     * only after every field above has been set.
     */
    public static AlertDialog showPlaceOrderConfirm(PlaceOrderData orderInfo, long quantity, double price, Context context, View.OnClickListener onConfirmClick) {
        try {

            DialogHolder holder = createOrderConfirmHolder(context, LocalizedStrings.getInstance().getString("jf_string_place_order_confirm_title"));
            View dialogView = holder.view;
            AlertDialog dialog = holder.dialog;

            // 设置股票代码和名称
            TextView tvStockSymbol = dialogView.findViewById(R.id.jf_dialog_tv_stock_symbol);
            tvStockSymbol.setText(orderInfo.getReferenceId() + "(" + orderInfo.getSymbol() + ")");

            // 设置账户类型
            TextView tvAccountType = dialogView.findViewById(R.id.jf_dialog_tv_stock_account_type_value);
            tvAccountType.setText(String.format(LocalizedStrings.getInstance().getString("jf_string_account_type_panda"), orderInfo.getAccountNo()));

            // 设置订单类型
            TextView tvOrderType = dialogView.findViewById(R.id.jf_dialog_tv_stock_order_type_value);
            tvOrderType.setText(orderInfo.getOrderTypeLabel(dialogView.getContext()));

            // 确定订单类型并设置相应的字段显示
            String orderType = orderInfo.getOrderType();
            // The same four codes as isStopOrderType, tested on the order data directly.
            boolean isStopOrder = "LIT".equals(orderType) || "MIT".equals(orderType)
                    || "TSLPAMT".equals(orderType) || "TSLPPCT".equals(orderType);
            boolean isTrailingStopOrder = isTrailingStop(orderInfo);

            // 绑定跟踪相关字段
            bindTrackingFields(dialogView, orderInfo);

            // 绑定触发相关字段（非跟踪止损的 LIT/MIT）
            if (isStopOrder && !isTrailingStopOrder) {
                String triggerPriceStr = formatMonitorPrice(orderInfo);
                String triggerConditionStr = formatConditionalArrival(orderInfo);
                bindTriggerFields(dialogView, true, triggerPriceStr, triggerConditionStr);
            } else {
                bindTriggerFields(dialogView, false, null, null);
            }

            // 设置订单操作
            TextView tvPlaceOrderAction = dialogView.findViewById(R.id.jf_tv_place_order_action);
            tvPlaceOrderAction.setText(orderInfo.getSideLabel(context));
            tvPlaceOrderAction.setTextColor(getOrderSideColor(orderInfo.getSide()));

            // 设置基础价格显示
            TextView tvOrderPrice = dialogView.findViewById(R.id.jf_tv_order_price);
            if (isConditionalOrderType(orderInfo.getOrderType())) {
                tvOrderPrice.setText(formatMarketPriceLabel(orderInfo));
            } else {
                // Limit types show the form's price argument, not a price from the order data.
                tvOrderPrice.setText(AppUtils.formatPrice(price));
            }

            // 设置成交数量
            TextView tvNum = dialogView.findViewById(R.id.jf_tv_order_num);
            tvNum.setText("" + quantity);

            // 设置预估金额
            TextView tvOrderPriceTotal = dialogView.findViewById(R.id.jf_tv_order_price_total);
            // The estimate is price × quantity, e.g. 12.5 × 400 = 5000.0 before
            // AppUtils.formatPrice, followed by a space and the order's request id, drawn in the
            // side color.
            tvOrderPriceTotal.setText(AppUtils.formatPrice(price * quantity) + " " + orderInfo.getRequestId());
            tvOrderPriceTotal.setTextColor(OrderDialogs.getOrderSideColor(orderInfo.getSide()));

            // 设置确认按钮文字
            TextView tvConfirm = dialogView.findViewById(R.id.jf_dialog_ok_button);
            // The button text joins the confirm word to the side label, and its tint uses the same
            // side color.
            tvConfirm.setText(LocalizedStrings.getInstance().getString("jf_string_confirm") + orderInfo.getSideLabel(context));
            tvConfirm.setBackgroundTintList(ColorStateList.valueOf(OrderDialogs.getOrderSideColor(orderInfo.getSide())));

            TextView tvOrderTimeForceType = dialogView.findViewById(R.id.jf_tv_order_time_force_type);
            tvOrderTimeForceType.setText(orderInfo.getTimeInForceLabel(dialogView.getContext()));
            bindTradingSession(dialogView, orderInfo.getMarket());
            showBottomDialog(dialog, context);

            // 设置关闭按钮点击事件
            View ivClose = dialogView.findViewById(R.id.jf_iv_close);
            ivClose.setOnClickListener(v -> {
                dialog.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // 设置确认按钮点击事件
            tvConfirm.setOnClickListener(v -> {
                // The button is disabled before dismissing so a second tap cannot reach
                // onConfirmClick again; onConfirmClick receives the clicked view.
                dialogView.findViewById(R.id.jf_dialog_ok_button).setEnabled(false); // 防止重复点击
                dialog.dismiss();
                onConfirmClick.onClick(v);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            return dialog;
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * The same five codes as isConditionalOrderType; the detail sheets call this one.
     */
    public static boolean isConditionalOrderCode(String orderType) {
        return "MO".equals(orderType) ||
                "AO".equals(orderType) ||
                "MIT".equals(orderType) ||
                "TSLPAMT".equals(orderType) ||
                "TSLPPCT".equals(orderType);
    }


    /**
     * Lists five bond types mapped to indexes 0 to 4; a tap reports the index and then dismisses.
     * The row for selectedType is highlighted with a bordered background and 14sp bold black text;
     * a value outside 0 to 4 highlights no row.
     */
    public static void showBondTypeDialog(Context context, int selectedType, BondTypeListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_bond_type_select, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);

        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        StringBinder.bind("jf_string_bond", (TextView) dialogView.findViewById(R.id.jf_tv_title_dialog));
        // 绑定点击事件
        try {
            TextView gomBond = dialogView.findViewById(R.id.jf_tv_bond_type_item_1);
            gomBond.setText(LocalizedStrings.getInstance().getString("jf_string_bond_gom"));

            TextView finBond = dialogView.findViewById(R.id.jf_tv_bond_type_item_2);
            finBond.setText(LocalizedStrings.getInstance().getString("jf_string_bond_finance"));

            TextView canBond = dialogView.findViewById(R.id.jf_tv_bond_type_item_3);
            canBond.setText(LocalizedStrings.getInstance().getString("jf_string_bond_build"));

            TextView corBond = dialogView.findViewById(R.id.jf_tv_bond_type_item_4);
            corBond.setText(LocalizedStrings.getInstance().getString("jf_string_bond_cor"));

            TextView chengtouBond = dialogView.findViewById(R.id.jf_tv_bond_type_item_5);
            chengtouBond.setText(LocalizedStrings.getInstance().getString("jf_string_bond_chengtou"));

            gomBond.setOnClickListener(v -> {
                listener.onBondTypeSelected(0);
                dialog.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            finBond.setOnClickListener(v -> {
                listener.onBondTypeSelected(1);
                dialog.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            canBond.setOnClickListener(v -> {
                listener.onBondTypeSelected(2);
                dialog.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            corBond.setOnClickListener(v -> {
                listener.onBondTypeSelected(3);
                dialog.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            chengtouBond.setOnClickListener(v -> {
                listener.onBondTypeSelected(4);
                dialog.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            switch (selectedType) {

                case 0 -> {
                    gomBond.setBackgroundResource(R.drawable.jf_bg_solid_border_black_r8);
                    gomBond.setTextSize(14);
                    gomBond.setTextColor(android.graphics.Color.parseColor("#000000"));
                    gomBond.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
                }

                case 1 -> {
                    finBond.setBackgroundResource(R.drawable.jf_bg_solid_border_black_r8);
                    finBond.setTextSize(14);
                    finBond.setTextColor(android.graphics.Color.parseColor("#000000"));
                    finBond.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
                }
                case 2 -> {
                    canBond.setBackgroundResource(R.drawable.jf_bg_solid_border_black_r8);
                    canBond.setTextSize(14);
                    canBond.setTextColor(android.graphics.Color.parseColor("#000000"));
                    canBond.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
                }
                case 3 -> {
                    corBond.setBackgroundResource(R.drawable.jf_bg_solid_border_black_r8);
                    corBond.setTextSize(14);
                    corBond.setTextColor(android.graphics.Color.parseColor("#000000"));
                    corBond.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
                }
                case 4 -> {
                    chengtouBond.setBackgroundResource(R.drawable.jf_bg_solid_border_black_r8);
                    chengtouBond.setTextSize(14);
                    chengtouBond.setTextColor(android.graphics.Color.parseColor("#000000"));
                    chengtouBond.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
                }


            }
        } catch (Exception e) {

            // 捕获设置时可能发生的异常
        }
    }

    public interface BondTypeListener {
        void onBondTypeSelected(int index);
    }

    /**
     * Shows a bond order's details with a cancel-order button that runs callback after dismissing.
     * Status codes drive the layout: 3 and 4 show the deal-amount title and hide the button, while
     * 0 and 1 show the inquiry-in-progress row. Text is filled in two separate try blocks, so a
     * failure in the first still lets the second run.
     */
    public static AlertDialog showBondOrderDetail(Context context, String title, OrderDetail orderDetail, Runnable callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_bond_order_detail, null);
        builder.setView(dialogView);

        AlertDialog detailDialog = builder.create();
        showBottomDialog(detailDialog, context);
        String currency = orderDetail.getCurrency();
        try {
            ((TextView) dialogView.findViewById(R.id.jf_tv_order_interest_title)).setText(LocalizedStrings.getInstance().getString("jf_string_accrued_interest"));
            ((TextView) dialogView.findViewById(R.id.jf_tv_order_interest_value)).setText(AppUtils.formatPriceWithUnit(orderDetail.getApplyAccruedInterest(), currency));
            ((TextView) dialogView.findViewById(R.id.jf_tv_order_fee_title)).setText(LocalizedStrings.getInstance().getString("jf_string_order_fee"));
            ((TextView) dialogView.findViewById(R.id.jf_tv_order_fee_value)).setText(AppUtils.formatPriceWithUnit(orderDetail.getApplyOrderFee(), currency));
            ((TextView) dialogView.findViewById(R.id.jf_dialog_tv_bond_order_id)).setText(LocalizedStrings.getInstance().getString("jf_string_order_id"));
            ((TextView) dialogView.findViewById(R.id.jf_dialog_tv_bond_order_time)).setText(LocalizedStrings.getInstance().getString("jf_string_order_submit_time"));
            ((TextView) dialogView.findViewById(R.id.jf_dialog_tv_bond_order_id_value)).setText(orderDetail.getOrderUuid());
            ((TextView) dialogView.findViewById(R.id.jf_dialog_tv_bond_order_time_value)).setText(orderDetail.getPlaceTime());
            dialogView.findViewById(R.id.jf_iv_copy).setOnClickListener(v -> {
                AppUtils.copyToClipboard(context, orderDetail.getOrderUuid());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            ((TextView) dialogView.findViewById(R.id.jf_tv_order_status_label)).setText(LocalizedStrings.getInstance().getString("jf_string_order_status"));
            ((TextView) dialogView.findViewById(R.id.jf_tv_order_status_value)).setText(orderDetail.getOrderStatusText());
        } catch (Exception e) {

        }
        try {
            ((TextView) dialogView.findViewById(R.id.jf_dialog_tv_bond_order_type)).setText(LocalizedStrings.getInstance().getString("jf_bond_order_type"));
            ((TextView) dialogView.findViewById(R.id.jf_tv_order_time_force_type_title)).setText(LocalizedStrings.getInstance().getString("jf_string_bond_nominal_value"));
            ((TextView) dialogView.findViewById(R.id.jf_tv_place_order_action_title)).setText(LocalizedStrings.getInstance().getString("jf_string_bond_customer_price"));
            ((TextView) dialogView.findViewById(R.id.jf_tv_place_order_final_price_title)).setText(LocalizedStrings.getInstance().getString("jf_bond_final_price"));
            ((TextView) dialogView.findViewById(R.id.jf_tv_place_order_price_gap_title)).setText(LocalizedStrings.getInstance().getString("jf_bond_price_gap"));
            ((TextView) dialogView.findViewById(R.id.jf_tv_order_freeze_fund_title)).setText(LocalizedStrings.getInstance().getString("jf_bond_freeze_fund"));
            ((TextView) dialogView.findViewById(R.id.jf_tv_order_price_total_title)).setText(LocalizedStrings.getInstance().getString("jf_string_e_data"));
            // 状态 3、4 显示成交金额，其余显示预估金额
            TextView tvTotalDealTitle = dialogView.findViewById(R.id.jf_tv_order_price_total_deal_title);
            // Every other status, 0 to 2 included, is labelled as an estimated amount; the value
            // row shows the deal order amount in every case.
            if (orderDetail.getOrderStatus() != 3 && orderDetail.getOrderStatus() != 4) {
                tvTotalDealTitle.setText(LocalizedStrings.getInstance().getString("jf_string_estimate_order_amount"));
            } else {
                tvTotalDealTitle.setText(LocalizedStrings.getInstance().getString("jf_string_deal_price_title"));
            }
            ((TextView) dialogView.findViewById(R.id.jf_tv_order_price_total_deal_value)).setText(AppUtils.formatPriceWithUnit(orderDetail.getDealOrderAmount().doubleValue(), currency));
            // 状态 0、1 显示询价中
            View layInquiryStatus = dialogView.findViewById(R.id.jf_ly_inquiry_status);
            // Visible only for status 0 or 1.
            layInquiryStatus.setVisibility(orderDetail.getOrderStatus() != 0 && orderDetail.getOrderStatus() != 1 ? View.GONE : View.VISIBLE);
            ((TextView) dialogView.findViewById(R.id.jf_tv_bond_order_status_tip)).setText(LocalizedStrings.getInstance().getString("jf_string_bond_query_price_ing"));
            ((TextView) dialogView.findViewById(R.id.jf_tv_bond_order_detail_title)).setText(title);
            ((TextView) dialogView.findViewById(R.id.jf_dialog_tv_bond_symbol)).setText(orderDetail.getBondName());
            ((TextView) dialogView.findViewById(R.id.jf_dialog_tv_bond_isin_value)).setText(orderDetail.getIsin());
            TextView tvBondOrderType = dialogView.findViewById(R.id.jf_dialog_tv_bond_order_type_value);
            // Order type 1 is shown as sell; every other value, 0 included, is shown as buy.
            tvBondOrderType.setText(orderDetail.getOrderType() == 1 ? LocalizedStrings.getInstance().getString("jf_string_sell") : LocalizedStrings.getInstance().getString("jf_string_buy"));
            ((TextView) dialogView.findViewById(R.id.jf_tv_order_time_force_value)).setText(orderDetail.getInquiryNominalValueText());
            ((TextView) dialogView.findViewById(R.id.jf_tv_place_order_final_price_value)).setText(AppUtils.formatPriceWithUnit(orderDetail.getReplyPrice(), ""));
            // The gap is the absolute difference between the reply price and the customer's price,
            // e.g. reply 99.8 and customer 100.1 give 0.30. A zero reply price shows "--".
            double priceGap = Math.abs(orderDetail.getReplyPrice() - orderDetail.getCustomerPrice());
            ((TextView) dialogView.findViewById(R.id.jf_tv_place_order_price_gap_value)).setText(orderDetail.getReplyPrice() != 0 ? String.format("%.2f", priceGap) : "--");
            ((TextView) dialogView.findViewById(R.id.jf_tv_place_order_action)).setText(AppUtils.formatPriceWithUnit(orderDetail.getCustomerPrice(), ""));
            ((TextView) dialogView.findViewById(R.id.jf_tv_order_freeze_fund_value)).setText(AppUtils.formatPriceWithUnit(orderDetail.getFrozenAmount(), currency));
            // The freeze section is hidden once the order is unfrozen.
            dialogView.findViewById(R.id.jf_ly_bond_order_freezen_view).setVisibility(orderDetail.isUnfrozen() ? View.GONE : View.VISIBLE);
            List<?> dataList = AppUtils.observers;
        } catch (Exception e) {

        }
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            detailDialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 已结束的订单不可撤单
        if (orderDetail.getOrderStatus() == 4 || orderDetail.getOrderStatus() == 3) {
            // Finished statuses 3 and 4 hide the cancel button; its label and listener are still
            // set below but cannot be reached while it is hidden.
            dialogView.findViewById(R.id.jf_dialog_ok_button).setVisibility(View.GONE);
        }
        StringBinder.bind("jf_bond_cancel_order", (TextView) dialogView.findViewById(R.id.jf_dialog_ok_button));
        dialogView.findViewById(R.id.jf_dialog_ok_button).setOnClickListener(v -> {
            detailDialog.dismiss();
            if (callback != null) {
                callback.run();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return detailDialog;
    }

    /**
     * Shows a bond summary with detail and buy buttons, each of which dismisses and then runs its
     * callback. The content is filled inside a try, so missing data leaves fields empty but the
     * buttons still work.
     */
    public static void showBondProcessCheck(Context context, BondInfo bond, Runnable detailCallback, Runnable goBuyCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_bond_process_check_info, null);
        builder.setView(dialogView);

        AlertDialog confirmDialog = builder.create();
        showBottomDialog(confirmDialog, context);

        // 设置关闭按钮
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            confirmDialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 设置按钮
        TextView tvDetail = dialogView.findViewById(R.id.jf_dialog_detail_button);
        StringBinder.bind("jf_string_detail", tvDetail);
        TextView tvGoBuy = dialogView.findViewById(R.id.jf_dialog_go_buy_button);
        tvGoBuy.setText("GO BUY");
        tvDetail.setOnClickListener(v -> {
            confirmDialog.dismiss();
            detailCallback.run();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvGoBuy.setOnClickListener(v -> {
            confirmDialog.dismiss();
            goBuyCallback.run();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        try {
            TextView tvRate = dialogView.findViewById(R.id.jf_tv_bond_list_annualized_yield);
            tvRate.setText(LocalizedStrings.getInstance().getString("jf_string_bond_annualized_yield"));
            TextView tvDay = dialogView.findViewById(R.id.jf_tv_bond_list_maturity_date);
            tvDay.setText(LocalizedStrings.getInstance().getString("jf_string_bond_remaining_days"));
            TextView tvPj = dialogView.findViewById(R.id.jf_tv_bond_list_rating_title);
            tvPj.setText(LocalizedStrings.getInstance().getString("jf_string_bond_rating"));
            TextView tvTitle = dialogView.findViewById(R.id.jf_dialog_title);
            tvTitle.setText(LocalizedStrings.getInstance().getString("jf_string_bond"));

            TextView bondName = dialogView.findViewById(R.id.jf_item_bond_name);
            TextView bondBank = dialogView.findViewById(R.id.jf_item_bond_issuer_bank);
            TextView bondMoney = dialogView.findViewById(R.id.jf_item_bond_min_buy_amount);
            TextView annualizedYield = dialogView.findViewById(R.id.jf_tv_bond_list_mid_yield);
            TextView maturityDate = dialogView.findViewById(R.id.jf_tv_bond_list_remain_days);
            TextView ratingYield = dialogView.findViewById(R.id.jf_tv_bond_list_rating);

            bondName.setText(bond.getDisplayName());
            bondBank.setText(bond.getIssuer());
            // The result is amount, a space and the currency, followed by the localized
            // minimum-buy suffix, e.g. "1000" and "USD" give "1000 USD" plus the suffix.
            bondMoney.setText(String.format("%s %s" + LocalizedStrings.getInstance().getString("jf_string_min_buy"), bond.getMinBuyAmount(), bond.getCurrency()));
            // The yield gets a plus in front and a percent sign after it, so "3.25" gives
            // "+3.25%".
            annualizedYield.setText(String.format("+%s%%", bond.getRealtimeData().getMidYield()));
            maturityDate.setText(bond.getRemainText());
            ratingYield.setText(bond.getBestRating());
        } catch (Exception e) {
        }
    }

    /**
     * Repackages bond and form values into the string map that showBondOrderConfirm reads, using
     * the bond's extra flag as the type (0 for buy, anything else sell). Numbers become strings by
     * concatenation, e.g. 1000.0 becomes "1000.0", which showBondOrderConfirm parses back.
     */
    public static void showBondOrderConfirmWithMap(Context context, BondInfo bond, HashMap<String, String> orderInfo, double userBuyPower, double totalPrice, Runnable callback) {
        HashMap<String, String> msgInfo = new HashMap<>() {
            {
                put("bondName", bond.getDisplayName());
                put("isin", bond.getIsin());
                put("orderType", String.valueOf(bond.getExtraFlag()));
                put("nominal_value", orderInfo.get("nominal_value"));
                put("customer_price", orderInfo.get("customer_price"));
                put("total_price", totalPrice + "");
                put("currency", bond.getCurrency());
                put("userBuyPower", userBuyPower + "");
                put("factor", bond.getFactor());
                put("apply_order_fee", orderInfo.get("apply_order_fee"));
                put("apply_accruedInterest", orderInfo.get("apply_accruedInterest"));
            }
        };
        showBondOrderConfirm(context, bond.getExtraFlag(), msgInfo, callback);
    }

    /**
     * Explains a failed bond cancellation. The contact-service button dismisses and runs
     * cancelCallback if present; the continue-waiting button only dismisses.
     */
    public static AlertDialog showBuyPowerTip(Context context, Runnable cancelCallback) {
        // 创建自定义底部对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_bond_buy_power_tip_bottom, null);

        ((TextView) dialogView.findViewById(R.id.jf_dialog_tv_msg)).setText(LocalizedStrings.getInstance().getString("jf_string_bond_order_cancel_tip_message"));
        builder.setView(dialogView);
        AlertDialog confirmDialog = builder.create();
        showBottomDialog(confirmDialog, context);
        // 设置关闭按钮
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            confirmDialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        StringBinder.bind("jf_string_bond_order_cancel_fail_tip", dialogView.findViewById(R.id.jf_dialog_tv_title));

        Button btnCancel = dialogView.findViewById(R.id.jf_dialog_cancel_button);
        ButtonLocalizer.localize("jf_string_contact_service", btnCancel);
        btnCancel.setOnClickListener(v -> {
            confirmDialog.dismiss();
            if (cancelCallback != null) {
                cancelCallback.run();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        Button btnOk = dialogView.findViewById(R.id.jf_dialog_ok_button);
        ButtonLocalizer.localize("jf_string_bond_order_cancel_continue_waiting", btnOk);
        btnOk.setOnClickListener(v -> {
            confirmDialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return confirmDialog;
    }

    /**
     * Warns that the order exceeds buying power, reusing the tip layout with its own message and
     * title. The cancel button runs cancelCallback without a null check, so callers must pass one;
     * confirmCallback may be null.
     */
    public static AlertDialog showBuyPowerWarning(Context context, Runnable cancelCallback, Runnable confirmCallback) {
        // 创建自定义底部对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_bond_buy_power_tip_bottom, null); // 复用bond_buy_power_tip布局

        ((TextView) dialogView.findViewById(R.id.jf_dialog_tv_msg)).setText(LocalizedStrings.getInstance().getString("jf_string_order_exceeds_buying_power"));
        builder.setView(dialogView);
        AlertDialog confirmDialog = builder.create();
        showBottomDialog(confirmDialog, context);
        // 设置关闭按钮
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            confirmDialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        StringBinder.bind("jf_string_insufficient_buying_power", dialogView.findViewById(R.id.jf_dialog_tv_title));

        Button btnCancel = dialogView.findViewById(R.id.jf_dialog_cancel_button);
        btnCancel.setOnClickListener(v -> {
            confirmDialog.dismiss();
            cancelCallback.run();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        Button btnOk = dialogView.findViewById(R.id.jf_dialog_ok_button);
        btnOk.setOnClickListener(v -> {
            confirmDialog.dismiss();
            if (confirmCallback != null) {
                confirmCallback.run();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ButtonLocalizer.localize("jf_string_confirm", btnOk);
        return confirmDialog;
    }


    /**
     * A marker type with no methods; showBigEditDialog acts on it only when it is a
     * JFLayoutTalkScene.TalkSceneDelegate.
     */
    public interface TextInputCallback {
    }

    /**
     * A large editor that back press and outside touch cannot dismiss, so the close button is the
     * only exit. When the callback is a talk-scene delegate, closing writes the trimmed text into
     * that scene's input with the cursor at the end; otherwise the text is dropped.
     */
    public static void showBigEditDialog(Context context, String initText, TextInputCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_edit_big_pad, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);

        dialog.setCancelable(false);

        EditText editView = dialogView.findViewById(R.id.jf_edit_input_big);
        editView.setHint(LocalizedStrings.getInstance().getString("jf_string_qizai_ask_hint"));
        editView.setText(initText);
        editView.requestFocus(editView.getText().length());
        // The keyboard is forced open 300 ms after the dialog is shown.
        editView.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 300);

        dialogView.findViewById(R.id.jf_btn_big_close).setOnClickListener(view -> {
            // 将大输入框的内容回填到对话场景的输入框
            if (callback instanceof JFLayoutTalkScene.TalkSceneDelegate) {
                String text = editView.getText().toString().trim();
                ((JFLayoutTalkScene.TalkSceneDelegate) callback).scene.inputEdit.setText(text);
                ((JFLayoutTalkScene.TalkSceneDelegate) callback).scene.inputEdit.setSelection(text.length());
            }
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Edits a channel name in a sheet on the current activity, starting from name. Confirm with an
     * empty field does nothing and keeps the sheet open. The text is not trimmed, so a name of
     * only spaces is accepted.
     */
    public static AlertDialog showChannelEditDialog(String name, ChannelNameListener listener) {
        Context context = AppUtils.getCurrentActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_channel_edit_bottom, null);

        EditText editText = dialogView.findViewById(R.id.jf_edit_channel_name);
        editText.setText(name);
        dialogView.findViewById(R.id.jf_iv_clear_edit).setOnClickListener(v -> {
            editText.setText("");

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);
        StringBinder.bind("jf_string_edit_channel_dialog_title", dialogView.findViewById(R.id.jf_dialog_tv_title));
        Button btnCancel = dialogView.findViewById(R.id.jf_dialog_cancel_button);
        ButtonLocalizer.localize("jf_string_canel", btnCancel);
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        Button btnConfirm = dialogView.findViewById(R.id.jf_dialog_ok_button);
        ButtonLocalizer.localize("jf_string_confirm", btnConfirm);
        btnConfirm.setOnClickListener(v -> {
            String newName = editText.getText().toString();
            // The click is tracked on both paths, here before returning.
            if (newName.isEmpty()) {

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            listener.onChannelNameEntered(newName);
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 自动弹出键盘
        editText.requestFocus();
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
        return dialog;
    }

    /**
     * Asks before deleting a channel. When hasBusiness is true, a second message appears with the
     * history phrase colored; if the phrase is not in the message, it stays uncolored. Confirm
     * hands off to deleteChannel, which closes the sheet only when the request succeeds.
     */
    public static AlertDialog showChannelDeleteDialog(Context context, int channelId, boolean hasBusiness, Runnable onSuccess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_channel_delete_bottom, null);
        StringBinder.bind("jf_string_channel_delete_desc", dialogView.findViewById(R.id.jf_dialog_tv_msg));
        if (hasBusiness) {
            TextView tvMsg2 = dialogView.findViewById(R.id.jf_dialog_tv_msg2);
            tvMsg2.setVisibility(View.VISIBLE);
            String message = LocalizedStrings.getInstance().getString("jf_string_delete_channel_has_trade");
            String target = LocalizedStrings.getInstance().getString("jf_string_channel_delete_history");
            SpannableString spannable = new SpannableString(message);
            // indexOf finds only the first match, and the span covers exactly the target's length,
            // e.g. a target at index 8 with length 4 spans 8 to 12.
            int startIndex = message.indexOf(target);
            if (startIndex != -1) {
                int endIndex = startIndex + target.length();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(android.graphics.Color.parseColor("#FF4040"));
                spannable.setSpan(colorSpan, startIndex, endIndex, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvMsg2.setText(spannable);
        }

        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        StringBinder.bind("jf_string_delete_channel", dialogView.findViewById(R.id.jf_dialog_tv_title));
        Button btnCancel = dialogView.findViewById(R.id.jf_dialog_cancel_button);
        ButtonLocalizer.localize("jf_string_canel", btnCancel);
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        Button btnConfirm = dialogView.findViewById(R.id.jf_dialog_ok_button);
        ButtonLocalizer.localize("jf_string_confirm", btnConfirm);
        btnConfirm.setOnClickListener(v -> {
            deleteChannel(channelId, dialog, onSuccess, context, v);
        });

        return dialog;
    }

    /**
     * Tells the user the quote has timed out. Close and the cancel button only dismiss; the OK
     * button dismisses and runs tryAgainCallback if one is given.
     */
    public static void showPriceTimeoutDialog(Context context, Runnable tryAgainCallback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_bond_price_diff_exp_timeover_tip, null);

        ((TextView) dialogView.findViewById(R.id.jf_dialog_tv_msg)).setText(LocalizedStrings.getInstance().getString("jf_string_time_over_desc"));
        builder.setView(dialogView);
        AlertDialog confirmDialog = builder.create();
        showBottomDialog(confirmDialog, context);


        StringBinder.bind("jf_string_prce_time_over", dialogView.findViewById(R.id.jf_dialog_tv_title));
        // 设置关闭按钮
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            confirmDialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        dialogView.findViewById(R.id.jf_dialog_cancel_button).setOnClickListener(v -> {
            confirmDialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        dialogView.findViewById(R.id.jf_dialog_ok_button).setOnClickListener(v -> {
            confirmDialog.dismiss();
            if (tryAgainCallback != null) {
                tryAgainCallback.run();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Shows a quoted bond order for the user to accept or cancel; itemContext is the list item
     * view, used for its context and later for finding the talk scene. The confirm button stays
     * disabled until the quote query returns, with success or failure. The expiry text left behind
     * then decides, in onBondOrderConfirmClick, whether the order proceeds.
     */
    public static AlertDialog showBondPriceConfirm(View itemContext, String bondTypeName, OrderDetail orderDetail, Runnable exitCallback, Runnable confirmCallback) {
        Context context = itemContext.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_bond_order_price_confirm_detail, null);
        builder.setView(dialogView);

        AlertDialog confirmDialog = builder.create();
        showBottomDialog(confirmDialog, context);
        String currency = orderDetail.getCurrency();
        try {
            TextView tvAccruedInterestTitle = dialogView.findViewById(R.id.jf_tv_order_interest_title);
            tvAccruedInterestTitle.setText(LocalizedStrings.getInstance().getString("jf_string_accrued_interest"));
            TextView tvAccruedInterest = dialogView.findViewById(R.id.jf_tv_order_interest_value);
            tvAccruedInterest.setText(AppUtils.formatPriceWithUnit(orderDetail.getApplyAccruedInterest(), currency));

            TextView tvOrderFeeTitle = dialogView.findViewById(R.id.jf_tv_order_fee_title);
            tvOrderFeeTitle.setText(LocalizedStrings.getInstance().getString("jf_string_order_fee"));
            TextView tvOrderFee = dialogView.findViewById(R.id.jf_tv_order_fee_value);
            tvOrderFee.setText(AppUtils.formatPriceWithUnit(orderDetail.getApplyOrderFee(), currency));

            TextView tvBondOrderId = dialogView.findViewById(R.id.jf_dialog_tv_bond_order_id);
            tvBondOrderId.setText(LocalizedStrings.getInstance().getString("jf_string_order_id"));
            TextView tvBondOrderIdValue = dialogView.findViewById(R.id.jf_dialog_tv_bond_order_id_value);
            tvBondOrderIdValue.setText(orderDetail.getOrderUuid());

            dialogView.findViewById(R.id.jf_iv_copy).setOnClickListener(v -> {
                AppUtils.copyToClipboard(context, orderDetail.getOrderUuid());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            TextView tvBondOrderTime = dialogView.findViewById(R.id.jf_dialog_tv_bond_order_time);
            tvBondOrderTime.setText(LocalizedStrings.getInstance().getString("jf_string_order_submit_time"));
            TextView tvBondOrderTimeValue = dialogView.findViewById(R.id.jf_dialog_tv_bond_order_time_value);
            tvBondOrderTimeValue.setText(orderDetail.getPlaceTime());
            TextView tvBondOrderDetail = dialogView.findViewById(R.id.jf_tv_order_status_label);
            tvBondOrderDetail.setText(LocalizedStrings.getInstance().getString("jf_string_order_status"));
            TextView tvBondOrderDetailValue = dialogView.findViewById(R.id.jf_tv_order_status_value);
            tvBondOrderDetailValue.setText(orderDetail.getOrderStatusText());

        } catch (Exception e) {

        }


        TextView tvTitle = dialogView.findViewById(R.id.jf_tv_bond_order_detail_title);
        tvTitle.setText(bondTypeName);
        // 绑定详细信息
        TextView tvBondName = dialogView.findViewById(R.id.jf_dialog_tv_bond_symbol);
        tvBondName.setText(orderDetail.getBondName());
        TextView tvIsin = dialogView.findViewById(R.id.jf_dialog_tv_bond_isin_value);
        tvIsin.setText(orderDetail.getIsin());
        StringBinder.bind("jf_bond_order_type", dialogView.findViewById(R.id.jf_dialog_tv_bond_order_type));
        StringBinder.bind("jf_string_bond_nominal_value", dialogView.findViewById(R.id.jf_tv_order_time_force_type_title));
        StringBinder.bind("jf_string_bond_customer_price", dialogView.findViewById(R.id.jf_tv_place_order_action_title));
        StringBinder.bind("jf_bond_final_price", dialogView.findViewById(R.id.jf_tv_place_order_final_price_title));
        StringBinder.bind("jf_bond_price_gap", dialogView.findViewById(R.id.jf_tv_place_order_price_gap_title));
        StringBinder.bind("jf_bond_freeze_fund", dialogView.findViewById(R.id.jf_tv_order_freeze_fund_title));
        StringBinder.bind("jf_bond_additional_freeze", dialogView.findViewById(R.id.jf_tv_order_freeze_add_fund_title));
        StringBinder.bind("jf_string_e_data", dialogView.findViewById(R.id.jf_tv_order_price_total_title));
        StringBinder.bind("jf_string_estimate_order_amount", dialogView.findViewById(R.id.jf_tv_order_price_total_deal_title));
        TextView tvBondOrderType = dialogView.findViewById(R.id.jf_dialog_tv_bond_order_type_value);
        tvBondOrderType.setText(orderDetail.getOrderType() == 1 ? LocalizedStrings.getInstance().getString("jf_string_sell") : LocalizedStrings.getInstance().getString("jf_string_buy"));

        TextView tvNominal = dialogView.findViewById(R.id.jf_tv_order_time_force_value);
        tvNominal.setText(orderDetail.getInquiryNominalValueText());
        TextView tvCustomerPrice = dialogView.findViewById(R.id.jf_tv_place_order_action);
        tvCustomerPrice.setText(AppUtils.formatPriceWithUnit(orderDetail.getCustomerPrice(), ""));
        TextView tvFinalPrice = dialogView.findViewById(R.id.jf_tv_place_order_final_price_value);
        tvFinalPrice.setText(AppUtils.formatPriceWithUnit(orderDetail.getReplyPrice(), ""));
        double priceGap = Math.abs(orderDetail.getReplyPrice() - orderDetail.getCustomerPrice());
        TextView tvPriceGap = dialogView.findViewById(R.id.jf_tv_place_order_price_gap_value);
        tvPriceGap.setText(orderDetail.getReplyPrice() != 0 ? AppUtils.formatPrice(priceGap) : "--");


        TextView tvFreezeFund = dialogView.findViewById(R.id.jf_tv_order_freeze_fund_value);
        tvFreezeFund.setText(AppUtils.formatPriceWithUnit(orderDetail.getFrozenAmount(), currency));
        TextView tvFreezeAddFund = dialogView.findViewById(R.id.jf_tv_order_freeze_add_fund_value);
        // The extra frozen amount is shown only when positive; zero or negative shows "--".
        tvFreezeAddFund.setText(orderDetail.getAdditionalFrozenAmount().doubleValue() > 0 ? AppUtils.formatPriceWithUnit(orderDetail.getAdditionalFrozenAmount().doubleValue(), currency) : "--");
        StringBinder.bind("jf_bond_order_price_deviation_tip", dialogView.findViewById(R.id.jf_tv_bond_order_buy_power_tip));

        TextView tvTotalAmountDeal = dialogView.findViewById(R.id.jf_tv_order_price_total_deal_value);
        tvTotalAmountDeal.setText(AppUtils.formatPriceWithUnit(orderDetail.getDealOrderAmount().doubleValue(), currency));

        View lyFreeze = dialogView.findViewById(R.id.jf_ly_bond_order_freezen_view);
        lyFreeze.setVisibility(orderDetail.isUnfrozen() ? View.GONE : View.VISIBLE);

        TextView tvExpDate = dialogView.findViewById(R.id.jf_tv_order_price_exp_date);
        // A placeholder until the price query returns an expiration time. If none arrives,
        // onBondOrderConfirmClick cannot parse "--" and treats the quote as expired.
        tvExpDate.setText("--");

        TextView tvOk = dialogView.findViewById(R.id.jf_dialog_ok_button);
        // 报价有效期返回前不可确认
        tvOk.setEnabled(false);
        // Only the order uuid is sent, and the response is read as a generic map.
        HashMap<String, String> reqBody = new HashMap<>();
        reqBody.put("order_uuid", orderDetail.getOrderUuid());
        BondApi api = ApiClient.createService(BondApi.class);
        api.queryBondPrice(reqBody).enqueue(new ResultCallback<LinkedTreeMap>() {
            @Override
            public void onSuccess(LinkedTreeMap object) {
                super.onSuccess(object);
                tvOk.setEnabled(true);
                try {
                    // A missing expirationTime key makes toString throw, which is caught and
                    // leaves "--"; an empty string is ignored as well.
                    String expirationTime = object.get("expirationTime").toString();
                    if (expirationTime != null && !expirationTime.equals("")) {
                        tvExpDate.setText(expirationTime);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // Failure still enables confirm, so a tap then leads to the timeout dialog.
                tvOk.setEnabled(true);
            }
        });

        // 关闭按钮
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            confirmDialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 设置按钮
        TextView tvCancel = dialogView.findViewById(R.id.jf_dialog_cancel_button);
        StringBinder.bind("jf_bond_cancel_order", tvCancel);
        StringBinder.bind("jf_bond_confirm_order", tvOk);
        tvCancel.setOnClickListener(v -> {
            confirmDialog.dismiss();
            if (exitCallback != null) {
                exitCallback.run();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // All accept logic, including the expiry check and the confirm callback, is in
        // onBondOrderConfirmClick.
        tvOk.setOnClickListener(view -> onBondOrderConfirmClick(confirmDialog, tvExpDate, context, exitCallback, itemContext, orderDetail, confirmCallback, view));
        return confirmDialog;
    }

    // 显示取消下单
    public static void showCancelOrderConfirm(OrderInfo2 orderInfo, Runnable cancelCallback) {
        // Opens on the current activity, with the order's name, price and quantity as the body;
        // confirm sends the cancel request through cancelOrder.
        Context context = AppUtils.getCurrentActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_place_order_cancel_confirm, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);

        TextView tvTitle = dialogView.findViewById(R.id.jf_dialog_tv_title);
        tvTitle.setText(LocalizedStrings.getInstance().getString("jf_string_cancel_order_confirm_title"));

        TextView tvContent = dialogView.findViewById(R.id.jf_tv_order_cancel_des);
        // Example text: the name (the order carries no code), then on a new line 「价格 10.5 数量
        // 200 股」 with price and quantity as returned.
        String content = orderInfo.getStockName() +
                "\n「价格 " + orderInfo.getPrice() + " 数量 " + orderInfo.getQuantity() + " 股」";
        tvContent.setText(content);


        // 取消按钮
        Button cancelButton = dialogView.findViewById(R.id.jf_dialog_cancel_button);
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ButtonLocalizer.localize("jf_string_canel", cancelButton);

        // 确认按钮
        Button confirmButton = dialogView.findViewById(R.id.jf_dialog_ok_button);
        ButtonLocalizer.localize("jf_string_confirm", confirmButton);
        View ivClose = dialogView.findViewById(R.id.jf_iv_close);
        ivClose.setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Confirm does not dismiss here; cancelOrder closes the sheet once the request finishes,
        // whatever the result.
        confirmButton.setOnClickListener(v -> {
            cancelOrder(orderInfo, context, dialog, cancelCallback, v);
        });
    }

    /**
     * Posts the order id and account number to the cancel endpoint. Success shows a toast, closes
     * the sheet and runs cancelCallback; failure shows a toast and closes the sheet without
     * running it. The click is tracked immediately, before the response.
     */
    @SensorsDataInstrumented
    public static void cancelOrder(OrderInfo2 orderInfo, Context context, AlertDialog dialog, Runnable cancelCallback, View v) {
        HashMap<String, String> body = new HashMap<>();
        body.put("order_id", orderInfo.getOrderId());
        body.put("account_no", ApiClient.account.getAccountNo());

        BondApi api = ApiClient.createService(BondApi.class);
        api.cancelOrder(body).enqueue(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object jfResponse) {
                Toast.makeText(context, "撤单成功", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                cancelCallback.run();
            }

            @Override
            public void onFailure(Call<JFResponse<Object>> call, Throwable t) {
                super.onFailure(call, t);
                Toast.makeText(context, "撤单失败，请查看订单状态", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Tells the user the account is frozen after an auth error. The OK button dismisses and opens
     * the customer-service page through PageRouter; the other buttons only dismiss.
     */
    public static void showAuthErrorFreezeTip(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_auth_error_freeze_tip, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);
        StringBinder.bind("jf_string_account_freeze_title", dialogView.findViewById(R.id.jf_dialog_tv_title));
        StringBinder.bind("jf_string_auth_error_alert_tip", dialogView.findViewById(R.id.jf_tv_order_cancel_des));
        Button cancelButton = dialogView.findViewById(R.id.jf_dialog_cancel_button);
        ButtonLocalizer.localize("jf_string_canel", cancelButton);
        Button okButton = dialogView.findViewById(R.id.jf_dialog_ok_button);
        ButtonLocalizer.localize("jf_string_contact_service", okButton);
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialogView.findViewById(R.id.jf_dialog_ok_button).setOnClickListener(v -> {
            dialog.dismiss();
            // 跳转到客服页面
            PageRouter.openRoute(context, "hkpanda://page/mine/customer_service");

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    // 风险等级不匹配提示
    public static void showRiskLevelMismatchTip(Context context) {
        // The whole risk-mismatch sheet is built inside one try, so any failure before
        // showBottomDialog means no sheet is shown. Both buttons dismiss and then route elsewhere:
        // cancel goes to customer service, OK to the fund market page.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
            View dialogView = View.inflate(context, R.layout.layout_jf_dialog_bond_user_verify_risk_tip, null);

            // 加粗显示风险等级
            TextView tvMsg = dialogView.findViewById(R.id.jf_dialog_tv_msg);
            String message = LocalizedStrings.getInstance().getString("jf_string_risk_level_not_match_message");
            SpannableStringBuilder msgBuilder = new SpannableStringBuilder(message);
            String positive = LocalizedStrings.getInstance().getString("jf_string_risk_level_positive");
            // Bolds only the first occurrence of each risk-level term, from its index to the index
            // plus the term's length. A term not found in the message stays plain.
            int positiveIndex = message.indexOf(positive);
            if (positiveIndex != -1) {
                msgBuilder.setSpan(new StyleSpan(Typeface.BOLD), positiveIndex, positive.length() + positiveIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            String aggressive = LocalizedStrings.getInstance().getString("jf_string_risk_level_aggressive");
            int aggressiveIndex = message.indexOf(aggressive);
            if (aggressiveIndex != -1) {
                msgBuilder.setSpan(new StyleSpan(Typeface.BOLD), aggressiveIndex, aggressive.length() + aggressiveIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tvMsg.setText(msgBuilder);

            // 加粗显示“联系客服”
            TextView tvDesc = dialogView.findViewById(R.id.jf_dialog_tv_desc);
            String desc = LocalizedStrings.getInstance().getString("jf_string_risk_level_match_error_tip_message");
            SpannableStringBuilder descBuilder = new SpannableStringBuilder(desc);
            String contactService = LocalizedStrings.getInstance().getString("jf_string_contact_service");
            // indexOf is called again for the start and the end; both return the first occurrence.
            if (desc.indexOf(contactService) >= 0) {
                descBuilder.setSpan(new StyleSpan(Typeface.BOLD), desc.indexOf(contactService), desc.indexOf(contactService) + contactService.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tvDesc.setText(descBuilder);

            builder.setView(dialogView);
            AlertDialog dialog = builder.create();
            showBottomDialog(dialog, context);
            ((TextView) dialogView.findViewById(R.id.jf_dialog_tv_title)).setText(LocalizedStrings.getInstance().getString("jf_string_risk_assessment"));
            dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
                dialog.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            dialogView.findViewById(R.id.jf_dialog_cancel_button).setOnClickListener(v -> {
                dialog.dismiss();
                PageRouter.openRoute(context, "hkpanda://page/mine/customer_service");

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            dialogView.findViewById(R.id.jf_dialog_ok_button).setOnClickListener(v -> {
                dialog.dismiss();
                PageRouter.openRoute(context, "hkpanda://page/market/fund");

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } catch (Exception e) {
        }
    }

    // 报价过期则提示重新询价，否则继续下单
    @SensorsDataInstrumented
    public static void onBondOrderConfirmClick(AlertDialog confirmDialog, TextView tvExpDate, Context context, Runnable exitCallback, View itemContext, OrderDetail orderDetail, Runnable confirmCallback, View view) {
        // Closes the quote sheet, then compares the current time with the expiry text left by
        // showBondPriceConfirm, parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
        // Unparsable text, such as the "--" placeholder, gives 0 and so counts as expired.
        confirmDialog.dismiss();
        String expDate = tvExpDate.getText().toString();
        List<?> dataList = AppUtils.observers;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long expTime;
        try {
            expTime = format.parse(expDate).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            expTime = 0L;
        }
        // An expiry one second in the past makes currentTimeMillis larger and opens the timeout
        // dialog; one a minute ahead runs confirmCallback instead.
        if (System.currentTimeMillis() > expTime) {
            showPriceTimeoutDialog(context, () -> {
                if (exitCallback != null) {
                    exitCallback.run();
                }
                // Walks up the item's parents until it finds a JFLayoutTalkScene. If there is
                // none, no message is sent, but exitCallback has already run.
                try {
                    // 向上查找对话场景并发送重新询价内容
                    ViewParent parent;
                    for (parent = itemContext.getParent(); parent != null && !(parent instanceof JFLayoutTalkScene); parent = parent.getParent()) {
                    }
                    // The re-quote message carries the side (1 is sell, anything else buy), the
                    // ISIN, the deal order amount and the customer price, in that order.
                    if (parent != null) {
                        ((JFLayoutTalkScene) parent).sendMessage((orderDetail.getOrderType() == 1 ? "卖出 " : "买入 ")
                                + orderDetail.getIsin() + " 债券，面值金额为" + orderDetail.getDealOrderAmount()
                                + "，意向价格为" + orderDetail.getCustomerPrice());
                    }
                } catch (Exception e) {
                }
            });
        } else if (confirmCallback != null) {
            confirmCallback.run();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Loads an order and shows it read-only in the confirm-sheet layout: the title becomes the
     * side plus a details suffix, and the confirm button is hidden. The sheet appears only after
     * the request succeeds and every field is filled; any exception before that means nothing is
     * shown.
     */
    public static void showOrderDetailWithSymbol(Context context, String orderId) {
        try {
            DialogHolder holder = createOrderConfirmHolder(context, LocalizedStrings.getInstance().getString("jf_string_place_order_confirm_title"));
            View dialogView = holder.view;
            AlertDialog dialog = holder.dialog;

            BondApi bondApi = ApiClient.createService(BondApi.class);
            bondApi.getOrderDetail(ApiClient.account.getAccountNo(), orderId).enqueue(new ResultCallback<OrderDetailsData>() {
                @Override
                public void onSuccess(OrderDetailsData orderDetails) {
                    super.onSuccess(orderDetails);

                    try {
                        TextView tvTitle = dialogView.findViewById(R.id.jf_dialog_tv_title);
                        tvTitle.setText(orderDetails.getSideText(context) + LocalizedStrings.getInstance().getString("jf_string_order_details_title_suffix"));

                        TextView tvStockSymbol = dialogView.findViewById(R.id.jf_dialog_tv_stock_symbol);
                        tvStockSymbol.setText(orderDetails.getStockName() + "(" + orderDetails.getSymbol() + ")");

                        TextView tvAccountType = dialogView.findViewById(R.id.jf_dialog_tv_stock_account_type_value);
                        tvAccountType.setText(String.format(LocalizedStrings.getInstance().getString("jf_string_account_type_panda"), ApiClient.account.getAccountNo()));

                        TextView tvOrderType = dialogView.findViewById(R.id.jf_dialog_tv_stock_order_type_value);
                        tvOrderType.setText(orderDetails.getOrderTypeText(context));

                        TextView tvPlaceOrderAction = dialogView.findViewById(R.id.jf_tv_place_order_action);
                        tvPlaceOrderAction.setText(orderDetails.getSideText(context));
                        tvPlaceOrderAction.setTextColor(getOrderSideColor(orderDetails.getSide()));

                        boolean isStopOrder = isStopOrderType(orderDetails);
                        boolean isTrailingStopOrder = isTrailingStopOrder(orderDetails);

                        PlaceOrderData orderInfo = toOrderInfo(orderDetails);

                        TextView tvBasePrice = dialogView.findViewById(R.id.jf_tv_order_price);
                        if (isConditionalOrderCode(orderDetails.getOrderType())) {
                            tvBasePrice.setText(formatMarketPriceLabel(orderInfo));
                        } else {
                            tvBasePrice.setText(AppUtils.formatPrice(Double.parseDouble(orderDetails.getPrice())));
                        }

                        TextView tvNum = dialogView.findViewById(R.id.jf_tv_order_num);
                        // The quantity is shown as its raw string; the empty-string prefix only
                        // makes the argument a String.
                        tvNum.setText("" + orderDetails.getQuantity());

                        double price = Double.parseDouble(orderDetails.getPrice());
                        // The quantity must be a whole number, because Long.parseLong rejects
                        // "200.0" and throws before the sheet is shown. Example: price "10.5" and
                        // quantity "200" give 2100.0, followed by the currency.
                        long quantity = Long.parseLong(orderDetails.getQuantity());
                        TextView tvOrderPriceTotal = dialogView.findViewById(R.id.jf_tv_order_price_total);
                        tvOrderPriceTotal.setText(AppUtils.formatPrice(price * quantity) + " " + orderDetails.getCurrency());

                        bindTrackingFields(dialogView, orderInfo);
                        if (isStopOrder && !isTrailingStopOrder) {
                            String triggerPriceStr = formatMonitorPrice(orderInfo);
                            String triggerConditionStr = formatConditionalArrival(orderInfo);
                            bindTriggerFields(dialogView, true, triggerPriceStr, triggerConditionStr);
                        } else {
                            bindTriggerFields(dialogView, false, null, null);
                        }

                        bindTradingSession(dialogView, orderDetails.getMarket());

                        TextView tvOrderTimeForceType = dialogView.findViewById(R.id.jf_tv_order_time_force_type);
                        tvOrderTimeForceType.setText(orderDetails.getTimeInForceText(dialogView.getContext()));

                        showBottomDialog(dialog, context);

                        View ivClose = dialogView.findViewById(R.id.jf_iv_close);
                        // The close icon here dismisses without click tracking.
                        ivClose.setOnClickListener(v -> dialog.dismiss());

                        View tvConfirm = dialogView.findViewById(R.id.jf_dialog_ok_button);
                        // Hidden because this sheet only displays an existing order.
                        tvConfirm.setVisibility(View.GONE);

                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Builds display data for a fetched order. Only side and type go to the constructor, alongside
     * empty strings and false. Trigger price, price offset, tracking value, trigger status and
     * limit offset are then copied across.
     */
    public static PlaceOrderData toOrderInfo(OrderDetailsData orderDetail) {

        PlaceOrderData orderInfo = new PlaceOrderData("", "", orderDetail.getSide(), orderDetail.getOrderType(), "", "", "", false, "", "", "");
        orderInfo.setTriggerPrice(orderDetail.getTriggerPrice());
        orderInfo.setPriceOffset(orderDetail.getPriceOffset());
        orderInfo.setTrackingValue(orderDetail.getTrackingValue());
        orderInfo.setTriggerStatus(orderDetail.getTriggerStatus());
        orderInfo.setLimitOffset(orderDetail.getLimitOffset());
        return orderInfo;
    }

    /**
     * A setting of 0 gives buy the first color and sell the second, and any other value swaps
     * them. Any side other than exactly "Buy", including null or "buy", is treated as sell.
     */
    public static int getOrderSideColor(String side) {
        int upDown = AppConfig.preferences.getInt("key_setting_stock_tld", 0);
        boolean isBuy = "Buy".equals(side);
        if (upDown == 0) {

            return isBuy ? Color.parseColor("#FF5000") : Color.parseColor("#00B99A");
        } else {
            return isBuy ? Color.parseColor("#00B99A") : Color.parseColor("#FF5000");
        }
    }

    /**
     * Confirm sheet for a bond order, built from the string map from showBondOrderConfirmWithMap;
     * type 0 means buy and anything else sell. A buy goes ahead only if userBuyPower covers total
     * price plus accrued interest plus fee, while a sell closes the sheet and calls back at once.
     */
    public static void showBondOrderConfirm(Context context, int type, Map<String, String> orderInfo, Runnable callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        View dialogView = View.inflate(context, R.layout.layout_jf_dialog_bond_order_confirm_bottom, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        showBottomDialog(dialog, context);

        // 绑定静态文本
        StringBinder.bind("jf_bond_order_type", dialogView.findViewById(R.id.jf_dialog_tv_bond_order_type));
        StringBinder.bind("jf_string_bond_nominal_value", dialogView.findViewById(R.id.jf_tv_order_time_force_type_title));
        StringBinder.bind("jf_string_bond_customer_price", dialogView.findViewById(R.id.jf_tv_place_order_action_title));
        StringBinder.bind("jf_string_estimate_order_amount", dialogView.findViewById(R.id.jf_tv_order_estimate_amount_title));
        TextView tvOrderTimeForceTypeTitle = dialogView.findViewById(R.id.jf_tv_order_price_total_title);
        tvOrderTimeForceTypeTitle.setText(LocalizedStrings.getInstance().getString("jf_string_e_data"));


        String currency = orderInfo.get("currency");
        // Becomes NaN if any of the three amounts fails to parse, so the buy check cannot pass;
        // the interest and fee rows then stay unbound.
        double totalAmount = 0;
        try {
            // 计算总金额
            double totalPrice = Double.parseDouble(orderInfo.get("total_price"));
            double interest = Double.parseDouble(orderInfo.get("apply_accruedInterest"));
            double fee = Double.parseDouble(orderInfo.get("apply_order_fee"));
            // Example: total 10000, interest 12.5 and fee 5 give 10017.5, which a buying power of
            // 10000 does not cover.
            totalAmount = totalPrice + interest + fee;

            // 绑定应计利息
            TextView tvInterestTitle = dialogView.findViewById(R.id.jf_tv_order_interest_title);
            tvInterestTitle.setText(LocalizedStrings.getInstance().getString("jf_string_accrued_interest")); // 应计利息
            TextView tvInterestValue = dialogView.findViewById(R.id.jf_tv_order_interest_value);
            tvInterestValue.setText(AppUtils.formatPriceWithUnit(interest, currency));
            TextView tvFeeTitle = dialogView.findViewById(R.id.jf_tv_order_fee_title);
            tvFeeTitle.setText(LocalizedStrings.getInstance().getString("jf_string_order_fee")); // 订单费用
            TextView tvFeeValue = dialogView.findViewById(R.id.jf_tv_order_fee_value);
            tvFeeValue.setText(AppUtils.formatPriceWithUnit(fee, currency));


        } catch (Exception e) {
            totalAmount = Double.NaN;
        }
        TextView tvBondOrderDetailTitle = dialogView.findViewById(R.id.jf_tv_bond_order_detail_title);
        tvBondOrderDetailTitle.setText((type == 0 ? LocalizedStrings.getInstance().getString("jf_string_buy") : LocalizedStrings.getInstance().getString("jf_string_sell")) + LocalizedStrings.getInstance().getString("jf_string_order_detail")); // 订单详情

        // 绑定详细信息
        TextView tvBondName = dialogView.findViewById(R.id.jf_dialog_tv_bond_symbol);
        tvBondName.setText(orderInfo.get("bondName"));

        TextView tvIsin = dialogView.findViewById(R.id.jf_dialog_tv_bond_isin_value);
        tvIsin.setText(orderInfo.get("isin"));
        TextView tvOrderType = dialogView.findViewById(R.id.jf_dialog_tv_bond_order_type_value);
        tvOrderType.setText(type == 0 ? LocalizedStrings.getInstance().getString("jf_string_buy") : LocalizedStrings.getInstance().getString("jf_string_sell"));

        String nominalValue = orderInfo.get("nominal_value");
        try {
            // Two decimals, then a comma before each three-digit group of the integer part, so
            // 1234567.5 becomes "1,234,567.50". On a parse failure the raw map value stays.
            nominalValue = String.format(Locale.CHINA, "%.2f", Double.parseDouble(orderInfo.get("nominal_value"))).replaceAll("\\B(?=(\\d{3})+(?!\\d))", ",");
        } catch (Exception e) {
        }
        TextView tvNominal = dialogView.findViewById(R.id.jf_tv_order_time_force_value);
        tvNominal.setText(nominalValue);
        TextView tvCustomerPrice = dialogView.findViewById(R.id.jf_tv_place_order_action);
        // Unlike the amounts above, customer_price and total_price are parsed outside a try, so
        // both must be valid numbers here.
        tvCustomerPrice.setText(AppUtils.formatPriceWithUnit(Double.parseDouble(orderInfo.get("customer_price")), ""));
        TextView tvTotalAmount = dialogView.findViewById(R.id.jf_tv_order_estimate_amount_value);
        tvTotalAmount.setText(AppUtils.formatPriceWithUnit(Double.parseDouble(orderInfo.get("total_price")), currency));
        TextView tvExpDate = dialogView.findViewById(R.id.jf_tv_order_exp_date);
        tvExpDate.setText("--");

        // 设置关闭按钮
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 设置确认按钮
        TextView btnConfirm = dialogView.findViewById(R.id.jf_dialog_ok_button);
        btnConfirm.setText(type == 0 ? LocalizedStrings.getInstance().getString("jf_string_confirm_buy") : LocalizedStrings.getInstance().getString("jf_string_confirm_sell"));
        btnConfirm.setBackgroundResource(type == 0 ? R.drawable.jf_bg_button_rounded_red : R.drawable.jf_bg_button_rounded_green);

        // Copied to an effectively final local so the click lambda can read it.
        double finalTotalAmount = totalAmount;
        dialogView.findViewById(R.id.jf_dialog_ok_button).setOnClickListener(v -> {
            // 买入时检查购买力
            if (type == 0) {
                // userBuyPower is parsed at click time. A NaN total fails the >= test and shows
                // the insufficient-power toast.
                double buyPower = Double.parseDouble(orderInfo.get("userBuyPower"));
                if (buyPower >= finalTotalAmount) {
                    dialog.dismiss();
                    callback.run();
                } else {
                    ToastHelper.show("jf_string_insufficient_buying_power", context, 0);
                }
            } else {
                // A sell disables the button before dismissing so a second tap cannot run callback
                // again. The buy path leaves it enabled so the user can retry after the toast.
                dialogView.findViewById(R.id.jf_dialog_ok_button).setEnabled(false); // 防止重复点击
                dialog.dismiss();
                callback.run();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
