package com.qiyukf.nimlib.sdk;

/**
 * One callback for every outcome of a request: the code (200 on success, the server's status,
 * or 408 on timeout / 1000 on a local failure), the result and the failure cause.
 */
public abstract class RequestCallbackWrapper<T> {
    public abstract void onResult(int code, T result, Throwable exception);
}
