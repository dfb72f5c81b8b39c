/*
 * Exposes market features through an ARouter provider: opening and updating stock details, showing
 * a stock dialog, subscribing to quotes and adding quote change listeners, listing price levels,
 * and creating a JavaScript API for market web pages. mergeOptionPrice takes a pushed option price
 * together with an option detail response and returns an option detail response, so callers get
 * one object carrying both.
 */
package com.melritec.common.router.service;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.webview.LBWebView;
import com.melritec.common.webview.LBJsApi;

import java.util.List;

import lb.push.quote.gateway.QuoteOptionPriceOuterClass;
import lb.quote.gateway.OptionDetailResponseOuterClass;
import lb.push.quote.gateway.OSLQuoteDetail;

public interface MarketService extends IProvider {

    int getMarketIndex(String groupId);

    void openStockDetail(String type, String securityCode);
    void updateStockDetail(OSLQuoteDetail.QuoteDetail quoteDetail, StockDetail quote);

    void showStockDialog(FragmentManager activity, String data, String trailingStop, String market);

    void subscribeQuote(String marketType);

    void addQuoteListener(com.melritec.common.quoteCenter.QuoteChangeListener observer);

    //获取期权
    OptionDetailResponseOuterClass.OptionDetailResponse mergeOptionPrice(QuoteOptionPriceOuterClass.QuoteOptionPrice optionPriceResponse,
            OptionDetailResponseOuterClass.OptionDetailResponse detailResponse);

    boolean isSupportedMarket(String marketType);//判断市场是否支持

    List<Integer> getPriceLevels(String securityCode);//获取价位

    //调用市场的JsApi
    LBJsApi createJsApi(LBWebView webView, Activity activity);
}
