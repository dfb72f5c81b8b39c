package com.melritec.watchlist.utils

import app.api.WatchlistApi
import callback.RequestCallback
import com.melritec.core.network.NetworkRequest
import com.melritec.core.rust.RustApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The watchlist's changes on the server. Each change reloads the follow list once it is done and
 * then tells the callback, so what the callback's screen reads is already the new list.
 */
object WatchListRequests {
    private val api: WatchlistApi
        get() = WatchlistApi.INSTANCE

    /** The list is being edited (sorted, dragged); pushed updates wait until it ends. */
    @Volatile
    var editingEnabled = false
        private set

    @Volatile
    var industrySubscribed = false
        private set

    fun setEditingEnabled(enable: Boolean) {
        editingEnabled = enable
    }

    /** The industry panel of the watchlist follows pushes only while it is enabled and shown. */
    fun setIndustrySubscribe(enable: Boolean, visible: Boolean) {
        industrySubscribed = enable && visible
    }

    /** True when no stock is followed; null when the server can't be asked. */
    suspend fun isGroupEmpty(): Boolean? = withContext(Dispatchers.IO) {
        runCatching { api.getGroups().execute() }.getOrNull()
            ?.let { groups -> groups.all { it.counter_ids.isNullOrEmpty() } }
    }

    /** Followed counters the server no longer knows (delisted or renamed); null when it can't be asked. */
    suspend fun invalidTickers(): List<String>? = withContext(Dispatchers.IO) {
        runCatching {
            val known = api.followedStocks.execute()?.map { it.counter_id }?.toSet() ?: return@runCatching null
            WatchListManager.getInstance().getFollowedCounterIds().filter { it !in known }
        }.getOrNull()
    }

    fun createGroup(groupName: String, cb: RustApi.RustCallback?) {
        send(api.createGroup(groupName), cb)
    }

    fun renameGroup(groupId: Long, name: String, cb: RustApi.RustCallback?) {
        send(api.renameGroup(groupId, name), cb)
    }

    fun deleteGroups(groupIds: List<Long>, cb: RustApi.RustCallback?) {
        send(api.deleteGroups(groupIds), cb)
    }

    fun clearGroupStocks(groupId: Long, removeAll: Boolean, cb: RustApi.RustCallback?) {
        send(api.clearGroup(groupId, removeAll), cb)
    }

    fun addCountersToGroup(groupId: Long, counterIds: List<String>, cb: RustApi.RustCallback?) {
        send(api.addCounters(counterIds, listOf(groupId)), cb)
    }

    /** With no groups the counters go to the all group and the group of their market. */
    fun addCountersToGroups(counters: List<String>, groups: List<Long>, cb: RustApi.RustCallback?) {
        send(api.addCounters(counters, groups), cb)
    }

    fun removeCountersFromGroups(counters: List<String>, groups: List<Long>, removeAll: Boolean, cb: RustApi.RustCallback?) {
        send(api.removeCounters(counters, groups, removeAll), cb)
    }

    /** The group's stocks as [counterIds], in this order; group ids are strings here, as the all group's is. */
    fun updateGroupStocks(groupId: String, counterIds: List<String>, cb: RustApi.RustCallback?) {
        send(api.updateGroup(groupId, counterIds), cb)
    }

    fun moveCounter(counterId: String, toCounterId: String, cb: RustApi.RustCallback?) {
        send(api.moveCounter(counterId, toCounterId), cb)
    }

    private fun <T> send(request: NetworkRequest<T>, cb: RustApi.RustCallback?) {
        request.enqueue(object : RequestCallback<T>() {
            override fun onReqSuccess(result: T?) {
                WatchListManager.getInstance().refreshFollowList(null) {
                    cb?.onSuccess()
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
                cb?.onError(code.toLong(), message ?: "")
            }
        })
    }
}
