/*
 * Decides whether to start a remote DNS probe (a DIG task) for TCP or HTTP exception events whose
 * first extension reports a connected network and a description naming an unknown-host or
 * unresolved-address failure. It accepts either a typed ExceptionEventModel or a raw map with JSON
 * extensions; both paths share the same checks: exception text test, cool-down gate, host
 * extraction, then task dispatch. A successful dispatch writes the task ID back into the event's
 * extension so the report carries it. Except for the early-return cases with no usable extension,
 * both filter methods return false.
 */
package com.qiyukf.nimlib.report.filter.rule;

import android.text.TextUtils;

import com.qiyukf.nimlib.abtest.AbTestManager;
import com.qiyukf.nimlib.biz.BizSender;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.util.CommonUtils;
import com.qiyukf.nimlib.util.ListParser;
import com.qiyukf.nimlib.report.constant.ActionType;
import com.qiyukf.nimlib.report.constant.TaskType;
import com.qiyukf.nimlib.report.extension.ExceptionExtension;
import com.qiyukf.nimlib.report.model.ExceptionEventModel;
import com.qiyukf.nimlib.report.filter.rule.base.ExceptionEventFilter;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 若当前为 ANDROID 或 HAV 事件,且域名异常为 UnknownHostException,远程触发探测
 * 若当前处于冷却时间内,不触发探测
 */
public final class ArtemisUnknownHostRule implements ExceptionEventFilter {

    /**
     * Only switched on by the A/B test value "open"; while false, both filter methods skip all
     * checks.
     */
    private boolean enabled;

    /**
     * Cool-down between probes, in seconds; the default of 86400 is one day.
     */
    private int retryIntervalSeconds = 24 * 60 * 60;

    /**
     * Wall-clock millis of the last probe that passed the cool-down; starting at 0 makes the very
     * first check pass, since now minus 0 far exceeds any interval.
     */
    private final AtomicLong lastTriggerTime;

    /**
     * Reads the switch and interval only when an A/B test ID exists; otherwise the rule stays
     * disabled with the one-day default.
     */
    public ArtemisUnknownHostRule() {
        this.enabled = false;
        this.lastTriggerTime = new AtomicLong(0);
        String abVersionId = AbTestManager.getInstance().getTestId();
        if (abVersionId != null) {
            this.enabled = AbTestManager.getInstance()
                    .getBoolean("unknown_host_exception_trigger_artemis_android", abVersionId, "open");
            this.retryIntervalSeconds = AbTestManager.getInstance()
                    .getInt("unknown_host_exception_trigger_artemis_android", abVersionId, "interval");
            // An enabled config with an interval under one hour is rejected, e.g. 600 falls back
            // to 86400; a disabled config keeps whatever interval it read.
            if (enabled && retryIntervalSeconds < 3600) {
                Logger2.warn("ExceptionEventRuleUnknownHostTriggerArtemis",
                        "artemis open, but unknown host exp config is invalid, use default config");
                this.retryIntervalSeconds = 24 * 60 * 60;
            }
        }
        Logger2.info("ExceptionEventRuleUnknownHostTriggerArtemis" + ", setRuleConfig open: " + enabled
                + ", interval: " + retryIntervalSeconds);
    }

