package com.melritec.market.config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The counters last seen on a hot ranking, kept while the app runs, so that a stock's page shows or hides its hot
 * list tags at once, before the ranking request answers.
 */
public final class HotTagCache {
    private static final HotTagCache INSTANCE = new HotTagCache();

    private final Set<String> counters = Collections.synchronizedSet(new HashSet<>());

    private HotTagCache() {
    }

    public static HotTagCache getInstance() {
        return INSTANCE;
    }

    public boolean hasHotTag(String counterId) {
        return counterId != null && counters.contains(counterId);
    }

    public void addHotTag(String counterId) {
        if (counterId != null) {
            counters.add(counterId);
        }
    }

    public void removeHotTag(String counterId) {
        counters.remove(counterId);
    }
}
