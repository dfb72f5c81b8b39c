/*
 * Shows the detail of one trade order, identified by an id from the launch route or intent, and
 * keeps it current. On each resume it registers for order push updates and requests the detail,
 * and a push for the same id requests it again. A successful response stores the compose and its
 * current order, then fills the list rows, attached-order header, history, fees, quote header and
 * cancel/modify buttons. Missing account fields are filled from the capital account manager before
 * a request. Failures either offer a way to the order list, show a toast or reveal a retry view.
 */
package com.melritec.mdtrade.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melritec.android.mdmarket.export.router.MarketConfigureService;
import com.melritec.android.mdtrade.export.entity.Order;
import com.melritec.android.mdtrade.export.entity.OrderCompose;
import com.melritec.android.mdtrade.export.inter.OrderListener;
import com.melritec.android.mdtrade.export.manger.tenants.CapitalAccountManager;
import com.melritec.android.mdtrade.export.service.GridOrderServiceHolder;
import com.melritec.common.global.entity.ButtonControl;
import com.melritec.common.global.entity.OrderDetailHistory;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.utils.trackdata.TrackDataReporter;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.network.TrackLogData;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.mdtrade.adapter.OrderDetailAdapter;
import com.melritec.mdtrade.data.api.OrderApi;
import com.melritec.mdtrade.data.respository.OrderItemFactory;
import com.melritec.mdtrade.manager.OrderManager;
import com.melritec.mdtrade.utils.DealVisibilityUtils;
import com.melritec.mdtrade.widget.order.OrderAdditionOrMainTypeView;
import com.melritec.mdtrade.widget.order.OrderDataErrorView;
import com.melritec.mdtrade.widget.order.OrderDetailQuoteTopView;
import com.melritec.mdtrade.widget.order.OrderFeesListView;
import com.melritec.mdtrade.widget.order.OrderHistoryView;
import com.melritec.trade.R;
import com.melritec.trade.R2;
import com.melritec.wealth.activity.TokenInvalidWatcherBaseActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback;

@Route(path = "/trade/order_detail")
public class OrderDetailActivity extends TokenInvalidWatcherBaseActivity implements OrderListener {

    /**
     * Alternate intent keys, read in initParams only when the routed value under the other key is
     * empty; IS_ATTACHED_EXTRA is the same key as the routed field.
     */
    private static final String ORDER_ID_EXTRA = "orderId";
    private static final String COUNTER_ID_EXTRA = "counterId";
    private static final String ACCOUNT_CHANNEL_EXTRA = "accountChannel";
    private static final String IS_ATTACHED_EXTRA = "is_attached";

    @BindView(R2.id.custom_title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.llButtons)
    LinearLayout llButtons;
    @BindView(R2.id.btnModify)
    RoundButton mBtnModify;
    @BindView(R2.id.btnCancel)
    RoundButton mBtnCancel;
    @BindView(R2.id.orderQuoteTopView)
    OrderDetailQuoteTopView quoteTopView;

    @BindView(R2.id.rv_detail)
    RecyclerView mRvDetail;
    @BindView(R2.id.orderAdditionView)
    OrderAdditionOrMainTypeView orderAdditionView;
    @BindView(R2.id.error_view)
    OrderDataErrorView errorView;
    @BindView(R2.id.tv_order_detail_title)
    TextView tvOrderDetailTitle;
    @BindView(R2.id.order_history)
    OrderHistoryView orderHistoryView;
    @BindView(R2.id.order_fees)
    OrderFeesListView orderFeesView;
    //列表
    private OrderDetailAdapter orderDetailAdapter;
    /**
     * Replaced by a new list on every populate, so it is not the same instance across refreshes.
     */
    private List<MultiItemEntity> itemList = new ArrayList<>();
    /**
     * Final and reused: it is cleared before each fill so histories from earlier responses do not
     * pile up.
     */
    private final List<OrderDetailHistory> historyList = new ArrayList<>();
    /**
     * id
     */
    @Autowired(name = "id")
    public String mOrderId;
    /**
     * 标的
     */
    public String mCounterId;

    @Autowired(name = "account_channel")
    public String mAccountChannel;

