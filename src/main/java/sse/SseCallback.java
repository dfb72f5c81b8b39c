package sse;

import okhttp3.Response;

/**
 * Receives the events of one server-sent-event stream, each already parsed into T.
 */
public interface SseCallback<T> {

    void onEvent(T data, String type);

    void onComplete();

    /** response is null when the failure happened before any response arrived. */
    void onFailure(Throwable throwable, Response response);
}
