package com.melritec.market.mvp.ui.widget.stockDetail.utils;

import com.alibaba.fastjson.JSONObject;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.lib.lbcharts.configure.ChartsQuoteConfig;
import com.melritec.lib.lbcharts.configure.ChartsUIConfig;
import com.melritec.lib.lbcharts.configure.ConfigHolder;

import app.stockdetail.IBaseSecurityInfo;
import app.stockdetail.IStockDetailView;
import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass.QuoteOptionPrice;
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
}
