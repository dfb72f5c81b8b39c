package com.melritec.market.mvp.ui.widget.stockDetail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.PopupListItemBean;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.ll.chart.drawing.util.IconBitmapUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.lib.lbcharts.configure.ChartsQuoteConfig;
import com.melritec.lib.lbcharts.configure.ChartsUIConfig;
import com.melritec.lib.lbcharts.configure.ConfigHolder;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.model.data.bean.FinancialDataResponse;
import com.melritec.market.mvp.ui.widget.KlineSettingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    /** The portrait chart's holder: its chart id, the K-line type and the trade session the data are of. */
    public static ConfigHolder createConfigHolder(int klineType, int tradeSession, int chartViewId) {
        ConfigHolder holder = getDefaultConfigHolder(toChartType(klineType), 0, chartViewId);
        holder.lbChartViewId = chartViewId;
        holder.mainDataType = toChartType(klineType);
        holder.subDataType = toTradeSessionType(klineType, tradeSession);
        return holder;
    }

    /** As createConfigHolder, for an overlaid stock's data (data type 1). */
    public static ConfigHolder createOverlayConfigHolder(int klineType, int tradeSession, int chartViewId) {
        ConfigHolder holder = createConfigHolder(klineType, tradeSession, chartViewId);
        holder.chartDataType = 1;
        return holder;
    }

    /** The engine's chart type is the K-line type (0 intraday, 50 five days, else bars). */
    public static int toChartType(int klineType) {
        return klineType;
    }

    /** The data's trade session: an intraday chart's session, none for the others. */
    public static int toTradeSessionType(int klineType, int tradeSession) {
        return klineType == 0 ? tradeSession : 0;
    }

    /** The portrait chart's look from its size in dp; the trades list's state tells whether the chart leaves it room. */
    public static ChartsUIConfig buildUiConfig(int widthDp, int heightDp, float density, String counterId, float scale,
                                               AccountService accountService, boolean landscape, int adjustType, boolean showCost,
                                               int klineType, IStockDetailView stockDetail, boolean showAfterHours, boolean timeline,
                                               boolean tradesOpen) {
        ChartsUIConfig config = createUiConfig(widthDp, heightDp, density, counterId, scale, accountService, landscape,
                MarketConfig.getInstance().getPrecision(), showCost, toChartType(klineType), stockDetail, timeline,
                showAfterHours, false, false, showCost);
        config.isNeedTransaction = tradesOpen;
        config.isNeedOpenHoldCost = showCost;
        return config;
    }

    /** buildUiConfig from a size in pixels. */
    public static ChartsUIConfig buildChartConfig(int widthPx, int heightPx, float density, String counterId, float scale,
                                                  AccountService accountService, boolean landscape, int adjustType, boolean showCost,
                                                  int klineType, IStockDetailView stockDetail, boolean showAfterHours, boolean timeline,
                                                  boolean tradesOpen) {
        return buildUiConfig(DensityUtils.px2dp(widthPx), DensityUtils.px2dp(heightPx), density, counterId, scale, accountService,
                landscape, adjustType, showCost, klineType, stockDetail, showAfterHours, timeline, tradesOpen);
    }

    /** The prices the portrait chart is drawn against. */
    public static ChartsQuoteConfig buildQuoteConfig(IStockDetailView stockDetail, KlineSettingView selector, int klineType, float cost,
                                                     List<ChartsQuoteConfig.OverlayStockModel> overlays) {
        return createQuoteConfig(stockDetail, toChartType(klineType), 1f, null);
    }

    /** The overlay of counterId among overlays, or null. */
    public static ChartsQuoteConfig.OverlayStockModel getOverlayStockModel(List<ChartsQuoteConfig.OverlayStockModel> overlays, String counterId) {
        for (ChartsQuoteConfig.OverlayStockModel model : overlays) {
            if (TextUtils.equals(model.counter_id, counterId)) {
                return model;
            }
        }
        return null;
    }

    /** The overlay of counterId among overlays; a new one when it is not there. */
    public static ChartsQuoteConfig.OverlayStockModel buildOverlayStockModel(List<ChartsQuoteConfig.OverlayStockModel> overlays, String counterId) {
        ChartsQuoteConfig.OverlayStockModel model = getOverlayStockModel(overlays, counterId);
        if (model == null) {
            model = new ChartsQuoteConfig.OverlayStockModel();
            model.counter_id = counterId;
        }
        return model;
    }

    /** An overlaid stock's data as the engine takes it: {"counter_id", "data_type", "data"}; the JSON one of the two texts is the data. */
    public static String buildOverlayChartData(String first, String second, int dataType) {
        boolean firstIsData = first != null && first.trim().startsWith("{");
        JSONObject overlay = new JSONObject();
        overlay.put("counter_id", firstIsData ? second : first);
        overlay.put("data_type", dataType);
        overlay.put("data", JSON.parse(firstIsData ? first : second));
        return overlay.toJSONString();
    }

    /** An overlaid stock's curve from its data; empty without data. */
    public static String getOverlayCurveData(String data, String counterId) {
        return TextUtils.isEmpty(data) ? "" : buildOverlayChartData(data, counterId, 1);
    }

    /** The main data with an overlay's under "overlay"; null when the main data are not JSON. */
    public static String mergeOverlayData(String mainData, String overlayData) {
        JSONObject main = TextUtils.isEmpty(mainData) ? null : JSON.parseObject(mainData);
        if (main == null) {
            return null;
        }
        main.put("overlay", TextUtils.isEmpty(overlayData) ? null : JSON.parse(overlayData));
        return main.toJSONString();
    }

    /** Bars with at least one bar ("klines"): a full answer, not a push. */
    public static boolean isFullKlineData(String data) {
        JSONObject json = TextUtils.isEmpty(data) ? null : JSON.parseObject(data);
        return json != null && json.getJSONArray("klines") != null && !json.getJSONArray("klines").isEmpty();
    }

    /** K-line data the chart can draw: a JSON object. */
    public static boolean isKlineDataValid(String data) {
        return !TextUtils.isEmpty(data) && data.trim().startsWith("{");
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The trades list stands right of the intraday chart. */
    public static boolean isShowRightPanel(String counterId, int klineType, IStockDetailView stockDetail) {
        return klineType == 0 && stockDetail != null;
    }

    /** Intraday or five days. */
    public static boolean isTimelineChart(String counterId, int klineType, IStockDetailView stockDetail) {
        return klineType == 0 || klineType == 50;
    }

    /** The stock trades now. */
    public static boolean isTradingTime(String counterId, int klineType, IStockDetailView stockDetail) {
        return stockDetail != null && stockDetail.getIBaseSecurityInfoProvide() != null
                && QuoteUtils.isTradingStatus(stockDetail.getIBaseSecurityInfoProvide().getTradeStatus());
    }

    /** [max, min] of the prices on screen ({"max", "min"}), or null. */
    public static Double[] parseVisibleRange(String range) {
        JSONObject json = TextUtils.isEmpty(range) ? null : JSON.parseObject(range);
        if (json == null || json.getDouble("max") == null || json.getDouble("min") == null) {
            return null;
        }
        return new Double[]{json.getDouble("max"), json.getDouble("min")};
    }

    /** Icons of the kinds of company events in the answer ("FinancialReport", "DividendExDate", ...) and of their total ("V3Total"). */
    public static Map<String, Bitmap> buildMilestoneIcons(FinancialDataResponse response, Context context) throws InterruptedException {
        List<String> kinds = new ArrayList<>();
        if (response != null && response.groups != null) {
            for (FinancialDataResponse.ActivityGroup group : response.groups) {
                for (FinancialDataResponse.Activity activity : group.getActivities()) {
                    kinds.add(activity.act_type);
                }
            }
        }
        kinds.add("V3Total");
        return IconBitmapUtils.loadIcons(kinds, context);
    }

    /** The key the page's indicators are kept under: one per market. */
    public static String buildIndicatorKey(IStockDetailView stockDetail) {
        return "indicator_" + QuoteUtils.getMarket(stockDetail.getCounterId());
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

    /** The technical indicator popup's chips: the main indicators, each selected as keys holds it. */
    public static List<PopupListItemBean> getTechnicalItems(List<String> selectedKeys) {
        return buildMainIndicatorItems(selectedKeys);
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

    /** Chip distribution (CYQ) beside a counter's K-line bars: bars, not timelines, of a stock that is no index, option or warrant. */
    public static boolean isCyqSupported(String counterId, int tradeStatus, int klineType) {
        return CommonConst.KlineTypes.isKline(klineType) && !QuoteUtils.isIndex(counterId)
                && !QuoteUtils.isOptionCounter(counterId) && !QuoteUtils.isWarrant(counterId);
    }

    /** The CYQ panel shows: supported and turned on (MarketConfig.isCyqEnabled). */
    public static boolean isCyqVisible(String counterId, int klineType, IStockDetailView stockDetail) {
        return MarketConfig.getInstance().isCyqEnabled() && isCyqSupported(counterId, 0, klineType);
    }

    /** The bars in K-line data ("klines"); 0 when there are none. */
    public static int getKlineCount(String data) {
        JSONObject json = isKlineDataValid(data) ? JSON.parseObject(data) : null;
        return json == null || json.getJSONArray("klines") == null ? 0 : json.getJSONArray("klines").size();
    }

    /** A tap on the chart moves the main indicator to the next one (R.array.market_chart_main_indicators), after the last back to the first. */
    public static void switchMainIndicator() {
        String[] keys = AppContextHolder.getContext().getResources().getStringArray(R.array.market_chart_main_indicators);
        List<String> selected = MarketConfig.getInstance().getMainIndicatorKeys();
        int current = selected.isEmpty() ? -1 : java.util.Arrays.asList(keys).indexOf(selected.get(0));
        List<String> next = new ArrayList<>();
        next.add(keys[(current + 1) % keys.length]);
        MarketConfig.getInstance().setMainIndicatorKeys(next);
    }

    /** The stock's kind as its financial cards name it: its counter's type in lower case ("st", "etf", "ix", "dlc"...). */
    public static String getStockType(com.melritec.common.global.entity.StockDetail stockDetail) {
        String type = QuoteUtils.getType(stockDetail.getCounter_id());
        return type == null ? "" : type.toLowerCase(java.util.Locale.ROOT);
    }

    /** The report type a stock's financial cards open on: quarterly ("qf") for a US company, which reports by quarter, else annual ("af"). */
    public static String getReportType(com.melritec.common.global.entity.StockDetail stockDetail) {
        return "US".equals(QuoteUtils.getMarket(stockDetail.getCounter_id())) ? "qf" : "af";
    }

    /** The look of a chart of one value per day (the option stats chart): its width in dp, its height, each day's width in dp. */
    public static ChartsUIConfig buildTradeUiConfig(int widthDp, int height, float density, String counterId, float itemWidth,
                                                    AccountService accountService, boolean landscape, int precision, boolean showCost) {
        return createUiConfig(widthDp, height, density, counterId, itemWidth, accountService, landscape, precision, showCost,
                0, null, false, false, false, false, showCost);
    }

    /** buildTradeUiConfig from a size in pixels, with the room above the lines (px) and the chart theme (MarketConfig.getChartTheme). */
    public static ChartsUIConfig buildChartUiConfig(int widthPx, int heightPx, float density, String counterId, float itemWidth,
                                                    AccountService accountService, boolean landscape, int precision, boolean showCost,
                                                    int paddingTop, IStockDetailView stockDetail, int theme, boolean showPreMarket,
                                                    boolean showOvernight) {
        ChartsUIConfig config = createUiConfig(DensityUtils.px2dp(widthPx), DensityUtils.px2dp(heightPx), density, counterId, itemWidth,
                accountService, landscape, precision, showCost, 0, stockDetail, false, showPreMarket, showOvernight, false, showCost);
        config.paddingTop = paddingTop;
        config.theme = theme;
        return config;
    }

    /** The chart's quote: only the counter (a chart of figures other than its price). */
    public static ChartsQuoteConfig buildQuoteConfig(String counterId) {
        ChartsQuoteConfig config = new ChartsQuoteConfig();
        config.counterId = counterId;
        return config;
    }

    /** The trade session a share chart's time-share asks for: the one the stock page's chart is on (KLineDataCenter). */
    public static int getKLineSessionParam(String counterId, String chartCounterId) {
        return com.melritec.market.mvp.model.data.KLineDataCenter.getInstance().getCurrentTradeSession();
    }
}
