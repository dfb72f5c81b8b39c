package com.melritec.watchlist.utils

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.api.WatchlistApi
import callback.RequestCallback
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.global.entity.StockListCollect
import com.melritec.common.global.entity.StockListInfo
import com.melritec.core.rust.RustApi
import uniffi.engine.SortField
import watchlist.FollowListCallback
import watchlist.FollowListType
import watchlist.StockListCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The followed stocks and their groups, as last loaded from the server, and the screens that want
 * to hear when they change. Changes go to the server through WatchListRequests, which reloads the
 * list here when they are done.
 */
class WatchListManager private constructor() {
    companion object {
        const val TAG = "WatchListManager"
        private val manager = WatchListManager()

        @JvmStatic
        fun getInstance(): WatchListManager = manager
    }

    private val groups = CopyOnWriteArrayList<StockGroup>()
    private val stocks = LinkedHashMap<String, BaseStock>()
    /** Names the user gave to stocks; they win over the stock's own name. */
    private val names = HashMap<String, String>()
    private val extras = HashMap<String, MutableMap<String, Any>>()
    private val lastDones = HashMap<String, String>()
    private val selected = LinkedHashSet<String>()
    private val stockListInfos = CopyOnWriteArrayList<StockListInfo>()
    private val digests = HashMap<String, String?>()
    private val groupSorts = HashMap<Long, Triple<String, SortField, Boolean>>()
    private val followCallbacks = CopyOnWriteArrayList<FollowListCallback>()
    private val stockListCallbacks = CopyOnWriteArrayList<StockListCallback>()
    @Volatile
    private var loaded = false
    /** The loads asked for so far, and the latest of them whose answer the list shows. */
    private val loadsAsked = java.util.concurrent.atomic.AtomicInteger()
    private var loadShown = 0

    // ---- loading and callbacks ----

    /**
     * Loads the groups and the followed stocks again, then tells every registered callback (and
     * [callback], when it isn't registered) and runs [done].
     */
    @JvmOverloads
    fun refreshFollowList(callback: FollowListCallback?, done: (() -> Unit)? = null) {
        val load = loadsAsked.incrementAndGet()
        WatchlistApi.INSTANCE.getGroups().enqueue(object : RequestCallback<List<StockGroup>>() {
            override fun onReqSuccess(result: List<StockGroup>?) {
                // An answer older than the list shown (a later load's came first) leaves the list.
                if (load < loadShown) {
                    done?.invoke()
                    return
                }
                loadShown = load
                groups.clear()
                groups.addAll(result.orEmpty())
                WatchlistApi.INSTANCE.followedStocks.enqueue(object : RequestCallback<List<BaseStock>>() {
                    override fun onReqSuccess(result: List<BaseStock>?) {
                        if (load < loadShown) {
                            done?.invoke()
                            return
                        }
                        synchronized(stocks) {
                            stocks.clear()
                            result.orEmpty().forEach { stocks[it.counter_id] = it }
                        }
                        loaded = true
                        val ids = getFollowedCounterIds().toList()
                        notifyCallbacks(false, FollowListType.ALL, ids)
                        if (callback != null && callback !in followCallbacks) {
                            callback.onFollowListChanged(false, FollowListType.ALL, ids)
                        }
                        done?.invoke()
                    }

                    override fun onReqFailed(code: Int, message: String?) {
                        done?.invoke()
                    }
                })
            }

            override fun onReqFailed(code: Int, message: String?) {
                done?.invoke()
            }
        })
    }

    fun refreshFollowList(type: FollowListType) {
        refreshFollowList(null)
    }

    fun refreshFollowStocksFromRemote(call: (() -> Unit)?) {
        refreshFollowList(null, call)
    }

    /** Registered for the owner's life; told at once from the cache when the list is loaded. */
    fun registerFollowListCallback(lifecycleOwner: LifecycleOwner?, callback: FollowListCallback) {
        registerFollowListCallbackLazy(lifecycleOwner, callback)
        if (loaded) {
            callback.onFollowListChanged(true, FollowListType.ALL, getFollowedCounterIds().toList())
        }
        if (!loaded || !callback.isCacheOnly()) {
            refreshFollowList(null)
        }
    }

    /** Registered for the owner's life; told only of the next change. */
    fun registerFollowListCallbackLazy(lifecycleOwner: LifecycleOwner?, callback: FollowListCallback) {
        if (callback !in followCallbacks) {
            followCallbacks.add(callback)
        }
        lifecycleOwner?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    followCallbacks.remove(callback)
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }

    fun registerFollowList(context: Context?, callback: FollowListCallback) {
        registerFollowListCallback(context as? LifecycleOwner, callback)
    }

    fun unregisterFollowListCallback(callback: FollowListCallback?) {
        followCallbacks.remove(callback)
    }

    /** Tells the callbacks of a change made here without asking the server. */
    fun notifyFollowList(type: FollowListType, ids: List<String>) {
        notifyCallbacks(true, type, ids)
    }

    private fun notifyCallbacks(fromCache: Boolean, type: FollowListType, ids: List<String>) {
        followCallbacks.forEach { it.onFollowListChanged(fromCache, type, ids) }
    }

    fun registerStockListCallback(lifecycleOwner: LifecycleOwner?, callback: StockListCallback) {
        stockListCallbacks.addIfAbsent(callback)
        lifecycleOwner?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    stockListCallbacks.remove(callback)
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }

    fun unregisterStockListCallback(callback: StockListCallback?) {
        stockListCallbacks.remove(callback)
    }

