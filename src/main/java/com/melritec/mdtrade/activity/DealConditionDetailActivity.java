/*
 * Shows the details of one condition order and lets the user delete it. start() packs an order id
 * and an optional parcelable OrderCondition into the intent, and initParams() reads both back.
 * initViews() binds any passed copy at once, then fetches the order by id and rebinds with the
 * server copy on success. bindCondition() fills every view and re-attaches the delete handler.
 * That handler opens a confirm dialog which deletes the order, returns RESULT_OK with "delete_id"
 * and finishes.
 */
package com.melritec.mdtrade.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melritec.android.mdmarket.export.router.MarketConfigureService;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.FormatUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.mdtrade.data.api.OrderApi;
import com.melritec.mdtrade.data.entity.OrderCondition;
import com.melritec.mdtrade.data.entity.ReOrderCondition;
import com.melritec.trade.R;
import com.melritec.trade.R2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import skin.support.content.res.SkinCompatResources;

import callback.RequestCallback;

public class DealConditionDetailActivity extends FBaseActivity {
    /**
     * Extra keys written by start() and read back in initParams(); callers should launch through
     * start() so both match.
     */
    public static final String EXTRA_KEY_ORDER_ID = "order_id";
    public static final String EXTRA_KEY_ORDER_CONDITION = "order_condition";
    @BindView(R2.id.ctl_title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.stock_name_tv)
    TextView stockNameTv;

    @BindView(R2.id.order_action_tv)
    TextView directionTv;
    @BindView(R2.id.order_action_status_tv)
    TextView directionActionTv;
    @BindView(R2.id.count_tv)
    TextView countTv;
    @BindView(R2.id.price_info_title_tv)
    TextView priceInfoTitleTv;
    @BindView(R2.id.period_tv)
    TextView periodTv;
    @BindView(R2.id.set_count_tv)
    TextView marketConditionSetTime;
    @BindView(R2.id.trade_currency)
    TextView marketConditionCurrency;
    @BindView(R2.id.type_tv)
    TextView typeTv;
    @BindView(R2.id.trigger_price_tv)
    TextView triggerPriceTv;
    @BindView(R2.id.order_price_tv)
    TextView orderPriceTv;
    @BindView(R2.id.trigger_time_tv)
    TextView triggerTimeTv;
    @BindView(R2.id.tv_delete)
    TextView tvDelete;
    @BindView(R2.id.ll_action_time)
    LinearLayout llActionTime;

    /**
     * getStringExtra yields null when the extra is absent, so after initParams this may be null
     * rather than "".
     */
    private String orderId = "";
    /**
     * Starts as the passed copy and is replaced by the server copy when the fetch succeeds.
     */
    private OrderCondition orderCondition;

    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();
    private MarketConfigureService marketConfigureService = ServiceRouter.INSTANCE.service(MarketConfigureService.class);

    public static void start(Context context, String orderId, OrderCondition orderCondition) {
        Intent intent = new Intent(context, DealConditionDetailActivity.class);
        intent.putExtra(EXTRA_KEY_ORDER_ID, orderId);
        intent.putExtra(EXTRA_KEY_ORDER_CONDITION, orderCondition);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_deal_condition_detail;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Fields keep their defaults when there is no intent.
        if (intent != null) {
            orderId = intent.getStringExtra(EXTRA_KEY_ORDER_ID);
            orderCondition = intent.getParcelableExtra(EXTRA_KEY_ORDER_CONDITION);
        }
    }

    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Binding the passed copy first shows data without waiting for the network; bindCondition
        // returns early on null.
        bindCondition(orderCondition);
        // The progress spinner appears only when nothing could be shown yet.
        if(orderCondition == null) {
            showProgress();
        }
        OrderApi.getInstance()
                .getConditionOrder(orderId)
                .bindLifecycle(this)
                .enqueue(new RequestCallback<ReOrderCondition>() {
                    @Override
                    public void onReqFailed(int code, String message) {
                        // On failure the server message is toasted and any data already bound from
                        // the intent stays on screen.
                        dismissProgress();
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onReqSuccess(ReOrderCondition engine) {
                        dismissProgress();
                        // A null response, or a null engine inside it, leaves the current view
                        // unchanged.
                        if (engine != null) {
                            orderCondition = engine.getEngine();
                            bindCondition(orderCondition);
                        }
                    }
                });
    }

