/*
 * Returns fixed link and probe settings. Each getter gives the same constant on every call, and
 * none is read from the A/B test.
 */
package com.qiyukf.nimlib.abtest;

/**
 * Link and probe settings (milliseconds unless named otherwise).
 */
public final class AbTestConfig {

    public static long getNetworkTimeout() {
        return 30_000;
    }

    /**
     * Seconds, not milliseconds: 300 is five minutes.
     */
    public static long getMultiLinkWinWindowSeconds() {
        return 300;
    }

    public static long getWebSocketProbeMaxDelay() {
        return 60_000;
    }

    public static long getWebSocketConnectTimeout() {
        return 10_000;
    }

    public static long getWebSocketReadTimeout() {
        return 10_000;
    }

    public static long getWebSocketWriteTimeout() {
        return 10_000;
    }

    public static long getWebSocketCallTimeout() {
        return 15_000;
    }

    public static long getWebSocketProbeTimeout() {
        return 15_000;
    }

    public static int getLinkOption() {
        return 0;
    }
}
