package com.melritec.market.mvp.agent

import com.melritec.common.router.ServiceRouter
import listeners.BooleanCallback

/** Follows or unfollows one stock through the watchlist's follow service; [callback] hears the new state. */
class FollowAgent(private val counterId: String, private val callback: BooleanCallback?) {
    fun follow(name: String?) {
        ServiceRouter.followAgentService().follow(name, counterId, callback)
    }

    fun unfollow() {
        ServiceRouter.followAgentService().unfollow(counterId, callback)
    }
}
