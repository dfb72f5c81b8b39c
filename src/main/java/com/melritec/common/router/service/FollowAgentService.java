package com.melritec.common.router.service;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

import listeners.BooleanCallback;

/**
 * Follows (adds to the watchlist) and unfollows stocks for pages outside the watchlist module,
 * and tells whether a stock is followed.
 */
public interface FollowAgentService extends IProvider {

    /** The callback gets whether the stock is followed afterwards; name may be null. */
    void follow(@Nullable String name, String counterId, @Nullable BooleanCallback callback);

    void unfollow(String counterId, @Nullable BooleanCallback callback);

    /** As follow(name, counterId, callback); with showToast a toast tells that the stock is followed. */
    void follow(@Nullable String name, String counterId, boolean showToast, @Nullable BooleanCallback callback);

    /** As unfollow(counterId, callback); with showToast a toast tells that the stock is unfollowed. */
    void unfollow(String counterId, boolean showToast, @Nullable BooleanCallback callback);

    boolean isFollowed(String counterId);
}
