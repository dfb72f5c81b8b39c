package com.qiyukf.nimlib.util;

/**
 * When and by which client an event was published.
 */
public final class PublishInfo {

    public final long time;
    public final String clientType;

    private PublishInfo(long time, String clientType) {
        this.time = time;
        this.clientType = clientType;
    }

    public static PublishInfo current() {
        return new PublishInfo(System.currentTimeMillis(), "android");
    }
}
