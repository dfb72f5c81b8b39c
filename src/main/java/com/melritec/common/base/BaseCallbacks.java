package com.melritec.common.base;

/**
 * Small callbacks shared by views and pages.
 */
public final class BaseCallbacks {

    private BaseCallbacks() {
    }

    /** Says that something happened (e.g. a button was tapped). */
    public interface CallBack {
        void onCallBack();
    }

    /** Hands one value back. */
    public interface ValueCallback2<T> {
        void onCallback(T value);
    }

    /** Hands three results back at once. */
    public interface ResultCallback<A, B, C> {
        void onResult(A first, B second, C third);
    }

    /** Hands [value] to [callback], on the main thread when [onMainThread] (work done in the background hands its result back so). */
    public static <T> void postResult(boolean onMainThread, ValueCallback2<T> callback, T value) {
        if (callback == null) {
            return;
        }
        if (onMainThread) {
            com.melritec.core.concurrent.ThreadUtils.MAIN.post(() -> callback.onCallback(value));
        } else {
            callback.onCallback(value);
        }
    }
}
