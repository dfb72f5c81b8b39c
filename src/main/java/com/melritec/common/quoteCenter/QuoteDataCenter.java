package com.melritec.common.quoteCenter;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import android.content.Context;
import android.text.TextUtils;

import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.global.entity.StockMinutes;
import com.melritec.common.global.entity.StockQuoteParam;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2;
import com.melritec.common.ws.base.IWSStatusChangedCallBack;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.Param;
import com.melritec.core.uitls.NumberUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.ArticleClickListener;
import callback.RequestCallback;
import callback.StockDetailCallback;
import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass.QuoteOptionPrice;
import lb.quote.gateway.OptionDetailResponseOuterClass.OptionDetailResponse;
import lb.quote.gateway.GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse;
import lb.quote.gateway.MarketTimeOuterClass.MarketTime;
import lb.quote.gateway.OptionFieldsResponseOuterClass.OptionFieldsResponse;
import lb.quote.gateway.SampleTimesharesOuterClass.SampleTimeshares;

/**
 * The quote hub: keeps which counters are subscribed and by whom, keeps the last quote of each,
 * and hands every pushed quote to the subscribers of its counter and to the change listeners.
 * A counter stays subscribed at the server while any subscriber or plain subscription holds it;
 * a counter's first subscriber starts with the server's current quote, also when a plain subscription holds it.
 */
public class QuoteDataCenter {
    /** The quote endpoint of the server. */
    public interface Api {
        @GET("/v1/quote/stocks")
        NetworkRequest<List<Stock>> getStocks(@Param("counter_ids") String counterIds);

        @GET("/v1/quote/stock_detail")
        NetworkRequest<StockDetail> stockDetail(@Param("counter_id") String counterId);

        @GET("/v1/quote/option_detail")
        NetworkRequest<OptionDetailResponse> optionDetail(@Param("counter_id") String counterId);

        @GET("/v1/quote/warrant_detail")
        NetworkRequest<WarrantDetail> warrantDetail(@Param("counter_id") String counterId);

        @GET("/v1/quote/minutes")
        NetworkRequest<List<StockMinutes>> minutes(@Param("counter_id") String counterId);

        /** [{market, trade_status, timestamp}]: each market's status now. */
        @GET("/v1/quote/market_times")
        NetworkRequest<com.google.gson.JsonArray> marketTimes();
    }

    /** Push types that subscribers accept(). */
    public static final int TYPE_QUOTE_DETAIL = 102;
    public static final int TYPE_QUOTE_LIST = 103;
    public static final int TYPE_DEPTH = 104;
    public static final int TYPE_BROKERS = 105;
    public static final int TYPE_OPTION_PRICE = 106;

    private static final QuoteDataCenter INSTANCE = new QuoteDataCenter();

    private final Map<String, Set<QuoteSubscriber2<?>>> subscribers = new HashMap<>();
    private final Map<String, Integer> plainCounts = new HashMap<>();
    private final List<QuoteChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final Map<String, StockDetail> stockDetails = new HashMap<>();
    private final Map<String, OptionDetailResponse> optionDetails = new HashMap<>();
    private final Map<String, GetStocksFieldsResponse.Security> securities = new HashMap<>();
    private final Map<String, OptionFieldsResponse.Security> optionFields = new HashMap<>();
    private final Map<String, SampleTimeshares> sampleTimeshares = new HashMap<>();
    private final Map<String, Stock> stocks = new HashMap<>();
    private final Map<String, List<StockMinutes>> minutes = new HashMap<>();
    private final List<IWSStatusChangedCallBack> statusCallbacks = new CopyOnWriteArrayList<>();
    private Boolean connected;
    private final List<MarketTimeListener> marketTimeListeners = new CopyOnWriteArrayList<>();
    // An anonymous class, not a lambda: WSApi reads the pushed type from the callback's class.
    private final com.melritec.common.ws.IWSCallBack<MarketTime> marketTimePush = new com.melritec.common.ws.IWSCallBack<MarketTime>() {
        @Override
        public void onWSReceived(MarketTime data) {
            onMarketTime(data);
        }
    };

