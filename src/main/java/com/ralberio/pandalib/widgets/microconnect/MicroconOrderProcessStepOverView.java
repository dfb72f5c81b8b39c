/*
 * Provides a collapsible tip panel for an order's process: tapping its title shows or hides the
 * content and rotates an arrow. setupTip sets the title text, optionally hides the top line, and
 * wires the prove button. The prove button re-queries the order and opens the order detail dialog
 * with its buy button hidden, falling back to the passed order if the query fails. setupTip uses
 * tipTitleView, which is only set in onAttachedToWindow, so the view must be attached before
 * setupTip is called.
 */
package com.ralberio.pandalib.widgets.microconnect;

import android.app.Dialog;
import android.content.Context;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.model2.JFResponse;
import app.model2.PageResult;
import app.order.OrderInfo;
import app.order.RepoInfo;

import api.BondApi;

import com.ralberio.pandalib.R;

import ui.StringBinder;

import network.api.ApiClient;
import network.api.ResultCallback;

import retrofit2.Call;

import java.util.List;

class MicroconOrderProcessStepOverView extends FrameLayout {

    /**
     * True means the next tap on the title shows the content; false means the next tap hides it.
     */
    public boolean expanded = true;
    public TextView tipTitleView;

    public MicroconOrderProcessStepOverView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_jf_answer_common_process_tip_view, this);
    }

    public void setupTip(boolean isWaitAnswer, RepoInfo repoInfo, OrderInfo orderInfo) {
        StringBinder.bind("jf_string_trad_action", tipTitleView);

        if (isWaitAnswer) {
            findViewById(R.id.jf_view_top_line).setVisibility(View.GONE);
        }

        // The listener captures the repo and order given here, so a later setupTip call replaces
        // them.
        findViewById(R.id.jf_btn_bond_process_order_prove)
                .setOnClickListener(v -> onProveOrderClick(orderInfo, repoInfo, v));

    }

    /**
     * The button stays disabled while the query is in flight. It is re-enabled when the dialog
     * closes, or straight away if the result list is empty.
     */
    private void onProveOrderClick(OrderInfo orderInfo, RepoInfo repoInfo, View view) {
        view.setEnabled(false);
        ApiClient.createService(BondApi.class)
                .queryOrders(orderInfo.getOrderId())
                .enqueue(new ResultCallback<PageResult<OrderInfo>>() {
                    @Override
                    public void onSuccess(PageResult<OrderInfo> orderInfoPageResult) {
                        super.onSuccess(orderInfoPageResult);
                        List<OrderInfo> orderInfos = orderInfoPageResult.getDataList();
                        if (!orderInfos.isEmpty()) {
                            OrderInfo order = orderInfos.get(0);
                            // A null action is passed, and the buy button is hidden by finding it
                            // in the dialog's decor view, so this depends on the detail layout
                            // containing jf_tv_buy_button.
                            Dialog dialog = MicroconDialogs.showOrderDetailDialog(getContext(), repoInfo, order, null);
                            dialog.getWindow().getDecorView()
                                    .findViewById(R.id.jf_tv_buy_button)
                                    .setVisibility(View.GONE);
                            dialog.setOnDismissListener(d -> view.setEnabled(true));
                        } else {
                            view.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<JFResponse<PageResult<OrderInfo>>> call, Throwable t) {
                        super.onFailure(call, t);
                        // On failure, the order passed into setupTip is shown as it was, without
                        // the fresh server copy.
                        Dialog dialog = MicroconDialogs.showOrderDetailDialog(getContext(), repoInfo, orderInfo, null);
                        dialog.getWindow().getDecorView()
                                .findViewById(R.id.jf_tv_buy_button)
                                .setVisibility(View.GONE);
                        dialog.setOnDismissListener(d -> view.setEnabled(true));
                    }
                });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        TextView proveBt = findViewById(R.id.jf_btn_bond_process_order_prove);
        StringBinder.bind("jf_string_check_doc", proveBt);

        LinearLayout contentLayout = findViewById(R.id.jf_ly_bond_process_over_content);
        ImageView arrowImg = findViewById(R.id.jf_iv_bond_process_tip_arrow);
        tipTitleView = findViewById(R.id.jf_tv_bond_process_tip_title);
        tipTitleView.setOnClickListener((view) -> toggleContent(arrowImg, contentLayout, view));
    }


    /**
     * beginDelayedTransition runs before the visibility change so the layout shift is animated.
     * The arrow turns 180 degrees on every tap, so it stays in step with the state. Example: the
     * first tap with expanded true shows the content and stores false; the second tap hides it and
     * stores true.
     */
    private void toggleContent(ImageView arrowImg, LinearLayout contentLayout, View view) {
        TransitionManager.beginDelayedTransition(this);

        boolean current = expanded;
        arrowImg.animate()
                .rotationBy(180f)
                .start();

        if (current) {
            contentLayout.setVisibility(View.VISIBLE);
            current = false;
        } else {
            contentLayout.setVisibility(View.GONE);
            current = true;
        }
        expanded = current;
    }
}
