package com.melritec.android.mdtrade.export.service;

import android.os.Bundle;

import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.router.service.TradeService;
import com.melritec.core.uitls.NumberUtils2;

class StockSelectCallback implements TradeService.TradeUiCallback {
    final TradeCheckRunnable runnable;
    final DealInfoBean dealInfo;
    final FBaseActivity activity;

    StockSelectCallback(TradeCheckRunnable runnable, DealInfoBean dealInfo, FBaseActivity activity) {
        this.runnable = runnable;
        this.dealInfo = dealInfo;
        this.activity = activity;
    }

    @Override
    public void showProgress() {
        activity.showProgress("");
    }

    @Override
    public void dismissProgress() {
        activity.dismissProgress();
    }

    @Override
    public void onSelectStock(String counterId, String stockName, String direction) {
        // Edits the postcard's own extras, so the continued route carries the chosen stock and
        // direction.
        Bundle bundle = runnable.postcard.getExtras();
        // The stock and direction go into deal_info when it exists, because TradeCheckRunnable
        // reads deal_info first. Otherwise they replace the plain counter_id, name and direction
        // extras.
        if (dealInfo != null) {
            bundle.remove("deal_info");
            dealInfo.counterId = counterId;
            dealInfo.stockName = stockName;
            dealInfo.orderAction = NumberUtils2.parseInt(direction);
            bundle.putParcelable("deal_info", dealInfo);
        } else {
            bundle.putString("counter_id", counterId);
            bundle.putString("name", stockName);
            bundle.remove("direction");
            bundle.putString("direction", direction);
        }

        runnable.callback.onContinue(runnable.postcard);
    }

    @Override
    public void onCloseDealActivity() {

    }
}
