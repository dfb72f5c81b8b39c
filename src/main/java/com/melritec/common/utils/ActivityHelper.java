package com.melritec.common.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.melritec.account.utils.AccountCacheUtils;
import com.melritec.common.utils.foldscreen.FoldScreenHelper;

/**
 * What every screen does before it is created: phones keep portrait; large screens turn; applyTheme also sets the theme.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /** Before super.onCreate: the kept day or night theme (AccountCacheUtils) for this screen's window, then beforeCreate. */
    public static void applyTheme(AppCompatActivity activity) {
        activity.getDelegate().setLocalNightMode(AccountCacheUtils.isNightMode()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        beforeCreate(activity);
    }

    public static void beforeCreate(Activity activity) {
        if (!FoldScreenHelper.isLargeScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
