package com.melritec.market.mvp.agent

import com.melritec.common.router.ServiceRouter
import listeners.BooleanCallback

/**
 * Follows or unfollows one stock through the watchlist's follow service; [callback] hears the new
 * state; with [showToast] a toast tells the outcome.
 */
class FollowAgent(private val counterId: String, private val showToast: Boolean, private val callback: BooleanCallback?) {

    constructor(counterId: String, callback: BooleanCallback?) : this(counterId, false, callback)

    fun follow(name: String?) {
        val service = ServiceRouter.followAgentService()
        if (showToast) service.follow(name, counterId, true, callback) else service.follow(name, counterId, callback)
    }

    fun unfollow() {
        val service = ServiceRouter.followAgentService()
        if (showToast) service.unfollow(counterId, true, callback) else service.unfollow(counterId, callback)
    }

    fun isFollowed(): Boolean = ServiceRouter.followAgentService().isFollowed(counterId)
}
