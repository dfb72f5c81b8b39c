/*
 * Shows the options watchlist inside a landscape host on top of OptionWatchListFragment, with its
 * own landscape layout, a HoriStockHeaderMenu, a HoriOptionsWatchListAdapter and its own row
 * binding. createHeaderView installs the menu, and initListener then wires its back and group-name
 * views to a HorizontalWatchListActivity host. Group header updates here only rewrite the labels,
 * and the host is told of a group only when a remote operation deletes the group being shown.
 */
package com.melritec.watchlist.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.mdaccount.export.entity.WatchHeaderData
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.kotlin.extends_.sortByComparator
import com.melritec.common.ws.OperationType
import com.melritec.common.ws.RemoteOperation
import com.melritec.watchlist.R
import com.melritec.watchlist.databinding.ItemHoriStockGroupBinding
import com.melritec.watchlist.export.manager.OrientationManager
import com.melritec.watchlist.ui.activity.HorizontalWatchListActivity
import com.melritec.watchlist.ui.fragment.adapter.HoriOptionsWatchListAdapter
import com.melritec.watchlist.ui.widget.menu.HoriStockHeaderMenu
import com.melritec.watchlist.utils.WatchListManager
import unnamed.setVisible

/**
 *
 * hori模式下的Options自选股列表的Fragment
 *
 */
@BindEventBus
@SuppressLint("SetTextI18n")
class HoriOptionsWatchListFragment : OptionWatchListFragment() {
    /**
     * Keys missing from the saved options list get index -1 and sort first; for saved keys [a, b]
     * and enabled headers b, z, a, the result is z, a, b.
     */
    override fun getOptionsGroupKeys(): List<String> {
        val keys = getSortConfig().getOptionsHeaderKeys()
        val labels = WatchHeaderData.mAllData.filter { it.group == "options" && it.enable }.toMutableList()
        // order the enabled options headers by their position in the saved key order
        labels.sortByComparator { o1, o2 -> keys.indexOf(o1.key) - keys.indexOf(o2.key) }
        return labels.map { it.key }
    }

    override fun bindStockItem(viewHolder: RecyclerView.ViewHolder, pos: Int, item: BaseStock?) {
        // The row's binding is looked up from its item view; if the view has no
        // ItemHoriStockGroupBinding, the call below does nothing.
        val binding: ItemHoriStockGroupBinding? =
            DataBindingUtil.getBinding(viewHolder.itemView)

        // The stock shown is read from getStockList() at pos, so pos must be a valid index in that
        // list.
        binding?.stockItemView?.setData(getStockList()[pos], false, true)
    }


    override fun createAdapter(): HoriOptionsWatchListAdapter {
        // The adapter gets getSourceStockList() and getStockList() as two separate lists, together
        // with the group, the scroll helper and the child fragment manager.
        return HoriOptionsWatchListAdapter(
            getStockGroup(),
            getSourceStockList(),
            getScrollHelper(),
            getStockList(),
            childFragmentManager
        )
    }

    override fun updateGroupHeader() {
        // Only the header labels are refreshed, using an empty name and (0) as fallbacks; the host
        // activity is not called.
        getHeaderMenu()?.getGroupNameView()?.text = getCurrentGroup()?.show_name?.let { "$it" } ?: ""
        getHeaderMenu()?.getGroupCountView()?.text = "(${getCurrentGroup()?.counter_ids?.size ?: 0})"
    }

    override fun createHeaderView(): View {
        setHeaderMenu(HoriStockHeaderMenu(viewBinding.root as ViewGroup))
        // This cast holds because the line above gave setHeaderMenu a HoriStockHeaderMenu.
        val headerMenu = getHeaderMenu() as HoriStockHeaderMenu
        return headerMenu.getMenuView()
    }

    override fun isHoriMode(): Boolean {
        return true
    }

    override fun getWatchListType(): WatchListType = WatchListType.TYPE_HORI_OPTIONS

    /**
     * Supplies the landscape layout in place of the base one.
     */
    override fun getLayoutId() = R.layout.watchlist_menu_all_tab_hori

    override fun initListener() {
        // The base listeners are set up first; the taps below do nothing unless the host is a
        // HorizontalWatchListActivity that is not destroyed.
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
        // The header labels are filled once at setup, before any group change arrives.
        getHeaderMenu()?.getGroupNameView()?.text = getCurrentGroup()?.show_name?.let { "$it" } ?: ""
        getHeaderMenu()?.getGroupCountView()?.text = "(${getCurrentGroup()?.counter_ids?.size ?: 0})"
    }

    override fun updateEmptyState() {
        // Returns early when the fragment is not added or is detached, because getString needs an
        // attached fragment.
        if (!isAdded || isDetached) {
            return
        }
        // The create-list action is hidden, leaving only the empty-list message.
        setVisible(getEmptyView().tvCreateStockList, false)
        getEmptyView().tvDataEmpty.text = getString(R.string.market_follow_list_empty)
    }

    override fun onRemoteOperation(operation: RemoteOperation) {
        // When a remote delete targets this fragment's group, the host switches to the first group
        // that WatchListManager marks as the all group; if there is none, the host keeps its
        // current group.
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
