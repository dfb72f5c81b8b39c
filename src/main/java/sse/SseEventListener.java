package sse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

/**
 * Reads each event's data as JSON of the request's type and hands it to the request's callback.
 * A closed stream completes it; a failed one, or an event that isn't valid JSON, fails it.
 */
public class SseEventListener<T> extends EventSourceListener {

    private final SseRequest<T> request;
    private final Gson gson = new Gson();

    public SseEventListener(SseRequest<T> request) {
        this.request = request;
    }

    @Override
    public void onEvent(@NonNull EventSource eventSource, @Nullable String id, @Nullable String type, @NonNull String data) {
        T parsed;
        try {
            parsed = gson.fromJson(data, request.type);
        } catch (RuntimeException e) {
            // Cancelling ends the stream in onFailure.
            eventSource.cancel();
            return;
        }
        if (parsed != null) {
            request.callback.onEvent(parsed, type);
        }
    }

    @Override
    public void onClosed(@NonNull EventSource eventSource) {
        request.callback.onComplete();
    }

    @Override
    public void onFailure(@NonNull EventSource eventSource, @Nullable Throwable t, @Nullable Response response) {
        request.callback.onFailure(t != null ? t : new Exception("HTTP " + (response != null ? response.code() : "")), response);
    }
}
