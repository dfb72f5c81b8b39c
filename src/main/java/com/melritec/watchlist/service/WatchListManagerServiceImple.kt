/*
 * Exposes the watchlist module's manager operations through a routed service, forwarding most
 * calls either to the WatchListManager singleton (followed counters, groups, selection, stock
 * lists and listener registration) or to WatchListRequests (group edits, editing and subscription
 * switches, and suspend queries). The class holds no fields, so any state lives behind those two
 * objects. Several methods are aliases for the same call: four stock getters all return
 * getDisplayStocks(), and the paired counter-lookup and counter-id methods hit the same manager
 * method. Group ids arrive as strings and are turned into Long with NumberUtils2.parseLong before
 * reaching WatchListRequests, except in updateGroupStocks.
 */
package com.melritec.watchlist.service

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.global.entity.StockListCollect
import com.melritec.common.global.entity.StockListInfo
import com.melritec.core.rust.RustApi
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.watchlist.export.router.WatchListManagerService
import com.melritec.watchlist.ui.dialog.OptionClearBottomDialog
import com.melritec.watchlist.utils.WatchListManager
import com.melritec.watchlist.utils.WatchListRequests
import uniffi.engine.SortField
import watchlist.FollowListCallback
import watchlist.FollowListType
import watchlist.StockListCallback

/**
 * 关注列表管理
 */
@Route(path = "/watchlist/manager/service")
class WatchListManagerServiceImple : WatchListManagerService {
    /**
     * Performs no setup, because the class keeps no state of its own to initialise.
     */
    override fun init(context: Context?) {
    }

    override fun attachFragmentManager(childFragmentManager: FragmentManager) {
        // Adds a new OptionClearBottomDialog on every call, with no check for an existing fragment
        // under the same tag, so two calls add two dialogs. commitAllowingStateLoss does not throw
        // when the host has already saved its state, but the addition can then be lost on restore.
        childFragmentManager
            .beginTransaction()
            .add(OptionClearBottomDialog(), "OptionClearBottomDialog")
            .commitAllowingStateLoss()
    }

    override suspend fun isGroupEmpty(): Boolean? {
        // Suspends until WatchListRequests answers, and passes its nullable result through
        // unchanged.
        return WatchListRequests.isGroupEmpty()
    }

    override fun getDisplayStocks(): List<BaseStock> {
        return WatchListManager.getInstance().getDisplayStocks()
    }

    override fun containsCounter(counterId: String?): Boolean {
        return WatchListManager.getInstance().containsCounter(counterId)
    }

    override fun removeCounter(counterId: String) {
        // RustApi.EmptyCallback is passed, so callers get no success or failure signal for the
        // removal, unlike addCounter, which forwards the caller's callback.
        WatchListManager.getInstance().removeCounter(counterId, RustApi.EmptyCallback())
    }

    override fun addCounter(counteriD: String, cb: RustApi.RustCallback?) {
        WatchListManager.getInstance().addCounter(counteriD, cb)
    }

    override fun clearCache() {
        // Always passes false as the clearCache flag; the effect of that flag is decided inside
        // WatchListManager.
        WatchListManager.getInstance().clearCache(false)
    }

    override fun hasCounter(counterId: String?): Boolean {
        // Makes the same call as containsCounter, so the two methods always agree.
        return WatchListManager.getInstance().containsCounter(counterId)
    }

    override fun getCounterDisplayName(counterId: String?, name: String?): String {
        // orEmpty turns null arguments into empty strings, so the manager never receives null
        // here; for example, (null, "Apple") reaches it as ("", "Apple").
        return WatchListManager.getInstance().getCounterDisplayName(counterId.orEmpty(), name.orEmpty())
    }

    override fun refreshFollowList(type: FollowListType) {
        WatchListManager.getInstance().refreshFollowList(type)
    }

    override fun refreshData() {
        // Passes null where refreshFollowList takes a FollowListType, rather than naming a
        // specific list type.
        WatchListManager.getInstance().refreshFollowList(null)
    }

    override fun getStockListInfos(): List<StockListInfo> {
        return WatchListManager.getInstance().getStockListInfos()
    }

    override suspend fun invalidTickers(): List<String>? {
        return WatchListRequests.invalidTickers()
    }

