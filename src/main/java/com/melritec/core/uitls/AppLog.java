package com.melritec.core.uitls;

/**
 * Debug logging under a tag (logcat, through LogUtils).
 */
public final class AppLog {

    private AppLog() {
    }

    public static void log(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    /** Where the caller [depth] frames up stands ("Class.method:line"), for a debug line. */
    public static String traceInfo(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (depth >= stack.length) {
            return "";
        }
        StackTraceElement e = stack[depth];
        return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
    }
}
