/*
 * Builds the main screen's watchlist tab. initViews wires the search button and draws one tab per
 * group. initObserver rebuilds the tabs when a follow-list change touches groups, then asks the
 * manager to refresh. showGroups keeps the earlier selection by id while that group still exists,
 * and otherwise picks the first group. selectGroup records the id, marks the matching tab and
 * swaps the child container to the page WatchListWindowService builds for that group, so
 * selectedGroupId is the state these steps share.
 */
package com.melritec.watchlist.ui.fragment

import android.view.LayoutInflater
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.router.ServiceRouter
import com.melritec.watchlist.R
import com.melritec.watchlist.databinding.WatchlistFragTabBinding
import com.melritec.watchlist.export.router.WatchListManagerService
import com.melritec.watchlist.export.router.WatchListWindowService
import watchlist.FollowListCallback
import watchlist.FollowListType

/**
 * The watchlist tab of the main screen: one tab per group, and the page that
 * WatchListWindowService builds for the selected group below them.
 */
@Route(path = "/watchlist/tab")
class WatchListTabFragment : MBaseFragment<WatchlistFragTabBinding>() {
    /**
     * Looked up through ServiceRouter on every read, not held by the fragment.
     */
    private val manager: WatchListManagerService
        get() = ServiceRouter.service(WatchListManagerService::class.java)
    private val window: WatchListWindowService
        get() = ServiceRouter.service(WatchListWindowService::class.java)
    /**
     * Id of the group whose page is in the container; null until a group is first selected.
     */
    private var selectedGroupId: String? = null

    override fun getLayoutId(): Int = R.layout.watchlist_frag_tab

    override fun initViews() {
        mBinding.tvSearch.setOnClickListener {
            ServiceRouter.build("/discovery/search-stocks").navigation(context)
        }
        showGroups()
    }

    override fun initObserver() {
        manager.registerFollowListCallback(viewLifecycleOwner, object : FollowListCallback {
            override fun onFollowListChanged(fromCache: Boolean, type: FollowListType?, ids: List<String>?) {
                // Stock changes are shown by the group page itself; only groups rebuild the tabs.
                if (type == FollowListType.GROUP || type == FollowListType.ALL) {
                    showGroups()
                }
            }
        })
        manager.refreshData()
    }

    private fun showGroups() {
        val groups = manager.getGroups()
        mBinding.groupTabs.removeAllViews()
        groups.forEach { group ->
            val tab = LayoutInflater.from(context).inflate(R.layout.watchlist_item_group_tab, mBinding.groupTabs, false) as TextView
            tab.text = group.show_name ?: group.name
            // On a rebuild only the already shown group is marked; a newly chosen group is marked
            // by selectGroup.
            tab.isSelected = group.id == selectedGroupId
            tab.setOnClickListener { selectGroup(group) }
            mBinding.groupTabs.addView(tab)
        }
        // The group shown before stays selected while it exists; else the first group is shown.
        val current = groups.firstOrNull { it.id == selectedGroupId } ?: groups.firstOrNull()
        // Skipping the shown group keeps a rebuild from replacing its page; with no groups at all
        // nothing is selected.
        if (current != null && current.id != selectedGroupId) {
            selectGroup(current)
        }
    }

    private fun selectGroup(group: StockGroup) {
        selectedGroupId = group.id
        for (i in 0 until mBinding.groupTabs.childCount) {
            // Tabs match groups by index, since showGroups adds one tab per group in the manager's
            // order.
            mBinding.groupTabs.getChildAt(i).isSelected = manager.getGroups().getOrNull(i)?.id == group.id
        }
        // The group id becomes the fragment tag; commitAllowingStateLoss lets a follow-list
        // callback switch pages even after the state was saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.group_container, window.createFragment(group), group.id)
            .commitAllowingStateLoss()
    }
}
