/*
 * Holds in-memory state for AI requests in one lazily created singleton. It keeps a record per
 * request id that pairs the request with a timestamp, a per-request set of stream chunks, and
 * three id collections for session keys, session ids and pending ids. Every method ignores a null
 * or empty id and returns null, 0 or false where it has a result. Chunks can be added in any
 * order; addResult and addResults merge them into a set ordered by chunk index and return it, so
 * the caller sees everything received so far. clearAll empties the records and chunk sets but
 * leaves the three id collections untouched.
 */
package com.qiyukf.nimlib.ai;

import android.text.TextUtils;

import com.qiyukf.nimlib.ai.stream.AIStreamChunk;
import com.qiyukf.nimlib.ai.cache.RequestRecord;
import com.qiyukf.nimlib.ai.model.AIRequest;
import com.qiyukf.nimlib.util.BoundedCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AI消息缓存
 */
public final class AIRequestCache {

    private final BoundedCache<String> sessionIds = new BoundedCache<>(1000);
    private final BoundedCache<String> sessionKeys = new BoundedCache<>(100);
    private final ConcurrentHashMap<String, RequestRecord> requests = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, SortedSet<AIStreamChunk>> sortedResults = new ConcurrentHashMap<>();
    /**
     * The set is wrapped as a synchronized set, and the methods below that use it are also
     * synchronized on the cache instance.
     */
    private Set<String> pendingIds = Collections.synchronizedSet(new HashSet<String>());

    // 单例
    private static final class InstanceHolder {
        /**
         * The instance is created once, when getInstance first loads this holder class.
         */
        private static final AIRequestCache instance = new AIRequestCache();
    }

    public static AIRequestCache getInstance() {
        return AIRequestCache.InstanceHolder.instance;
    }

    private AIRequestCache() {
    }

    /**
     * 更新请求
     */
    public final void updateRequest(AIRequest request, long timeMillis) {
        if (request == null || TextUtils.isEmpty(request.getRequestId())) {
            return;
        }

        // An existing record is updated in place with the new request and time rather than
        // replaced by a new record.
        RequestRecord record = requests.get(request.getRequestId());
        if (record != null) {
            record.setRequest(request);
            record.setTime(timeMillis);
        } else {
            requests.put(request.getRequestId(), new RequestRecord(request, timeMillis));
        }
    }

    /**
     * 更新请求时间
     */
    public final void updateRequestTime(String requestId, long timeMillis) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        RequestRecord record = requests.get(requestId);
        if (record != null) {
            record.setTime(timeMillis);
        }
    }

    /**
     * 获取请求
     */
    public final AIRequest getRequest(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }

        RequestRecord record = requests.get(requestId);
        if (record == null) {
            return null;
        }
        return record.getRequest();
    }

    /**
     * 获取请求时间
     */
    public final long getRequestTime(String requestId) {
        // This returns 0 both for an empty id and for an unknown id, so callers cannot tell either
        // case from a stored time of 0.
        if (TextUtils.isEmpty(requestId)) {
            return 0;
        }

        RequestRecord record = requests.get(requestId);
        if (record == null) {
            return 0;
        }

        return record.getTime();
    }

    /**
     * 移除请求
     */
    public final void removeRequest(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        requests.remove(requestId);
    }

    /**
     * 添加结果
     */
    public final SortedSet<AIStreamChunk> addResults(String requestId, List<AIStreamChunk> modelCallResults) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }

        // An empty batch does not create a set. It returns the current one, which is null if no
        // chunk was ever added for this id.
        if (modelCallResults == null || modelCallResults.isEmpty()) {
            return sortedResults.get(requestId);
        }

        // 创建sortedSet
        SortedSet<AIStreamChunk> sortedSet = sortedResults.get(requestId);
        if (sortedSet == null) {
            // The comparator orders chunks by getIndex, so iteration runs from the lowest index
            // up. A chunk whose index equals one already held counts as a duplicate and is not
            // added. For example, adding indices 2, 0, 1, 1 leaves a set that iterates 0, 1, 2.
            sortedSet = Collections.synchronizedSortedSet(new TreeSet<>((result1, result2) -> result1.getIndex() - result2.getIndex()));
            // putIfAbsent settles a race between two first adders: the loser drops its new set and
            // adds into the winner's, so no chunks land in a discarded set.
            SortedSet<AIStreamChunk> existing = sortedResults.putIfAbsent(requestId, sortedSet);
            if (existing != null) {
                sortedSet = existing;
            }
        }

        // 添加
        sortedSet.addAll(modelCallResults);

        // This returns the live shared set, not a copy. Under Collections.synchronizedSortedSet
        // rules, iterating it needs a synchronized block on the set.
        return sortedSet;
    }

    /**
     * 添加结果
     */
    public final SortedSet<AIStreamChunk> addResult(String requestId, AIStreamChunk modelCallResult) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }

        // 创建sortedSet
        SortedSet<AIStreamChunk> sortedSet = sortedResults.get(requestId);
        // This uses the same lazy creation as addResults, but even a single chunk creates the set.
        if (sortedSet == null) {
            sortedSet = Collections.synchronizedSortedSet(new TreeSet<>((result1, result2) -> result1.getIndex() - result2.getIndex()));
            SortedSet<AIStreamChunk> existing = sortedResults.putIfAbsent(requestId, sortedSet);
            if (existing != null) {
                sortedSet = existing;
            }
        }

        // 添加
        sortedSet.add(modelCallResult);

        // Like addResults, this returns the live shared set, which callers must synchronize on
        // while iterating.
        return sortedSet;
    }

    /**
     * 获取结果
     */
    public final SortedSet<AIStreamChunk> getResults(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        return sortedResults.get(requestId);
    }

    /**
     * 移除结果
     */
    public final void removeResults(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        sortedResults.remove(requestId);
    }

    /**
     * 清空
     */
    public final void clearAll() {
        requests.clear();
        sortedResults.clear();
    }

    /**
     * Session keys and session ids live in separate BoundedCache instances built with different
     * constructor arguments. This class only adds to them and checks membership.
     */
    public final synchronized void addSessionKey(String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        sessionKeys.add(sessionKey);
    }

    public final synchronized boolean containsSessionKey(String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            return false;
        }
        return sessionKeys.contains(sessionKey);
    }

    public final synchronized void addSessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        sessionIds.add(sessionId);
    }

    public final synchronized boolean containsSessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        return sessionIds.contains(sessionId);
    }

    /**
     * A pending id stays until removePendingId is called with it, because nothing else in this
     * class removes pending ids.
     */
    public final synchronized void addPendingId(String pendingId) {
        if (TextUtils.isEmpty(pendingId)) {
            return;
        }
        pendingIds.add(pendingId);
    }

    public final synchronized boolean containsPendingId(String pendingId) {
        if (TextUtils.isEmpty(pendingId)) {
            return false;
        }
        return pendingIds.contains(pendingId);
    }

    public final synchronized void removePendingId(String pendingId) {
        if (TextUtils.isEmpty(pendingId)) {
            return;
        }
        pendingIds.remove(pendingId);
    }

}
