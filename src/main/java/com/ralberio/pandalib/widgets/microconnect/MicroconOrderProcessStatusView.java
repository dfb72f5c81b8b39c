/*
 * Shows one order's processing status: a title, a description, a status icon and an order-detail
 * button. loadOrderStatus either binds the given order directly or first re-queries it by id and
 * binds the first result. The button opens the order detail dialog and stays disabled until that
 * dialog is dismissed. The dialog's action posts a request for the order and hands
 * CancelStatusCallback a task that reloads the status with refreshRequest set to true.
 * onAttachedToWindow must run before loadOrderStatus, because it fills the view fields those
 * methods use.
 */
package com.ralberio.pandalib.widgets.microconnect;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model2.PageResult;
import app.order.OrderInfo;
import app.order.RepoInfo;

import api.BondApi;

import com.ralberio.pandalib.R;

import ui.StringBinder;

import network.api.ApiClient;
import network.api.ResultCallback;

import java.util.HashMap;
import java.util.List;

public class MicroconOrderProcessStatusView extends FrameLayout {

    /**
     * Position in the query result list of the order that gets bound.
     */
    public static final int DEFAULT_INDEX = 0;
    public TextView statusTitle;
    public TextView statusDesc;
    public TextView goButton;
    public ImageView statusImage;

    public MicroconOrderProcessStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroconOrderProcessStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_jf_microncon_order_process_status, this);
    }

    /**
     * The fields are looked up here rather than in the constructor, so the public view fields stay
     * null until the view is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        statusImage = findViewById(R.id.jf_iv_bond_process_status_img);
        statusTitle = findViewById(R.id.jf_tv_bond_process_status_title);
        statusDesc = findViewById(R.id.jf_tv_bond_process_status_desc);
        goButton = findViewById(R.id.jf_tv_bond_process_go_button);
        StringBinder.bind("jf_string_order_detail", goButton);
    }

    /**
     * The button is re-enabled first, so a reload triggered after the dialog action leaves it
     * usable. When refreshRequest is true, binding happens later in the callback; an empty result
     * list binds nothing, and the old status stays on screen.
     */
    public void loadOrderStatus(RepoInfo repoInfo, OrderInfo orderInfo, boolean refreshRequest) {
        goButton.setEnabled(true);
        if (refreshRequest) {
            ApiClient.createService(BondApi.class)
                    .queryOrders(orderInfo.getOrderId())
                    .enqueue(new ResultCallback<PageResult<OrderInfo>>() {
                        @Override
                        public void onSuccess(PageResult<OrderInfo> orderInfoPageResult) {
                            super.onSuccess(orderInfoPageResult);
                            List<OrderInfo> orderInfoList = orderInfoPageResult.getDataList();
                            if (!orderInfoList.isEmpty()) {
                                OrderInfo order = orderInfoList.get(DEFAULT_INDEX);
                                bindOrderStatus(repoInfo, order);
                            }
                        }
                    });
        } else {
            bindOrderStatus(repoInfo, orderInfo);
        }
    }

    /**
     * Title and description come straight from the order; only the icon and the button visibility
     * depend on the numeric status. For example, status 4 shows the success icon with the button,
     * status 5 or 11 shows the error icon and hides the button, and an unmatched value such as 8
     * keeps the previous icon while the button stays visible.
     */
    public final void bindOrderStatus(RepoInfo repoInfo, OrderInfo orderInfo) {
        goButton.setVisibility(View.VISIBLE);
        statusTitle.setText(orderInfo.getOrderStatusText());
        statusDesc.setText(orderInfo.getOrderStatusDesc());
        switch (orderInfo.getOrderStatus()) {
            case 0:
            case 1:
            case 2:
                statusImage.setImageResource(R.mipmap.jf_icon_bond_status_wait);
                break;
            case 3:
            case 4:
                statusImage.setImageResource(R.mipmap.jf_icon_bond_status_success);
                break;
            case 5:
            case 6:
                statusImage.setImageResource(R.mipmap.jf_icon_bond_status_error);
                goButton.setVisibility(View.GONE);
                break;

            case 10:
            case 11:
                statusImage.setImageResource(R.mipmap.jf_icon_bond_status_error);
                goButton.setVisibility(View.GONE);
                break;
        }
        // The listener captures this repo and order, so each rebind changes what the next click
        // opens.
        goButton.setOnClickListener((view) -> onGoButtonClick(repoInfo, orderInfo, view));

    }

    /**
     * Disabling the button stops a second tap from opening another dialog before onDialogDismissed
     * runs.
     */
    private void onGoButtonClick(RepoInfo repoInfo, OrderInfo orderInfo, View view) {
        goButton.setEnabled(false);
        MicroconDialogs.showOrderDetailDialog(getContext(), repoInfo, orderInfo, () -> requestOrderStatus(orderInfo, repoInfo))
                .setOnDismissListener(this::onDialogDismissed);
    }

    private void onDialogDismissed(DialogInterface dialog) {
        goButton.setEnabled(true);
    }

    /**
     * 请求订单的状态
     */
    private void requestOrderStatus(OrderInfo orderInfo, RepoInfo repoInfo) {
        // The reload task is built up front and passed to CancelStatusCallback along with this
        // view; the request parameters carry only order_id.
        String orderId = orderInfo.getOrderId();
        Runnable task = () -> retryOrderStatus(repoInfo, orderInfo);

        // 请求订单的接口
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("order_id", orderId);
        ApiClient.createService(BondApi.class).requestOrder(paramMap)
                .enqueue(new CancelStatusCallback(this, task));
    }

    /**
     * 重新去查询订单状态
     */
    private void retryOrderStatus(RepoInfo repoInfo, OrderInfo orderInfo) {
        // Always forces a fresh query, so the status shown is what the server returns after the
        // order request.
        loadOrderStatus(repoInfo, orderInfo, true);
    }
}
