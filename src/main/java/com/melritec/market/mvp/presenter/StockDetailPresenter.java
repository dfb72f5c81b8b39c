/*
 * Fetches index or stock detail through the injected model and hands results to the attached view.
 * Each request is bound to the presenter's lifecycle owner, and success or failure always
 * dismisses progress when a view is attached.
 */
package com.melritec.market.mvp.presenter;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.uitls.LogUtils;

import app.market.contracts.StockDetailContract;
import callback.RequestCallback;

public class StockDetailPresenter extends BasePresenter<StockDetailContract.StockDetailView> {

    private final StockDetailContract.StockDetailModel mModel;

    /**
     * Holds the most recent stock-detail request; each loadStockDetail call replaces it.
     */
    private NetworkRequest<StockDetail> detailRequest;

    public StockDetailPresenter(StockDetailContract.StockDetailModel model) {
        mModel = model;
    }

    public void loadIndexDetail(String counterId) {
        // A failed index request only dismisses progress; the error code and message are dropped.
        mModel.getIndexDetail(counterId).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<StockDetail>() {
            @Override
            public void onReqSuccess(StockDetail data) {
                if (mView != null) {
                    mView.dismissProgress();
                    mView.showIndexDetail(data);
                }
            }

            @Override
            public void onReqFailed(int errorCode, String message) {
                if (mView != null) {
                    mView.dismissProgress();
                }
            }
        });
    }

    public void loadStockDetail(String counterId) {
        detailRequest = mModel.getStockDetail(counterId).bindLifecycle(getLifecycleOwner());
        detailRequest.enqueue(new RequestCallback<StockDetail>() {
            @Override
            public void onReqSuccess(StockDetail data) {
                if (mView != null) {
                    mView.dismissProgress();
                    mView.showStockDetail(data);
                }
            }

            @Override
            public void onReqFailed(int errorCode, String message) {
                if (mView != null) {
                    mView.dismissProgress();

                }
                // The failure message is logged even when no view is attached.
                LogUtils.log(message);
            }
        });
    }


}
