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
}
