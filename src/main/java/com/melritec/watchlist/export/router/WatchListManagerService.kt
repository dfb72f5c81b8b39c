/*
 * Declares the watchlist operations that other modules reach through an ARouter provider. These
 * cover reading and editing stock groups, adding, removing and moving counters, selection and
 * display lists, and registering callbacks for stock-list and follow-list updates. Edits that go
 * to the engine take a nullable RustCallback, so callers may pass null when they do not need the
 * result. Group ids are Strings in the single-group methods but Longs in setGroup and the batch
 * methods, so callers must convert between the two.
 */
package com.melritec.watchlist.export.router

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.global.entity.StockListCollect
import com.melritec.common.global.entity.StockListInfo
import com.melritec.core.rust.RustApi.RustCallback
import uniffi.engine.SortField
import watchlist.FollowListCallback
import watchlist.FollowListType
import watchlist.StockListCallback

interface WatchListManagerService : IProvider {
    fun attachFragmentManager(childFragmentManager: FragmentManager)

    /**
     * The callback is optional and defaults to null.
     */
    fun refreshFollowStocksFromRemote(call: (() -> Unit)? = null)

    /**
     * Default values declared in this interface apply to every implementation, because an
     * overriding Kotlin function cannot declare its own defaults.
     */
    fun getAllGroups(hideEmpty: Boolean = false): MutableList<StockGroup>

    /**
     * Returns a nullable Boolean, so callers must handle null as a third result besides true and
     * false.
     */
    suspend fun isGroupEmpty(): Boolean?

    fun clearGroupStocks(groupId: String, removeAll: Boolean, cb: RustCallback?)
    fun getGroupCounterCount(groupId: String?): Int

    fun createGroup(groupName: String, cb: RustCallback?)

    /**
     * With the defaults, the call passes a null group and origin set to false.
     */
    fun getStockListByGroup(stockGroup: StockGroup? = null, origin: Boolean = false): List<BaseStock>

    fun clearGroup(groupId: String?)

    fun renameGroup(groupId: String, name: String, cb: RustCallback?)

    fun getGroupById(groupId: String): StockGroup?

    fun getFollowedCounterIds(): Set<String>
    fun getAllBaseStocks(): List<BaseStock>

    fun addStockListCollect(stockListCollect: StockListCollect?)
    fun getCachedStocks(): List<BaseStock>
    fun isCounterInGroup(stockGroup: StockGroup?, counterId: String): Boolean

    fun setEditingEnabled(enable: Boolean)

    /**
     * Takes the group id as a Long and the engine's SortField, together with a sort mode string
     * and ascending flag, and returns a Boolean result.
     */
    fun setGroup(
        groupId: Long,
        sortMode: String,
        sortField: SortField,
        asc: Boolean
    ): Boolean

    fun removeCounterFromAllGroups(counteriD: String, cb: RustCallback?)

    /**
     * Takes counter ids and Long group ids as lists, so a single call can cover several counters
     * across several groups.
     */
    fun removeCountersFromGroups(
        counters: List<String>,
        groupIds: List<Long>,
        removeAll: Boolean,
        cb: RustCallback?
    )

    /**
     * Accepts null, unlike the matching register call, whose callback cannot be null.
     */
    fun unregisterStockListCallback(stockListCallBack: StockListCallback?)

    fun clearCache()
    fun removeCounter(counterId: String)

    fun getAllCounterIds(): Set<String>

    fun containsCounter(counterId: String?): Boolean

    /**
     * The LifecycleOwner may be null.
     */
    fun registerStockListCallback(lifecycleOwner: LifecycleOwner?, stockListCallBack: StockListCallback)

    fun unregisterFollowListCallback(followListCallBack: FollowListCallback?)
    fun removeSharelist(sharelistId: String)

    fun moveCounter(counterId: String, counterIdToPosition: String,  cb: RustCallback?)

    fun hasCounter(counterId: String?):Boolean

    fun getStockListInfos(): List<StockListInfo>

    /**
     * Returns a nullable list, so a null result has to be handled separately from an empty one.
     */
    suspend fun invalidTickers(): List<String>?

    fun registerFollowListCallbackLazy(lifecycleOwner: LifecycleOwner?, followListCallBack: FollowListCallback)

    fun addCounter(counteriD: String, cb: RustCallback?)

    /**
     * isNotification defaults to false.
     */
    fun refreshStockList(stockListCallBack: StockListCallback?, isNotification: Boolean = false)

    fun clearSelection()
    fun swapCounterPosition(fromPosition: String, toPosition: String,cb: RustCallback?)

    fun registerFollowList(context: Context?, followListCallBack: FollowListCallback)

    /**
     * ids defaults to an empty list.
     */
    fun notifyFollowList(type: FollowListType, ids: List<String> = listOf())

    /**
     * Uses Long group ids for many groups, whereas addCountersToGroup below takes one String group
     * id.
     */
    fun addCountersToGroups(counters: List<String>, groupIds: List<Long>,cb: RustCallback?)

    fun registerFollowListCallback(lifecycleOwner: LifecycleOwner?, followListCallBack: FollowListCallback)

    fun addCountersToGroup(groupId: String, counterIds: List<String>, cb: RustCallback?)

    fun getSelectedStocks(): List<BaseStock>

    fun getDisplayStocks(): List<BaseStock>

    fun getLocalStocks(): List<BaseStock>

    fun getCounterDisplayName(counterId: String?, name: String?): String

    fun setPanelState(enable: Boolean, visible: Boolean)

    fun deleteGroups(groupIds: List<Long>,cb: RustCallback?)

    fun getGroups(): List<StockGroup>
    fun updateStockListDigest(stockListId: String, digest: String?)

    fun updateCounterName(counterId: String?, name: String?)

    fun refreshData()

    fun refreshFollowList(type: FollowListType)

    /** Saves the group's stocks as [counterIds], in this order; its stocks left out are removed from it. */
    fun updateGroupStocks(groupId: String, counterIds: List<String>, cb: RustCallback?)

}
