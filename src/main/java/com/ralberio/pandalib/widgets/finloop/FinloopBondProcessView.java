/*
 * Builds the bond order flow inside processRoot, either starting a new order from chat content or
 * rebuilding the steps of saved orders. For a new order it parses order_type, checks PI status
 * when that type is 0, searches the bond by ISIN and shows a buy view. Placing the order replaces
 * the buy view with a step header and a status view and records the order in orderSteps. When
 * historyId is set, the recorded steps are then uploaded through HistoryUploadCallback, which
 * reads orderSteps and historyId from this view.
 */
package com.ralberio.pandalib.widgets.finloop;

import android.content.Context;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.bond.BondInfo;
import app.data.bond.BondListResult;
import app.data.bond.BondOrderBundle;
import app.data.bond.OrderDetail;
import app.model2.JFResponse;

import api.BondApi;

import com.ralberio.pandalib.R;

import network.api.ApiClient;
import network.api.ResultCallback;

import retrofit2.Call;

import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FinloopBondProcessView extends FrameLayout {

    /**
     * Means no chat history is tied to this view; the history upload is skipped while historyId
     * holds this value.
     */
    private static final int DEFAULT_ID = 0;

    /**
     * Set only on the new-order path of loadOrderProcess. HistoryUploadCallback uses it as the
     * target of its update request.
     */
    public int historyId;
    /**
     * Orders placed through this view, in placement order. HistoryUploadCallback serializes the
     * whole list with Gson.
     */
    public List<BondOrderBundle> orderSteps = new LinkedList<>();
    public ViewGroup processRoot;

    public FinloopBondProcessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinloopBondProcessView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_jf_answer_bond_order_process_view, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every view this class adds goes into processRoot, which stays null until this lookup
        // runs.
        processRoot = findViewById(R.id.jf_ly_order_process_root);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * An empty data list starts a new order from contentJson. A non-empty list rebuilds one step
     * header and status view per saved order and leaves historyId unchanged.
     */
    public void loadOrderProcess(LinkedTreeMap contentJson, int id, List<BondOrderBundle> data) {
        if (data.isEmpty()) {
            historyId = id;

            String isin = String.valueOf(contentJson.get("isin"));

            String orderTypeStr = String.valueOf(contentJson.get("order_type"));
            // Gson map numbers arrive as doubles, so the value is printed and parsed: 1.0 becomes
            // "1.0" and then 1. A missing key gives "null", which throws NumberFormatException.
            // The resulting int is written back into contentJson.
            int postCloseFlag = (int) Double.parseDouble(orderTypeStr);
            contentJson.put("order_type", postCloseFlag);

            // A non-zero order_type goes straight to the bond search, while zero first checks PI
            // status.
            if (postCloseFlag != 0) {
                ApiClient.createService(BondApi.class)
                        .searchBond(isin, "all")
                        .enqueue(new ResultCallback<BondListResult>() {
                            @Override
                            public void onSuccess(BondListResult bondList) {
                                super.onSuccess(bondList);

                                // Only the first search hit is used; with no hits nothing is
                                // shown.
                                if (bondList.getTotal() > 0) {
                                    BondInfo bondInfo = (BondInfo) bondList.getDataList().get(0);

                                    // nominal_value is cached as the price and customer_price as
                                    // the yield, each defaulting to 0 when absent, and the parsed
                                    // order_type becomes the extra flag. submitBondOrder later
                                    // copies these three values into the saved step.
                                    double price = Double.parseDouble(String.valueOf(contentJson.get("nominal_value") == null ? "0" : contentJson.get("nominal_value")));
                                    bondInfo.setCachedPrice(price);
                                    double yield = Double.parseDouble(String.valueOf(contentJson.get("customer_price") != null ? contentJson.get("customer_price") : "0"));
                                    bondInfo.setCachedYield(yield);
                                    bondInfo.setExtraFlag(postCloseFlag);
                                    showBuyView(bondInfo);
                                }
                            }
                        });
            } else {
                // order_type 为 0 时先校验 PI 状态
                HashMap<String, String> piRequestParams = new HashMap<>();
                piRequestParams.put("isin", isin);
                ApiClient.createService(BondApi.class)
                        .getPiStatus(piRequestParams)
                        .enqueue(new ResultCallback<LinkedTreeMap>() {
                            @Override
                            public void onSuccess(LinkedTreeMap result) {
                                super.onSuccess(result);
                                // Only a Boolean true counts, so a missing or non-Boolean value is
                                // treated as false.
                                boolean needPi = Boolean.TRUE.equals(result.get("bonds_need_pi"));
                                boolean isPi = Boolean.TRUE.equals(result.get("pi_verify"));
                                // When PI is required but not verified, the authentication prompt
                                // is shown instead of the buy view.
                                if (needPi && !isPi) {
                                    FinloopBondProcessStatusView statusView = new FinloopBondProcessStatusView(getContext(), null);
                                    processRoot.addView(statusView);
                                    statusView.showPiRequired();
                                } else {
                                    ApiClient.createService(BondApi.class)
                                            .searchBond(isin, "all")
                                            .enqueue(new ResultCallback<BondListResult>() {
                                                @Override
                                                public void onSuccess(BondListResult bondList) {
                                                    super.onSuccess(bondList);

                                                    if (bondList.getTotal() > 0) {
                                                        BondInfo bondInfo = (BondInfo) bondList.getDataList().get(0);

                                                        double price = Double.parseDouble(String.valueOf(contentJson.get("nominal_value") == null ? "0" : contentJson.get("nominal_value")));
                                                        bondInfo.setCachedPrice(price);
                                                        double yield = Double.parseDouble(String.valueOf(contentJson.get("customer_price") != null ? contentJson.get("customer_price") : "0"));
                                                        bondInfo.setCachedYield(yield);
                                                        bondInfo.setExtraFlag(postCloseFlag);
                                                        showBuyView(bondInfo);
                                                    }
                                                }
                                            });
                                }
                            }

                            // A failed PI check also shows the authentication prompt, so the order
                            // does not continue.
                            @Override
                            public void onFailure(Call<JFResponse<LinkedTreeMap>> call, Throwable e) {
                                super.onFailure(call, e);
                                FinloopBondProcessStatusView statusView = new FinloopBondProcessStatusView(getContext(), null);
                                processRoot.addView(statusView);
                                statusView.showPiRequired();
                            }
                        });
            }
        } else {
            for (final BondOrderBundle bundle : data) {
                // Bundles lacking an order reference or client info are skipped.
                if (bundle.getOrder() == null || bundle.getOrderClient() == null) {
                    continue;
                }
                // The detail requests run side by side, and each pair of views is appended when
                // its response arrives, so the order on screen can differ from the list order.
                ApiClient.createService(BondApi.class)
                        .getOrderDetail(SingletonMaps.singletonMap("order_uuid", bundle.getOrder().getOrderUuid()))
                        .enqueue(new ResultCallback<OrderDetail>() {
                            @Override
                            public void onSuccess(OrderDetail orderDetail) {
                                super.onSuccess(orderDetail);

                                // The step header is added before the status view, so within each
                                // pair it appears above.
                                FinloopBondProcessStepOverView stepOverView = new FinloopBondProcessStepOverView(getContext());
                                processRoot.addView(stepOverView);
                                bundle.getBond();
                                stepOverView.bindProveButton(true, orderDetail);

                                FinloopBondProcessStatusView statusView = new FinloopBondProcessStatusView(getContext(), null);
                                processRoot.addView(statusView);
                                statusView.bindOrder(bundle.getBond(), orderDetail);
                            }
                        });
            }
        }
    }

    /**
     * Adds a buy view for the bond. When that view reports a placed order, submitBondOrder takes
     * over with the view, the bond shown here, and the order's UUID and inquiry number.
     */
    public final void showBuyView(BondInfo bondData) {
        TransitionManager.beginDelayedTransition(processRoot);
        FinloopBondBuyView buyView = new FinloopBondBuyView(getContext(), null);
        processRoot.addView(buyView);
        buyView.setBondData(bondData);
        buyView.setOnBondPlaceOrderListener((bond, orderUuid, inquiryNo) -> submitBondOrder(buyView, bondData, bond, orderUuid, inquiryNo));
    }

    private void submitBondOrder(FinloopBondBuyView buyView, BondInfo bondData, BondInfo bond, String orderUuid, String inquiryNo) {
        TransitionManager.beginDelayedTransition(processRoot);
        // The buy view is removed before the detail request, so the form disappears even if that
        // request fails.
        processRoot.removeView(buyView);
        ApiClient.createService(BondApi.class)
                .getOrderDetail(SingletonMaps.singletonMap("order_uuid", orderUuid))
                .enqueue(new ResultCallback<OrderDetail>() {
                    @Override
                    public void onSuccess(OrderDetail order) {
                        super.onSuccess(order);

                        TransitionManager.beginDelayedTransition(processRoot);
                        {
                            FinloopBondProcessStepOverView stepOverView = new FinloopBondProcessStepOverView(getContext());
                            processRoot.addView(stepOverView);
                            stepOverView.bindProveButton(true, order);
                        }

                        {
                            // The saved step uses the bondData given to showBuyView, with its
                            // cached price, yield and flag, and not the bond passed by the
                            // listener.
                            BondOrderBundle orderBundle = new BondOrderBundle();
                            orderBundle.setBond(bondData);
                            orderBundle.setOrderClient(new BondOrderBundle.OrderClientInfo(order.getIsin(), bondData.getCachedPrice(), bondData.getCachedYield(), bondData.getExtraFlag()));
                            orderBundle.setOrder(new BondOrderBundle.OrderReference(orderUuid, inquiryNo));

                            // The step must be in orderSteps before the history request, because
                            // HistoryUploadCallback serializes the list when that response
                            // arrives.
                            orderSteps.add(orderBundle);

                            // 上传历史记录
                            if (historyId != DEFAULT_ID) {
                                // The channel detail is fetched first because the update needs the
                                // question and answer of its first chat entry.
                                ApiClient.createService(BondApi.class)
                                        .getChannelDetail(historyId, "desc")
                                        .enqueue(new HistoryUploadCallback(FinloopBondProcessView.this));
                            }
                        }

                        TransitionManager.beginDelayedTransition(processRoot);
                        {
                            // The status view goes last, below the step header added above.
                            FinloopBondProcessStatusView statusView = new FinloopBondProcessStatusView(getContext(), null);
                            processRoot.addView(statusView);
                            statusView.bindOrder(bondData, order);
                        }
                    }
                });

    }
}
