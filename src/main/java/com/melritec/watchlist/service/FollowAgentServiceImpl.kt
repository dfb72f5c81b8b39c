package com.melritec.watchlist.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.router.service.FollowAgentService
import com.melritec.core.rust.RustApi
import com.melritec.watchlist.utils.WatchListManager
import listeners.BooleanCallback

/** Follows and unfollows stocks for pages outside the watchlist, through the watchlist manager. */
@Route(path = "/watchlist/followAgent/service")
class FollowAgentServiceImpl : FollowAgentService {
    override fun init(context: Context?) {
    }

    override fun follow(name: String?, counterId: String, callback: BooleanCallback?) {
        WatchListManager.getInstance().addCounter(counterId, resultOf(counterId, callback))
    }

    override fun unfollow(counterId: String, callback: BooleanCallback?) {
        WatchListManager.getInstance().removeCounter(counterId, resultOf(counterId, callback))
    }

    override fun isFollowed(counterId: String): Boolean = WatchListManager.getInstance().containsCounter(counterId)

    /** Tells the caller whether the stock is followed once the request is done. */
    private fun resultOf(counterId: String, callback: BooleanCallback?) = object : RustApi.RustCallback {
        override fun onSuccess() {
            callback?.onResult(isFollowed(counterId))
        }

        override fun onError(code: Long, message: String) {
            callback?.onResult(isFollowed(counterId))
        }
    }
}
