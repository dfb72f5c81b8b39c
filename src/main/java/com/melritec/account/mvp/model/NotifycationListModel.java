/*
 * Passes notification-list calls to AccountApi and returns its requests unchanged.
 */
package com.melritec.account.mvp.model;

import com.melritec.android.mdaccount.export.entity.NextPageQuery;
import com.melritec.android.mdaccount.export.entity.NotifyDataGroup;
import com.melritec.core.network.NetworkRequest;

import api.AccountApi;
import contract.NotifyListContract;

/** A message group's notifications on the server. */
public class NotifycationListModel implements NotifyListContract.Model {

    @Override
    public NetworkRequest<NotifyDataGroup> getNotifys(int type, NextPageQuery query) {
        // Paging comes from the query's tail_mark and page_size; a null query throws
        // NullPointerException here.
        return AccountApi.INSTANCE.getNotifications(type, query.tail_mark, query.page_size);
    }

    @Override
    public NetworkRequest<Object> setNotifycatiesReaded(int type) {
        // Takes only the type, so the read mark covers that type as a whole.
        return AccountApi.INSTANCE.markNotificationsRead(type);
    }
}
