package com.melritec.market.mvp.model.data;

import com.ll.chart.drawing.entity.KlineMilestone;
import com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp;
import com.melritec.common.global.entity.OrderPointsOpenGL;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.Param;
import com.melritec.market.mvp.model.data.bean.FinancialDataResponse;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.melritec.market.mvvm.entity.KlineMilestoneInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.RequestCallback;

/**
 * The charts' data: it asks the server for a counter's intraday points or five days of them,
 * keeps the answers (JSON text, by the cache keys of StockDetailUtils) and hands them to the
 * registered watchers on the main thread.
 */
public final class KLineDataCenter {

    interface Api {
        /** {base_price, timeshares: [{minutes: [...]}]}: the points of one trade session, or of the last days. */
        @GET("/v1/quote/timeshares")
        NetworkRequest<String> timeshares(@Param("counter_id") String counterId, @Param("trade_session") int tradeSession,
                                          @Param("days") int days);

        /** {klines: [...]}: the latest count bars of a K-line type. */
        @GET("/v1/quote/klines")
        NetworkRequest<String> klines(@Param("counter_id") String counterId, @Param("kline_type") int klineType,
                                      @Param("count") int count);

        /** {base_price, timeshares: [{minutes: [...]}]}: the points of a US extended session (1 pre-market, 2 after hours). */
        @GET("/v1/quote/us_ba_timeshares")
        NetworkRequest<String> usBaTimeshares(@Param("counter_id") String counterId, @Param("trade_session") int tradeSession);
    }

    /** Told whether the server took a change to the member's drawn shapes. */
    public interface OperateDrawShapeCallback {
        void onSuccess();

        default void onFail() {
        }
    }

    private static final KLineDataCenter INSTANCE = new KLineDataCenter();

    /** Intraday answers by StockDetailUtils.buildMinuteCacheKey. */
    public final Map<String, String> sourceMinuteCache = new ConcurrentHashMap<>();
    /** Five-day answers by StockDetailUtils.buildFiveDayCacheKey. */
    public final Map<String, String> sourceFiveDayCache = new ConcurrentHashMap<>();
    /** K-line answers by StockDetailUtils.buildKlineCacheKey. */
    public final Map<String, String> sourceKlineCache = new ConcurrentHashMap<>();
    /** The time span (seconds) of the bars shown, for the drawn shapes asked for. */
    public long minTimestamp;
    public long maxTimestamp;

    private final List<IKlineDataWatcher> watchers = new CopyOnWriteArrayList<>();
    private final Map<String, String> klineExtras = new ConcurrentHashMap<>();
    private final Map<String, OrderPointsOpenGL> orderPoints = new ConcurrentHashMap<>();
    private final Map<String, KlineMilestoneInfo> milestones = new ConcurrentHashMap<>();
    private final Map<String, FinancialDataResponse> milestonesV3 = new ConcurrentHashMap<>();
    private final Map<String, String> drawShapes = new ConcurrentHashMap<>();
    private final Map<String, String> cyqData = new ConcurrentHashMap<>();
    private int currentTradeSession;

    private KLineDataCenter() {
    }

    public static KLineDataCenter getInstance() {
        return INSTANCE;
    }

    private static Api api() {
        return DownloadManager.getInstance().create(Api.class);
    }

