/*
 * Fetches the member's notification groups by returning AccountApi's paged request unchanged; no
 * paging arguments are passed.
 */
package com.melritec.account.mvp.model;

import com.melritec.account.mvp.model.entity.NotificationGroup;
import com.melritec.common.global.entity.FPageResult;
import com.melritec.core.network.NetworkRequest;

import api.AccountApi;
import contract.NotifyGroupContract;

/** The member's message groups on the server. */
public class NotifycationManagerModel implements NotifyGroupContract.Model {

    @Override
    public NetworkRequest<FPageResult<NotificationGroup>> getNotifyGroups() {
        return AccountApi.INSTANCE.getNotifyGroups();
    }
}
