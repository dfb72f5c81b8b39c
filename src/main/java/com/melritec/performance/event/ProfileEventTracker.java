package com.melritec.performance.event;

import android.os.SystemClock;

import com.melritec.core.uitls.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Times a chain of events: a chain starts under a name, takes child events (each with the time since the
 * start and its parameters) and, once stopped, is written to the log with its whole duration.
 */
public class ProfileEventTracker {
    private static final String TAG = "ProfileEventTracker";
    private static final ProfileEventTracker INSTANCE = new ProfileEventTracker();

    private final Map<String, Chain> chains = new HashMap<>();

    public static ProfileEventTracker getInstance() {
        return INSTANCE;
    }

    /** Starts a chain and returns its id. */
    public synchronized String startEventChain(String eventName) {
        String id = UUID.randomUUID().toString();
        chains.put(id, new Chain(eventName, SystemClock.elapsedRealtime()));
        return id;
    }

    /** Adds a child event to an open chain; an unknown or stopped chain takes nothing. */
    public synchronized void addChildEvent(String chainId, String childEventName, Map<String, String> params) {
        Chain chain = chains.get(chainId);
        if (chain != null) {
            chain.children.add(childEventName + "+" + (SystemClock.elapsedRealtime() - chain.start) + "ms" + params);
        }
    }

    /** Ends a chain and logs it; the id is forgotten. */
    public synchronized void stopEventChain(String chainId) {
        Chain chain = chains.remove(chainId);
        if (chain != null) {
            LogUtils.i(TAG, chain.name + " " + (SystemClock.elapsedRealtime() - chain.start) + "ms " + chain.children);
        }
    }

    private static final class Chain {
        final String name;
        final long start;
        final List<String> children = new ArrayList<>();

        Chain(String name, long start) {
            this.name = name;
            this.start = start;
        }
    }
}
