/*
 * Builds the step-by-step process display for a repo order. When there are no existing orders, it
 * checks the user's PI status through ProcessStatusCallback. That callback adds either a buy card
 * or a PI-required notice to stepContainer. When orders exist, it looks up the repo once per order
 * and appends a step-over tip and a status view for each order. stepContainer is resolved on
 * attach, so loadProcess needs the view to be attached first.
 */
package com.ralberio.pandalib.widgets.microconnect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.ToastHelper;

import app.model2.PageResult;
import app.order.OrderWrapper;
import app.order.RepoInfo;

import api.BondApi;

import com.ralberio.pandalib.R;

import network.api.ApiClient;
import network.api.ResultCallback;

import java.util.LinkedList;
import java.util.List;

public class MicroConOrderProcessView extends FrameLayout {

    /**
     * Assigned only on the no-orders path, from the pendingOrder argument.
     */
    public int currentStep;
    public ViewGroup stepContainer;
    public List<OrderWrapper> pendingSteps = new LinkedList<>();

    public MicroConOrderProcessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroConOrderProcessView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_jf_answer_microcon_order_process_view, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        stepContainer = findViewById(R.id.jf_ly_order_process_root);
    }

    public void loadProcess(String repoCode, String orderTag, int pendingOrder,
                            List<OrderWrapper> orders) {
        // No orders means nothing has been placed yet, so the flow starts from the PI status
        // check.
        if (orders.isEmpty()) {
            currentStep = pendingOrder;
            ProcessStatusCallback processStatusCallback = new ProcessStatusCallback(MicroConOrderProcessView.this, repoCode, orderTag);
            ApiClient.createService(BondApi.class).getPiStatus().enqueue(processStatusCallback);
            return;
        }

        // One repo request is sent per order. The requests complete asynchronously, so the step
        // pairs are appended in the order their responses arrive, which may differ from the list
        // order.
        for (OrderWrapper orderWrapper : orders) {
            ApiClient.createService(BondApi.class).getRepoList( "", repoCode, 1).enqueue(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    PageResult<RepoInfo> result = (PageResult<RepoInfo>) data;
                    // An empty lookup shows a toast and adds no views for that order.
                    if (result.getDataList().isEmpty()) {
                        ToastHelper.show("jf_string_order_no_data", getContext(), 0);
                    } else {
                        RepoInfo repo = result.getDataList().get(0);

                        MicroconOrderProcessStepOverView stepOver =
                                new MicroconOrderProcessStepOverView(getContext());
                        stepContainer.addView(stepOver);
                        // Each view is added to the container before it is filled, so the
                        // step-over tip comes first and its status view follows it.
                        stepOver.setupTip(true, repo, orderWrapper.getOrder());

                        MicroconOrderProcessStatusView statusView =
                                new MicroconOrderProcessStatusView(getContext(), null);
                        stepContainer.addView(statusView);
                        statusView.loadOrderStatus(repo, orderWrapper.getOrder(), true);
                    }
                }
            });
        }
    }


}
