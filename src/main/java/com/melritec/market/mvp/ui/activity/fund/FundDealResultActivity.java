/*
 * Shows the result page of a fund order. A new page waits for a submit-result event, taken from a
 * sticky event or delivered live, and falls back to a timeout after 10 seconds; a page opened with
 * an order id loads that order's detail directly. A loaded detail sets the status icon and text,
 * the title, grouped key/value rows and schedule stages. It also refreshes the shared fields that
 * the withdraw dialog later reads. Withdrawing runs a confirm dialog, then a second trade
 * verification, then a withdraw request, and on success reloads the detail. EventBus registration
 * made in initViews is dropped on timeout or in onDestroy.
 */
package com.melritec.market.mvp.ui.activity.fund;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.FundOrderDetail;
import com.melritec.common.global.entity.FundOrderDetailPackage;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.utils.AppRestarter;
import com.melritec.common.utils.track.NewsTrackReporter;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.ui.widget.fund.FundDealResultKeyValueView;
import com.melritec.market.mvp.ui.widget.fund.FundScheduleView;
import com.melritec.market.mvp.ui.widget.fund.FundWithdrawView;

import db.FundRefreshEvent;

import event.NetworkCall;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

import eventbus.EventBusRegistry;

import callback.RequestCallback;

@Route(path = "/fund/order_detail")
public class FundDealResultActivity extends FBaseTrackActivity {
    @Autowired(name = "order_id")
    public String mOrderId = "";

    @Autowired(name = "id")
    public String alternativeOrderId = "";

    @Autowired(name = "action")
    public String mAction = "";

    @Autowired(name = "name")
    public String mFundName = "";

    @Autowired(name = "amount")
    public String mFundAmount = "";

    @Autowired(name = "unit")
    public String mFundUnit = "";

    @Autowired(name = "counter_id")
    public String mCounterId = "";

    /**
     * "1" marks a page shown right after submitting: the bottom bar is shown, the back button is
     * hidden and the auto-invest entry may appear.
     */
    @Autowired(name = "isNewOrder")
    public String isNewOrder = "";

    @BindView(R2.id.title_bar)
    CustomTitleBar mCustomTitleBar;
    @BindView(R2.id.iv_status)
    ImageView mIvStatus;
    @BindView(R2.id.tv_status)
    TextView mStatusTv;
    @BindView(R2.id.viewName)
    FundDealResultKeyValueView viewName;
    @BindView(R2.id.fundScheduleView)
    FundScheduleView fundScheduleView;
    @BindView(R2.id.tvCpoTips)
    TextView tvCutoffTip;
    @BindView(R2.id.flOperation)
    View flOperation;
    @BindView(R2.id.tvOperation)
    TextView tvOperation;
    @BindView(R2.id.tvRightBtn)
    TextView tvRightBtn;
    @BindView(R2.id.groupItemsView)
    LinearLayout groupItemsView;
    @BindView(R2.id.pbLoading)
    ProgressBar pbLoading;

    /**
     * Used only for the second verification before a withdraw.
     */
    private final TradeService tradeService = (TradeService) ServiceRouter.INSTANCE.tradeService();
    /**
     * Null until the first successful detail load; the listeners below check it before reading the
     * id.
     */
    private FundOrderDetail orderDetail;

