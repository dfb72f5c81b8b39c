package com.melritec.common.security;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.melritec.account.R;

/** What the login screens do once SecurityGuard saw a covered screen. */
public final class SecurityUtils {
    public static final SecurityUtils INSTANCE = new SecurityUtils();
    boolean riskFound;

    private SecurityUtils() {
    }

    /** Whether a covered screen was seen: the member is warned before logging in. */
    public boolean needsVerify() {
        return riskFound;
    }

    /** The device is rooted: an su binary stands in one of the usual places. */
    public boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/"}) {
            if (new java.io.File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public void showSecurityDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.account_security_overlay_tip)
                .setPositiveButton(R.string.common_confirm_default, null)
                .show();
    }
}
