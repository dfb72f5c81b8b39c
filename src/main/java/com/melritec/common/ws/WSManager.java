package com.melritec.common.ws;

import com.melritec.core.network.DownloadManager;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The app's main socket: the region switch sets its address and, for a signed-in member, reconnects it there.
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
        if (socket != null || wsUrl == null) {
            return;
        }
        socket = DownloadManager.getInstance().getClient().newWebSocket(new Request.Builder().url(wsUrl).build(), new WebSocketListener() {
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (WSManager.this) {
                    if (socket == webSocket) {
                        socket = null;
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
    }
}
