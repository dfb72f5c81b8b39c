package com.melritec.account.utils;

import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.tracker.LbTrackerManager;

/** Reports of the login screens. */
public final class AccountTrackUtils {
    private AccountTrackUtils() {
    }

    /** A login screen showed (its page id). */
    public static void trackLoginPage(FBaseTrackActivity<?> activity) {
        LbTrackerManager.trackPageStart(activity.getPageId());
    }
}
