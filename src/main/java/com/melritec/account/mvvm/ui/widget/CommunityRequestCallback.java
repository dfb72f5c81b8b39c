/*
 * Finishes the community step after the people submit: both outcomes post a RefreshEvent and hide
 * the next button's progress, and only success tracks the selected follows.
 */
package com.melritec.account.mvvm.ui.widget;

import refresh.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

import callback.RequestCallback;

class CommunityRequestCallback extends RequestCallback<Object> {
    /**
     * Held to reach the view's package-private tracking method and its next button.
     */
    final AccountLikeCommunityView communityView;

    CommunityRequestCallback(AccountLikeCommunityView view) {
        communityView = view;
    }

    @Override
    public void onReqSuccess(Object o) {
        communityView.trackSelectedCommunities();
        EventBus.getDefault().post(new RefreshEvent());
        communityView.rbNext.hideProgress();
    }

    @Override
    public void onReqFailed(int code, String error) {
        EventBus.getDefault().post(new RefreshEvent());
        communityView.rbNext.hideProgress();
    }
}
