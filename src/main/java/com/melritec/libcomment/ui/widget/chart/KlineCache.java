/*
 * Keeps chart data for the whole app in one lazily created instance, split across LRU caches sized
 * from the VM's maximum heap. K-line point lists are keyed by counter id, adjust type, kline type
 * and request count joined with a separator, while stock K-lines and order points use counter id
 * plus adjust type. The instance subscribes itself to the default EventBus when built and empties
 * the K-line point cache on logout.
 */
package com.melritec.libcomment.ui.widget.chart;

import androidx.collection.LruCache;

import com.melritec.common.global.entity.OrderPoints;
import com.melritec.common.global.entity.StockKLine;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import kline.KlinePoint;
import accountevents.LogoutEvent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KlineCache {

    private final LruCache<String, List<KlinePoint>> pageEntriesCache;
    private final LruCache<String, List<KlinePoint>> klineEntriesCache;
    private final LruCache<String, String> stringCache;
    private final LruCache<String, List<OrderPoints>> orderPointsCache;
    private final LruCache<String, List<StockKLine>> stockKLinesCache;
    private static final int FALLBACK_CAPACITY = 3;


    private final String keySeparator = "___";

    /**
     * Plain concatenation with no separator, e.g. counter "X" and adjust type 2 give "X2".
     */
    private String buildKey(String counterId, int adjustType) {
        return counterId + adjustType;
    }

    /**
     * Only the first two joins use the separator, so counter "X", adjust 1, kline type 5 and
     * request 200 give "X___1___5200", which splits into exactly three parts.
     */
    private String buildEntryKey(String counterId, int adjustType, int klineType, int requestNum) {
        return counterId + keySeparator + adjustType + keySeparator + klineType + requestNum;
    }

    /**
     * Returns the first separator-split segment, or an empty string when the key is empty, lacks
     * the separator, splits into other than three parts, or starts with an empty segment.
     */
    private String parseCounterId(String key) {
        if (StringUtils.isEmpty(key)) {
            return "";
        }
        if (!key.contains(keySeparator)) {
            return "";
        }
        String[] result = key.split(keySeparator);
        if (result.length != 3) {
            return "";
        }
        if (StringUtils.isEmpty(result[0])) {
            return "";
        }
        return result[0];
    }

    /**
     * Returns the middle segment as an int, or -1 under the same rejections as parseCounterId; for
     * "X___1___5200" that is 1.
     */
    private int parseKlineType(String key) {
        if (StringUtils.isEmpty(key)) {
            return -1;
        }
        if (!key.contains(keySeparator)) {
            return -1;
        }
        String[] result = key.split(keySeparator);
        if (result.length != 3) {
            return -1;
        }
        if (StringUtils.isEmpty(result[1])) {
            return -1;
        }
        return NumberUtils2.parseInt(result[1]);
    }

    private boolean isDefaultType(String key) {
        return parseKlineType(key) == 0;
    }


    /**
     * Capacities count entries, since androidx LruCache sizes each entry as 1 unless sizeOf is
     * overridden: a 256 MiB heap gives 262144 KiB, 4096 entries per list cache and 256 strings.
     */
    private KlineCache() {
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = size / 64;
        klineEntriesCache = new LruCache<>(cacheSize);
        pageEntriesCache = new LruCache<>(cacheSize);
        orderPointsCache = new LruCache<>(cacheSize);
        stockKLinesCache = new LruCache<>(cacheSize);
        int maxStringSize = cacheSize / 16;
        stringCache = new LruCache<>(maxStringSize);
        // The guard avoids EventBus rejecting a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * INSTANCE is built when this nested class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final KlineCache INSTANCE = new KlineCache();

        static KlineCache getInstance() {
            return INSTANCE;
        }
    }

    public static KlineCache getInstance() {
        return SingletonHolder.getInstance();
    }


    public void putKlineEntries(String counterId, int adjustType, int klineType, List<KlinePoint> mData, int requestNum) {
        klineEntriesCache.put(buildEntryKey(counterId, adjustType, klineType, requestNum), mData);
    }


    public void putStockKLines(String counterId, int adjustType, List<StockKLine> list) {
        stockKLinesCache.put(buildKey(counterId, adjustType), list);
    }

    public void putOrderPoints(String counterId, int adjustType, List<OrderPoints> list) {
        orderPointsCache.put(buildKey(counterId, adjustType), list);
    }

    /**
     * Evicts only the K-line point cache; stock K-lines and order points stay.
     */
    public void clearAll() {
        klineEntriesCache.evictAll();
    }

    public void removeKlineEntries(String counterId, int adjustType, int klineType, int requestNum) {
        klineEntriesCache.remove(buildEntryKey(counterId, adjustType, klineType, requestNum));
    }


    public void removeStockKLines(String counterId, int adjustType) {
        stockKLinesCache.remove(buildKey(counterId, adjustType));
    }

    /**
     * Iterates a snapshot so removals don't disturb the loop; a key is dropped only when
     * QuoteUtils matches its counter and its middle segment parses to 0.
     */
    public void removeByCounterId(String counterId) {
        Map<String, List<KlinePoint>> rs = klineEntriesCache.snapshot();
        for (String key : rs.keySet()) {
            if (!QuoteUtils.isSameCounter(counterId, parseCounterId(key))) {
                continue;
            }
            if (isDefaultType(key)) {
                klineEntriesCache.remove(key);
            }
        }
    }


    public void removeOrderPoints(String counterId, int adjustType) {
        orderPointsCache.remove(buildKey(counterId, adjustType));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clearAll();
    }

}
