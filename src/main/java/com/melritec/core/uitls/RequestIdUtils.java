package com.melritec.core.uitls;

/**
 * Request ids: this device's id, then what the caller adds (e.g. the time).
 */
public final class RequestIdUtils {

    private RequestIdUtils() {
    }

    public static String prefix() {
        return DeviceUtils.getDeviceId();
    }
}
