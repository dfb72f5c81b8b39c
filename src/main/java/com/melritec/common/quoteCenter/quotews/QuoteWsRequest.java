package com.melritec.common.quoteCenter.quotews;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.melritec.common.ws.WSManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request over the app's main socket (WSManager): {"id", "cmd", "data": the request message's bytes in
 * Base64}. The server answers {"id", "code", "msg", "data": the response message's bytes}; code 0 is a success.
 * A request fails at once when the socket is not connected, and every waiting one fails when it closes.
 */
public class QuoteWsRequest<T> {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<Integer, QuoteWsRequest<?>> WAITING = new ConcurrentHashMap<>();

    private final int id = IDS.incrementAndGet();
    private final String cmd;
    private final MessageLite body;
    private final Parser<T> parser;
    private QuoteWsCallback<? super T> callback;

    public QuoteWsRequest(String cmd, MessageLite body, Parser<T> parser) {
        this.cmd = cmd;
        this.body = body;
        this.parser = parser;
    }

    public int requestId() {
        return id;
    }

    public void send(QuoteWsCallback<? super T> callback) {
        this.callback = callback;
        WAITING.put(id, this);
        JsonObject frame = new JsonObject();
        frame.addProperty("id", id);
        frame.addProperty("cmd", cmd);
        frame.addProperty("data", Base64.encodeToString(body.toByteArray(), Base64.NO_WRAP));
        if (!WSManager.getInstance().send(frame.toString())) {
            WAITING.remove(id);
            callback.onQuoteWSFail(-1, "socket not connected");
        }
    }

    /** A frame of the socket that answers a request (it carries the request's id). */
    public static void onAnswer(JsonObject answer) {
        QuoteWsRequest<?> request = WAITING.remove(answer.get("id").getAsInt());
        if (request != null) {
            request.answer(answer);
        }
    }

    /** The socket closed or failed: no waiting request will be answered. */
    public static void failAll(String msg) {
        for (Integer id : WAITING.keySet()) {
            QuoteWsRequest<?> request = WAITING.remove(id);
            if (request != null) {
                request.callback.onQuoteWSFail(-1, msg);
            }
        }
    }

    private void answer(JsonObject answer) {
        int code = answer.has("code") ? answer.get("code").getAsInt() : 0;
        if (code != 0) {
            callback.onQuoteWSFail(code, answer.has("msg") ? answer.get("msg").getAsString() : null);
            return;
        }
        T data;
        try {
            data = parser.parseFrom(Base64.decode(answer.get("data").getAsString(), Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
            callback.onQuoteWSFail(-1, e.getMessage());
            return;
        }
        callback.onQuoteWSSuccess(data);
    }
}
