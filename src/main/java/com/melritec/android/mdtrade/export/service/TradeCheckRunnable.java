/*
 * Runs on the UI thread for an intercepted trade-order route. It reads the target stock and order
 * direction from the postcard, then asks MdTradeService to show a stock selector. Its
 * StockSelectCallback writes the user's choice back into the postcard and continues the route.
 */
package com.melritec.android.mdtrade.export.service;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.uitls.NumberUtils2;

import appcontext.AppContextHolder;

class TradeCheckRunnable implements Runnable {
    final TradeAvailableInterceptorImpl interceptor;
    final Postcard postcard;
    final InterceptorCallback callback;

    TradeCheckRunnable(TradeAvailableInterceptorImpl interceptor, Postcard postcard, InterceptorCallback callback) {
        this.interceptor = interceptor;
        this.postcard = postcard;
        this.callback = callback;
    }

    @Override
    public void run() {
        String counterId = postcard.getExtras().getString("counter_id");
        String stockName = postcard.getExtras().getString("name");
        String direction = postcard.getExtras().getString("direction");
        FBaseActivity baseActivity = (FBaseActivity) AppContextHolder.getTopActivity();
        DealInfoBean dealInfoBean = postcard.getExtras().getParcelable("deal_info");
        // When deal_info is present it overrides the plain extras. For example, orderAction 2
        // becomes direction "2" here and becomes 2 again after parseInt below.
        if (dealInfoBean != null) {
            counterId = dealInfoBean.counterId;
            stockName = dealInfoBean.stockName;
            direction = String.valueOf(dealInfoBean.orderAction);
        }
        // dealInfoBean, which may be null, is handed to StockSelectCallback, so the selection is
        // written into deal_info when it existed and into counter_id, name and direction
        // otherwise.
        MdTradeService gridOrderService = ServiceRouter.INSTANCE.service(MdTradeService.class);
        gridOrderService.showStockSelector(NumberUtils2.parseInt(direction),
                new StockSelectCallback(this, dealInfoBean, baseActivity), baseActivity.getContext(),
                baseActivity.getSupportFragmentManager(), counterId, stockName,
                TradeAvailableInterceptorImpl.REQUEST_CODE);
    }
}
