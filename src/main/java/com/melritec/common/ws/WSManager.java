package com.melritec.common.ws;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.common.global.constant.ApiConstant;
import com.melritec.common.quoteCenter.quotews.QuoteWsRequest;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.network.DownloadManager;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import prefs.AppPreferences;

/**
 * The app's main socket: the current region's address until the region switch sets one (and, for a signed-in
 * member, reconnects it there).
 * Each push {"topic": ..., "data": ...} goes to the callbacks bound to its topic in WSApi, on the main thread.
 */
public class WSManager {
    private static final WSManager INSTANCE = new WSManager();

    private volatile String wsUrl;
    private WebSocket socket;

    public static WSManager getInstance() {
        return INSTANCE;
    }

    public void setWsUrl(String url) {
        wsUrl = url;
    }

    public synchronized void connect() {
        if (socket != null) {
            return;
        }
        String url = wsUrl != null ? wsUrl : AppPreferences.isCN() ? ApiConstant.WS_URL_CN : ApiConstant.WS_URL_GLOBAL;
        socket = DownloadManager.getInstance().getClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject push = JsonParser.parseString(text).getAsJsonObject();
                if (push.has("id")) { // the answer to a request sent over the socket
                    QuoteWsRequest.onAnswer(push);
                    return;
                }
                ThreadUtils.runOnUiThread(() -> WSApi.onReceived(push.get("topic").getAsString(), push.get("data")));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                synchronized (WSManager.this) {
                    if (socket == webSocket) {
                        socket = null;
                        QuoteWsRequest.failAll("socket closed");
                    }
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (WSManager.this) {
                    if (socket == webSocket) {
                        socket = null;
                        // only the current socket's requests wait (closeConnect failed an earlier socket's)
                        QuoteWsRequest.failAll(String.valueOf(t.getMessage()));
                    }
                }
            }
        });
    }

    public synchronized void closeConnect() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
        QuoteWsRequest.failAll("socket closed");
    }

    /** Sends a text frame (a request, see QuoteWsRequest); false when the socket is not connected. */
    public synchronized boolean send(String text) {
        return socket != null && socket.send(text);
    }
}
