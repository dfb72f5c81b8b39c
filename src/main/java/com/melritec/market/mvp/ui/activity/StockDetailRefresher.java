/*
 * Refreshes a stock detail screen and then prepares its share card. It posts RefreshEvent(false)
 * on the default EventBus and passes the presenter's stock detail, option detail and current
 * fragment map to the share helper.
 */
package com.melritec.market.mvp.ui.activity;

import com.melritec.common.global.entity.StockDetail;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import refresh.RefreshEvent;

class StockDetailRefresher implements Runnable {
    final DynamicStockDetailActivity activity;

    StockDetailRefresher(DynamicStockDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returns before posting anything when the activity's adapter, share helper or presenter
        // has not been set.
        if (DynamicStockDetailActivity.getAdapter(activity) == null || DynamicStockDetailActivity.getShareHelper(activity) == null
                || DynamicStockDetailActivity.getPresenter(activity) == null) {
            return;
        }
        EventBus.getDefault().post(new RefreshEvent(false));
        StockDetail stockDetail = DynamicStockDetailActivity.getPresenter(activity).getStockDetail();
        Map fragmentMap = DynamicStockDetailActivity.currentFragmentMapFor(activity);
        DynamicStockDetailActivity.getShareHelper(activity).shareCard(stockDetail, DynamicStockDetailActivity.getPresenter(activity).getOptionDetail(), fragmentMap, 0, 0);
    }
}
