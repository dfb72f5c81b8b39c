package com.melritec.common.manager;

import android.app.Activity;
import android.app.Application;

import java.util.concurrent.CopyOnWriteArrayList;
import com.melritec.common.base.SimpleActivityLifecycleCallbacks;

/**
 * Whether the app is in the foreground (some activity started), and who is told when that
 * changes. AppContextHolder.init starts the watch.
 */
public final class AppLifecycleWatcher {

    public interface ForegroundListener {
        void onBackground();

        void onForeground();
    }

    public static boolean isForeground;

    private static final CopyOnWriteArrayList<ForegroundListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static int started;
    private static Application app;

    private AppLifecycleWatcher() {
    }

    /** Tells [listener] of the changes; [owner] is who registers (unused). */
    public static void register(Object owner, ForegroundListener listener) {
        if (listener != null) {
            LISTENERS.addIfAbsent(listener);
        }
    }

    /** Tells [callback] of every activity of the app (from the watch's start on). */
    public static void addCallback(Application.ActivityLifecycleCallbacks callback) {
        if (app != null && callback != null) {
            app.registerActivityLifecycleCallbacks(callback);
        }
    }

    public static void unregister(ForegroundListener listener) {
        LISTENERS.remove(listener);
    }

    public static void watch(Application app) {
        AppLifecycleWatcher.app = app;
        app.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    isForeground = true;
                    for (ForegroundListener l : LISTENERS) {
                        l.onForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started > 0 && --started == 0) {
                    isForeground = false;
                    for (ForegroundListener l : LISTENERS) {
                        l.onBackground();
                    }
                }
            }
        });
    }
}
