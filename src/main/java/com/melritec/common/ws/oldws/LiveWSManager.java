/*
 * Keeps one OkHttp WebSocket to the live host and a set of subscribed topics that outlives it.
 * subLive and unSubLive send sub or unsub frames at once while a socket exists, and onOpen resends
 * every topic in the set, so topics subscribed before connect are still sent once the link opens.
 * Incoming text is posted to the main thread and dispatched by BaseLiveWSManager.onMessage to the
 * callbacks of its type. The heartbeat runs only between startTimer and stopTimer, apart from
 * connect, and closeConnect empties the topics and drops the socket so the next connect starts
 * with none.
 */
package com.melritec.common.ws.oldws;

import android.os.Handler;
import android.os.Looper;

import com.melritec.common.global.constant.ApiConstant;
import com.melritec.core.network.DownloadManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The live rooms' socket (API host, /v1/lives/ws): subscribes the live topics, keeps the link
 * alive with a heartbeat and hands the pushes to the callbacks on the main thread.
 */
public class LiveWSManager extends BaseLiveWSManager {
    private static final LiveWSManager INSTANCE = new LiveWSManager();
    /**
     * Time between pings, and before the first one after startTimer: 30 000 ms.
     */
    private static final long HEARTBEAT_MS = 30_000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A concurrent set because onOpen iterates it on OkHttp's thread while subLive and unSubLive
     * may change it elsewhere; as a set it holds each topic once.
     */
    private final Set<String> topics = new CopyOnWriteArraySet<>();
    private WebSocket socket;
    /**
     * Reposts itself after each ping, so once started it repeats every 30 s until stopTimer
     * removes it; while there is no socket the ping is dropped by send.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            send("{\"action\":\"ping\"}");
            main.postDelayed(this, HEARTBEAT_MS);
        }
    };

    public static LiveWSManager getInstance() {
        return INSTANCE;
    }

    /** The socket's host (the region switch); the next connect uses it. */
    public void setWsUrl(String url) {
        ApiConstant.LIVE_WS_URL = url;
    }

    public synchronized void connect() {
        // A socket that exists or is still opening makes connect a no-op, so repeated calls open
        // only one.
        if (socket != null) {
            return;
        }
        String url = ApiConstant.LIVE_WS_URL + "/v1/lives/ws";
        socket = DownloadManager.getInstance().getClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                for (String topic : topics) {
                    send(topicMessage("sub", topic));
                }
                main.post(() -> {
                    if (openListener != null) {
                        openListener.onSocketOpen();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Callbacks always run on the main thread; parsing and dispatch happen there, not
                // on OkHttp's thread.
                main.post(() -> LiveWSManager.this.onMessage(text));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Clears the field only if it still holds this socket, so a late close of an old
                // socket cannot drop a newer one opened after closeConnect and connect.
                synchronized (LiveWSManager.this) {
                    if (socket == webSocket) {
                        socket = null;
                    }
                }
                // Answers the server's close with a normal close (1000) to finish the closing
                // handshake.
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (LiveWSManager.this) {
                    if (socket == webSocket) {
                        socket = null;
                    }
                }
            }
        });
    }

    public void subLive(String topic) {
        // add returns false for a topic already held, so subscribing it twice sends one frame.
        if (topics.add(topic)) {
            send(topicMessage("sub", topic));
        }
    }

    public void unSubLive(String topic) {
        // Only a topic that was in the set produces an unsub frame.
        if (topic != null && topics.remove(topic)) {
            send(topicMessage("unsub", topic));
        }
    }

    public void startTimer() {
        // Removing first keeps a single pending heartbeat when startTimer is called more than
        // once.
        main.removeCallbacks(heartbeat);
        main.postDelayed(heartbeat, HEARTBEAT_MS);
    }

    public void stopTimer() {
        main.removeCallbacks(heartbeat);
    }

    public synchronized void closeConnect() {
        // With the set emptied, a later connect subscribes nothing until subLive is called again.
        topics.clear();
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
    }

    /**
     * Locked with connect and closeConnect so a send never races the socket being set or cleared;
     * with no socket the message is dropped.
     */
    private synchronized void send(String message) {
        if (socket != null) {
            socket.send(message);
        }
    }

    private static String topicMessage(String action, String topic) {
        // Quotes are removed from the topic before it goes into the hand-built JSON, e.g. unsub of
        // a"b gives {"action":"unsub","topic":"ab"}.
        return "{\"action\":\"" + action + "\",\"topic\":\"" + topic.replace("\"", "") + "\"}";
    }
}
