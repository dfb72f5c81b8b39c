/*
 * Gathers link events as maps for a later upload. reportEvent builds an event map and passes it to
 * report, which asks two rules whether to drop it, adds any link type set by markLink, and queues
 * it. drain hands over the queue and empties it. The mark table, queue and rules are static and
 * guarded by the class lock.
 */
package com.qiyukf.nimlib.report;

import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.net.lbs.LbsLink;
import com.qiyukf.nimlib.report.constant.ReportEvent;
import com.qiyukf.nimlib.report.constant.ReportLinkType;
import com.qiyukf.nimlib.report.filter.rule.ArtemisUnknownHostRule;
import com.qiyukf.nimlib.report.filter.rule.AutoLoginNetConnectRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects link events for upload; each event passes the report rules first, and an event a rule
 * drops is not kept.
 */
public final class ReportUploader {

    private static final Map<String, ReportLinkType> markedLinks = new HashMap<>();
    private static final List<Map<String, Object>> pending = new ArrayList<>();
    private static AutoLoginNetConnectRule loginRule;
    private static ArtemisUnknownHostRule unknownHostRule;

    public static synchronized void markLink(LbsLink link, ReportLinkType type) {
        markedLinks.put(LbsLink.toLogString(link), type);
    }

    public static void reportEvent(LbsLink link, ReportEvent event, int code, String content, boolean succeed) {
        Map<String, Object> info = new HashMap<>();
        info.put("event", event.name());
        info.put("target", LbsLink.toLogString(link));
        info.put("code", code);
        info.put("description", content);
        info.put("succeed", succeed);
        report(info);
    }

    /**
     * Keeps the event unless a rule drops it; true when kept.
     */
    public static synchronized boolean report(Map<String, Object> info) {
        // Both rules are created together on the first report, under the class lock, so each
        // exists only once.
        if (loginRule == null) {
            loginRule = new AutoLoginNetConnectRule();
            unknownHostRule = new ArtemisUnknownHostRule();
        }
        // The second rule is asked only when the first keeps the event.
        if (loginRule.filter(info) || unknownHostRule.filter(info)) {
            Logger2.d("ReportUploader", "filtered " + info);
            return false;
        }
        Object target = info.get("target");
        if (target != null && markedLinks.containsKey(target)) {
            // Adds link_type, as the mark's enum name, to the caller's map, which is the same map
            // that is queued.
            info.put("link_type", markedLinks.get(target).name());
        }
        pending.add(info);
        return true;
    }

    public static synchronized List<Map<String, Object>> drain() {
        // Copying and then clearing under the lock means each event is returned by exactly one
        // drain.
        List<Map<String, Object>> copy = new ArrayList<>(pending);
        pending.clear();
        return copy;
    }
}
