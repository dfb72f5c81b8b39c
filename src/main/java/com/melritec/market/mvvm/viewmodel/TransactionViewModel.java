package com.melritec.market.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.Param;
import com.melritec.market.mvp.model.entity.Trade;
import com.melritec.market.mvvm.entity.StatisticsDetailData;
import com.melritec.market.mvvm.entity.StockIndexData;
import com.melritec.market.util.KlineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import callback.RequestCallback;

/**
 * A stock page's trades (one per page, the activity's), by counter id: the day's trades, oldest first, that the
 * trades lists show; how the last change came (loadStatusMap: 0 the list was replaced, else how many trades came;
 * appendMap: false when they came at the head, older ones); and the statistics of the day's trades.
 */
public class TransactionViewModel extends ViewModel {

    public interface Api {
        /** counter_id's trades of trade_session (100 all), the newest count before before (0: up to now), oldest first. */
        @GET("/v1/quote/trades")
        NetworkRequest<Trades> getTrades(@Param("counter_id") String counterId, @Param("trade_session") String tradeSession,
                                         @Param("before") long before, @Param("count") int count);

        /** counter_id's trades of trade_session by the side that began them, and by price. */
        @GET("/v1/quote/trades/statistics")
        NetworkRequest<StatisticsDetailData> getStatistics(@Param("counter_id") String counterId,
                                                           @Param("trade_session") String tradeSession);
    }

    /** An answer of the trades request. */
    public static class Trades {
        public List<Trade> trades;
        public boolean has_more;
    }

    /** The rows the last change added at the tail and dropped at the head. */
    public static class TradeChange {
        public final int inserted;
        public final int removed;

        TradeChange(int inserted, int removed) {
            this.inserted = inserted;
            this.removed = removed;
        }
    }

    /** Trades asked for at a time. */
    static final int PAGE = 50;

    private final Api api = DownloadManager.getInstance().create(Api.class);

    public final Map<String, MutableLiveData<List<Trade>>> tradesMap = new HashMap<>();
    public final Map<String, MutableLiveData<Integer>> loadStatusMap = new HashMap<>();
    public final Map<String, MutableLiveData<Boolean>> appendMap = new HashMap<>();
    public final Map<String, MutableLiveData<String>> refreshMap = new HashMap<>();
    /** The last statistics of each counter's trades. */
    public final Map<String, MutableLiveData<StatisticsDetailData>> statisticsMap = new HashMap<>();
    /** The chart's view of each counter: whether it trades now, its previous close, its quote (StockIndexData). */
    public final HashMap<String, MutableLiveData<Boolean>> tradingStatusMap = new HashMap<>();
    public final HashMap<String, MutableLiveData<String>> preCloseMap = new HashMap<>();
    public final HashMap<String, MutableLiveData<StockIndexData>> stockIndexDataMap = new HashMap<>();
    /** The counter whose full trades page is open. */
    public final MutableLiveData<String> detailCounterId = new MutableLiveData<>();
    /** Loads the trades before the oldest one held (a pull on the list's top). */
    public final HistoryLoader historyLoader = new HistoryLoader();

    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Boolean> hasMore = new HashMap<>();
    private final Map<String, TradeChange> changes = new HashMap<>();
    /** How many full loads each counter has begun; only the latest one's answer is taken. */
    private final Map<String, Integer> loads = new HashMap<>();

    /**
     * Loads counterId's latest trades of tradeSession for the lists (the page's chart types that show them), replacing
     * what was held.
     */
    public void loadTransactions(String counterId, int tradeSession, int klineType, boolean horizontal, String subMarket) {
        ensure(counterId);
        sessions.put(counterId, tradeSession);
        final int load = loads.containsKey(counterId) ? loads.get(counterId) + 1 : 1;
        loads.put(counterId, load);
        api.getTrades(counterId, KlineUtils.toTradeSessionParam(tradeSession), 0, PAGE).enqueue(new RequestCallback<Trades>() {
            @Override
            public void onReqSuccess(Trades result) {
                if (!Integer.valueOf(load).equals(loads.get(counterId))) {
                    return;
                }
                List<Trade> trades = result == null || result.trades == null ? new ArrayList<>() : result.trades;
                hasMore.put(counterId, result != null && result.has_more);
                List<Trade> held = tradesMap.get(counterId).getValue();
                changes.put(counterId, new TradeChange(trades.size(), held == null ? 0 : held.size()));
                loadStatusMap.get(counterId).setValue(0);
                appendMap.get(counterId).setValue(true);
                // the lists' adapters hold the list itself: it changes in place
                List<Trade> list = tradesMap.get(counterId).getValue();
                list.clear();
                list.addAll(trades);
                tradesMap.get(counterId).setValue(list);
            }

            @Override
            public void onReqFailed(int code, String message) {
                loadStatusMap.get(counterId).setValue(0);
            }
        });
    }

