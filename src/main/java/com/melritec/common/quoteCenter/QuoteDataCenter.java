package com.melritec.common.quoteCenter;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.Param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.RequestCallback;
import callback.StockDetailCallback;

/**
 * The app's quotes: who subscribed to which counters (quotes, depth, brokers), the last stock
 * details (GET /v1/quote/stock_detail), and the listeners told when a counter's quote changes.
 * Pushed data reaches the subscribers through publish().
 */
public final class QuoteDataCenter {

    /** The kinds of pushed data. */
    public static final int KIND_QUOTE = 0;
    public static final int KIND_DEPTH = 1;
    public static final int KIND_BROKERS = 2;

    interface QuoteApi {
        @GET("/v1/quote/stock_detail")
        NetworkRequest<StockDetail> stockDetail(@Param("counter_id") String counterId);
    }

    private static final QuoteDataCenter INSTANCE = new QuoteDataCenter();

    private final Map<String, List<QuoteSubscriber2<?>>>[] subscribers;
    private final Map<String, StockDetail> details = new ConcurrentHashMap<>();
    private final List<QuoteChangeListener> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    private QuoteDataCenter() {
        subscribers = new Map[]{new ConcurrentHashMap<>(), new ConcurrentHashMap<>(), new ConcurrentHashMap<>()};
    }

    public static QuoteDataCenter getInstance() {
        return INSTANCE;
    }

    private void add(int kind, List<String> counterIds, QuoteSubscriber2<?> subscriber) {
        if (counterIds == null || subscriber == null) {
            return;
        }
        for (String id : counterIds) {
            List<QuoteSubscriber2<?>> list = subscribers[kind].computeIfAbsent(id, k -> new CopyOnWriteArrayList<>());
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
        subscriber.onSubscribe();
    }

    private void remove(int kind, List<String> counterIds, QuoteSubscriber2<?> subscriber) {
        if (counterIds == null || subscriber == null) {
            return;
        }
        for (String id : counterIds) {
            List<QuoteSubscriber2<?>> list = subscribers[kind].get(id);
            if (list != null) {
                list.remove(subscriber);
                if (list.isEmpty()) {
                    subscribers[kind].remove(id);
                }
            }
        }
        subscriber.onUnSubscribe();
    }

    public void subscribe(List<String> counterIds, QuoteSubscriber2<?> subscriber) {
        add(KIND_QUOTE, counterIds, subscriber);
    }

    public void unsubscribe(List<String> counterIds, QuoteSubscriber2<?> subscriber) {
        remove(KIND_QUOTE, counterIds, subscriber);
    }

    public void subscribeDepth(List<String> counterIds, QuoteSubscriber2<?> subscriber) {
        add(KIND_DEPTH, counterIds, subscriber);
    }

    public void unsubscribeDepth(List<String> counterIds, QuoteSubscriber2<?> subscriber) {
        remove(KIND_DEPTH, counterIds, subscriber);
    }

    public void subscribeBrokers(List<String> counterIds, QuoteSubscriber2<?> subscriber) {
        add(KIND_BROKERS, counterIds, subscriber);
    }

    public void unsubscribeBrokers(List<String> counterIds, QuoteSubscriber2<?> subscriber) {
        remove(KIND_BROKERS, counterIds, subscriber);
    }

    /** The counters someone subscribed to for the given kind. */
    public List<String> getSubscribedCounterIds(int kind) {
        return new ArrayList<>(subscribers[kind].keySet());
    }

    /** Hands pushed data of a counter to its subscribers of that kind that take the command code. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void publish(int kind, String counterId, int cmdCode, Object data) {
        List<QuoteSubscriber2<?>> list = subscribers[kind].get(counterId);
        if (list != null) {
            for (QuoteSubscriber2 subscriber : list) {
                if (subscriber.accept(cmdCode)) {
                    subscriber.onReceiveData(data);
                }
            }
        }
        notifyChanged(counterId);
    }

    public void addQuoteListener(QuoteChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeQuoteListener(QuoteChangeListener listener) {
        listeners.remove(listener);
    }

    public void addQuoteChangeListener(QuoteChangeListener listener) {
        addQuoteListener(listener);
    }

    public void removeQuoteChangeListener(QuoteChangeListener listener) {
        removeQuoteListener(listener);
    }

    private void notifyChanged(String counterId) {
        for (QuoteChangeListener listener : listeners) {
            if (listener.getSubQuoteList().contains(counterId)) {
                listener.onQuoteDataChanged(counterId);
            }
        }
    }

    /** The last stock detail of a counter, or null before one arrived. */
    public StockDetail getStockDetail(String counterId) {
        return counterId == null ? null : details.get(counterId);
    }

    /** The kept detail first (onCache) if there is one, then the server's. */
    public void getStockDetail(String counterId, StockDetailCallback<StockDetail> callback) {
        StockDetail cached = getStockDetail(counterId);
        if (cached != null) {
            callback.onCache(cached);
        }
        requestStockDetail(counterId, callback);
    }

    public void requestStockDetail(String counterId, StockDetailCallback<StockDetail> callback) {
        DownloadManager.getInstance().create(QuoteApi.class).stockDetail(counterId).enqueue(new RequestCallback<StockDetail>() {
            @Override
            public void onReqSuccess(StockDetail result) {
                if (result != null) {
                    details.put(counterId, result);
                    notifyChanged(counterId);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                if (callback != null) {
                    callback.onFail(message, code);
                }
            }
        });
    }
}