    fun refreshStockList(callback: StockListCallback?, isNotification: Boolean) {
        if (isNotification) {
            stockListCallbacks.forEach { it.onStockListChanged() }
        }
        callback?.onStockListChanged()
    }

    // ---- groups ----

    fun getGroups(): List<StockGroup> = groups.toList()

    /** With hideEmpty the user's groups without stocks are left out; system groups always stay. */
    fun getFilteredGroups(hideEmpty: Boolean): List<StockGroup> =
        groups.filter { !hideEmpty || it.checkIsSystem() || !it.counter_ids.isNullOrEmpty() }

    fun getGroupById(groupId: String?): StockGroup? = groups.firstOrNull { it.id == groupId }

    fun getGroupCounterCount(groupId: String?): Int = getGroupById(groupId)?.counter_ids?.size ?: 0

    fun isCounterInGroup(stockGroup: StockGroup?, counterId: String): Boolean =
        stockGroup?.counter_ids?.contains(counterId) == true

    /** The stocks of a group (of the all group when null), in the group's order. */
    fun getStockListByGroup(stockGroup: StockGroup?, origin: Boolean): List<BaseStock> {
        val group = stockGroup?.let { getGroupById(it.id) ?: it } ?: groups.firstOrNull { it.isAllGroup }
        return group?.counter_ids.orEmpty().map { stockOf(it) }
    }

    fun setGroupSort(groupId: Long, sortMode: String, sortField: SortField, asc: Boolean, done: () -> Unit) {
        groupSorts[groupId] = Triple(sortMode, sortField, asc)
        done()
    }

    /** Leaves the selection made in a group when another group is shown. */
    fun clearGroup(groupId: String?) {
        val group = getGroupById(groupId) ?: return
        selected.removeAll(group.counter_ids.orEmpty().toSet())
    }

    // ---- followed stocks ----

    fun getFollowedCounterIds(): Set<String> =
        LinkedHashSet(groups.firstOrNull { it.isAllGroup }?.counter_ids.orEmpty())

    fun containsCounter(counterId: String?): Boolean = counterId != null && counterId in getFollowedCounterIds()

    /** The followed stocks in the all group's order. */
    fun getDisplayStocks(): List<BaseStock> = getFollowedCounterIds().map { stockOf(it) }

    private fun stockOf(counterId: String): BaseStock {
        val known = synchronized(stocks) { stocks[counterId] }
        return known ?: BaseStock().apply {
            counter_id = counterId
            val parts = counterId.split("/")
            market = parts.getOrNull(1)
            code = parts.getOrNull(2)
        }
    }

    fun addCounter(counterId: String, cb: RustApi.RustCallback?) {
        WatchListRequests.addCountersToGroups(listOf(counterId), emptyList(), cb)
    }

    fun removeCounter(counterId: String, cb: RustApi.RustCallback?) {
        WatchListRequests.removeCountersFromGroups(listOf(counterId), emptyList(), true, cb)
    }

    fun removeCounterFromAllGroups(counterId: String, cb: RustApi.RustCallback?) {
        removeCounter(counterId, cb)
    }

    fun moveCounter(counterId: String, counterIdToPosition: String, cb: RustApi.RustCallback?) {
        WatchListRequests.moveCounter(counterId, counterIdToPosition, cb)
    }

    fun swapCounterPosition(fromPosition: String, toPosition: String, cb: RustApi.RustCallback?) {
        WatchListRequests.moveCounter(fromPosition, toPosition, cb)
    }

    /** The user's name for the stock, else [name]. */
    fun getCounterDisplayName(counterId: String, name: String): String = names[counterId] ?: name

    fun updateCounterName(counterId: String?, name: String?) {
        counterId ?: return
        if (name.isNullOrEmpty()) names.remove(counterId) else names[counterId] = name
    }

    /** Keeps [lastDone] as the stock's last price and returns the one it replaces ("" at first). */
    fun swapLastDone(counterId: String, lastDone: String?): String? =
        synchronized(lastDones) { lastDones.put(counterId, lastDone.orEmpty()) ?: "" }

    fun getExtraValue(counterId: String?, key: String, default: Any): Any =
        extras[counterId]?.get(key) ?: default

    /** The followed counters held in the given account: those of the holding group. */
    fun getHoldCounterIds(channel: String?): Set<String> =
        groups.filter { it.name.equals("holding", true) }.flatMap { it.counter_ids.orEmpty() }.toSet()

    // ---- selection (editing) ----

    fun getSelectedStocks(): List<BaseStock> = selected.map { stockOf(it) }

    fun clearSelection() {
        selected.clear()
    }

    // ---- share lists ----

    fun getStockListInfos(): List<StockListInfo> = stockListInfos.toList()

    fun addStockListCollect(stockListCollect: StockListCollect?) {
        refreshStockList(null, true)
    }

    fun removeSharelist(sharelistId: String) {
        stockListInfos.removeAll { it.id == sharelistId }
        refreshStockList(null, true)
    }

    fun updateStockListDigest(stockListId: String, digest: String?) {
        digests[stockListId] = digest
    }

    /** Forgets what was loaded; with keepCallbacks false the callbacks go too. */
    fun clearCache(keepCallbacks: Boolean) {
        groups.clear()
        synchronized(stocks) { stocks.clear() }
        selected.clear()
        loaded = false
        if (!keepCallbacks) {
            followCallbacks.clear()
            stockListCallbacks.clear()
        }
    }
}
