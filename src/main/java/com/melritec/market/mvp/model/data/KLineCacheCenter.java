package com.melritec.market.mvp.model.data;

import com.melritec.common.quoteCenter.QuoteUtils;

import java.util.Iterator;

/**
 * Drops the charts' kept answers (KLineDataCenter) that went stale.
 */
public final class KLineCacheCenter {
    private static final KLineCacheCenter INSTANCE = new KLineCacheCenter();

    private KLineCacheCenter() {
    }

    public static KLineCacheCenter getInstance() {
        return INSTANCE;
    }

    /** Drops the kept intraday answers of the market's counters (keys "counterId_minute_session"). */
    public void deleteMinuteCacheByMarket(String market) {
        Iterator<String> keys = KLineDataCenter.getInstance().sourceMinuteCache.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            int end = key.indexOf("_minute_");
            if (end > 0 && market != null && market.equals(QuoteUtils.getMarket(key.substring(0, end)))) {
                keys.remove();
            }
        }
    }

    /** Drops the counter's kept intraday answers but the pre-market one (session 1), which a new day keeps. */
    public void deleteMinuteCacheExceptBefore(String counterId) {
        KLineDataCenter.getInstance().sourceMinuteCache.keySet().removeIf(key -> key.startsWith(counterId + "_minute_")
                && !key.equals(counterId + "_minute_1"));
    }

    public void deleteFiveDayMinuteCacheByCounterId(String counterId) {
        KLineDataCenter.getInstance().sourceFiveDayCache.keySet().removeIf(key -> key.startsWith(counterId + "_fiveday_"));
    }

    /** The counter's parsed bars of a K-line type (KLineDataCenter.getKline), else of defaultType; null when neither came. */
    public java.util.List<kline.KlinePoint> getCache(String counterId, int klineType, int defaultType) {
        java.util.List<kline.KlinePoint> bars = KLineDataCenter.getInstance().getKlineBars(counterId, klineType);
        return bars != null ? bars : KLineDataCenter.getInstance().getKlineBars(counterId, defaultType);
    }

    public void deleteAllKlineCacheByCounterId(String counterId) {
        KLineDataCenter.getInstance().sourceKlineCache.keySet().removeIf(key -> key.startsWith(counterId + "_kline_"));
    }

    /** Drops the counter's kept US pre/after-hours answers. */
    public void deleteUsBACache(String counterId) {
        KLineDataCenter.getInstance().sourceUsBACache.keySet().removeIf(key -> key.startsWith(counterId + "_usba_"));
    }
}
