/*
 * Shows the fund watchlist inside a landscape host by building on FundWatchListFragment and
 * replacing the header, the empty view, the adapter and how group events reach the host.
 * createHeaderView installs a HoriFundHeaderMenu, and initListener then wires that menu's views,
 * so later getHeaderMenu() calls use the menu set there. Group changes travel both ways:
 * updateGroupHeader and a remote delete of this group both call refreshGroup on a
 * HorizontalWatchListActivity host, while the host calls refreshGroup here to update only the
 * count label.
 */
package com.melritec.watchlist.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import com.melritec.android.mdaccount.export.entity.WatchHeaderData
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.kotlin.extends_.sortByComparator
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.ws.OperationType
import com.melritec.common.ws.RemoteOperation
import com.melritec.core.uitls.LogUtils
import com.melritec.watchlist.R
import com.melritec.watchlist.export.manager.OrientationManager
import com.melritec.watchlist.ui.activity.HorizontalWatchListActivity
import com.melritec.watchlist.ui.fragment.adapter.HoriFundWatchListAdapter
import com.melritec.watchlist.ui.widget.menu.HoriFundHeaderMenu
import com.melritec.watchlist.utils.WatchListManager
import listener.GroupRefreshListener
import unnamed.setVisible

/**
 *
 * hori模式下的Fund自选股列表的Fragment
 *
 */
@BindEventBus
@SuppressLint("SetTextI18n")
class HoriFundWatchListFragment : FundWatchListFragment(), GroupRefreshListener {


    /**
     * Keys missing from the saved list get index -1, so they sort before every listed key; for
     * saved keys [a, b, c] and enabled headers c, x, a, the result is x, a, c.
     */
    override fun getFundGroupKeys(): List<String> {
        val keys = getSortConfig().getFundHeaderKeys()
        val labels = WatchHeaderData.mAllData.filter { it.group == "fund" && it.enable }.toMutableList()
        // order the enabled fund headers by their position in the saved key order
        labels.sortByComparator { o1, o2 -> keys.indexOf(o1.key) - keys.indexOf(o2.key) }
        return labels.map { it.key }
    }

    override fun updateGroupHeader() {
        // With no current group or null fields, the name becomes an empty string and the count
        // becomes (0).
        getHeaderMenu()?.getGroupNameView()?.text = getCurrentGroup()?.show_name?.let { "$it" } ?: ""
        getHeaderMenu()?.getGroupCountView()?.text = "(${getCurrentGroup()?.counter_ids?.size ?: 0})"
        val group = getCurrentGroup()
        // Only a non-null group whose name QuoteUtils does not mark as special is pushed to the
        // host, and only if the host is a HorizontalWatchListActivity that is not destroyed.
        if (group != null && !QuoteUtils.isSpecialGroupName(group.name)) {
            activity?.let {
                if (!it.isDestroyed) {
                    if (it is HorizontalWatchListActivity) {
                        it.refreshGroup(group)
                    }
                }
            }
        }
    }

    override fun createHeaderView(): View {
        setHeaderMenu(HoriFundHeaderMenu(viewBinding.root as ViewGroup))
        // This cast holds because the line above gave setHeaderMenu a HoriFundHeaderMenu.
        val headerMenu = getHeaderMenu() as HoriFundHeaderMenu
        return headerMenu.getMenuView()
    }

    override fun getWatchListType(): WatchListType = WatchListType.TYPE_HORI_FUND

    override fun initListener() {
        // The base listeners are set up first, and then the back and group-name views are wired;
        // both taps do nothing unless the host is a live HorizontalWatchListActivity.
        super.initListener()
        getHeaderMenu()?.getBackView()?.setOnClickListener {
            if (activity?.isDestroyed == false) {
                if (activity is HorizontalWatchListActivity) {
                    // Back sets portraitFlag in OrientationManager before the host's goBack runs.
                    OrientationManager.portraitFlag = true
                    (activity as HorizontalWatchListActivity).goBack()
                }
            }
        }
        getHeaderMenu()?.getGroupNameView()?.setOnClickListener {
            if (activity?.isDestroyed == false) {
                if (activity is HorizontalWatchListActivity) {
                    (activity as HorizontalWatchListActivity).openDrawer()
                }
            }
        }
        // The header text is filled once at setup, with the same fallbacks as updateGroupHeader,
        // before any group change arrives.
        getHeaderMenu()?.getGroupNameView()?.text = getCurrentGroup()?.show_name?.let { "$it" } ?: ""
        getHeaderMenu()?.getGroupCountView()?.text = "(${getCurrentGroup()?.counter_ids?.size ?: 0})"
        // Logs the current group's name and the size of its stock list as read from
        // WatchListManager.
        LogUtils.log(
            "测试横屏",
            "initListener__${getCurrentGroup()?.show_name}--${
                WatchListManager.getInstance().getStockListByGroup(getCurrentGroup(), false).size
            }"
        )
    }

    override fun refreshGroup(group: StockGroup) {
        // Only the count label changes here; the group name in the header stays as it was.
        getHeaderMenu()?.getGroupCountView()?.text = "(${group.counter_ids?.size ?: 0})"
    }


    override fun updateEmptyState() {
        // Returns early when the fragment is not added or is detached, because getString needs an
        // attached fragment.
        if (!isAdded || isDetached) {
            return
        }
        // In this mode the create-list action is hidden and only the empty-list message is shown.
        setVisible(getEmptyView().tvCreateStockList, false)
        getEmptyView().tvDataEmpty.text = getString(R.string.market_follow_list_empty)
    }

    override fun createAdapter(): HoriFundWatchListAdapter {
        return HoriFundWatchListAdapter(
            getStockGroup(),
            getStockList(),
            getScrollHelper(),
            getStockList(),
            childFragmentManager
        )
    }

    override fun onRemoteOperation(operation: RemoteOperation) {
        // When a remote operation deletes the group this fragment shows, the host switches to the
        // first group that WatchListManager marks as the all group; if there is no such group or
        // the host is gone, nothing happens.
        if (operation.operation == OperationType.DELETE_GROUP.key && operation.group_id == groupId) {
            if (activity?.isDestroyed == false) {
                if (activity is HorizontalWatchListActivity) {
                    WatchListManager.getInstance().getGroups().firstOrNull {
                        it.isAllGroup()
                    }?.let {
                        (activity as HorizontalWatchListActivity).refreshGroup(it)
                    }
                }
            }
        }
    }
}
