/*
 * Writes messages to logcat at debug, info, warn or error priority, and every public logging
 * method, whatever its name, passes its tag and parts to write. write joins the non-Throwable
 * parts with spaces and appends the stack trace of the first Throwable among them. It uses the
 * default tag when the tag is null, or when only a tag was passed, in which case that tag becomes
 * the message. getCallerInfo separately names one frame of the current call stack.
 */
package com.melritec.core.uitls;

import android.util.Log;

/**
 * Logcat logging; the parts after the tag are joined with spaces.
 */
public final class LogUtils {

    private static final String DEFAULT_TAG = "Melritec";

    private LogUtils() {
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // Throwables are left out of the text; error picks the first of them, so its stack
            // trace follows the message instead.
            if (part instanceof Throwable) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private static Throwable error(Object... parts) {
        for (Object part : parts) {
            if (part instanceof Throwable) {
                return (Throwable) part;
            }
        }
        return null;
    }

    private static void write(int priority, String tag, Object... parts) {
        String msg;
        // A call with a tag and no parts, such as d("loaded"), logs "loaded" under DEFAULT_TAG.
        if (parts.length == 0) {
            msg = tag;
            tag = DEFAULT_TAG;
        } else {
            msg = join(parts);
        }
        Throwable t = error(parts);
        if (t != null) {
            msg = msg + '\n' + Log.getStackTraceString(t);
        }
        // Logcat's println does not take a null tag or message, so both get a fallback here.
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, msg == null ? "null" : msg);
    }

    public static void d(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String tag, Object... msg) {
        write(Log.INFO, tag, msg);
    }

    public static void log(String tag, Object... msg) {
        write(Log.INFO, tag, msg);
    }

    public static void print(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void warn(String tag, Object... msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void printLog(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    /** "Class.method(File:line)" of the code [depth] calls above the caller of this method. */
    public static String getCallerInfo(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Frame 0 is this method, so depth 0 gives index 1 (its caller) and depth 2 gives index 3.
        // A depth past the end of the stack is cut to the outermost frame.
        int index = Math.min(depth + 1, stack.length - 1);
        StackTraceElement e = stack[index];
        return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
    }
}
