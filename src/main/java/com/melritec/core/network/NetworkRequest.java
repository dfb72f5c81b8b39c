package com.melritec.core.network;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.core.concurrent.ThreadUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import callback.RequestCallback;
import callback.RequestCallback2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One call to the API. The server answers {"code": 0, "message": "...", "data": ...}; code 0 is
 * success and data becomes the result, any other code is a failure with that code and message.
 * Callbacks run on the main thread and are dropped once the request is canceled, which a bound
 * lifecycle does when it is destroyed.
 */
public class NetworkRequest<T> {

    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;

    static final Gson GSON = new Gson();

    private final OkHttpClient client;
    private final Request request;
    private final Type resultType;
    private volatile Call call;
    private volatile boolean canceled;
    private volatile boolean executed;
    private volatile Lifecycle boundLifecycle;
    private volatile LifecycleEventObserver boundObserver;

    NetworkRequest(OkHttpClient client, Request request, Type resultType) {
        this.client = client;
        this.request = request;
        this.resultType = resultType;
    }

    public String getUrl() {
        return request.url().toString();
    }

    /** Cancels the request when owner is destroyed. */
    public NetworkRequest<T> bindLifecycle(LifecycleOwner owner) {
        if (owner != null) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                cancel();
            } else {
                LifecycleEventObserver observer = (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        cancel();
                    }
                };
                boundLifecycle = owner.getLifecycle();
                boundObserver = observer;
                owner.getLifecycle().addObserver(observer);
            }
        }
        return this;
    }

    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isExecuted() {
        return executed;
    }

    /** Outcome of one exchange: a result, or a failure code and message. */
    static final class Outcome<T> {
        final boolean success;
        final T result;
        final int code;
        final String message;
        final String body;

        Outcome(boolean success, T result, int code, String message, String body) {
            this.success = success;
            this.result = result;
            this.code = code;
            this.message = message;
            this.body = body;
        }
    }

    @SuppressWarnings("unchecked")
    Outcome<T> parse(int httpCode, String body) {
        if (httpCode < 200 || httpCode >= 300) {
            return new Outcome<>(false, null, httpCode, "HTTP " + httpCode, body);
        }
        try {
            JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
            int code = envelope.has("code") && !envelope.get("code").isJsonNull() ? envelope.get("code").getAsInt() : 0;
            String message = envelope.has("message") && !envelope.get("message").isJsonNull() ? envelope.get("message").getAsString() : "";
            JsonElement data = envelope.get("data");
            T result;
            if (data == null || data.isJsonNull()) {
                result = null;
            } else if (resultType == String.class) {
                result = (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
            } else {
                try {
                    result = GSON.fromJson(data, resultType);
                } catch (RuntimeException e) {
                    if (code == 0) throw e;
                    result = null; // a refusal's data that isn't the result's shape
                }
            }
            // a refusal keeps its data (executeResponse's body), e.g. the number a 403005 names
            return new Outcome<>(code == 0, result, code, message, body);
        } catch (RuntimeException e) {
            return new Outcome<>(false, null, ERROR_PARSE, String.valueOf(e.getMessage()), body);
        }
    }

    /**
     * Reads an answer: a protobuf message type (lb.* results) comes as the message's bytes, anything
     * else (and every failure) as the JSON envelope.
     */
    @SuppressWarnings("unchecked")
    Outcome<T> read(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        okhttp3.MediaType type = responseBody == null ? null : responseBody.contentType();
        if (response.isSuccessful() && resultType instanceof Class
                && com.google.protobuf.MessageLite.class.isAssignableFrom((Class<?>) resultType)
                && (type == null || !"json".equals(type.subtype()))) {
            byte[] bytes = responseBody == null ? new byte[0] : responseBody.bytes();
            try {
                T message = (T) ((Class<?>) resultType).getMethod("parseFrom", byte[].class).invoke(null, (Object) bytes);
                return new Outcome<>(true, message, 0, "", null);
            } catch (ReflectiveOperationException e) {
                return new Outcome<>(false, null, ERROR_PARSE, String.valueOf(e.getCause()), null);
            }
        }
        return parse(response.code(), responseBody == null ? "" : responseBody.string());
    }

    /** Runs the request on the calling thread. */
    Outcome<T> run() {
        executed = true;
        try {
            call = client.newCall(request);
            try (Response response = call.execute()) {
                return read(response);
            }
        } catch (IOException e) {
            return new Outcome<>(false, null, ERROR_NETWORK, String.valueOf(e.getMessage()), null);
        }
    }

    /** Runs the request on the calling thread and returns the whole answer (status, data, error). */
    public ApiResponse<T> executeResponse() {
        executed = true;
        try {
            call = client.newCall(request);
            try (Response response = call.execute()) {
                Outcome<T> outcome = read(response);
                String body = outcome.body == null ? "" : outcome.body;
                int errorCode = outcome.code;
                String message = outcome.message;
                if (!outcome.success && outcome.code == response.code()) {
                    try {
                        JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
                        errorCode = envelope.get("code").getAsInt();
                        message = envelope.has("message") ? envelope.get("message").getAsString() : message;
                    } catch (RuntimeException ignored) {
                        // not an envelope: the status stands as the error
                    }
                }
                return new ApiResponse<>(response.code(), outcome.result, errorCode, message);
            }
        } catch (IOException e) {
            return new ApiResponse<>(-1, null, ERROR_NETWORK, String.valueOf(e.getMessage()));
        }
    }

    /** Runs the request on the calling thread and returns its result; throws on failure. */
    public T execute() throws IOException {
        Outcome<T> outcome = run();
        if (!outcome.success) {
            throw new IOException(outcome.code + ": " + outcome.message);
        }
        return outcome.result;
    }

    private interface Delivery<T> {
        void deliver(Outcome<T> outcome);
    }

    private void start(Delivery<T> delivery) {
        executed = true;
        if (canceled) {
            return;
        }
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                post(delivery, new Outcome<>(false, null, ERROR_NETWORK, String.valueOf(e.getMessage()), null));
            }

            @Override
            public void onResponse(Call c, Response response) {
                Outcome<T> outcome;
                try (Response r = response) {
                    outcome = read(r);
                } catch (IOException e) {
                    outcome = new Outcome<>(false, null, ERROR_NETWORK, String.valueOf(e.getMessage()), null);
                }
                post(delivery, outcome);
            }
        });
    }

    private void post(Delivery<T> delivery, Outcome<T> outcome) {
        ThreadUtils.MAIN.post(() -> {
            if (!canceled) {
                delivery.deliver(outcome);
            }
            Lifecycle lifecycle = boundLifecycle;
            LifecycleEventObserver observer = boundObserver;
            if (lifecycle != null && observer != null) {
                lifecycle.removeObserver(observer);
            }
        });
    }

    /** Sends the request; the answer goes to callback on the main thread. Returns this request. */
    public NetworkRequest<T> enqueue(RequestCallback<T> callback) {
        long startedAt = System.currentTimeMillis();
        start(outcome -> {
            if (outcome.success) {
                callback.onReqSuccess(outcome.result);
                callback.onTrackLog(new TrackLogData(getUrl(), outcome.code, System.currentTimeMillis() - startedAt), outcome.result);
            } else {
                callback.onReqFailed(outcome.code, outcome.message);
            }
            callback.onFinish();
        });
        return this;
    }

    /** The same as enqueue (the form some callers use). */
    public NetworkRequest<T> subscribe(RequestCallback<T> callback) {
        return enqueue(callback);
    }

    public NetworkRequest<T> enqueue(RequestCallback2<T> callback) {
        start(outcome -> {
            if (outcome.success) {
                callback.onReqSuccess(false, outcome.result);
            } else {
                callback.onReqFailed(outcome.code, outcome.message);
            }
            callback.onReqFinished();
        });
        return this;
    }

    /** Sends the request and hands the raw answer body, on success, to onBody (for caching). */
    void enqueue(RequestCallback2<T> callback, java.util.function.Consumer<String> onBody) {
        start(outcome -> {
            if (outcome.success) {
                onBody.accept(outcome.body);
                callback.onReqSuccess(false, outcome.result);
            } else {
                callback.onReqFailed(outcome.code, outcome.message);
            }
            callback.onReqFinished();
        });
    }

    /** Cancels the request when the activity is destroyed. */
    public NetworkRequest<T> bindActivity(androidx.appcompat.app.AppCompatActivity activity) {
        return bindLifecycle(activity);
    }

    /** The same as enqueue (the form some callers use). */
    public NetworkRequest<T> subscribe(RequestCallback2<T> callback) {
        return enqueue(callback);
    }
}
