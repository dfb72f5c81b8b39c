package com.melritec.common.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.melritec.common.utils.foldscreen.FoldScreenHelper;

/**
 * What every screen does before it is created: phones keep portrait; large screens turn.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void beforeCreate(Activity activity) {
        if (!FoldScreenHelper.isLargeScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
