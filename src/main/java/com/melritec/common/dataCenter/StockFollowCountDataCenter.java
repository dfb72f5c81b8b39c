/*
 * Keeps a list of follower-count listeners for each counter id and feeds them from one server
 * call. addListener puts a listener in its counter's list and ties its removal to a Lifecycle's
 * destroy. requestFollowCount joins the ids into one GET and, on success, hands each returned
 * star's parsed count to every listener of that counter, then gives the whole reply to the
 * optional answer listener. The map is guarded by locking on itself, while each list is
 * copy-on-write so callbacks walk it without the lock.
 */
package com.melritec.common.dataCenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.melritec.common.global.entity.StockStartWrap;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.Param;
import com.melritec.core.uitls.NumberUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.RequestCallback;

/**
 * Follower counts of stocks, as the pages show them: fetched from the server on request, and told to
 * the listeners of each counter.
 */
public final class StockFollowCountDataCenter {

    public interface Api {
        /**
         * The ids go as one comma-separated query value: the list [A, B] is sent as
         * counter_ids=A,B.
         */
        @GET("/v1/quote/stock_stars")
        NetworkRequest<StockStartWrap> stars(@Param("counter_ids") String counterIds);
    }

    private static final StockFollowCountDataCenter INSTANCE = new StockFollowCountDataCenter();

    /**
     * HashMap is not thread-safe, so every read and write of it goes through synchronized
     * (listeners); a list is never taken out of the map, so an emptied list stays under its key.
     */
    private final Map<String, CopyOnWriteArrayList<StockFollowCountListener>> listeners = new HashMap<>();

    private StockFollowCountDataCenter() {
    }

    public static StockFollowCountDataCenter getInstance() {
        return INSTANCE;
    }

    /** A count shortened for a label: 999, 1.2K, 3.4M. */
    public String formatCount(int count) {
        // Anything below 1000, negatives included, is shown whole.
        if (count < 1000) {
            return String.valueOf(count);
        }
        boolean millions = count >= 1_000_000;
        // Locale.US keeps the decimal point a dot on any device locale. Worked: 1234 gives 1.234,
        // printed "1.2", so "1.2K"; 1500000 gives "1.5M".
        String text = String.format(Locale.US, "%.1f", count / (millions ? 1_000_000.0 : 1000.0));
        // A trailing ".0" is cut: 2000 prints "2.0" and becomes "2K".
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + (millions ? "M" : "K");
    }

    /** Listens to the counter's count until removeListener or the end of the lifecycle. */
    public void addListener(Lifecycle lifecycle, String counterId, StockFollowCountListener listener) {
        synchronized (listeners) {
            CopyOnWriteArrayList<StockFollowCountListener> list = listeners.get(counterId);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(counterId, list);
            }
            // addIfAbsent keeps a listener once per counter, however often it is added.
            list.addIfAbsent(listener);
        }
        // Each call adds its own observer, even when the listener was already in the list; on
        // destroy it removes the listener from this counter's list only.
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                removeListener(counterId, listener);
            }
        });
    }

    public void removeListener(@Nullable String counterId, StockFollowCountListener listener) {
        synchronized (listeners) {
            // An unknown counter id gives no list, so the removal does nothing.
            List<StockFollowCountListener> list = listeners.get(counterId);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void requestFollowCount(List<String> counterIds) {
        requestFollowCount(counterIds, null);
    }

    /** Asks the server for the counters' follower counts; the counters' listeners hear each count. */
    public void requestFollowCount(List<String> counterIds, @Nullable StockStartListener listener) {
        // Each call sends its own request; its reply reaches all current listeners of the counters
        // it names, whoever asked.
        DownloadManager.getInstance().create(Api.class).stars(TextUtils.join(",", counterIds)).enqueue(new RequestCallback<StockStartWrap>() {
            @Override
            public void onReqSuccess(StockStartWrap result) {
                if (result != null && result.stars != null) {
                    for (StockStartWrap.Star star : result.stars) {
                        List<StockFollowCountListener> list;
                        // Only the map lookup is locked; the copy-on-write list is then walked as
                        // a snapshot, so a listener removed meanwhile may still get this count,
                        // and a listener may remove itself inside onCountChanged.
                        synchronized (listeners) {
                            list = listeners.get(star.counter_id);
                        }
                        // Stars for counters nobody listens to are skipped.
                        if (list == null) {
                            continue;
                        }
                        int count = NumberUtils.parseInt(star.count);
                        for (StockFollowCountListener l : list) {
                            l.onCountChanged(star.counter_id, count);
                        }
                    }
                }
                // The answer listener hears success even when the reply or its star list is null.
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                // On failure the counter listeners hear nothing; only the answer listener, when
                // given, gets the code and message.
                if (listener != null) {
                    listener.onFailure(code, message);
                }
            }
        });
    }
}
