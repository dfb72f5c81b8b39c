package com.qiyukf.nimlib.push.probe;

import com.qiyukf.nimlib.abtest.AbTestConfig;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.net.lbs.LbsLink;
import com.qiyukf.nimlib.report.timer.ReportTimer;
import com.qiyukf.nimlib.util.CollectionUtils;
import com.qiyukf.nimlib.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket 网络探测工具
 */
public final class WebSocketProbe {

    private OkHttpClient client;
    private WebSocket webSocket;

    public final void probe(LbsLink linkAddress, ProbeCallback callback) {
        // Timeline lines for one probe. The start line and the final notifyResult line are joined
        // by newlines into the reported text.
        final List<String> reportItems = new ArrayList<>();

        try {
            final CountDownLatch latch = new CountDownLatch(1);
            client = new OkHttpClient.Builder()
                    .connectTimeout(AbTestConfig.getWebSocketConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(AbTestConfig.getWebSocketReadTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(AbTestConfig.getWebSocketWriteTimeout(), TimeUnit.MILLISECONDS)
                    .callTimeout(AbTestConfig.getWebSocketCallTimeout(), TimeUnit.MILLISECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url(String.format("wss://%s:%s/websocket", linkAddress.host, linkAddress.port))
                    .build();

            reportItems.add(String.format("newWebSocket %s %s", ReportTimer.currentTime(true), TimeUtils.getTimestamp()));

            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    callback.notifyResult(String.format("connected %s", response), reportItems);
                    // A successful handshake is all the probe needs, so the socket is closed at
                    // once with the normal closure code 1000.
                    webSocket.close(1000, "Closing Connection");
                    latch.countDown();
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    callback.notifyResult(String.format("failed %s %s", t, response), reportItems);
                    latch.countDown();
                }
            });

            try {
                // If this wait times out, the listener may still fire later. Its result is ignored
                // because the callback has already been notified.
                if (!latch.await(AbTestConfig.getWebSocketProbeTimeout(), TimeUnit.MILLISECONDS)) {
                    String result = String.format("latch.await timeout: %s", linkAddress);
                    Logger2.e("WebSocketClient", result);
                    callback.notifyResult(result, reportItems);

                    closeWebSocket();
                }
            } catch (InterruptedException e) {
                String result = String.format("latch.await interrupted: %s %s", linkAddress, e);
                Logger2.d("WebSocketClient", result, e);
                callback.notifyResult(result, reportItems);

                closeWebSocket();
            }
        } catch (Throwable e) {
            // Errors while building the client or the request are only logged, and the callback is
            // then never called.
            Logger2.d("WebSocketClient", "probe exception", e);
        }
    }

    private void closeWebSocket() {
        try {
            if (webSocket != null) {
                webSocket.close(1000, "Closing Connection");
                webSocket = null;
            }
        } catch (Throwable e) {
            Logger2.d("WebSocketClient", "closeWebSocket exception", e);
        }
    }

    public static abstract class ProbeCallback {

        /**
         * Flips only once, so after a timeout a late onFailure never reaches onResult; only the
         * timeout text does.
         */
        private final AtomicBoolean notified = new AtomicBoolean(false);

        // 只回调第一次结果
        private void notifyResult(String result, List<String> reportItems) {
            if (notified.compareAndSet(false, true)) {
                try {
                    reportItems.add(String.format("notifyResult %s %s %s", result, ReportTimer.currentTime(true), System.currentTimeMillis()));
                    // Exceptions from onResult are caught here, so they never reach the OkHttp
                    // listener or the waiting caller.
                    onResult(CollectionUtils.join(reportItems, "\n"));
                } catch (Throwable e) {
                    Logger2.d("WebSocketClient", "onResult exception", e);
                }
            }
        }

        public abstract void onResult(String reportItem);
    }
}
