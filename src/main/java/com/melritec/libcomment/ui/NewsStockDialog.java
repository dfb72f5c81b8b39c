/*
 * Bottom sheet that lists stocks for a set of ids. newInstance stores the ids under the "id"
 * argument, and onViewCreated copies them into stockIds. initView wires the cancel button, shows a
 * placeholder card and calls loadData. loadData fetches details from the API. On success every
 * child is replaced by one item view per stock and follow counts are requested; on failure a toast
 * shows the message. onResume asks every item view to refresh its follow state.
 */
package com.melritec.libcomment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.melritec.common.dataCenter.StockFollowCountDataCenter;
import com.melritec.common.global.entity.BaseStock;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.uiLib.dialog.BaseBottomSheetDialog;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.libcomment.R;
import com.melritec.libcomment.R2;
import com.melritec.libcomment.entity.NewsStockDetailModel;
import com.melritec.libcomment.ui.view.NewsStockDialogItemView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import api.NewsStockApi;

import callback.RequestCallback;

public class NewsStockDialog extends BaseBottomSheetDialog<BasePresenter<?>> {

    private ArrayList<String> stockIds;
    @BindView(R2.id.ll_parent)
    LinearLayout llParent;
    @BindView(R2.id.img_cancel)
    View imgCancel;

    public static NewsStockDialog newInstance(ArrayList<String> stockIds) {
        NewsStockDialog fragment = new NewsStockDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("id", stockIds);
        fragment.setArguments(args);
        return fragment;
    }
    public NewsStockDialog() {
        super(false, true, 0);
    }

    @Override
    protected int getResourceId() {
        return com.melritec.libcomment.R.layout.card_news_stock_dialog_parent;
    }

    @Override
    protected void initView() {
        imgCancel.setOnClickListener((v)->{
           dismissAllowingStateLoss();
           SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // This card stays in place until a non-empty response replaces it, and it remains if the
        // request fails.
        View childView = LayoutInflater.from(getContext()).inflate(com.melritec.libcomment.R.layout.card_news_stock_dialog,null);
        llParent.addView(childView);
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only NewsStockDialogItemView children are refreshed, so the placeholder card is skipped.
        int count = llParent.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = llParent.getChildAt(i);
            if (childView instanceof NewsStockDialogItemView) {
                ((NewsStockDialogItemView) childView).updateFollowData();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        Bundle argument = this.getArguments();
        if (argument != null) {
            stockIds = argument.getStringArrayList("id");
        }
    }

    private void showStockItems(NewsStockDetailModel stockDetailModel) {
        // The response can arrive after the dialog has lost its context or been detached, in which
        // case it is ignored.
        if (getContext() == null || isDetached()) {
            return;
        }
        if (stockDetailModel == null || CollectionUtils.isEmpty(stockDetailModel.getItems())) {
            return;
        }
        // The placeholder is removed only when there is at least one item to show.
        llParent.removeAllViews();
        ArrayList<String> ids = new ArrayList<>();
        // First pass collects every counter id, because each item view receives the full list plus
        // its own index. A null item stops the method here, after the views were removed, so the
        // sheet stays empty and no follow counts are loaded.
        for (int i = 0; i < stockDetailModel.getItems().size(); i++) {
            BaseStock item = stockDetailModel.getItems().get(i);
            if (item == null) {
                return;
            }
            ids.add(item.getCounter_id());
        }
        for (int i = 0; i < stockDetailModel.getItems().size(); i++) {
            // Items are cast to Stock, so every entry in the response is expected to be a Stock.
            Stock item = (Stock) stockDetailModel.getItems().get(i);
            if (item == null) {
                return;
            }
            NewsStockDialogItemView view = new NewsStockDialogItemView(getContext());
            view.setData(i, ids, item);
            llParent.addView(view);
        }
        StockFollowCountDataCenter.getInstance().loadFollowCount(ids);
    }

    public void loadData() {
        // The API takes an array, so the argument list is copied into one of the same size.
        String[] idArray = new String[stockIds.size()];
        stockIds.toArray(idArray);
        NewsStockApi.service
                .fetchDetails(idArray)
                .enqueue(new RequestCallback<NewsStockDetailModel>() {
                    @Override
                    public void onReqSuccess(NewsStockDetailModel stockDetailModel) {
                        showStockItems(stockDetailModel);

                    }

                    @Override
                    public void onReqFailed(int code, String msg) {
                        ToastUtils.showToast(msg);

                    }
                });
    }

}
