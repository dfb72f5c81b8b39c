/*
 * Wraps CachedRequests.enqueue with a store in the SharedPreferences file "api_cache", keyed by
 * the request's URL. Every public overload ends in request(mode, ...): only mode 1 turns the
 * cached answer off, and any other mode, including the 0 the shorter overloads pass, delivers the
 * stored answer first. The network answer is written to the store in every mode, since
 * CachedRequests always hands enqueue the write.
 */
package com.melritec.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.melritec.core.network.CachedRequests;
import com.melritec.core.network.NetworkRequest;

import appcontext.AppContextHolder;
import callback.RequestCallback2;

/**
 * Requests whose last good answer is kept by URL: the kept answer is delivered first
 * (isFromCache true), then the network's, which replaces it. Mode 1 skips the kept answer.
 */
public final class ApiRequestHelper {

    public static final int MODE_NETWORK_ONLY = 1;

    private static final String PREFS = "api_cache";

    private static final CachedRequests.Store STORE = new CachedRequests.Store() {
        @Override
        public String read(String key) {
            // With no app context yet, reads count as no cached answer and writes are skipped, so
            // requests still reach the network.
            Context context = AppContextHolder.getContext();
            return context == null ? null : prefs(context).getString(key, null);
        }

        @Override
        public void write(String key, String body) {
            Context context = AppContextHolder.getContext();
            if (context != null) {
                // apply saves in the background; a read right after may already see the new body
                // in memory.
                prefs(context).edit().putString(key, body).apply();
            }
        }
    };

    private ApiRequestHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static <T> void request(int mode, NetworkRequest<T> request, RequestCallback2<T> callback) {
        // Any mode but 1 means cache first, e.g. 0 and 2 both do.
        CachedRequests.enqueue(request, callback, STORE, mode != MODE_NETWORK_ONLY);
    }

    public static <T> void request(NetworkRequest<T> request, RequestCallback2<T> callback) {
        request(0, request, callback);
    }

    public static <T> void requestWithCache(NetworkRequest<T> request, RequestCallback2<T> callback) {
        request(0, request, callback);
    }

    public static <T> void requestWithCache(int mode, NetworkRequest<T> request, RequestCallback2<T> callback) {
        request(mode, request, callback);
    }

    public static <T> void load(int mode, NetworkRequest<T> request, RequestCallback2<T> callback) {
        request(mode, request, callback);
    }
}
