/*
 * Runs WebSocket probes one at a time on a single background thread, in submission order. A task
 * is dropped if it waited longer than the configured maximum delay, if the network type differs
 * from the one captured at scheduling, or if there is no current link. Otherwise the link is
 * marked and probed, and the result is reported together with the login event.
 */
package com.qiyukf.nimlib.push.probe;

import android.os.SystemClock;

import com.qiyukf.nimlib.AppContext;
import com.qiyukf.nimlib.abtest.AbTestConfig;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.link.WebSocketLinkNextCache;
import com.qiyukf.nimlib.push.net.lbs.LbsLink;
import com.qiyukf.nimlib.report.ReportUploader;
import com.qiyukf.nimlib.report.constant.ReportEvent;
import com.qiyukf.nimlib.report.constant.ReportLinkType;
import com.qiyukf.nimlib.util.NetworkUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 探测任务控制器
 */
public final class TaskController {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final void submit(ScheduledTask task) {
        executor.submit(() -> runTask(task));
    }

    public final void shutdown() {
        try {
            // Tasks already queued still run, and later submit calls are rejected by the executor.
            executor.shutdown();
        } catch (Throwable throwable) {
            Logger2.d("WebSocketTaskController", "Exception in shutdown", throwable);
        }
    }

    private static void runTask(ScheduledTask task) {
        try {
            long currentTime = SystemClock.elapsedRealtime();
            long maxDelayMs = AbTestConfig.getWebSocketProbeMaxDelay();

            // Example: max delay 5000 ms, scheduled at 100000, now 106000; 6000 > 5000, so the
            // task is skipped.
            if (currentTime - task.getScheduledTime() > maxDelayMs) {
                Logger2.e("WebSocketTaskController", String.format("Skipping %s due to excessive delay: %s - %s > %s",
                        task, currentTime, task.getScheduledTime(), maxDelayMs));
                return;
            }

            int networkType = NetworkUtils.getNetworkType(AppContext.getContext());

            if (networkType != task.getNetworkType()) {
                Logger2.e("WebSocketTaskController", String.format("Skipping %s due to network type changed: %s -> %s",
                        task, task.getNetworkType(), networkType));
                return;
            }

            LbsLink link = WebSocketLinkNextCache.getInstance().getCurrentLink();
            if (link == null) {
                String.format("skip weblink probe as no linkAddress");
                return;
            }

            String.format("%s executed %s at %s", task, link, SystemClock.elapsedRealtime());
            ReportUploader.markLink(link, ReportLinkType.LINK);
            // probe blocks this executor thread until a result arrives or the wait times out,
            // which keeps probes strictly one after another.
            new WebSocketProbe().probe(link, new WebSocketProbe.ProbeCallback() {
                @Override
                public final void onResult(String reportItem) {
                    Logger2.d("WebSocketScheduledTask", String.format("onResult %s %s %s %s", link, -4, false, reportItem));
                    // Runs for every outcome, whether connected, failed or timed out. Only the
                    // text in reportItem tells them apart, because the code -4 and the flag are
                    // the same each time.
                    WebSocketLinkNextCache.getInstance().onLinkNextConnectFailed(link);

                    String errorContent;
                    Map<?, ?> report = task.loginEventModel.toMap();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tcp", new JSONObject(report));
                        jsonObject.put("websocket", reportItem);
                        errorContent = jsonObject.toString();
                    } catch (Throwable e) {
                        errorContent = String.format("onResult: %s %s", reportItem, report);
                    }

                    ReportUploader.reportEvent(link, ReportEvent.kWebSocketProbe, -4, errorContent, false);
                }
            });
        } catch (Throwable throwable) {
            // Any error is only logged.
            Logger2.d("WebSocketTaskController", "Exception in scheduleTask", throwable);
        }
    }
}
