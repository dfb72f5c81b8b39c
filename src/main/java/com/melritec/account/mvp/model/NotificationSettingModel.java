/*
 * Hands each notification-settings call straight to AccountApi and returns the request it builds,
 * adding nothing.
 */
package com.melritec.account.mvp.model;

import com.melritec.account.mvp.model.entity.NotifycationGroupSettingEntry;
import com.melritec.core.network.NetworkRequest;

import api.AccountApi;
import contract.NotificationSettingContract;

/** Notification settings from the member's account on the server. */
public class NotificationSettingModel implements NotificationSettingContract.Model {

    @Override
    public NetworkRequest<NotifycationGroupSettingEntry> getNotificationSetting() {
        return AccountApi.INSTANCE.getNotificationGroupSettings();
    }

    @Override
    public NetworkRequest<Object> updatePushChannel(int groupId, String[] channels, Object[] personalConfig) {
        // groupId, channels and personalConfig go to the server as given; nothing checks them
        // here.
        return AccountApi.INSTANCE.updatePushChannel(groupId, channels, personalConfig);
    }
}
