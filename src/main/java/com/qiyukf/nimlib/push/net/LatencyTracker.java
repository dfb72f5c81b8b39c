/*
 * Stores the latest IPv4 and IPv6 latency results in shared static fields and decides which family
 * wins. Each setter records its value and, once the other family's value is also present, stamps
 * the moment both are known. isIpv6Win compares the two values only while that stamp is inside the
 * configured window; outside it, IPv6 wins.
 */
package com.qiyukf.nimlib.push.net;

import android.os.SystemClock;

import com.qiyukf.nimlib.abtest.AbTestConfig;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.net.lbs.LbsLink;

/**
 * 记录多链接的延迟测试结果
 */
public final class LatencyTracker {

    public static Long ipv4Latency;

    public static Long ipv6Latency;

    /**
     * Boot-relative time in ms when both results were last known. It is 0 until then, so the
     * window check counts from boot.
     */
    public static long resultTimestamp;

    public static void reset() {
        ipv4Latency = null;
        ipv6Latency = null;
    }

    public static void setIpv4Latency(Long ipv4LatencyMillis, LbsLink lbsLink) {
        Logger2.d("MultiLinkResults", String.format("setIpv4Latency %s(%s) %s", ipv4LatencyMillis, ipv6Latency, lbsLink.getDescription()));

        ipv4Latency = ipv4LatencyMillis;
        if (ipv6Latency != null) {
            markResultTimestamp();
        }
    }

    public static void setIpv6Latency(Long ipv6LatencyMillis, LbsLink lbsLink) {
        Logger2.d("MultiLinkResults", String.format("setIpv6Latency %s(%s) %s", ipv6LatencyMillis, ipv4Latency, lbsLink.getDescription()));

        ipv6Latency = ipv6LatencyMillis;
        if (ipv4Latency != null) {
            markResultTimestamp();
        }
    }

    private static void markResultTimestamp() {
        resultTimestamp = SystemClock.elapsedRealtime();
        Logger2.d("MultiLinkResults", String.format("markResultTimestamp: %s", resultTimestamp));
    }

    private static final long winWindowSeconds = AbTestConfig.getMultiLinkWinWindowSeconds();

    public static boolean isIpv6Win() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long duration = elapsedRealtime - resultTimestamp;
        Logger2.d("MultiLinkResults", String.format("isIpv6Win: %s %s %s %s", ipv4Latency, ipv6Latency, duration, winWindowSeconds * 1000));

        // Example: with a 10 s window and a stamp 12 s old, 12000 > 10000, so IPv6 wins without
        // comparing latencies.
        if (duration > winWindowSeconds * 1000) {
            return true;
        }

        if (ipv4Latency == null && ipv6Latency == null) {
            return true;
        }

        if (ipv4Latency == null) {
            return true;
        }

        if (ipv6Latency == null) {
            return false;
        }

        // Ties go to IPv6: 80 ms vs 120 ms and 100 ms vs 100 ms both return true.
        return ipv6Latency <= ipv4Latency;
    }
}
