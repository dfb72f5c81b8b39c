package com.melritec.watchlist.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.router.service.FollowAgentService
import com.melritec.common.router.service.FollowService
import com.melritec.common.utils.ToastUtils
import com.melritec.core.rust.RustApi
import com.melritec.watchlist.R
import com.melritec.watchlist.utils.WatchListManager
import listeners.BooleanCallback

/**
 * Follows and unfollows stocks for pages outside the watchlist, through the watchlist manager; also the
 * app's FollowService (ARouter registers the provider under both interfaces). A security code given to
 * FollowService is a counter id ("ST/US/AAPL"), or a plain code when its market comes with it.
 */
@Route(path = "/watchlist/followAgent/service")
class FollowAgentServiceImpl : FollowAgentService, FollowService {
    override fun init(context: Context?) {
    }

    override fun follow(name: String?, counterId: String, callback: BooleanCallback?) {
        WatchListManager.getInstance().addCounter(counterId, resultOf(counterId, callback))
    }

    override fun unfollow(counterId: String, callback: BooleanCallback?) {
        WatchListManager.getInstance().removeCounter(counterId, resultOf(counterId, callback))
    }

    override fun follow(name: String?, counterId: String, showToast: Boolean, callback: BooleanCallback?) {
        follow(name, counterId, toasting(showToast, true, R.string.follow_success, callback))
    }

    override fun unfollow(counterId: String, showToast: Boolean, callback: BooleanCallback?) {
        unfollow(counterId, toasting(showToast, false, R.string.common_unfollow_success, callback))
    }

    override fun isFollowed(counterId: String): Boolean = WatchListManager.getInstance().containsCounter(counterId)

    override fun getFollowedCodes(): Set<String> = getFollowedStocks().mapNotNull { it.code }.toSet()

    override fun getFollowedIds(): Set<String> = WatchListManager.getInstance().getFollowedCounterIds()

    override fun getFollowedStocks(): List<BaseStock> = WatchListManager.getInstance().getDisplayStocks()

    override fun getFollowedStocksByGroup(groupId: String?): List<BaseStock> =
        WatchListManager.getInstance().let { it.getStockListByGroup(it.getGroupById(groupId), false) }

    override fun followStock(securityCode: String, securityMarket: String?) {
        val counterId = if (securityCode.contains('/')) securityCode else "ST/$securityMarket/$securityCode"
        WatchListManager.getInstance().addCounter(counterId, null)
    }

    override fun unfollowStock(securityCode: String) {
        WatchListManager.getInstance().removeCounter(securityCode, null)
    }

    /** The followed list changed on the server (a web page's follows): loads it again. */
    override fun syncFollow(data: String?, marketType: String?) {
        WatchListManager.getInstance().refreshFollowStocksFromRemote(null)
    }

    override fun onFollowed(counterId: String?, name: String?) {
        WatchListManager.getInstance().updateCounterName(counterId, name)
        WatchListManager.getInstance().refreshFollowStocksFromRemote(null)
    }

    /** Toasts [message] when [showToast] and the stock's follow state became [followed]; then tells [callback]. */
    private fun toasting(showToast: Boolean, followed: Boolean, message: Int, callback: BooleanCallback?) = BooleanCallback { state ->
        if (showToast && state == followed) {
            ToastUtils.showSuccess(message)
        }
        callback?.onResult(state)
    }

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