    public static QuoteDataCenter getInstance() {
        return INSTANCE;
    }

    public void subscribe(String... counterIds) {
        List<String> fresh = new ArrayList<>();
        synchronized (this) {
            for (String id : counterIds) {
                Integer n = plainCounts.get(id);
                if (n == null && !subscribers.containsKey(id)) {
                    fresh.add(id);
                }
                plainCounts.put(id, n == null ? 1 : n + 1);
            }
        }
        if (!fresh.isEmpty()) {
            fetch(fresh, null);
        }
    }

    public synchronized void unsubscribe(String... counterIds) {
        for (String id : counterIds) {
            Integer n = plainCounts.get(id);
            if (n == null || n <= 1) {
                plainCounts.remove(id);
            } else {
                plainCounts.put(id, n - 1);
            }
        }
    }

    public void subscribe(String counterId, QuoteSubscriber2<?> subscriber) {
        subscribe(Collections.singletonList(counterId), subscriber);
    }

    public void subscribe(List<String> counterIds, QuoteSubscriber2<?> subscriber) {
        boolean added = false;
        List<String> fresh = new ArrayList<>();
        synchronized (this) {
            for (String id : counterIds) {
                Set<QuoteSubscriber2<?>> set = subscribers.get(id);
                if (set == null) {
                    set = new LinkedHashSet<>();
                    subscribers.put(id, set);
                    fresh.add(id);
                }
                added |= set.add(subscriber);
            }
        }
        if (added) {
            subscriber.onSubscribe();
        }
        if (!fresh.isEmpty()) {
            fetch(fresh, null);
        }
    }

