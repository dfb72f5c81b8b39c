/*
 * Turns one network request's track log into a request_log event. report ignores a null log;
 * otherwise it copies the URL, status code, cost, extra and response log into a map and passes it
 * to LbTrackerManager.trackEvent.
 */
package com.melritec.common.utils.trackdata;

import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.core.network.TrackLogData;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a request's track log to the app's log reporting.
 */
public final class TrackDataReporter {

    private TrackDataReporter() {
    }

    public static void report(TrackLogData data) {
        if (data == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("url", data.getUrl());
        params.put("code", data.getCode());
        params.put("cost", data.getCostMillis());
        params.put("extra", data.getExtra());
        params.put("response", data.getResponseLog());
        LbTrackerManager.trackEvent("request_log", 0, null, params);
    }
}
