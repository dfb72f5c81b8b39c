/*
 * Thin wrapper around OkHttpClient that holds one secure WebSocket at a time. initClient must come
 * before connect. It builds the client with the caller's connect timeout and read and write
 * timeouts from AbTestConfig, and stores the listener each later socket uses. connect dials the
 * WebSocket path on the given host and port, send queues binary frames, and close sends a normal
 * close and drops the socket reference.
 */
package com.qiyukf.nimlib.net.websocket;

import com.qiyukf.nimlib.abtest.AbTestConfig;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.net.lbs.LbsLink;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public final class WebSocketClient {

    private OkHttpClient httpClient;
    private WebSocketListener listener;
    private WebSocket webSocket;

    public final boolean initClient(WebSocketListener listener, long timeout) {
        this.listener = listener;
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(AbTestConfig.getNetworkTimeout(),TimeUnit.MILLISECONDS)
                .writeTimeout(AbTestConfig.getNetworkTimeout(),TimeUnit.MILLISECONDS)
                .build();
        return true;
    }

    @Override
    protected final void finalize() throws Throwable {
        try {
            Logger2.debug("WebSocketClient", "finalize");
            close();
        } finally {
            super.finalize();
        }
    }


    public final WebSocket connect(LbsLink address) {
        Logger2.debug("WebSocketClient", String.format("connect %s", address));
        Request request = new Request.Builder().url(String.format("wss://%s:%s/websocket", address.host, address.port)).build();
        webSocket = httpClient.newWebSocket(request, this.listener);
        return webSocket;
    }

    public final void send(byte[] data) {
        // OkHttp's send only queues the frame and returns false when the socket is closing or its
        // queue is full. The result is only logged, never retried.
        boolean r = webSocket.send(ByteString.of(data));
        Logger2.debug("WebSocketClient", String.format("send %s %s", data.length, r));
    }

    public final void close() {
        try {
            if (webSocket != null) {
                // 1000 is the normal-closure status code of the WebSocket protocol. The reference
                // is cleared so a repeated close does nothing.
                webSocket.close(1000, "Closing Connection");
                webSocket = null;
            }
        } catch (Throwable tr) {
            Logger2.debug("WebSocketClient", "closeWebSocket exception", tr);
        }
    }
}