    @Autowired(name = "org_id")
    public String mOrgId;

    @Autowired(name = "aaid")
    public String mAaid;

    @Autowired(name = "is_attached")
    public boolean mIsAttached;

    @Autowired(name = "from_order_id")
    public String mFromOrderId;


    /**
     * Latest successful response, null until the first one; the cancel and modify actions pass it
     * on as is.
     */
    private OrderCompose compose;

    /**
     * Current order taken from compose; stays null until the first successful response.
     */
    private Order order;
    private final MarketConfigureService marketConfigureService =
            ServiceRouter.INSTANCE.service(MarketConfigureService.class);

    @Override
    protected int getLayoutId() {
        return R.layout.wealth_activity_order_detail;
    }

    @Override
    public boolean isCleanSaveStateWhenSizeLarge() {
        return true;
    }

    @Override
    protected void initParams() {
        // A routed id wins; the plain "orderId" extra is used only when no id was routed.
        if (TextUtils.isEmpty(mOrderId)) {
            mOrderId = getIntent().getStringExtra(ORDER_ID_EXTRA);
        }
        mCounterId = getIntent().getStringExtra(COUNTER_ID_EXTRA);
        if (TextUtils.isEmpty(mAccountChannel)) {
            mAccountChannel = getIntent().getStringExtra(ACCOUNT_CHANNEL_EXTRA);
        }
        // Overwrites any routed value with the "is_attached" extra, defaulting to false when it is
        // absent.
        mIsAttached = getIntent().getBooleanExtra(IS_ATTACHED_EXTRA, false);
    }

