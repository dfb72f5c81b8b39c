/*
 * Tells whether a screen is alive, either by unwrapping a Context to its Activity or by scanning
 * weak references. Those references are filled by lifecycle callbacks that watch() registers once
 * per Application. The class-based check calls watch() itself, so a screen created before the
 * first call is missed, except the top one recorded at registration.
 */
package com.melritec.core.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * Whether a screen is still alive, by instance or by class.
 */
public final class ActivityUtils {

    private static final List<WeakReference<Activity>> CREATED = new ArrayList<>();
    private static android.app.Application watching;

    private ActivityUtils() {
    }

    /** True while the context's activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Context context) {
        // This unwraps wrapper contexts, such as a themed wrapper, until it reaches an Activity or
        // a context that is not a wrapper; an application context or null then returns false.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Starts the intent from the screen on top, else from the app (as a new task). */
    public static void startActivity(android.content.Intent intent) {
        Activity top = AppContextHolder.getTopActivity();
        if (top != null) {
            top.startActivity(intent);
        } else {
            // The application context is not an Activity and needs FLAG_ACTIVITY_NEW_TASK to start
            // one; addFlags changes the caller's own intent.
            AppContextHolder.getContext().startActivity(intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** True while a screen of the given class is alive. */
    public static boolean isActivityAlive(Class<?> activityClass) {
        watch();
        synchronized (CREATED) {
            for (WeakReference<Activity> ref : CREATED) {
                Activity activity = ref.get();
                // References may have been cleared by garbage collection; isInstance also matches
                // subclasses, and the per-instance check drops screens that are finishing.
                if (activity != null && activityClass.isInstance(activity) && isActivityAlive(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Records the screens created from now on (the app calls it at its start). */
    public static synchronized void watch() {
        // This returns early while no Application is available or when callbacks are already
        // registered for this one, so repeated calls register only once.
        if (watching == AppContextHolder.getApplication() || AppContextHolder.getApplication() == null) {
            return;
        }
        watching = AppContextHolder.getApplication();
        AppContextHolder.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, android.os.Bundle state) {
                synchronized (CREATED) {
                    // Clearing dead references on each creation keeps the list from growing with
                    // collected screens.
                    CREATED.removeIf(ref -> ref.get() == null);
                    CREATED.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (CREATED) {
                    // This removes the destroyed screen together with any references already
                    // cleared.
                    CREATED.removeIf(ref -> ref.get() == null || ref.get() == activity);
                }
            }
        });
        // The top screen was created before these callbacks existed, so it is recorded by hand.
        Activity top = AppContextHolder.getTopActivity();
        if (top != null) {
            synchronized (CREATED) {
                CREATED.add(new WeakReference<>(top));
            }
        }
    }
}
