package com.melritec.common.utils.track;

import com.melritec.common.tracker.LbTrackerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics of popups and dialogs: name, type, page, action (shown, opened, closed) and link.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void trackDialog(String name, String type, String page, String action, String url) {
        track("dialog", name, type, page, action, url);
    }

    public static void track(String name, String page, String action, String url) {
        track("event", name, null, page, action, url);
    }

    public static void trackPopup(String name, String type, String page, String action, String url) {
        track("popup", name, type, page, action, url);
    }

    /** Records a tap on [view] as [element] of [page]; the view's click listener stays its own. */
    public static void setClickTrack(android.view.View view, String page, String element) {
        view.setOnTouchListener((v, e) -> {
            if (e.getAction() == android.view.MotionEvent.ACTION_UP) {
                track(element, page, "click", null);
            }
            return false;
        });
    }

    private static void track(String event, String name, String type, String page, String action, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("type", type);
        params.put("page", page);
        params.put("action", action);
        params.put("url", url);
        LbTrackerManager.trackEvent(event, 0, action, params);
    }
}
