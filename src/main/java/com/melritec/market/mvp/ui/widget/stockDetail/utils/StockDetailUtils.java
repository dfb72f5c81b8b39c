package com.melritec.market.mvp.ui.widget.stockDetail.utils;

import com.alibaba.fastjson.JSONObject;
import com.melritec.common.global.entity.PopupListItemBean;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.lib.lbcharts.configure.ChartsQuoteConfig;
import com.melritec.lib.lbcharts.configure.ChartsUIConfig;
import com.melritec.lib.lbcharts.configure.ConfigHolder;
import com.melritec.market.R;

import java.util.ArrayList;
import java.util.List;

import app.stockdetail.IBaseSecurityInfo;
import app.stockdetail.IStockDetailView;
import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass.QuoteOptionPrice;
import appcontext.AppContextHolder;
import prefs.AppPreferences;

/** The detail page's OpenGL chart settings and the pushes the charts merge. */
public final class StockDetailUtils {

    private StockDetailUtils() {
    }

    /** The intraday chart's indicators the server computes (setting "minute_indicator_type"; none unless set). */
    public static String getIndicatorType() {
        String type = AppPreferences.INSTANCE.getString("minute_indicator_type");
        return type == null ? "" : type;
    }

    public static ConfigHolder getDefaultConfigHolder(int chartType, int direction, int chartViewId) {
        ConfigHolder holder = new ConfigHolder();
        holder.chartType = chartType;
        holder.direction = direction;
        holder.chartViewId = chartViewId;
        return holder;
    }

    /** The chart's look: its size in dp, density, font, the member's rise/fall colours, price decimals, pre-market shown. */
    public static ChartsUIConfig createUiConfig(int widthDp, int heightDp, float density, String counterId, float fontSize,
                                                AccountService accountService, boolean landscape, int precision,
                                                boolean showCost, int chartType, IStockDetailView stockDetail, boolean timeline,
                                                boolean showPreMarket, boolean showOvernight, boolean showOrderPoints,
                                                boolean showHoldCost) {
        ChartsUIConfig config = new ChartsUIConfig();
        config.widthDp = widthDp;
        config.heightDp = heightDp;
        config.density = density;
        config.counterId = counterId;
        config.fontSize = fontSize;
        config.riseColor = accountService.getRiseColor();
        config.fallColor = accountService.getFallColor();
        config.precision = precision;
        config.showPreMarket = showPreMarket;
        return config;
    }

    /** The prices the chart is drawn against: the stock's previous close and trade status. */
    public static ChartsQuoteConfig createQuoteConfig(IStockDetailView stockDetail, int chartType, float scale, String overlayCounterId) {
        ChartsQuoteConfig config = new ChartsQuoteConfig();
        config.counterId = stockDetail.getCounterId();
        IBaseSecurityInfo info = stockDetail.getIBaseSecurityInfoProvide();
        if (info != null) {
            config.prevClose = NumberUtils2.toDouble(info.getPreClose());
            config.tradeStatus = info.getTradeStatus();
        }
        return config;
    }

    public static String convertOptionPushDataToJson(QuoteOptionPrice push) {
        JSONObject json = new JSONObject();
        if (push != null) {
            json.put("counter_id", push.getCounterId());
            json.put("last_done", push.getLastDone());
            json.put("total_amount", push.getTotalAmount());
            json.put("trade_status", push.getTradeStatus());
        }
        return json.toJSONString();
    }

    public static String convertNormalPushDataToJson(OSLQuoteDetail.QuoteDetail push) {
        JSONObject json = new JSONObject();
        json.put("counter_id", push.getCounterId());
        json.put("last_done", push.getLastDone());
        json.put("total_amount", push.getTotalAmount());
        json.put("trade_status", push.getTradeStatus());
        json.put("timestamp", push.getTimestamp());
        return json.toJSONString();
    }

    /** The main indicators' chips (R.array.market_chart_main_indicators), each saved under its name. */
    public static List<PopupListItemBean> buildMainIndicatorItems(List<String> selectedKeys) {
        return buildIndicatorItems(R.array.market_chart_main_indicators, selectedKeys);
    }

    /** The auxiliary indicators' chips (R.array.market_chart_auxiliary_indicators). */
    public static List<PopupListItemBean> buildSubIndicatorItems(List<String> selectedKeys) {
        return buildIndicatorItems(R.array.market_chart_auxiliary_indicators, selectedKeys);
    }

    private static List<PopupListItemBean> buildIndicatorItems(int arrayRes, List<String> selectedKeys) {
        List<PopupListItemBean> items = new ArrayList<>();
        String[] keys = AppContextHolder.getContext().getResources().getStringArray(arrayRes);
        for (int i = 0; i < keys.length; i++) {
            items.add(new PopupListItemBean(keys[i], i + 1, selectedKeys.contains(keys[i]), keys[i]));
        }
        return items;
    }

    /** The key KLineDataCenter keeps a counter's intraday answer of a trade session under. */
    public static String buildMinuteCacheKey(String counterId, int tradeSession) {
        return counterId + "_minute_" + tradeSession;
    }

    /** The key of a counter's five-day answer (the days carry no price adjustment). */
    public static String buildFiveDayCacheKey(String counterId, int adjustType, boolean landscape) {
        return counterId + "_fiveday_" + landscape;
    }

    /** The key of a counter's bars of a K-line type and price adjustment. */
    public static String buildKlineCacheKey(String counterId, int klineType, int adjustType, boolean landscape) {
        return counterId + "_kline_" + klineType + "_" + adjustType + "_" + landscape;
    }
}