    /** A new trading day (market clear): the held trades go. */
    public void clearTransactions(String counterId) {
        ensure(counterId);
        List<Trade> held = tradesMap.get(counterId).getValue();
        changes.put(counterId, new TradeChange(0, held == null ? 0 : held.size()));
        if (held != null) {
            held.clear();
        }
        loadStatusMap.get(counterId).setValue(0);
        tradesMap.get(counterId).setValue(held);
    }

    /** The chart let go of counterId: its session and paging are forgotten, the next load starts anew. */
    public void unsubscribeTransactions(String counterId) {
        sessions.remove(counterId);
        hasMore.remove(counterId);
    }

    /** The full trades page opens on counterId: it shows the trades held, loading them first when none are. */
    public void prepareDetail(String counterId, int tradeSession) {
        ensure(counterId);
        List<Trade> held = tradesMap.get(counterId).getValue();
        if (held == null || held.isEmpty() || !Integer.valueOf(tradeSession).equals(sessions.get(counterId))) {
            loadTransactions(counterId, tradeSession, 0, false, null);
        }
    }

    public TradeChange getTradeChange(String counterId) {
        return changes.get(counterId);
    }

    public void getStatistics(String counterId, String tradeSession, RequestCallback<StatisticsDetailData> callback) {
        api.getStatistics(counterId, tradeSession).enqueue(new RequestCallback<StatisticsDetailData>() {
            @Override
            public void onReqSuccess(StatisticsDetailData result) {
                if (statisticsMap.get(counterId) == null) {
                    statisticsMap.put(counterId, new MutableLiveData<>());
                }
                statisticsMap.get(counterId).setValue(result);
                callback.onReqSuccess(result);
            }

            @Override
            public void onReqFailed(int code, String message) {
                callback.onReqFailed(code, message);
            }
        });
    }

    private void ensure(String counterId) {
        if (tradesMap.get(counterId) == null) {
            tradesMap.put(counterId, new MutableLiveData<>(new ArrayList<>()));
        }
        if (loadStatusMap.get(counterId) == null) {
            loadStatusMap.put(counterId, new MutableLiveData<>(0));
        }
        if (appendMap.get(counterId) == null) {
            appendMap.put(counterId, new MutableLiveData<>(true));
        }
        if (refreshMap.get(counterId) == null) {
            refreshMap.put(counterId, new MutableLiveData<>());
        }
    }

    public class HistoryLoader {
        private final Map<String, Boolean> loading = new HashMap<>();

        /** Puts the trades before counterId's oldest one at the head; a load at a time, none once the day's first is held. */
        public void load(String counterId) {
            ensure(counterId);
            List<Trade> held = tradesMap.get(counterId).getValue();
            if (Boolean.TRUE.equals(loading.get(counterId)) || held == null || held.isEmpty()
                    || Boolean.FALSE.equals(hasMore.get(counterId))) {
                loadStatusMap.get(counterId).setValue(loadStatusMap.get(counterId).getValue());
                return;
            }
            loading.put(counterId, true);
            Integer session = sessions.get(counterId);
            final Integer load = loads.get(counterId);
            api.getTrades(counterId, KlineUtils.toTradeSessionParam(session == null ? 100 : session), held.get(0).timestamp, PAGE)
                    .enqueue(new RequestCallback<Trades>() {
                        @Override
                        public void onReqSuccess(Trades result) {
                            loading.put(counterId, false);
                            if (!Objects.equals(load, loads.get(counterId))) {
                                return;
                            }
                            List<Trade> older = result == null || result.trades == null ? new ArrayList<>() : result.trades;
                            hasMore.put(counterId, result != null && result.has_more);
                            List<Trade> trades = tradesMap.get(counterId).getValue();
                            trades.addAll(0, older);
                            changes.put(counterId, new TradeChange(0, 0));
                            appendMap.get(counterId).setValue(false);
                            loadStatusMap.get(counterId).setValue(older.size());
                            if (!older.isEmpty()) {
                                tradesMap.get(counterId).setValue(trades);
                            }
                        }

                        @Override
                        public void onReqFailed(int code, String message) {
                            loading.put(counterId, false);
                            loadStatusMap.get(counterId).setValue(0);
                        }
                    });
        }
    }
}
