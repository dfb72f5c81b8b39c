/*
 * Offers two ways to schedule work: a shared static thread pool for IO tasks, and dispatch to the
 * main thread through the main Looper. The pool lives for the process and is shared by every
 * caller.
 */
package com.drabelio.zeta.bio.utils;

import android.os.Handler;
import android.os.Looper;

import com.alipay.biometrics.common.annotation.NotProguard;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName:Tools
 * @PackageName:com.drabelio.zeta.bio.utils
 * @Description: 常用工具类
 */
@NotProguard
public class Tools {
    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 32;
    private static final int KEEP_ALIVE_SECONDS = 10;

    /**
     * The LinkedBlockingQueue is unbounded, so it never fills and the pool never grows past its
     * four core threads. MAX_POOL_SIZE and the keep-alive therefore never take effect, and extra
     * tasks wait in the queue.
     */
    private static final ThreadPoolExecutor ioExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE
            , MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS
            , new LinkedBlockingQueue<Runnable>());

    /**
     * 运行至主线程
     */
    public static void runMainLooper(Runnable run) {
        runMainLooper(run, 0);
    }

    /**
     * 运行至IO线程
     */
    public static void runOnIOThread(final Runnable run) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                run.run();
            }
        });
    }

    /**
     * 运行至主线程并延迟
     */
    public static void runMainLooper(final Runnable run, long delay) {
        if (run == null)
            return;
        // A null task is ignored. On the main thread the task runs at once and the delay is
        // ignored; from any other thread it is posted with the given delay.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(run, delay);
        }
    }

}
