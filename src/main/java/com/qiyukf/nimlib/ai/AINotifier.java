/*
 * Keeps one process-wide set of NIMAIListener callbacks and passes AI model call results to them.
 * Each notify method logs the result, then posts one task to TaskExecutor that walks the set and
 * calls the matching callback on every listener.
 */
package com.qiyukf.nimlib.ai;

import com.qiyukf.nimlib.executor.TaskExecutor;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.sdk.ai.NIMAIListener;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;

import java.util.concurrent.CopyOnWriteArraySet;

public final class AINotifier {

    /**
     * This is a copy-on-write set, so duplicate listeners are rejected. Each dispatch loop walks a
     * snapshot, so adding or removing a listener during a dispatch cannot throw.
     */
    private static final CopyOnWriteArraySet<NIMAIListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(NIMAIListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(NIMAIListener listener) {
        return listeners.remove(listener);
    }

    public static void notifyModelCall(final NIMAIModelCallResult result) {
        Logger2.d("NIMAINotificationCenter", "onProxyAIModelCall, result: " + result);
        // The set is read when the posted task runs, not at this point. A listener added before
        // the task runs still gets this result.
        TaskExecutor.post(() -> {
            for (NIMAIListener listener : listeners) {
                listener.onProxyAIModelCall(result);
            }
        });
    }

    public static void notifyModelStreamCall(final NIMAIModelStreamCallResult result) {
        Logger2.d("NIMAINotificationCenter", "onProxyAIModelStreamCall, result: " + result);
        TaskExecutor.post(() -> {
            for (NIMAIListener listener : listeners) {
                listener.onProxyAIModelStreamCall(result);
            }
        });
    }

}