    @Override
    protected void initViews() {
        // The error view's button retries the request.
        errorView.getDataCommonRb().setOnClickListener(v -> {
            refreshData();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        setupAdapter();
        // At this point compose and order are usually still null, so only the counter id is set on
        // the quote header; binding and populating return early.
        applyCounterId(mCounterId);
        if (mIsAttached) {
            tvOrderDetailTitle.setText(R.string.trade_attached_order_details);
        } else {
            tvOrderDetailTitle.setText(R.string.wealth_order_detail_title);
        }
    }

    private void setupAdapter() {
        // Built with a null order, giving the list its initial rows before any data arrives.
        itemList = OrderItemFactory.INSTANCE.buildItems(this, null, mIsAttached);
        orderDetailAdapter = new OrderDetailAdapter(itemList);
        mRvDetail.setAdapter(orderDetailAdapter);
    }

    private void bindQuoteTop(OrderCompose compose){
        // Guards the call from applyCounterId made before the first response, when compose is
        // still null.
        if (compose==null){
            return;
        }
        quoteTopView.setOrder(compose);
    }

    @Override
    public void onOrderWsReceive(Order order) {
        // Push updates are matched by id only; the pushed order itself is not shown, a fresh
        // detail request is made instead.
        String orderId = order.getId();
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // equalsIgnoreCase returns false for a null mOrderId, so no refresh happens when no id is
        // known.
        if (orderId.equalsIgnoreCase(mOrderId)) {
            refreshData();
        }
    }

    @OnClick(R2.id.btnCancel)
    public void onCancelClick() {
        // Rapid repeat taps are ignored; otherwise the cancel confirmation dialog is shown for the
        // current compose.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        DealVisibilityUtils.Companion.showCancelOrderDialog(this, compose, null);
    }

    @OnClick(R2.id.btnModify)
    public void onModifyClick() {
        // Same repeat-tap guard, then routes to the modify screen built from the current compose.
        if (!FastClickUtils.isFastClick()) {
            GridOrderServiceHolder.INSTANCE.buildModifyOrder(compose)
                    .navigation();
        }
    }

    /**
     * 关闭活动
     */
    private void closeActivity() {
        finish();
    }

    /**
     * 关闭弹窗并跳转到订单列表
     */
    @SensorsDataInstrumented
    private void gotoOrderList(final CommonDialog dialog, final View v) {
        // The order list route is started right away, while this screen is finished 500 ms later
        // on the UI thread.
        dialog.dismiss();
        ThreadUtils.runOnUiThreadDelayed(() -> OrderDetailActivity.this.closeActivity(), 500L);
        ServiceRouter.INSTANCE.build("/trade/order_list").navigation();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void updateButtons(final Order order) {
        updateCancelButton(order);
        updateModifyButton(order);

        // The row is shown if at least one button is visible; with cancel visible and modify gone,
        // it stays visible.
        if (mBtnCancel.getVisibility() == View.VISIBLE || mBtnModify.getVisibility() == View.VISIBLE) {
            llButtons.setVisibility(View.VISIBLE);
        } else {
            llButtons.setVisibility(View.GONE);
        }
    }

    /**
     * 更新撤单按钮所示
     *
     * @param order 交易
     */
    private void updateCancelButton(final Order order) {
        // Visibility depends on the button control, order type and triggered flag; enabled state
        // is decided separately below.
        if (DealVisibilityUtils.Companion.isCancelVisible(order.getButton_control(), order.getOrder_type(), order.isTriggered())) {
            mBtnCancel.setVisibility(View.VISIBLE);
        } else {
            mBtnCancel.setVisibility(View.GONE);
        }

        if (DealVisibilityUtils.Companion.isCancelEnabled(this.order.getButton_control())) {
            mBtnCancel.setEnabled(true);
        } else {
            mBtnCancel.setEnabled(false);
        }
    }

    /**
     * The parameter shadows the field; an empty id returns before the quote header is touched.
     */
    private void applyCounterId(final String mCounterId) {
        if (TextUtils.isEmpty(mCounterId)) {
            return;
        }
        // After the id is set, the header and rows are rebound from whatever compose and order are
        // already loaded.
        quoteTopView.setCounterId(mCounterId);
        bindQuoteTop(compose);
        populateOrder(order);
    }

    /**
     * 更新编辑所示
     *
     * @param order 交易
     */
    private void updateModifyButton(final Order order) {
        if (DealVisibilityUtils.Companion.isModifyVisible(order)){
            // For an attached order, modify shows only when its status is "NotActivate"
            // (case-insensitive); other orders show it whenever the visibility check passes.
            if (!mIsAttached || "NotActivate".equalsIgnoreCase(order.getStatus())) {
                mBtnModify.setVisibility(View.VISIBLE);
            } else {
                mBtnModify.setVisibility(View.GONE);
            }
        } else {
            mBtnModify.setVisibility(View.GONE);
        }
        // Enabled state uses the same three inputs as cancel visibility, independent of whether
        // the button is shown.
        if (DealVisibilityUtils.Companion.isModifyEnabled(order.getButton_control(), order.getOrder_type(), order.isTriggered())) {
            mBtnModify.setEnabled(true);
        } else {
            mBtnModify.setEnabled(false);
        }
    }

    private void populateOrder(final Order order) {
        // Nothing changes until an order has loaded.
        if (order == null) {
            return;
        }

        itemList.clear();
        // Only fills the field for later requests; the rows below are built from the order and the
        // attached flag alone.
        if (StringUtils.isEmpty(mAccountChannel)) {
            mAccountChannel = CapitalAccountManager.getInstance().getAccountChannel();
        }
        // A fresh row list replaces the adapter's data; a null result leaves the adapter as it
        // was.
        itemList = OrderItemFactory.INSTANCE.buildItems(this, order, mIsAttached);
        BaseQuickAdapter baseAdapter = orderDetailAdapter;
        if (baseAdapter != null) {
            if (itemList != null){
                baseAdapter.replaceData(itemList);
            }
        }

        // Receives the compose and the originating order id so the attached/main section can show
        // the link between orders.
        orderAdditionView.setData(mIsAttached,compose,mFromOrderId);
        historyList.clear();
        // An empty or null history list leaves the history view with no entries.
        if (!CollectionUtils.isEmpty(order.getOrder_histories())) {
            historyList.addAll(order.getOrder_histories());
        }
        if (orderHistoryView != null) {
            orderHistoryView.setData(historyList);
        }
        // Buttons are updated after the rows, then the quote header's stock display follows the
        // order status.
        updateButtons(order);
        quoteTopView.refreshStockDisplay(DealVisibilityUtils.Companion.getStockDisplayState(order.getStatus()));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removing here and adding in onResume means push updates refresh only while the screen is
        // in the foreground.
        OrderManager.getInstance()
                .removeOrderListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OrderManager.getInstance()
                .addOrderListener(this, this);
        // Every resume refetches, so the detail is current after returning from the cancel or
        // modify flows.
        refreshData();
    }

    private void showNotFoundDialog() {
        // The left button leads to the order list and closes this screen; the right one only
        // dismisses the dialog.
        final CommonDialog dialog = CommonDialog.newInstance("", getString(R.string.wealth_order_not_found), false);
        dialog.setLeftBtn(getString(R.string.wealth_order_goto_order_list), v -> gotoOrderList(dialog, v));
        dialog.setRightBtn(getString(R.string.comm_confirm), view -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });
        dialog.show(getSupportFragmentManager());
    }

    private void refreshData() {
        // Each account field is filled from the capital account manager only when it is still
        // empty, so routed values take priority.
        if (StringUtils.isEmpty(mAccountChannel)) {
            mAccountChannel = CapitalAccountManager.getInstance().getAccountChannel();
        }
        if (StringUtils.isEmpty(mOrgId)) {
            mOrgId = CapitalAccountManager.getInstance().getOrgId();
        }
        if (StringUtils.isEmpty(mAaid)) {
            mAaid = CapitalAccountManager.getInstance().getAaid();
        }
        // The order id is passed twice; the call is tied to this activity's lifecycle.
        OrderApi.Companion.getInstance()
                .getOrderDetail(mOrderId, mOrderId, mAccountChannel, mOrgId, mAaid, mIsAttached)
                .bindLifecycle(this)
                .enqueue(new RequestCallback<OrderCompose>() {
                    @Override
                    public void onReqSuccess(OrderCompose orderCompose) {
                        // The error view is hidden even when the body is null, though nothing else
                        // is updated then.
                        errorView.setVisibility(View.GONE);
                        if (orderCompose == null) {
                            return;
                        }
                        compose = orderCompose;
                        order = orderCompose.getCurrentOrder();
                        if (orderHistoryView != null){
                            orderHistoryView.setMainOrder(compose);
                        }
                        // The rows, history and buttons are filled from the new order before the
                        // fees view.
                        populateOrder(order);
                        orderFeesView.setData(order);
                        // Without a counter id from the launch, it is taken from the response;
                        // applyCounterId then binds and populates a second time, now with data.
                        if (TextUtils.isEmpty(mCounterId)) {
                            mCounterId = compose.getCounterId();
                            applyCounterId(mCounterId);
                        }

                        // Runs on every success, including with an empty id if neither launch nor
                        // response supplied one.
                        quoteTopView.refreshQuoteData(mCounterId);
                    }

                    @Override
                    public void onTrackLog(TrackLogData trackLogData, OrderCompose orderCompose) {
                        // Without log data there is nothing to report, and the base handling is
                        // skipped too.
                        if (trackLogData == null) {
                            return;
                        }
                        super.onTrackLog(trackLogData, orderCompose);
                        StringBuilder builder = new StringBuilder();
                        if (orderCompose != null) {
                            ButtonControl buttonControl = orderCompose.getButton_control();
                            builder.append("oi:")
                                    .append(orderCompose.getId()).append(" ")
                                    .append("ss:")
                                    .append(orderCompose.getStatus());
                            if (buttonControl != null) {
                                builder.append(" bc:{")
                                        .append("wd:")
                                        .append(buttonControl.getWithdraw())

                                        .append("-rc:")
                                        .append(buttonControl.getReplace())
                                        .append("}")
                                        .append(" ");
                            }
                        }

                        trackLogData.setExtra(builder.toString());
                        TrackDataReporter.report(trackLogData);
                    }

                    @Override
                    public void onReqFailed(int code, String msg) {
                        // 601004 opens the not-found dialog, 602023 shows a toast with the error
                        // view hidden, and any other code shows the retry view.
                        if (601004 == code) {
                            showNotFoundDialog();
                        } else if (code == 602023) {
                            errorView.setVisibility(View.GONE);
                            ToastUtils.showToast(R.string.trade_order_the_order_cannot_be_found);
                        } else {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