    /**
     * Kept as one instance so that removeCallbacks in onFundOrderSubmitEvent cancels the same
     * runnable that was posted.
     */
    private final Runnable timeoutRunnable = () -> showTimeout();
    private String currency = "";
    /**
     * Set by showAipEntry and read by showConnectService to decide which bottom button gets the
     * contact-service action, so showAipEntry must run first.
     */
    private boolean aipShown = false;

    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_fund_deal_result;
    }

    @Override
    public String getSensorPageName() {
        // An empty counter id falls back to the base page name; otherwise a "PE" prefix picks the
        // private-fund name, so "PE12" gives "lb_fund_pri_order" and "HK34" gives
        // "lb_fund_pub_order".
        if (TextUtils.isEmpty(mCounterId)) {
            return super.getSensorPageName();
        }
        return mCounterId.startsWith("PE") ?
                "lb_fund_pri_order" : "lb_fund_pub_order";
    }

    @Override
    public String getScreenUrl() {
        return getSensorPageName();
    }

    @Override
    public String getPageId() {
        return "70007";
    }

    @Override
    protected void initParams() {
        // A non-empty "id" argument wins over "order_id": with order_id "A" and id "B", the page
        // loads order "B".
        if (!TextUtils.isEmpty(alternativeOrderId)) {
            mOrderId = alternativeOrderId;
        }
    }

    @Override
    protected void initViews() {
        NetworkCall networkEvent = null;
        try {
            // The sticky submit result is removed as it is read, so it is handled only once below.
            // Any error leaves networkEvent null and the page falls through to the other two
            // paths.
            networkEvent = EventBus.getDefault().removeStickyEvent(NetworkCall.class);
        } catch (Throwable ignored) {
        }
        // Guards against registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // All three buttons start out as close buttons; showAipEntry and showConnectService may
        // later replace the listeners on tvOperation and tvRightBtn.
        mCustomTitleBar.getTitleBarLeftBtn().setOnClickListener(view -> {
            onCloseClick(view);
        });
        tvOperation.setOnClickListener(v -> {
            onCloseClick(v);
        });
        tvRightBtn.setOnClickListener(v -> {
            onCloseClick(v);
        });
        TextViewUtils.applyStyle(tvOperation);
        TextViewUtils.applyStyle(tvRightBtn);
        if ("1".equals(isNewOrder)) {
            flOperation.setVisibility(View.VISIBLE);
            mCustomTitleBar.getTitleBarLeftBtn().setVisibility(View.GONE);
        } else {
            flOperation.setVisibility(View.GONE);
            mCustomTitleBar.getTitleBarLeftBtn().setVisibility(View.VISIBLE);
        }
        //刚提交订单后，未拿到订单号订单已经收到通知
        if (networkEvent != null) {
            // The result arrived before the page had an order id, so it is handled at once.
            onFundOrderSubmitEvent(networkEvent);
        } else if (!StringUtils.isEmpty(mOrderId)) {
            //根据订单号订单查询
            loadOrderDetail(mOrderId);
        } else {
            // No result and no id yet: show the submitting state and call showTimeout after 10000
            // ms unless an event cancels it first.
            showSubmittingStatus();
            //10S后超时
            mCustomTitleBar.postDelayed(timeoutRunnable, 10000);
        }
    }

    /**
     * Shows loading, then requests the detail for the current account and the given id, bound to
     * this activity's lifecycle. A null package or order only hides loading and leaves the earlier
     * content on screen.
     */
    private void loadOrderDetail(String orderId) {
        setLoadingVisible(true);
        MarketApi2.RelatedStockApi.Companion.getFundOrderDetail(accountService.getAccountId(), orderId)
                .bindLifecycle(this)
                .enqueue(new RequestCallback<FundOrderDetailPackage>() {
                    @Override
                    public void onReqSuccess(FundOrderDetailPackage fodp) {
                        setLoadingVisible(false);
                        if (fodp == null || fodp.getOrder() == null) {
                            return;
                        }
                        orderDetail = fodp.getOrder();
                        //订单号
                        mOrderId = String.valueOf(orderDetail.getId());
                        mCounterId = orderDetail.getCounter_id();
                        //基金名称
                        mFundName = orderDetail.getFund_name();
                        //基金金额
                        mFundAmount = orderDetail.getAmount();
                        // Units, name, amount, currency and action are stored so the withdraw
                        // dialog can show them.
                        mFundUnit = orderDetail.getUnits();
                        currency = orderDetail.getCurrency();
                        mAction = orderDetail.getAction();
                        //提示信息
                        mStatusTv.setText(getStateDesc(orderDetail));
                        // Hides the single name row used while submitting; the grouped rows take
                        // its place.
                        viewName.setVisibility(View.GONE);
                        // Must come before renderOrderItems, whose call to showConnectService
                        // reads the aipShown flag set here.
                        showAipEntry(mCounterId);
                        renderOrderItems(orderDetail, fodp.getKeywords());
                        renderSchedule(orderDetail, fodp.getStages());
                    }

                    @Override
                    public void onReqFailed(int code, String error) {
                        // A failure only hides loading and shows a toast; the status text stays as
                        // it was.
                        setLoadingVisible(false);
                        ToastUtils.showToast(error);
                    }
                });
    }

    private String getStateDesc(FundOrderDetail order) {
        String stateDesc = order.getState_desc();
        // An empty or null state description is shown as the common placeholder string.
        return TextUtils.isEmpty(stateDesc) ? getString(R.string.common_text_placeholder) : stateDesc;
    }

    private boolean canContactService() {
        // The setting is read on every call, so it is never cached here.
        return ((LongPortService) ServiceRouter.INSTANCE.longPortService()).isCustomerServiceEnabled();
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void showSubmittingStatus() {
        // Only "BUY" and "SELL", in any case, set the title, text and name row; any other action
        // shows loading with the layout's default texts.
        setLoadingVisible(true);

        //买入
        if ("BUY".equalsIgnoreCase(mAction)) {
            applyTitle(R.string.market_fund_buy);
            mStatusTv.setText(R.string.market_fund_submiting_buyin);
            viewName.setData(getString(R.string.market_fund_name), mFundName, true);
        } else if ("SELL".equalsIgnoreCase(mAction)) {
            //卖出
            applyTitle(R.string.market_fund_sell);
            mStatusTv.setText(R.string.market_fund_submiting_sellout);
            viewName.setData(getString(R.string.market_fund_name), mFundName, true);
        }
    }

    private void renderSchedule(FundOrderDetail order, List<FundOrderDetailPackage.ScheduleStage> stages) {
        if (order == null) {
            return;
        }
        // reset clears stages from an earlier load before new ones are added.
        fundScheduleView.reset();
        fundScheduleView.setVisibility(CollectionUtils.isEmpty(stages) ? View.GONE : View.VISIBLE);
        int index = 0;
        if (stages != null) {
            for (FundOrderDetailPackage.ScheduleStage stage : stages) {
                index++;
                // The flag is true for every stage except the last; with 3 stages, index runs 1,
                // 2, 3 and the flags are true, true, false.
                fundScheduleView.addScheduleItem(stage, index < stages.size());
            }
        }
        // The cutoff tip is shown only when the order has a T description.
        if (TextUtils.isEmpty(order.getT_description())) {
            tvCutoffTip.setVisibility(View.GONE);
        } else {
            tvCutoffTip.setText(order.getT_description());
            tvCutoffTip.setVisibility(View.VISIBLE);
        }
    }

    private void renderOrderItems(FundOrderDetail order, List<FundOrderDetailPackage.OrderItem> items) {
        // The withdraw action is set on the title bar's right button, or cleared with an empty
        // text and no listener, so a reload after a withdraw removes it.
        applyTitle(R.string.market_fund_order_result_detail);
        showConnectService(order);
        if (order.isWithdrawable()) {
            mCustomTitleBar.getTitleBarRightBtn().setText(R.string.market_withdraw_order);
            mCustomTitleBar.getTitleBarRightBtn().setOnClickListener(withdrawListener);
        } else {
            mCustomTitleBar.getTitleBarRightBtn().setText("");
            mCustomTitleBar.getTitleBarRightBtn().setOnClickListener(null);
        }
        // Failed takes precedence over done; any other state shows the waiting icon.
        if (order.isFailed()) {
            mIvStatus.setImageResource(R.mipmap.market_fund_order_result_timeout);
        } else if (order.isDone()) {
            mIvStatus.setImageResource(R.mipmap.market_fund_order_result_success);
        } else {
            mIvStatus.setImageResource(R.mipmap.market_fund_order_submit_wait);
        }
        // Rows are rebuilt from scratch on every load.
        groupItemsView.removeAllViews();
        groupItemsView.setVisibility(CollectionUtils.isEmpty(items) ? View.GONE : View.VISIBLE);
        if (!CollectionUtils.isEmpty(items)) {
            String group = items.get(0).getGroup();
            int verticalPadding = DensityUtils.dp2px(6.0f);
            for (FundOrderDetailPackage.OrderItem item : items) {
                // A divider goes in each time the group differs from the previous item's group.
                // The first item starts the tracked group, so there is no leading divider: groups
                // A, A, B give rows A, A, divider, B.
                if (!group.equals(item.getGroup())) {
                    View divider = new View(this);
                    divider.setBackgroundColor(getColor(R.color.line_color));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DensityUtils.dp2px(0.5f));
                    // The 6 dp margins match the 6 dp vertical padding of each row.
                    params.topMargin = verticalPadding;
                    params.bottomMargin = verticalPadding;
                    groupItemsView.addView(divider, params);
                }
                FundDealResultKeyValueView itemView = new FundDealResultKeyValueView(this, null);
                itemView.setPadding(0, DensityUtils.dp2px(6.0f), 0, DensityUtils.dp2px(6.0f));
                itemView.setData(item.getTitle(), item.getContent(), item.isWrap());
                groupItemsView.addView(itemView);
                group = item.getGroup();
            }
        }
    }

    /**
     * 是否为公募基金，且为买入操作，且非纯P基金，才支持AIP
     */
    private void showAipEntry(String counterId) {
        if (!"1".equals(isNewOrder)) {
            return;
        }
        if (!"BUY".equalsIgnoreCase(mAction)) {
            return;
        }
        if (TextUtils.isEmpty(counterId) || !ConfigManager2.getInstance().isSwitchOn("fund_order_auto_invest")) {
            return;
        }
        // orderDetail is set by loadOrderDetail just before this call, so it is not null here.
        if (orderDetail.isPublicFund() && !counterId.startsWith("PE")) {
            aipShown = true;
            flOperation.setVisibility(View.VISIBLE);
            tvOperation.setText(R.string.market_fund_aip_add);
            tvOperation.setOnClickListener(v -> {
                // The counter id is URI-encoded before being formatted into the auto-invest URL.
                String aipUrl = String.format(CommonConst.CommonUrls.FUND_AIP_ADD_URL, Uri.encode(counterId));
                ServiceRouter.INSTANCE.webPage(aipUrl, LBJsApi.class).navigation();
            });
            // The right button becomes a visible "done" button that closes the page.
            tvRightBtn.setText(R.string.comm_done);
            tvRightBtn.setVisibility(View.VISIBLE);
            tvRightBtn.setOnClickListener(v -> {
                onCloseClick(v);
            });
        }
    }

    private void showConnectService(FundOrderDetail order) {
        // Only the exact state "Rejected", and only when customer service is enabled, shows the
        // contact action. It goes on the right button when auto-invest holds the left one, else on
        // the left. The back button is shown again even on a new-order page.
        if (order != null && "Rejected".equals(order.getState())) {
            if (canContactService()) {
                flOperation.setVisibility(View.VISIBLE);
                if (aipShown) {
                    tvRightBtn.setOnClickListener(connectService);
                    tvRightBtn.setText(R.string.common_contract_service);
                } else {
                    tvOperation.setOnClickListener(connectService);
                    tvOperation.setText(R.string.common_contract_service);
                }
                mCustomTitleBar.getTitleBarLeftBtn().setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyTitle(@StringRes int titleRes) {
        mCustomTitleBar.getTitleBarTitle().setText(titleRes);
    }

    private void setLoadingVisible(boolean isLoading) {
        // Loading shows the progress bar in place of the icon and a 14 sp text in the secondary
        // colour; loaded swaps them back with 16 sp primary text. Colours come through the skin
        // resources, so they follow the active skin.
        if (isLoading) {
            pbLoading.setVisibility(View.VISIBLE);
            mIvStatus.setVisibility(View.GONE);
            mStatusTv.setTextSize(14);
            mStatusTv.setTextColor(SkinCompatResources.getColor(this, R.color.text_color_2));
        } else {
            pbLoading.setVisibility(View.GONE);
            mIvStatus.setVisibility(View.VISIBLE);
            mStatusTv.setTextSize(16);
            mStatusTv.setTextColor(SkinCompatResources.getColor(this, R.color.text_color_1));
        }
    }

    /**
     * Delivered on the main thread. It first cancels the pending timeout, so a late event cannot
     * be followed by the timeout state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFundOrderSubmitEvent(NetworkCall networkEvent) {
        mCustomTitleBar.removeCallbacks(timeoutRunnable);
        if (networkEvent.isSuccess()) {
            //订单交易成功
            loadOrderDetail(networkEvent.getOrderId());
        } else {
            showTimeout(networkEvent.getMessage());
        }
    }

    private void showTimeout() {
        showTimeout(null);
    }

    private void showTimeout(String message) {
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering stops later submit events from replacing the timeout state.
            EventBus.getDefault().unregister(this);
        }
        setLoadingVisible(false);
        mIvStatus.setImageResource(R.mipmap.market_fund_order_result_timeout);
        // A null or empty message falls back to the "check the result later" text.
        mStatusTv.setText(TextUtils.isEmpty(message) ? getString(R.string.market_fund_check_order_result_later) : message);
    }

    View.OnClickListener connectService = v -> {
        // Action code 5 is tracked with the order id, or "" before a detail has loaded.
        LbTrackerManager.trackAction(getPageId(), 5,
                orderDetail != null ? String.valueOf(orderDetail.getId()) : "");
        // Checked again at click time, since the setting may have changed after the button was
        // shown.
        if (canContactService()) {
            AppRestarter.openCustomerService(activity());
        }
    };

    private AccountService accountService = (AccountService) ServiceRouter.INSTANCE.accountService();

    /**
     * Tracks action 1 on opening the dialog, 2 on confirm and 3 on cancel.
     */
    View.OnClickListener withdrawListener = v -> {
        LbTrackerManager.trackAction(getPageId(), 1,
                orderDetail != null ? String.valueOf(orderDetail.getId()) : "");
        NewsTrackReporter.INSTANCE.track("pub_order_button", "withdraw",
                orderDetail != null ? String.valueOf(orderDetail.getCounter_id()) : "", null);
        FundWithdrawView withdrawView = new FundWithdrawView();
        Bundle args = new Bundle();
        // Units are passed under the "share" key.
        args.putString("share", mFundUnit);
        args.putString("name", mFundName);
        args.putString("action", mAction);
        args.putString("amount", mFundAmount);
        args.putString("currency", currency);
        withdrawView.setArguments(args);
        withdrawView.setWithdrawCallback(new FundWithdrawView.WithdrawCallback() {
            @Override
            public void onConfirm() {
                LbTrackerManager.trackAction(getPageId(), 2,
                        orderDetail != null ? String.valueOf(orderDetail.getId()) : "");
                tradeService.showTradeSecondVerify(getSupportFragmentManager(), new TradeService.TradeVerifyListener() {
                    @Override
                    public void onSuccess() {
                        // Shows the withdrawing text for the order's action; a failure hides
                        // loading, restores the order state text and shows the error.
                        setLoadingVisible(true);
                        if (mAction.equalsIgnoreCase("BUY")) {
                            mStatusTv.setText(R.string.market_fund_submiting_buy_withdraw);
                        } else if (mAction.equalsIgnoreCase("SELL")) {
                            mStatusTv.setText(R.string.market_fund_submiting_sell_withdraw);
                        }

                        // The withdraw uses mOrderId, which loadOrderDetail has replaced with the
                        // server's id.
                        MarketApi2.RelatedStockApi.Companion.withdrawFundOrder(String.valueOf(mOrderId))
                                .bindLifecycle(FundDealResultActivity.this)
                                .enqueue(new RequestCallback<Object>() {
                                    @Override
                                    public void onReqFailed(int code, String error) {
                                        setLoadingVisible(false);
                                        LogUtils.print(error);
                                        if (orderDetail != null) {
                                            mStatusTv.setText(getStateDesc(orderDetail));
                                        }
                                        ToastUtils.showToast(error);
                                    }

                                    @Override
                                    public void onReqSuccess(Object data) {
                                        // Broadcasts a refresh event, then reloads this order so
                                        // the new state and a cleared withdraw button are shown.
                                        EventBusRegistry.post(new FundRefreshEvent(""));
                                        loadOrderDetail(String.valueOf(mOrderId));
                                        WealthService wealthService = (WealthService) ServiceRouter.INSTANCE.wealthService();
                                        // The wealth service is also told to refresh its data.
                                        wealthService.refreshWealth();
                                    }
                                });
                    }
                });
            }

            @Override
            public void onCancel() {
                LbTrackerManager.trackAction(getPageId(), 3,
                        orderDetail != null ? String.valueOf(orderDetail.getId()) : "");
            }
        });
        withdrawView.show(getSupportFragmentManager(), FundWithdrawView.class.getSimpleName());
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any leftover submit result so a later opening of this page does not handle a stale
        // one.
        EventBus.getDefault().removeStickyEvent(NetworkCall.class);

        // Guarded because showTimeout may already have unregistered this page.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