    override fun getLocalStocks(): List<BaseStock> {
        // Returns the same list source as getDisplayStocks, getCachedStocks and getAllBaseStocks.
        return WatchListManager.getInstance().getDisplayStocks()
    }

    override fun moveCounter(
        counterId: String, counterIdToPosition: String,
        cb: RustApi.RustCallback?
    ) {
        // moveCounter returns Unit, so the return only forwards the call; the outcome arrives
        // through cb.
        return WatchListManager.getInstance().moveCounter(counterId, counterIdToPosition, cb)
    }

    override fun registerFollowList(
        context: Context?,
        followListCallBack: FollowListCallback
    ) {
        WatchListManager.getInstance().registerFollowList(context, followListCallBack)
    }

    override fun getCachedStocks() =
        WatchListManager.getInstance().getDisplayStocks()


    override fun getAllCounterIds(): Set<String> {
        // Same result as getFollowedCounterIds.
        return WatchListManager.getInstance().getFollowedCounterIds()
    }

    override fun notifyFollowList(
        type: FollowListType,
        ids: List<String>
    ) {
        WatchListManager.getInstance().notifyFollowList(type, ids)
    }

    override fun setEditingEnabled(enable: Boolean) {
        // The switch is handed to WatchListRequests rather than to WatchListManager.
        WatchListRequests.setEditingEnabled(enable)
    }

    override fun refreshFollowStocksFromRemote(call: (() -> Unit)?) {
        WatchListManager.getInstance().refreshFollowStocksFromRemote(call)
    }

    override fun createGroup(groupName: String, cb: RustApi.RustCallback?) {
        WatchListRequests.createGroup(groupName, cb)
    }

    override fun swapCounterPosition(
        fromPosition: String, toPosition: String,
        cb: RustApi.RustCallback?
    ) {
        // The two position arguments are strings and are passed through unchanged.
        WatchListManager.getInstance().swapCounterPosition(fromPosition, toPosition, cb)
    }

    override fun setGroup(groupId: Long, sortMode: String, sortField: SortField, asc: Boolean): Boolean {
        // Returns true unconditionally, and the trailing lambda given to setGroupSort does
        // nothing, so the return value does not come from the sort request's result.
        WatchListManager.getInstance().setGroupSort(groupId, sortMode, sortField, asc) { }
        return true
    }

    override fun getGroups(): List<StockGroup> {
        return WatchListManager.getInstance().getGroups()
    }

    override fun getAllBaseStocks(): List<BaseStock> {
        return WatchListManager.getInstance().getDisplayStocks()
    }

    override fun clearGroup(groupId: String?) {
        WatchListManager.getInstance().clearGroup(groupId)
    }

    override fun clearSelection() {
        WatchListManager.getInstance().clearSelection()
    }

    override fun updateStockListDigest(stockListId: String, digest: String?) {
        WatchListManager.getInstance().updateStockListDigest(stockListId, digest)
    }

    override fun setPanelState(enable: Boolean, visible: Boolean) {
        // The log line comes before the request, so it is written even if setIndustrySubscribe
        // fails.
        LogUtils.i(WatchListManager.TAG, "setIndustrySubscribe:enable:$enable,visible:$visible")
        WatchListRequests.setIndustrySubscribe(enable, visible)
    }

    override fun removeCounterFromAllGroups(
        counteriD: String,
        cb: RustApi.RustCallback?
    ) {
        WatchListManager.getInstance().removeCounterFromAllGroups(counteriD, cb)
    }

    override fun getSelectedStocks(): List<BaseStock> {
        return WatchListManager.getInstance().getSelectedStocks()
    }

    override fun getAllGroups(hideEmpty: Boolean): MutableList<StockGroup> {
        // toMutableList always builds a new list, so callers can add or remove entries without
        // touching the list held by WatchListManager.
        return WatchListManager.getInstance().getFilteredGroups(hideEmpty).toMutableList()
    }

    override fun registerStockListCallback(
        lifecycleOwner: LifecycleOwner?,
        stockListCallBack: StockListCallback
    ) {
        WatchListManager.getInstance().registerStockListCallback(lifecycleOwner, stockListCallBack)
    }

    override fun unregisterStockListCallback(stockListCallBack: StockListCallback?) {
        WatchListManager.getInstance().unregisterStockListCallback(stockListCallBack)
    }

    override fun removeSharelist(sharelistId: String) {
        WatchListManager.getInstance().removeSharelist(sharelistId)
    }