    /**
     * The parameter shadows the field, and the delete listener below captures this parameter, so
     * deletion always targets the condition last bound.
     */
    private void bindCondition(OrderCondition orderCondition) {
        if(orderCondition == null){
            return;
        }
        // The header reads "name symbol.market", e.g. name "ABC", symbol "0700", market "HK" gives
        // "ABC 0700.HK".
        String market = QuoteUtils.getMarket(orderCondition.counter_id);
        String symbol = QuoteUtils.getSymbol(orderCondition.counter_id, market, orderCondition.code);
        stockNameTv.setText(String.format("%s %s.%s", orderCondition.name, symbol, market));
        // Action 1 means buy; any other value is shown as a sell, in the account's sell colour.
        directionTv.setTextColor(orderCondition.action == 1 ? accountService.getBuyColor() : accountService.getSellColor());
        directionTv.setText(orderCondition.action == 1 ? R.string.common_buy : R.string.common_sell);

        directionActionTv.setText(CommonConst.CONDITION_ORDER_STATUS.getText(orderCondition.status));
        directionActionTv.setTextColor(SkinCompatResources.getColor(getContext(), OrderCondition.getStatusColor(orderCondition.status)));

        countTv.setText(orderCondition.submit_quantity);
        // The expiry date gtd is reformatted from yyyy-MM-dd to yyyy.MM.dd before a timezone
        // suffix is added.
        if(!TextUtils.isEmpty(orderCondition.gtd)) {
            String timezone = marketConfigureService.getTimezone(orderCondition.counter_id);
            String e;
            // A per-market timezone is inserted through a format resource; otherwise a fixed
            // timezone string is appended. When that string is empty, the pattern "%s" drops it,
            // because String.format ignores extra arguments.
            if (!StringUtils.isEmpty(timezone)) {
                String timezoneFormat = getContext().getString(R.string.market_condition_list_timezone_format);
                e = String.format("%s %s", DateUtils.convertFormat(orderCondition.gtd, "yyyy-MM-dd", "yyyy.MM.dd"), String.format(timezoneFormat, timezone));
            } else {
                String timezoneStr = getContext().getString(R.string.market_condition_list_timezone);
                String prefix = TextUtils.isEmpty(timezoneStr) ? "%s" : "%s %s";
                e = String.format(prefix, DateUtils.convertFormat(orderCondition.gtd, "yyyy-MM-dd", "yyyy.MM.dd"), timezoneStr);
            }
            periodTv.setText(e);
        }else {
            periodTv.setText("");
        }
        // created_at holds seconds, so it is multiplied by 1000 to get the milliseconds that
        // formatTime takes.
        marketConditionSetTime.setText(DateUtils.formatTime(NumberUtils2.parseLong(orderCondition.created_at) * 1000L));

        // The uppercased currency is appended after every price below, and it is empty when the
        // field is null.
        String currency = orderCondition.trade_currency == null ? "" : orderCondition.trade_currency.toUpperCase();
        marketConditionCurrency.setText(currency);

        // Event names match case-insensitively. For a limit-if-touched order, trend 1 picks the
        // "up" trigger label and any other trend picks "down", followed by the price and the
        // currency.
        if ("LimitIfTouched".equalsIgnoreCase(orderCondition.event)) {
            typeTv.setText(R.string.market_condition_list_limit_if_touched);
            if (orderCondition.trend == 1) {
                triggerPriceTv.setText(this.getString(R.string.market_condition_list_trigger_up).concat(" ").concat(FormatUtils.formatNumber(orderCondition.trigger_price)).concat(" ").concat(currency));
            } else {
                triggerPriceTv.setText(this.getString(R.string.market_condition_list_trigger_down).concat(" ").concat(FormatUtils.formatNumber(orderCondition.trigger_price)).concat(" ").concat(currency));
            }
            orderPriceTv.setText(FormatUtils.formatNumber(orderCondition.submit_price).concat(" ").concat(currency));
        } else if ("TailingStopLimitPriceAmt".equalsIgnoreCase(orderCondition.event)) {
            typeTv.setText(R.string.common_order_tslpamt);
            triggerPriceTv.setText(getString(R.string.market_fall_rate_over).concat(" ").concat(FormatUtils.formatNumber(orderCondition.tailing_amount)).concat(" ").concat(currency));
            priceInfoTitleTv.setText(R.string.market_place_order_price_diff);
            orderPriceTv.setText(FormatUtils.formatNumber(orderCondition.limit_offset).concat(" ").concat(currency));
        } else {
            typeTv.setText("");
        }
        // The trigger-time row is shown only for status 4 or 6, from trigger_at in seconds
        // converted to milliseconds.
        if (orderCondition.status == 4 || orderCondition.status == 6) {
            triggerTimeTv.setText(DateUtils.formatTime(NumberUtils2.parseLong(orderCondition.trigger_at) * 1000L));
            llActionTime.setVisibility(View.VISIBLE);
        } else {
            llActionTime.setVisibility(View.GONE);
        }
        tvDelete.setOnClickListener(v -> {
            onDeleteClicked(orderCondition, v);
        });
    }

    private void onDeleteClicked(OrderCondition orderCondition, View v) {
        showDeleteDialog(getContext(), orderCondition);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The left button only dismisses. The right button dismisses, shows progress and deletes by
     * the condition's id.
     */
    private void showDeleteDialog(Context context, OrderCondition orderCondition) {
        CommonDialog commonDialog = CommonDialog.newInstance(context.getString(R.string.comm_tips_title),
                context.getString(R.string.market_condition_list_delete));
        commonDialog.setDismissLeftBtn(R.string.comm_cancel);
        commonDialog.setRightBtn(context.getString(R.string.common_delete), v -> {
            commonDialog.dismiss();
            showProgress();
            OrderApi.getInstance()
                    .deleteConditionOrder(orderCondition.id)
                    .enqueue(new RequestCallback<Object>() {
                        @Override
                        public void onReqFailed(int code, String message) {
                            // On failure progress is hidden with no message, and the screen stays
                            // open.
                            dismissProgress();
                        }

                        @Override
                        public void onReqSuccess(Object result) {
                            dismissProgress();
                            // The deleted id goes back to the caller under "delete_id" with
                            // RESULT_OK before the screen closes.
                            Intent intent = new Intent();
                            intent.putExtra("delete_id", orderCondition.id);
                            setResult(Activity.RESULT_OK, intent);
                            ToastUtils.showToastRes(R.string.common_delete_success);
                            finish();
                        }
                    });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        commonDialog.show(getSupportFragmentManager());
    }
}