    @Override
    public boolean filter(ExceptionEventModel exceptionEventModel) {
        // Parentheses make enabled apply to both action comparisons; actions are compared as the
        // string form of the ActionType value.
        if (enabled && (Objects.equals(exceptionEventModel.getAction(), String.valueOf(ActionType.kTCP.getValue()))
                || Objects.equals(exceptionEventModel.getAction(), String.valueOf(ActionType.kHTTP.getValue())))) {
            List<ExceptionExtension> extensionList = exceptionEventModel.getExtension();
            // A missing or null first extension returns true, the only early-true case on this
            // path.
            if (extensionList == null || extensionList.isEmpty() || extensionList.get(0) == null) {
                return true;
            }
            ExceptionExtension extension = extensionList.get(0);
            // A null net-connect flag counts as not connected, so nothing is probed.
            boolean isNetConnected = extension.getNetConnect() != null && extension.getNetConnect();
            if (Boolean.TRUE.equals(isNetConnected)) {
                // An empty target returns before the cool-down check, so it does not consume the
                // cool-down window.
                if (TextUtils.isEmpty(extension.getTarget())) {
                    return false;
                }
                Logger2.debug("ExceptionEventRuleUnknownHostTriggerArtemis",
                        "comes an ANDROID exception event, check unknown host");
                if (isUnknownHostException(extension.getDescription())) {
                    Logger2.debug("ExceptionEventRuleUnknownHostTriggerArtemis",
                            "comes an ANDROID unknown host exception event");
                    // 冷却时间内不再探测
                    if (isCoolingDown()) {
                        return false;
                    }
                    Logger2.warn("ExceptionEventRuleUnknownHostTriggerArtemis",
                            "trigger artemis by ANDROID unknown host event");
                    // isCoolingDown has already stamped the trigger time here, so an empty host or
                    // failed dispatch below still starts a new cool-down period.
                    String host = extractHost(extension.getTarget(), exceptionEventModel.getAction());
                    if (CommonUtils.isEmpty(host)) {
                        Logger2.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "empty host");
                        return false;
                    }
                    // startDigTask returns null on failure, in which case the extension is left
                    // without a detect task ID.
                    String taskId = startDigTask(host);
                    if (!TextUtils.isEmpty(taskId)) {
                        extension.setDetectTaskId(taskId);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean filter(Map<String, Object> eventMapInfo) {
        try {
            // Same flow as the model overload, but reading snake_case keys from the first JSON
            // object in the "extension" array; any exception is caught and logged, and false is
            // returned.
            if (enabled && (Objects.equals(eventMapInfo.get("action"), String.valueOf(ActionType.kTCP.getValue()))
                    || Objects.equals(eventMapInfo.get("action"), String.valueOf(ActionType.kHTTP.getValue())))) {
                Object extensionObject = eventMapInfo.get("extension");
                // A missing or non-array extension returns true, as does a null first element
                // below.
                if (extensionObject instanceof JSONArray == false) {
                    return true;
                }
                JSONArray extensionJsonArray = (JSONArray) extensionObject;
                JSONObject extensionJsonObject = ListParser.getJsonObject(extensionJsonArray, 0);
                if (extensionJsonObject == null) {
                    return true;
                }
                // Only a real Boolean true counts; a string "true" or a missing key is treated as
                // disconnected.
                boolean isNetConnected = Boolean.TRUE.equals(extensionJsonObject.opt("net_connect"));
                if (isNetConnected) {
                    Logger2.debug("ExceptionEventRuleUnknownHostTriggerArtemis",
                            "comes an HAV exception event, check unknown host");
                    if (isUnknownHostException(extensionJsonObject.optString("description"))) {
                        Logger2.debug("ExceptionEventRuleUnknownHostTriggerArtemis",
                                "comes an HAV unknown host exception event");
                        // 冷却时间内不再探测
                        if (isCoolingDown()) {
                            return false;
                        }
                        Logger2.warn("ExceptionEventRuleUnknownHostTriggerArtemis",
                                "trigger artemis by HAV unknown host event");
                        String host = extractHost(extensionJsonObject.optString("target"),
                                String.valueOf(eventMapInfo.get("action")));
                        if (CommonUtils.isEmpty(host)) {
                            Logger2.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "empty host");
                            return false;
                        }
                        String taskId = startDigTask(host);
                        if (!TextUtils.isEmpty(taskId)) {
                            // Writes the ID into the same JSON object held in the map, so the
                            // event is updated in place.
                            extensionJsonObject.put("detect_task_id", taskId);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Logger2.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "filterFromMap error: " + t.getMessage(), t);
        }
        return false;
    }

    private static String extractHost(String target, String action) {
        try {
            if (Objects.equals(action, String.valueOf(ActionType.kTCP.getValue()))) {
                target = "http://" + target;
            } else if (!Objects.equals(action, String.valueOf(ActionType.kHTTP.getValue()))) {
                Logger2.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "extractHost unexpected action:" + action);
                return null;
            }
            URL url = new URL(target);
            String host = url.getHost();
            // IPv6 URL 返回的是 [::1] 需要去掉方括号
            String bareHost = host;
            // URL.getHost keeps brackets for IPv6 literals, e.g. "[::1]", so they are stripped to
            // "::1" before the pattern checks.
            if (host.startsWith("[") && host.endsWith("]")) {
                bareHost = host.substring(1, host.length() - 1);
            }
            // 正则表达式匹配 IPv4 地址
            String ipv4Pattern = "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";

            // 正则表达式匹配 IPv6 地址
            String ipv6Pattern = "^([0-9a-fA-F]{0,4}:){2,7}[0-9a-fA-F]{0,4}$";

            // 正则表达式匹配 IPv4 映射的 IPv6 地址
            String ipv4MappedIpv6Pattern = "^([0-9a-fA-F]{0,4}:){2,6}((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";

            // 编译正则表达式
            Pattern ipv4Matcher = Pattern.compile(ipv4Pattern);
            Pattern ipv6Matcher = Pattern.compile(ipv6Pattern);
            Pattern ipv4MappedIpv6Matcher = Pattern.compile(ipv4MappedIpv6Pattern);
            // A host that is an IPv4, IPv6 or IPv4-mapped IPv6 literal yields null, so no DIG task
            // is started for it.
            if (ipv4Matcher.matcher(bareHost).matches() || ipv6Matcher.matcher(bareHost).matches() || ipv4MappedIpv6Matcher.matcher(bareHost).matches()) {
                // 匹配到 IP 地址
                return null;
            } else {
                // The original host is returned, brackets included, though only non-IP hosts reach
                // here.
                return host;
            }
        } catch (Exception e) {
            // A malformed target makes the URL constructor throw, which ends here with null.
            Logger2.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "extractHost filter get host failed", e);
            return null;
        }
    }

    private static String startDigTask(String host) {
        // The ID is built before the empty-host check, but only returned after the dispatch
        // succeeds.
        String taskId = "DIG_" + CommonUtils.generateId();
        try {
            if (TextUtils.isEmpty(host)) {
                Logger2.error("ExceptionEventRuleUnknownHostTriggerArtemis", "host is illegal, host: " + host);
                return null;
            }
            Map<String, Object> info = new HashMap<>();
            info.put("task_id", taskId);
            info.put("task_type", TaskType.DIG.getValue());
            info.put("hostname", host);
            // The map's task_id, task_type and hostname keys carry the task request; any exception
            // from sending leads to a null return.
            BizSender.send(info);
            Logger2.debug("ExceptionEventRuleUnknownHostTriggerArtemis",
                    "doTriggerArtemis<DIG> task_id: " + taskId + ", hostname: " + host);
        } catch (Throwable t) {
            Logger2.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "filter error: " + t.getMessage(), t);
            return null;
        }
        return taskId;
    }

    private static boolean isUnknownHostException(String description) {
        // Matches by substring: either the UnknownHostException class name, or an
        // UnresolvedAddressException message whose appended flags all read true.
        return !TextUtils.isEmpty(description) && (description.contains("java.net.UnknownHostException")
                || description.contains("java.nio.channels.UnresolvedAddressException isNetAvailable: true isNetworkConnected: true isAppForeground: true"));
    }

    /**
     * 判断当前是否处于冷却时间内
     *
     * @return true: 冷却时间内, false: 非冷却时间内
     */
    private boolean isCoolingDown() {
        // Locking makes the read, compare and set one step, so two threads cannot both pass the
        // same window.
        synchronized (lastTriggerTime) {
            long now = System.currentTimeMillis();
            long diff = now - lastTriggerTime.get();
            // Seconds are widened to millis as long, e.g. 3600 gives 3600000; when the gap reaches
            // that, the stamp moves to now and false is returned.
            if (diff >= retryIntervalSeconds * 1000L) {
                lastTriggerTime.set(now);
                Logger2.debug("ExceptionEventRuleUnknownHostTriggerArtemis", "probe is not cooling down");
                return false;
            }

            Logger2.debug("ExceptionEventRuleUnknownHostTriggerArtemis",
                    "probe is cooling down, left: " + (retryIntervalSeconds * 1000L - diff) + "ms");
            return true;
        }
    }
}
