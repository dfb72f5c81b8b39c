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
}
