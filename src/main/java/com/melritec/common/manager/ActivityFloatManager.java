package com.melritec.common.manager;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The content pages that floating windows may be shown over: a page registers when it opens and
 * tells when its content is on screen.
 */
public final class ActivityFloatManager {
    private static final ActivityFloatManager INSTANCE = new ActivityFloatManager();
    private final Map<Activity, Boolean> pages = Collections.synchronizedMap(new WeakHashMap<>());

    public static ActivityFloatManager getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        if (activity != null) {
            pages.put(activity, false);
        }
    }

    public void onContentShown(Activity activity) {
        if (activity != null && pages.containsKey(activity)) {
            pages.put(activity, true);
        }
    }

    /** A registered page whose content is shown, so a float may go over it. */
    public boolean isContentShown(Activity activity) {
        return Boolean.TRUE.equals(pages.get(activity));
    }
}
