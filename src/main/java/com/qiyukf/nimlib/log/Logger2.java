/*
 * Writes through android Log. Debug and info output passes only while the enabled flag is true,
 * and it starts true; warn, e and error always write. D and log write under the tag "NIM", and
 * debug forwards to d. The packet helpers prefix their ids: logPacket(5, 1, "ok") writes "cid=5
 * type=1 ok", and logProperty writes "sid=..." then "cid=...".
 */
package com.qiyukf.nimlib.log;

import android.util.Log;

/**
 * The SDK's one logger: tagged lines and the packet dumps of requests and responses.
 */
public final class Logger2 {

    private static final String TAG = "NIM";

    /**
     * Volatile, so a change made on one thread is seen by loggers on every other thread.
     */
    private static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void D(String msg) {
        d(TAG, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }

    /**
     * Unlike d and info, warn and error skip the enabled check, so they still write while debug
     * output is off.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logPacket(int commandId, int headerType, String msg) {
        d(TAG, "cid=" + commandId + " type=" + headerType + " " + msg);
    }

    public static void logPacketField(int commandId, int headerType, String name, Object value) {
        d(TAG, "cid=" + commandId + " type=" + headerType + " " + name + " = " + value);
    }

    public static void logProperty(int serviceId, int commandId, String name, Object property) {
        d(TAG, "sid=" + serviceId + " cid=" + commandId + " " + name + " = " + property);
    }
}
