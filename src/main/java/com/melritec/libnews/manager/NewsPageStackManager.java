/*
 * Tracks the open article and event-news activities through application lifecycle callbacks, so
 * callers can ask whether more than one is stacked and finish them together. Each getInstance call
 * checks that the callbacks are registered on the current Application. It also adds the top
 * activity when that activity is a news page not yet tracked.
 */
package com.melritec.libnews.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melritec.common.base.SimpleActivityLifecycleCallbacks;
import com.melritec.libnews.ui.activity.EventNewsListWebviewActivity;
import com.melritec.libnews.ui.activity.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * The news pages (articles, event news) open one over another (an article opened from an article):
 * whether more than one is open, and closing them all at once.
 */
public class NewsPageStackManager extends SimpleActivityLifecycleCallbacks {
    private static final NewsPageStackManager INSTANCE = new NewsPageStackManager();

    private final List<Activity> pages = new ArrayList<>();
    private Application watched;

    public static NewsPageStackManager getInstance() {
        INSTANCE.watch(AppContextHolder.getApplication());
        return INSTANCE;
    }

    private synchronized void watch(Application app) {
        // On a new Application the callbacks move to it and the list starts empty.
        if (app != null && app != watched) {
            if (watched != null) {
                watched.unregisterActivityLifecycleCallbacks(this);
            }
            pages.clear();
            watched = app;
            app.registerActivityLifecycleCallbacks(this);
        }
        // A news page created before the callbacks were registered never reaches
        // onActivityCreated, so the top activity is picked up here; one already finishing is left
        // out.
        Activity top = AppContextHolder.getTopActivity();
        if (isNewsPage(top) && !top.isFinishing() && !pages.contains(top)) {
            pages.add(top);
        }
    }

    private static boolean isNewsPage(Activity activity) {
        return activity instanceof NewsDetailActivity || activity instanceof EventNewsListWebviewActivity;
    }

    public boolean hasMultiple() {
        return pages.size() > 1;
    }

    public void closeAll() {
        // The loop walks a copy, so pages leaving the list while it runs cannot disturb it. The
        // list is emptied at once rather than waiting for each onActivityDestroyed.
        for (Activity page : new ArrayList<>(pages)) {
            page.finish();
        }
        pages.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isNewsPage(activity) && !pages.contains(activity)) {
            pages.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Every destroyed activity arrives here; removing one that is not held leaves the list
        // unchanged.
        pages.remove(activity);
    }
}