    /** Subscribes until the owner is destroyed. */
    public void subscribe(String counterId, LifecycleOwner owner, QuoteSubscriber2<?> subscriber) {
        subscribe(counterId, subscriber);
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner o) {
                unsubscribe(counterId, subscriber);
            }
        });
    }

    public void unsubscribe(String counterId, QuoteSubscriber2<?> subscriber) {
        unsubscribe(Collections.singletonList(counterId), subscriber);
    }

    public void unsubscribe(List<String> counterIds, QuoteSubscriber2<?> subscriber) {
        boolean removed = false;
        boolean stillHeld = false;
        synchronized (this) {
            for (String id : counterIds) {
                Set<QuoteSubscriber2<?>> set = subscribers.get(id);
                if (set != null && set.remove(subscriber)) {
                    removed = true;
                    if (set.isEmpty()) {
                        subscribers.remove(id);
                    }
                }
            }
            for (Set<QuoteSubscriber2<?>> set : subscribers.values()) {
                stillHeld |= set.contains(subscriber);
            }
        }
        if (removed && !stillHeld) {
            subscriber.onUnSubscribe();
        }
    }

    /** Unsubscribes every subscriber whose getSubscriberContext() is the context, from all its counters. */
    public void unsubscribeAll(Context context) {
        Map<QuoteSubscriber2<?>, List<String>> found = new HashMap<>();
        synchronized (this) {
            for (Map.Entry<String, Set<QuoteSubscriber2<?>>> e : subscribers.entrySet()) {
                for (QuoteSubscriber2<?> s : e.getValue()) {
                    if (context != null && s.getSubscriberContext() == context) {
                        found.computeIfAbsent(s, k -> new ArrayList<>()).add(e.getKey());
                    }
                }
            }
        }
        for (Map.Entry<QuoteSubscriber2<?>, List<String>> e : found.entrySet()) {
            unsubscribe(e.getValue(), e.getKey());
        }
    }

    public void subscribeDepth(String counterId, QuoteSubscriber2<?> subscriber) {
        subscribe(counterId, subscriber);
    }

    public void unsubscribeDepth(String counterId, QuoteSubscriber2<?> subscriber) {
        unsubscribe(counterId, subscriber);
    }

    public void subscribeBrokers(String counterId, QuoteSubscriber2<?> subscriber) {
        subscribe(counterId, subscriber);
    }

    public void unsubscribeBrokers(String counterId, QuoteSubscriber2<?> subscriber) {
        unsubscribe(counterId, subscriber);
    }

    /** Counters that are to be subscribed at the server now. */
    public synchronized Set<String> getSubscribedCounterIds() {
        Set<String> ids = new LinkedHashSet<>(plainCounts.keySet());
        ids.addAll(subscribers.keySet());
        return ids;
    }

    public void addQuoteListener(QuoteChangeListener listener) {
        addQuoteChangeListener(listener);
    }

    public void removeQuoteListener(QuoteChangeListener listener) {
        removeQuoteChangeListener(listener);
    }

    public void addQuoteChangeListener(QuoteChangeListener listener) {
        if (listener != null && !changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeQuoteChangeListener(QuoteChangeListener listener) {
        changeListeners.remove(listener);
    }

    private final Map<String, com.melritec.common.quoteCenter.entity.SmallTimeShareResult> smallTimeShares = new java.util.concurrent.ConcurrentHashMap<>();

    /** A small intraday line already worked out under this key, or null. */
    public com.melritec.common.quoteCenter.entity.SmallTimeShareResult getSmallTimeShareResult(String key) {
        return key == null ? null : smallTimeShares.get(key);
    }

    /** Drops what [owner] registered itself as: a quote change listener, a status callback. */
    public void removeObserver(Object owner) {
        changeListeners.remove(owner);
        statusCallbacks.remove(owner);
    }

    /** Asks the server for the quotes of the counters, keeps them and tells the watcher. */
    public void requestQuotes(List<StockQuoteParam> params, IQuoteListDataWatcher watcher) {
        List<String> ids = new ArrayList<>();
        for (StockQuoteParam p : params) {
            ids.add(p.getCounter_id());
        }
        fetch(ids, watcher);
    }

    public void subscribeQuotes(String... counterIds) {
        subscribe(counterIds);
    }

    /** Keeps the counters subscribed and asks for their quotes now. */
    public void subscribeQuotes(List<StockQuoteParam> params, IQuoteListDataWatcher watcher) {
        for (StockQuoteParam p : params) {
            subscribe(p.getCounter_id());
        }
        requestQuotes(params, watcher);
    }

    public synchronized Stock getStock(String counterId) {
        return stocks.get(counterId);
    }

    /**
     * The kept minute line of the counter today, or null. The first ask of a counter fetches it
     * from the server; when it is kept, the change listeners hear of the counter.
     */
    public List<StockMinutes> getMinutes(String counterId) {
        synchronized (this) {
            if (counterId == null || minutes.containsKey(counterId)) {
                return counterId == null ? null : minutes.get(counterId);
            }
            minutes.put(counterId, null);
        }
        DownloadManager.getInstance().create(Api.class).minutes(counterId).enqueue(new RequestCallback<List<StockMinutes>>() {
            @Override
            public void onReqSuccess(List<StockMinutes> result) {
                synchronized (QuoteDataCenter.this) {
                    minutes.put(counterId, result);
                }
                notifyDataChanged(counterId);
            }

            @Override
            public void onReqFailed(int code, String message) {
                synchronized (QuoteDataCenter.this) {
                    minutes.remove(counterId);
                }
            }
        });
        return null;
    }

    private void fetch(List<String> counterIds, IQuoteListDataWatcher watcher) {
        DownloadManager.getInstance().create(Api.class).getStocks(TextUtils.join(",", counterIds)).enqueue(new RequestCallback<List<Stock>>() {
            @Override
            public void onReqSuccess(List<Stock> result) {
                setConnected(true);
                if (result != null) {
                    onQuotes(result);
                }
                if (watcher != null) {
                    watcher.onQuoteListChanged();
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                setConnected(code != NetworkRequest.ERROR_NETWORK);
            }
        });
    }

    /** Keeps the answered quotes and hands each to its counter's subscribers as a quote push. */
    void onQuotes(List<Stock> list) {
        synchronized (this) {
            for (Stock stock : list) {
                stocks.put(stock.getCounter_id(), stock);
            }
        }
        for (Stock stock : list) {
            OSLQuoteDetail.QuoteDetail.Builder quote = OSLQuoteDetail.QuoteDetail.newBuilder()
                    .setCounterId(stock.getCounter_id()).setTradeStatus(NumberUtils2.toInt(stock.trade_status));
            if (stock.last_done != null) {
                quote.setLastDone(stock.last_done);
            }
            onPush(TYPE_QUOTE_DETAIL, stock.getCounter_id(), quote.build());
            // An option price push tells a change to the option's detail: none before the detail is in.
            if (QuoteUtils.isOption(stock.getCounter_id()) && getOptionDetail(stock.getCounter_id()) != null) {
                QuoteOptionPrice.Builder price = QuoteOptionPrice.newBuilder().setCounterId(stock.getCounter_id())
                        .setTradeStatus(NumberUtils2.toInt(stock.trade_status));
                if (stock.last_done != null) {
                    price.setLastDone(stock.last_done);
                }
                onPush(TYPE_OPTION_PRICE, stock.getCounter_id(), price.build());
            }
        }
        notifyListChanged();
    }

    /** The listener hears each market's time: the server's status of each now, then the socket's pushes. */
    public void addMarketTimeListener(MarketTimeListener listener) {
        if (listener == null || marketTimeListeners.contains(listener)) {
            return;
        }
        marketTimeListeners.add(listener);
        com.melritec.common.ws.WSApi.bindMarketTime(marketTimePush);
        DownloadManager.getInstance().create(Api.class).marketTimes().enqueue(new RequestCallback<com.google.gson.JsonArray>() {
            @Override
            public void onReqSuccess(com.google.gson.JsonArray result) {
                for (int i = 0; result != null && i < result.size(); i++) {
                    com.google.gson.JsonObject time = result.get(i).getAsJsonObject();
                    onMarketTime(MarketTime.newBuilder().setMarket(time.get("market").getAsString())
                            .setTradeStatus(time.get("trade_status").getAsInt()).setTimestamp(time.get("timestamp").getAsLong()).build());
                }
            }
        });
    }

    public void removeMarketTimeListener(MarketTimeListener listener) {
        marketTimeListeners.remove(listener);
    }

    /** A market's time (from the server or pushed) goes to every market time listener. */
    public void onMarketTime(MarketTime marketTime) {
        if (marketTime == null) {
            return;
        }
        for (MarketTimeListener l : marketTimeListeners) {
            l.onMarketTimeChange(marketTime);
        }
    }

    public void addStatusCallback(IWSStatusChangedCallBack callBack) {
        if (callBack != null && !statusCallbacks.contains(callBack)) {
            statusCallbacks.add(callBack);
        }
    }

    public void removeStatusCallback(IWSStatusChangedCallBack callBack) {
        statusCallbacks.remove(callBack);
    }

    /** The quote server answered (true) or could not be reached (false); callbacks hear of changes. */
    private void setConnected(boolean now) {
        if (connected == null || connected != now) {
            connected = now;
            for (IWSStatusChangedCallBack c : statusCallbacks) {
                c.onWSConnect(now);
            }
        }
    }

    /** The kept detail first (onCache) if there is one, then the server's. */
    public void getStockDetail(String counterId, StockDetailCallback<StockDetail> callback) {
        StockDetail cached = getStockDetail(counterId);
        if (cached != null && callback != null) {
            callback.onCache(cached);
        }
        requestStockDetail(counterId, callback);
    }

    /** Asks the server for a counter's detail, keeps it and tells the change listeners. */
    public void requestStockDetail(String counterId, StockDetailCallback<StockDetail> callback) {
        DownloadManager.getInstance().create(Api.class).stockDetail(counterId).enqueue(new RequestCallback<StockDetail>() {
            @Override
            public void onReqSuccess(StockDetail result) {
                if (result != null) {
                    synchronized (QuoteDataCenter.this) {
                        stockDetails.put(counterId, result);
                    }
                    notifyDataChanged(counterId);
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

    /** Asks the server for a warrant's detail (its underlying, strike, ...). */
    public void requestWarrantDetail(String counterId, StockDetailCallback<WarrantDetail> callback) {
        DownloadManager.getInstance().create(Api.class).warrantDetail(counterId).enqueue(new RequestCallback<WarrantDetail>() {
            @Override
            public void onReqSuccess(WarrantDetail result) {
                callback.onSuccess(result);
            }

            @Override
            public void onReqFailed(int code, String message) {
                callback.onFail(message, code);
            }
        });
    }

    /** An option's detail: the kept one first (onCache), then the server's (onSuccess). */
    public void requestOptionDetail(String counterId, StockDetailCallback<OptionDetailResponse> callback) {
        OptionDetailResponse kept;
        synchronized (this) {
            kept = optionDetails.get(counterId);
        }
        if (kept != null) {
            callback.onCache(kept);
        }
        DownloadManager.getInstance().create(Api.class).optionDetail(counterId).enqueue(new RequestCallback<OptionDetailResponse>() {
            @Override
            public void onReqSuccess(OptionDetailResponse result) {
                synchronized (QuoteDataCenter.this) {
                    optionDetails.put(counterId, result);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onReqFailed(int code, String message) {
                callback.onFail(message, code);
            }
        });
    }

    /** Drops every subscription [owner] holds (a page that subscribed itself or subscribers it owns, on its end). */
    public synchronized void unregister(Object owner) {
        for (String counterId : new java.util.ArrayList<>(subscribers.keySet())) {
            for (QuoteSubscriber2<?> subscriber : new java.util.ArrayList<>(subscribers.get(counterId))) {
                if (subscriber == owner) {
                    unsubscribe(counterId, subscriber);
                }
            }
        }
    }

    /** Option price pushes (type 106) of the counter; the first subscriber starts with its current price. */
    public void subscribeOptionPrice(String counterId, QuoteSubscriber2<QuoteOptionPrice> subscriber) {
        subscribe(counterId, subscriber);
    }

    public void unsubscribeOptionPrice(String counterId, QuoteSubscriber2<QuoteOptionPrice> subscriber) {
        unsubscribe(counterId, subscriber);
    }

    private synchronized OptionDetailResponse getOptionDetail(String counterId) {
        return optionDetails.get(counterId);
    }

    public synchronized StockDetail getStockDetail(String counterId) {
        return stockDetails.get(counterId);
    }

    public synchronized GetStocksFieldsResponse.Security getSecurity(String counterId) {
        return securities.get(counterId);
    }

    /** The kept fields of an option counter (from getStocksFields), or null. */
    public synchronized OptionFieldsResponse.Security getOptionFields(String counterId) {
        return optionFields.get(counterId);
    }

    /** The kept sampled intraday points of the counter, or null: nothing in the app fetches them yet. */
    public synchronized SampleTimeshares getSampleTimeShare(String counterId) {
        return sampleTimeshares.get(counterId);
    }

    /** Asks the server for the fields of the counters; keeps them for getSecurity and hands them on as net data. */
    public void getStocksFields(List<String> counterIds, ArticleClickListener<GetStocksFieldsResponse> listener) {
        DownloadManager.getInstance().create(Api.class).getStocks(TextUtils.join(",", counterIds)).enqueue(new RequestCallback<List<Stock>>() {
            @Override
            public void onReqSuccess(List<Stock> result) {
                GetStocksFieldsResponse.Builder response = GetStocksFieldsResponse.newBuilder();
                if (result != null) {
                    for (Stock stock : result) {
                        GetStocksFieldsResponse.Field.Builder field = GetStocksFieldsResponse.Field.newBuilder();
                        if (stock.name != null) {
                            field.setStockName(stock.name);
                        }
                        if (stock.last_done != null) {
                            field.setLastDone(stock.last_done);
                        }
                        if (stock.prev_close != null) {
                            field.setPrevClose(stock.prev_close);
                        }
                        if (stock.market_price != null) {
                            field.setMarketPrice(stock.market_price);
                        }
                        field.setTradeStatus(NumberUtils2.parseInt(stock.trade_status));
                        response.addSecurities(GetStocksFieldsResponse.Security.newBuilder()
                                .setCounterId(stock.getCounter_id()).setField(field).setLatency(stock.latency));
                    }
                }
                GetStocksFieldsResponse fields = response.build();
                synchronized (QuoteDataCenter.this) {
                    for (GetStocksFieldsResponse.Security s : fields.getSecuritiesList()) {
                        securities.put(s.getCounterId(), s);
                        if (QuoteUtils.isOption(s.getCounterId())) {
                            // An option's fields are kept in their own shape too (getOptionFields).
                            optionFields.put(s.getCounterId(), OptionFieldsResponse.Security.newBuilder()
                                    .setCounterId(s.getCounterId())
                                    .setField(OptionFieldsResponse.Field.newBuilder()
                                            .setLastDone(s.getField().getLastDone())
                                            .setPrevClose(s.getField().getPrevClose())
                                            .setTradeStatus(s.getField().getTradeStatus()))
                                    .build());
                        }
                    }
                }
                if (listener != null) {
                    listener.onNetData(fields);
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                if (listener != null) {
                    listener.onFailed(message, code);
                }
            }
        });
    }

    /**
     * A push from the quote socket: a quote detail updates the kept quote; the data goes to each
     * subscriber of the counter that accepts the type, then the change listeners are told.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onPush(int type, String counterId, Object data) {
        List<QuoteSubscriber2<?>> targets;
        synchronized (this) {
            if (type == TYPE_QUOTE_DETAIL && data instanceof OSLQuoteDetail.QuoteDetail) {
                OSLQuoteDetail.QuoteDetail quote = (OSLQuoteDetail.QuoteDetail) data;
                StockDetail detail = stockDetails.get(counterId);
                if (detail == null) {
                    detail = new StockDetail();
                    detail.setCounter_id(counterId);
                    stockDetails.put(counterId, detail);
                }
                if (!quote.getLastDone().isEmpty()) { // a list answer may come without one
                    detail.setLast_done(quote.getLastDone());
                }
                if (!quote.getTotalAmount().isEmpty()) { // a quote of the list answer has none
                    detail.setAmount(quote.getTotalAmount());
                }
                if (quote.getTradeStatus() != 0) { // nor a session, unless the list answer gives one
                    detail.setTrade_status(String.valueOf(quote.getTradeStatus()));
                }
                Stock stock = stocks.get(counterId);
                if (stock != null) {
                    detail.setStock_name(stock.name);
                    detail.setPrev_close(stock.prev_close);
                }
            }
            Set<QuoteSubscriber2<?>> set = subscribers.get(counterId);
            targets = set == null ? new ArrayList<>() : new ArrayList<>(set);
        }
        for (QuoteSubscriber2 s : targets) {
            if (s.accept(type)) {
                s.onReceiveData(data);
            }
        }
        if (type == TYPE_QUOTE_DETAIL || type == TYPE_QUOTE_LIST) {
            notifyDataChanged(counterId);
        }
    }

    /** Tells the change listeners that watch the counter (or every counter) that its data changed. */
    private void notifyDataChanged(String counterId) {
        for (QuoteChangeListener l : changeListeners) {
            Set<String> ids = l.getSubQuoteList();
            if (ids == null || ids.contains(counterId)) {
                l.onQuoteDataChanged(counterId);
            }
        }
    }

    private void notifyListChanged() {
        for (QuoteChangeListener l : changeListeners) {
            l.onQuoteListChanged();
        }
    }

    /**
     * Subscribes the counters' quote pushes: onSubscribed once they are subscribed, onChanged at each quote pushed.
     * The subscriber is returned to unsubscribe the counters with.
     */
    public QuoteSubscriber2<Object> subscribeCounters(List<String> counterIds, Runnable onSubscribed, Runnable onChanged) {
        QuoteSubscriber2<Object> subscriber = new QuoteSubscriber2<Object>() {
            @Override
            public boolean accept(int type) {
                return type == TYPE_QUOTE_DETAIL || type == TYPE_QUOTE_LIST;
            }

            @Override
            public void onReceiveData(Object data) {
                onChanged.run();
            }

            @Override
            public void onSubscribe() {
                onSubscribed.run();
            }
        };
        subscribe(counterIds, subscriber);
        return subscriber;
    }

    /**
     * Asks for the securities' fields (kept for getSecurity; the answer carries them all, whatever
     * field indexes are named), keeping the counters subscribed when push is set; onChanged when they came.
     */
    public void subscribeFields(List<com.melritec.common.global.entity.StocksFieldsRequestSecurityBean> securities,
                                Integer[] fields, boolean push, Runnable onChanged) {
        List<String> ids = new ArrayList<>();
        for (com.melritec.common.global.entity.StocksFieldsRequestSecurityBean security : securities) {
            ids.add(security.counter_id);
        }
        if (ids.isEmpty()) {
            return;
        }
        if (push) {
            subscribe(ids.toArray(new String[0]));
        }
        getStocksFields(ids, new ArticleClickListener<GetStocksFieldsResponse>() {
            @Override
            public void onCache(GetStocksFieldsResponse cache) {
            }

            @Override
            public void onPackageData(GetStocksFieldsResponse packageData) {
            }

            @Override
            public void onNetData(GetStocksFieldsResponse netData) {
                onChanged.run();
            }

            @Override
            public void onFailed(String failMessage, int failCode) {
            }
        });
    }

    /** The counter's detail handed to callback: the kept one first when there is one, then the server's. */
    public void subscribeStockDetail(String counterId, java.util.function.Consumer<StockDetail> callback) {
        StockDetail kept = getStockDetail(counterId);
        if (kept != null) {
            callback.accept(kept);
        }
        requestStockDetail(counterId, new StockDetailCallback<StockDetail>() {
            @Override
            public void onSuccess(StockDetail netData) {
                if (netData != null) {
                    callback.accept(netData);
                }
            }
        });
    }

    /**
     * The counter's detail handed to subscriber: the kept one first when there is one, then the server's (onError when
     * the request fails), then on each quote-detail push until owner (when given) is destroyed.
     */
    public void subscribeStockDetail(String counterId, LifecycleOwner owner, com.melritec.common.quoteCenter.subcribe.StockDetailSubscriber subscriber) {
        StockDetail kept = getStockDetail(counterId);
        if (kept != null) {
            subscriber.onStockDetailUpdate(kept);
        }
        requestStockDetail(counterId, new StockDetailCallback<StockDetail>() {
            @Override
            public void onSuccess(StockDetail netData) {
                if (netData != null) {
                    subscriber.onStockDetailUpdate(netData);
                }
            }

            @Override
            public void onFail(String failMessage, int failCode) {
                subscriber.onError(failMessage, failCode);
            }
        });
        if (owner != null) {
            subscribe(counterId, owner, subscriber);
        } else {
            subscribe(counterId, subscriber);
        }
    }
}
