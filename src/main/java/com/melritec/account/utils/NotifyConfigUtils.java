package com.melritec.account.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.melritec.account.mvp.model.entity.NotifycationChannel;

import java.util.List;

/**
 * A group's own options matter only while the group reaches the member some way.
 */
public final class NotifyConfigUtils {

    private NotifyConfigUtils() {
    }

    /** True when a channel of the group is on (app push counts only while the system allows it). */
    public static boolean isConfigVisible(Context context, List<NotifycationChannel> channels) {
        if (channels == null) {
            return false;
        }
        boolean systemAllows = NotificationManagerCompat.from(context).areNotificationsEnabled();
        for (NotifycationChannel channel : channels) {
            if (channel != null && channel.isEnabled() && (systemAllows || !NotifycationChannel.isApp(channel.getCode()))) {
                return true;
            }
        }
        return false;
    }

    /** True when the group's app push channel is on and the system lets the app notify. */
    public static boolean isAppPushOpen(Context context, List<NotifycationChannel> channels) {
        if (channels == null || !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        for (NotifycationChannel channel : channels) {
            if (channel != null && NotifycationChannel.isApp(channel.getCode()) && channel.isEnabled()) {
                return true;
            }
        }
        return false;
    }
}
