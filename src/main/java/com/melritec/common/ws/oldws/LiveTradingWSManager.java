package com.melritec.common.ws.oldws;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.common.global.constant.ApiConstant;
import com.melritec.core.network.DownloadManager;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The live trading room's chat socket (the live host, /v1/lives/ws, its address as the region
 * switch sets it): subscribes the room's topic for its counter and hands each push
 * {"type": cmd, "data": payload} to the chat's callback on the main thread.
 */
public class LiveTradingWSManager {
    private static final LiveTradingWSManager INSTANCE = new LiveTradingWSManager();

    /** A push of the room: its command ("1" live started ... "6" live start notice) and its JSON payload. */
    public interface IMessageCallBack {
        void onMessage(String cmd, String payload);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private IMessageCallBack callBack;
    private String counterId;
    private String topic;
    private WebSocket socket;

    public static LiveTradingWSManager getInstance() {
        return INSTANCE;
    }

    /** The socket's host (the region switch, the same as the live rooms'); the next start uses it. */
    public void setWsUrl(String url) {
        ApiConstant.LIVE_WS_URL = url;
    }

    public void setWSMessageCallBack(IMessageCallBack callBack) {
        this.callBack = callBack;
    }

    /** The room's topic for the counter; sent once the socket is open. */
    public synchronized void subLiveTrading(String counterId, String topic) {
        this.counterId = counterId;
        this.topic = topic;
        if (socket != null) {
            socket.send(subMessage());
        }
    }

    public synchronized void start() {
        if (socket != null) {
            return;
        }
        socket = DownloadManager.getInstance().getClient().newWebSocket(
                new Request.Builder().url(ApiConstant.LIVE_WS_URL + "/v1/lives/ws").build(), new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        synchronized (LiveTradingWSManager.this) {
                            if (topic != null) {
                                webSocket.send(subMessage());
                            }
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        JsonObject push = JsonParser.parseString(text).getAsJsonObject();
                        if (!push.has("type")) {
                            return;
                        }
                        String cmd = push.get("type").getAsString();
                        JsonElement data = push.get("data");
                        String payload = data == null || data.isJsonNull() ? null
                                : data.isJsonPrimitive() ? data.getAsString() : data.toString();
                        main.post(() -> {
                            if (callBack != null) {
                                callBack.onMessage(cmd, payload);
                            }
                        });
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        synchronized (LiveTradingWSManager.this) {
                            if (socket == webSocket) {
                                socket = null;
                            }
                        }
                        webSocket.close(1000, null);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        synchronized (LiveTradingWSManager.this) {
                            if (socket == webSocket) {
                                socket = null;
                            }
                        }
                    }
                });
    }

    /** Closes the socket and forgets the room's topic. */
    public synchronized void destroy() {
        topic = null;
        counterId = null;
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
    }

    private String subMessage() {
        JsonObject sub = new JsonObject();
        sub.addProperty("action", "sub");
        sub.addProperty("topic", topic);
        sub.addProperty("counter_id", counterId);
        return sub.toString();
    }
}