    override fun getFollowedCounterIds(): Set<String> {
        return WatchListManager.getInstance().getFollowedCounterIds()
    }

    override fun addCountersToGroup(
        groupId: String, counterIds: List<String>,
        cb: RustApi.RustCallback?
    ) {
        // Group ids come in as strings and are converted with NumberUtils2.parseLong, because
        // WatchListRequests takes numeric ids. The List<Long> overloads below pass their ids
        // through without conversion.
        WatchListRequests.addCountersToGroup(NumberUtils2.parseLong(groupId), counterIds, cb)
    }

    override fun removeCountersFromGroups(
        counters: List<String>,
        groups: List<Long>,
        removeAll: Boolean,
        cb: RustApi.RustCallback?
    ) {
        // Group ids are already Long here, so no parsing is needed; removeAll is forwarded
        // unchanged.
        WatchListRequests.removeCountersFromGroups(counters, groups, removeAll, cb)
    }

    override fun clearGroupStocks(
        groupId: String,
        removeAll: Boolean,
        cb: RustApi.RustCallback?
    ) {
        // Converts the string group id with parseLong, as addCountersToGroup does.
        WatchListRequests.clearGroupStocks(NumberUtils2.parseLong(groupId), removeAll, cb)
    }

    override fun addCountersToGroups(
        counters: List<String>,
        groups: List<Long>,
        cb: RustApi.RustCallback?
    ) {
        WatchListRequests.addCountersToGroups(counters, groups, cb)
    }

    override fun updateGroupStocks(groupId: String, counterIds: List<String>, cb: RustApi.RustCallback?) {
        // Unlike the other string group-id methods, the id is passed on as a string with no
        // parseLong conversion.
        WatchListRequests.updateGroupStocks(groupId, counterIds, cb)
    }

    override fun deleteGroups(groupIds: List<Long>, cb: RustApi.RustCallback?) {
        WatchListRequests.deleteGroups(groupIds, cb)
    }

    override fun renameGroup(
        groupId: String,
        name: String,
        cb: RustApi.RustCallback?
    ) {
        // Converts the string group id with parseLong before renaming.
        WatchListRequests.renameGroup(NumberUtils2.parseLong(groupId), name, cb)
    }

    override fun refreshStockList(stockListCallBack: StockListCallback?, isNotification: Boolean) {
        WatchListManager.getInstance().refreshStockList(stockListCallBack, isNotification)
    }

    override fun getStockListByGroup(stockGroup: StockGroup?, origin: Boolean): List<BaseStock> {
        return WatchListManager.getInstance().getStockListByGroup(stockGroup, origin)
    }

    override fun getGroupCounterCount(groupId: String?): Int {
        return WatchListManager.getInstance().getGroupCounterCount(groupId)
    }

    override fun addStockListCollect(stockListCollect: StockListCollect?) {
        WatchListManager.getInstance().addStockListCollect(stockListCollect)
    }

    override fun getGroupById(groupId: String): StockGroup? {
        return WatchListManager.getInstance().getGroupById(groupId)
    }

    override fun isCounterInGroup(
        stockGroup: StockGroup?,
        counterId: String
    ): Boolean {
        return WatchListManager.getInstance().isCounterInGroup(stockGroup, counterId)
    }

    override fun registerFollowListCallbackLazy(
        lifecycleOwner: LifecycleOwner?,
        followListCallBack: FollowListCallback
    ) {
        // Forwards to registerFollowListCallbackLazy, a separate manager method from the one used
        // by registerFollowListCallback.
        WatchListManager.getInstance().registerFollowListCallbackLazy(lifecycleOwner, followListCallBack)
    }

    override fun unregisterFollowListCallback(followListCallBack: FollowListCallback?) {
        WatchListManager.getInstance().unregisterFollowListCallback(followListCallBack)
    }

    override fun updateCounterName(counterId: String?, name: String?) {
        WatchListManager.getInstance().updateCounterName(counterId, name)
    }

    override fun registerFollowListCallback(
        lifecycleOwner: LifecycleOwner?,
        followListCallBack: FollowListCallback
    ) {
        // Both follow-list registrations accept a nullable LifecycleOwner and pass it through
        // unchanged.
        WatchListManager.getInstance().registerFollowListCallback(lifecycleOwner, followListCallBack)
    }
}