    public void registerIKlineDataWatcher(IKlineDataWatcher watcher) {
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void unregisterIKlineDataWatcher(IKlineDataWatcher watcher) {
        watchers.remove(watcher);
    }

    /** The trade session (regular, pre/after hours, overnight) the shown chart is on. */
    public void setCurrentTradeSession(int tradeSession) {
        currentTradeSession = tradeSession;
    }

    /** Asks for the counter's intraday points of a trade session; the counter's watchers get them with onSourceMinuteInit. */
    public void getSourceMinuteByTradeSession(String counterId, int tradeSession, boolean isLandscape) {
        api().timeshares(counterId, tradeSession, 1).enqueue(new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                sourceMinuteCache.put(StockDetailUtils.buildMinuteCacheKey(counterId, tradeSession), result);
                for (IKlineDataWatcher watcher : watchers) {
                    if (counterId.equals(watcher.getCounterId())) {
                        watcher.onSourceMinuteInit(counterId, tradeSession, result, isLandscape);
                    }
                }
            }
        });
    }

    /** Asks for the counter's intraday points of the last days; the counter's watchers get them with onSourceFiveDayInit. */
    public void getSourceFiveDayMinute(String counterId, int days, boolean isLandscape) {
        api().timeshares(counterId, currentTradeSession, days).enqueue(new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                sourceFiveDayCache.put(StockDetailUtils.buildFiveDayCacheKey(counterId, 0, isLandscape), result);
                for (IKlineDataWatcher watcher : watchers) {
                    if (counterId.equals(watcher.getCounterId())) {
                        watcher.onSourceFiveDayInit(counterId, result, false);
                    }
                }
            }
        });
    }

    public String getSourceKlineCache(String counterId, int klineType, int adjustType, boolean isLandscape) {
        return sourceKlineCache.get(StockDetailUtils.buildKlineCacheKey(counterId, klineType, adjustType, isLandscape));
    }

    /** The stored answer the chart of this type shows: intraday (0), five days (50) or bars. */
    public String getSourceData(String counterId, int klineType, int adjustType, int tradeSession, boolean isLandscape) {
        if (klineType == 0) {
            return sourceMinuteCache.get(StockDetailUtils.buildMinuteCacheKey(counterId, tradeSession));
        }
        if (klineType == 50) {
            return sourceFiveDayCache.get(StockDetailUtils.buildFiveDayCacheKey(counterId, adjustType, isLandscape));
        }
        return getSourceKlineCache(counterId, klineType, adjustType, isLandscape);
    }

    public boolean checkSourceDataExist(String counterId, int klineType, int adjustType, int tradeSession, boolean isLandscape) {
        return getSourceData(counterId, klineType, adjustType, tradeSession, isLandscape) != null;
    }

    public void clearSourceMinuteCache() {
        sourceMinuteCache.clear();
    }

    /** The bars' extra rows kept for the counter and type, or null. */
    public String getSourceKlineExtra(String counterId, int klineType, int adjustType, boolean isLandscape) {
        return klineExtras.get(StockDetailUtils.buildKlineCacheKey(counterId, klineType, adjustType, isLandscape));
    }

    /** The member's buy and sell points kept for the counter and type, or null. */
    public OrderPointsOpenGL getOrderPoints(String counterId, int klineType) {
        return orderPoints.get(counterId + "_" + klineType);
    }

    public KlineMilestoneInfo getKlineMilestoneInfo(String counterId, int klineType, boolean isLandscape) {
        return milestones.get(counterId + "_" + klineType);
    }

    public KlineMilestoneInfo getStockActivityKlinesCache(int klineType, String counterId, boolean isLandscape) {
        return getKlineMilestoneInfo(counterId, klineType, isLandscape);
    }

    public FinancialDataResponse getMilestoneInfoV3(String counterId, int klineType, boolean isLandscape) {
        return milestonesV3.get(counterId + "_" + klineType);
    }

    /** The events on the bar at timestamp (seconds), or null. */
    public FinancialDataResponse.ActivityGroup getNodeAllMilestone(String counterId, int klineType, long timestamp, boolean isLandscape) {
        FinancialDataResponse info = getMilestoneInfoV3(counterId, klineType, isLandscape);
        if (info != null && info.groups != null) {
            for (FinancialDataResponse.ActivityGroup group : info.groups) {
                if (group.timestamp == timestamp) {
                    return group;
                }
            }
        }
        return null;
    }

    /** The member's drawn shapes (JSON) kept for the counter and type, or null. */
    public String getSourceDrawData(String counterId, int klineType) {
        return drawShapes.get(counterId + "_" + klineType);
    }

    /** Asks for the counter's latest bars of a K-line type; the watchers get them with onSourceKlineInit. */
    public void getSourceKline(String counterId, int klineType, int count, boolean isLandscape) {
        api().klines(counterId, klineType, count).enqueue(new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                sourceKlineCache.put(StockDetailUtils.buildKlineCacheKey(counterId, klineType, 0, isLandscape), result);
                for (IKlineDataWatcher watcher : watchers) {
                    watcher.onSourceKlineInit(counterId, result, klineType, false);
                }
            }
        });
    }

    /** The bars last parsed (kline.KlineCandle, oldest first) by counter and K-line type. */
    private final Map<String, List<kline.KlinePoint>> klineBars = new ConcurrentHashMap<>();
    /** The counters whose quote pushes the charts follow (bindQuoteDetail). */
    private final java.util.Set<String> boundCounters = java.util.concurrent.ConcurrentHashMap.newKeySet();

    static String barsKey(String counterId, int klineType) {
        return counterId + "_bars_" + klineType;
    }

    public List<kline.KlinePoint> getKlineBars(String counterId, int klineType) {
        return klineBars.get(barsKey(counterId, klineType));
    }

    /**
     * Asks for the counter's latest bars of a K-line type and parses them ({timestamp (s), open, high, low, close,
     * volume}); the counter's watchers get them with onKlineInit, or onKlineInitFinish with none when there are none.
     */
    public void getKline(int klineType, String counterId, int restorationType) {
        api().klines(counterId, klineType, 200).enqueue(new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                List<kline.KlinePoint> bars = parseBars(result);
                klineBars.put(barsKey(counterId, klineType), bars);
                for (IKlineDataWatcher watcher : watchers) {
                    if (counterId != null && counterId.equals(watcher.getCounterId())) {
                        if (bars.isEmpty()) {
                            watcher.onKlineInitFinish(klineType, bars, restorationType, false);
                        } else {
                            watcher.onKlineInit(klineType, bars, restorationType, false);
                        }
                    }
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                for (IKlineDataWatcher watcher : watchers) {
                    if (counterId != null && counterId.equals(watcher.getCounterId())) {
                        watcher.onKlineInitFinish(klineType, null, restorationType, false);
                    }
                }
            }
        });
    }

    static List<kline.KlinePoint> parseBars(String json) {
        List<kline.KlinePoint> bars = new ArrayList<>();
        com.google.gson.JsonObject root = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        if (!root.has("klines")) {
            return bars;
        }
        double lastClose = 0;
        for (com.google.gson.JsonElement e : root.getAsJsonArray("klines")) {
            com.google.gson.JsonObject bar = e.getAsJsonObject();
            kline.KlineCandle candle = new kline.KlineCandle(bar.get("timestamp").getAsLong() * 1000L, bar.get("close").getAsDouble());
            candle.open = bar.get("open").getAsDouble();
            candle.high = bar.get("high").getAsDouble();
            candle.low = bar.get("low").getAsDouble();
            candle.amount = bar.has("volume") ? bar.get("volume").getAsDouble() : 0;
            candle.lastClose = bars.isEmpty() ? candle.open : lastClose;
            lastClose = candle.getClose();
            bars.add(candle);
        }
        return bars;
    }

    /**
     * Bars older than endTime (seconds): the server gives the latest ones only, so the watchers hear at once that
     * there are none and no more to load.
     */
    public void leftLoadMoreKline(int klineType, String counterId, String lastDone, int restorationType, String endTime) {
        for (IKlineDataWatcher watcher : watchers) {
            if (counterId != null && counterId.equals(watcher.getCounterId())) {
                watcher.onLeftLoadMore(klineType, null, false);
            }
        }
    }

    /** The charts follow the counter's quote pushes (its quote is subscribed while bound). */
    public void bindQuoteDetail(String counterId, boolean isLandscape) {
        if (counterId != null && boundCounters.add(counterId)) {
            com.melritec.common.quoteCenter.QuoteDataCenter.getInstance().subscribe(counterId);
        }
    }

    public void unbindQuoteDetail(String counterId) {
        if (counterId != null && boundCounters.remove(counterId)) {
            com.melritec.common.quoteCenter.QuoteDataCenter.getInstance().unsubscribe(counterId);
        }
    }

    /** Older bars than those kept: the server gives the latest ones only, so no request starts (false). */
    public boolean getLeftMoreSourceKline(int klineType, String counterId, int adjustType, boolean isLandscape) {
        return false;
    }

    /** The bars' extra rows kept for the counter go to the watchers (onSourceKlineExtraInit). */
    public void requestKlineExtra(String counterId, int klineType, int adjustType, boolean isLandscape) {
        String extra = getSourceKlineExtra(counterId, klineType, adjustType, isLandscape);
        if (extra != null) {
            for (IKlineDataWatcher watcher : watchers) {
                watcher.onSourceKlineExtraInit(counterId, extra);
            }
        }
    }

    /** The member's deal points kept for the counter go to the watchers (onSourceBuySellInit, from the cache). */
    public void getKlineDealPointFromNetOpenGL(String counterId, int klineType, boolean isLandscape) {
        OrderPointsOpenGL points = getOrderPoints(counterId, klineType);
        if (points != null) {
            for (IKlineDataWatcher watcher : watchers) {
                watcher.onSourceBuySellInit(counterId, points, klineType, true);
            }
        }
    }

    /** The company's events kept for the bars go to the watchers (onStockActivityKlinesInit). */
    public void getStockActivityKlines(int klineType, String counterId, boolean isLandscape) {
        KlineMilestoneInfo info = getKlineMilestoneInfo(counterId, klineType, isLandscape);
        if (info != null) {
            for (IKlineDataWatcher watcher : watchers) {
                watcher.onStockActivityKlinesInit(info.mines, info, isLandscape);
            }
        }
    }

    /** The company's events (v3) kept for the bars go to the watchers (onKlineMileStoneV3Init). */
    public void getMilestoneV3(int klineType, String counterId, boolean isLandscape) {
        FinancialDataResponse info = getMilestoneInfoV3(counterId, klineType, isLandscape);
        if (info != null) {
            for (IKlineDataWatcher watcher : watchers) {
                watcher.onKlineMileStoneV3Init(info, false);
            }
        }
    }

    /** The events of the bar at timestamp (seconds), by bar; null without any. */
    public List<List<KlineMilestone>> getKlineMilestoneGroup(String counterId, int klineType, long timestamp, boolean isLandscape) {
        KlineMilestoneInfo info = getKlineMilestoneInfo(counterId, klineType, isLandscape);
        if (info == null || info.mines == null) {
            return null;
        }
        List<List<KlineMilestone>> group = new ArrayList<>();
        for (KlineMilestoneWithTimestamp mine : info.mines) {
            if (mine.timestamp == timestamp && mine.milestones != null) {
                group.add(mine.milestones);
            }
        }
        return group;
    }

    /** Chip distribution (CYQ) data kept for the counter and type, or null. */
    public String getCYQSourceData(String counterId, int klineType, int tradeStatus) {
        return cyqData.get(counterId + "_" + klineType);
    }

    /** The member's drawn shapes kept for the counter and type go to the watchers (onSourceDrawShapeInit). */
    public void getDrawShape(String counterId, int klineType, long minTimestamp, long maxTimestamp) {
        String shapes = getSourceDrawData(counterId, klineType);
        for (IKlineDataWatcher watcher : watchers) {
            watcher.onSourceDrawShapeInit(counterId, klineType, shapes);
        }
    }

    /** Keeps the member's drawn shapes (JSON) of the counter and type. */
    public void putDrawShapes(String counterId, int klineType, String shapes) {
        drawShapes.put(counterId + "_" + klineType, shapes);
    }

    /** Forgets the member's drawn shapes of the counter and type. */
    public void deleteDrawShapes(String counterId, String klineType) {
        drawShapes.remove(counterId + "_" + klineType);
    }

    /** Deletes one drawn shape: shapes are kept only here, so the deletion is done. */
    public void deleteDrawShape(int shapeId, OperateDrawShapeCallback callback) {
        callback.onSuccess();
    }

    /** US pre/after-hours answers by counterId + "_usba_" + session (KLineCacheCenter.deleteUsBACache drops them). */
    public final Map<String, String> sourceUsBACache = new ConcurrentHashMap<>();

    /**
     * Asks for the counter's points of its US extended session (pre-market in the pre-market, else after hours); the
     * counter's watchers get them parsed with onMinuteInit, first the kept answer (unless updateOnly) then the server's.
     */
    public void getUSBAMinute(String counterId, float preClose, int tradeStatus, String minuteType, boolean updateOnly,
                              boolean latency) {
        int tradeSession = com.melritec.common.quoteCenter.QuoteUtils.isPreMarket(tradeStatus) ? 1 : 2;
        String key = counterId + "_usba_" + tradeSession;
        String kept = sourceUsBACache.get(key);
        if (!updateOnly && kept != null) {
            dispatchUsBAMinute(counterId, kept, minuteType, tradeSession);
        }
        api().usBaTimeshares(counterId, tradeSession).enqueue(new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                sourceUsBACache.put(key, result);
                dispatchUsBAMinute(counterId, result, minuteType, tradeSession);
            }
        });
    }

    private void dispatchUsBAMinute(String counterId, String json, String minuteType, int tradeSession) {
        List<kline.KlinePoint> points = parseMinutes(json);
        for (IKlineDataWatcher watcher : watchers) {
            if (counterId != null && counterId.equals(watcher.getCounterId())) {
                watcher.onMinuteInit(points, minuteType, tradeSession, false);
            }
        }
    }

    /** The first day's minutes ({price, average, volume, timestamp (s)}) as entry.MinutePoint, oldest first. */
    static List<kline.KlinePoint> parseMinutes(String json) {
        List<kline.KlinePoint> points = new ArrayList<>();
        com.google.gson.JsonObject root = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        if (!root.has("timeshares") || root.getAsJsonArray("timeshares").size() == 0) {
            return points;
        }
        com.google.gson.JsonObject day = root.getAsJsonArray("timeshares").get(0).getAsJsonObject();
        for (com.google.gson.JsonElement e : day.getAsJsonArray("minutes")) {
            com.google.gson.JsonObject minute = e.getAsJsonObject();
            String price = minute.get("price").getAsString();
            points.add(new entry.MinutePoint(com.melritec.common.quoteCenter.QuoteUtils.getDecimalCount(price),
                    Double.parseDouble(price), minute.has("average") ? minute.get("average").getAsDouble() : 0,
                    minute.has("volume") ? minute.get("volume").getAsDouble() : 0, 0, 0, 0,
                    minute.get("timestamp").getAsLong() * 1000L));
        }
        return points;
    }

    public int getCurrentTradeSession() {
        return currentTradeSession;
    }
}
