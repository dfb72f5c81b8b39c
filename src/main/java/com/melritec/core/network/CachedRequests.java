package com.melritec.core.network;

import callback.RequestCallback2;

/**
 * Lets the cache helper read a request's raw answer and parse a cached one.
 */
public final class CachedRequests {

    private CachedRequests() {
    }

    public interface Store {
        String read(String key);

        void write(String key, String body);
    }

    /** Delivers the cached answer for the request's URL (isFromCache true) if there is one, then the network's. */
    public static <T> void enqueue(NetworkRequest<T> request, RequestCallback2<T> callback, Store store, boolean cacheFirst) {
        String key = request.getUrl();
        String cached = store.read(key);
        if (cacheFirst && cached != null) {
            NetworkRequest.Outcome<T> outcome = request.parse(200, cached);
            if (outcome.success) {
                callback.onReqSuccess(true, outcome.result);
            }
        }
        request.enqueue(callback, body -> store.write(key, body));
    }
}
