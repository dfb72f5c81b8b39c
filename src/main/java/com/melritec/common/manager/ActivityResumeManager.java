package com.melritec.common.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the last page that asked to be brought back when the app returns (e.g. an article
 * being read); held weakly, so a closed page is let go.
 */
public final class ActivityResumeManager {
    private static final ActivityResumeManager INSTANCE = new ActivityResumeManager();

    private WeakReference<Activity> resume = new WeakReference<>(null);

    public static ActivityResumeManager getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        resume = new WeakReference<>(activity);
    }
}
