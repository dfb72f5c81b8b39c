/*
 * Holds the process-wide threads: one main-thread MainHandler under several alias names, one
 * cached pool under several more, a single-thread executor and a handler on its own HandlerThread.
 * The static helpers all go to MAIN or EXECUTOR. Everything is built at class initialization, so
 * the timer thread starts on first use of the class and no code here stops it.
 */
package com.melritec.core.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main-thread handler, a background pool and a serial timer thread.
 */
public final class ThreadUtils {

    /** Posts to the main thread; as an Executor it runs there too. */
    public static final class MainHandler extends Handler implements java.util.concurrent.Executor {
        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void execute(Runnable command) {
            // Already on the main thread the command runs before execute returns, ahead of
            // anything queued; from any other thread it is queued like post.
            if (Looper.myLooper() == getLooper()) {
                command.run();
            } else {
                post(command);
            }
        }
    }

    public static final MainHandler MAIN = new MainHandler(Looper.getMainLooper());
    /**
     * Every alias is the same instance, so removeCallbacks through one removes what was posted
     * through another.
     */
    public static final MainHandler main = MAIN;
    public static final MainHandler mainThread = MAIN;
    public static final MainHandler scheduler = MAIN;
    public static final MainHandler instance = MAIN;

    /**
     * Starts a thread for each task that finds no idle one and reuses idle threads, with no upper
     * bound.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public static final ExecutorService IO = EXECUTOR;
    /** Work off the main thread (the same pool as EXECUTOR). */
    public static final ExecutorService background = EXECUTOR;
    public static final ExecutorService executor = EXECUTOR;
    public static final ExecutorService IO_EXECUTOR = EXECUTOR;

    /** One background thread that runs requests in order (their answers go on to serialScheduledTimerExecutor). */
    public static final ExecutorService serialIoExecutor = Executors.newSingleThreadExecutor();

    /** One background thread that runs timed work in order. */
    public static final Handler serialScheduledTimerExecutor;

    static {
        HandlerThread thread = new HandlerThread("serial-timer");
        // The thread must be started first: getLooper waits for a started thread's looper and
        // gives null for one not started.
        thread.start();
        serialScheduledTimerExecutor = new Handler(thread.getLooper());
    }

    private ThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        MAIN.execute(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        MAIN.execute(runnable);
    }

    /**
     * Always queues, even on the main thread, unlike runOnUiThread, which may run inline.
     */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    public static void removeUiCallbacks(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    /**
     * Runs on the shared cached pool, not the serial executor, so tasks may run in parallel and in
     * any order.
     */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        MAIN.execute(runnable);
    }
}
