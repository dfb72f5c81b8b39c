// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): the SDK's worker thread.
package com.alipay.zoloz.zface.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class TaskExecutor {
    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("zface-task");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        handler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }
}
