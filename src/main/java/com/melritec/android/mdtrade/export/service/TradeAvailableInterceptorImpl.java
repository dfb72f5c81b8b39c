/*
 * Intercepts ARouter navigation and holds back activity routes to the trade order page so a stock
 * selector can run first. Every other route is passed on unchanged through callback.onContinue.
 */
package com.melritec.android.mdtrade.export.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.melritec.common.base.FBaseActivity;
import com.melritec.core.concurrent.ThreadUtils;

import appcontext.AppContextHolder;

/**
 * trade path
 */
@Interceptor(name = "trade_available", priority = 11)
public class TradeAvailableInterceptorImpl implements IInterceptor {
    /**
     * Passed by TradeCheckRunnable as the request code for the stock selector.
     */
    public static final int REQUEST_CODE = 1001;

    @Override
    public void init(Context context) {

    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        // 对跳转到交易相关页面进行拦截
        if ((AppContextHolder.getTopActivity() instanceof FBaseActivity) && postcard.getType().equals(RouteType.ACTIVITY)) {
            if ("/trade/order".equals(path)) {
                // The selector is started on the UI thread. For this path the route resumes only
                // when StockSelectCallback calls onContinue, not here.
                ThreadUtils.runOnUiThread(new TradeCheckRunnable(this, postcard, callback));
            } else {
                callback.onContinue(postcard);
            }
        } else {
            callback.onContinue(postcard);
        }
    }

}
