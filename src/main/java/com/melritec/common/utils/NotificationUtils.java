package com.melritec.common.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * The system's notification settings of this app.
 */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    /** Opens the system page where the member turns this app's notifications on. */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }
}
