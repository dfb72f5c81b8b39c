package com.melritec.watchlist.ui.fragment

import android.view.View
import android.view.ViewGroup
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.StockGroup
import com.melritec.watchlist.R
import com.melritec.watchlist.export.manager.OrientationManager
import com.melritec.watchlist.ui.activity.HorizontalWatchListActivity
import com.melritec.watchlist.ui.fragment.adapter.HoriStockWatchListAdapter
import com.melritec.watchlist.ui.widget.menu.HoriStockHeaderMenu
import listener.GroupRefreshListener

/**
 * The landscape watchlist's page of a stock group (every group but the fund and options groups): the header
 * (back, group name opening the drawer, count) over the group's rows. Another stock group is shown in place.
 */
@BindEventBus
class HoriStockWatchListFragment : StockWatchListFragment(), GroupRefreshListener {
    override fun getListType() = WatchListType.TYPE_CUSTOM

    override fun getWatchListType(): WatchListType = WatchListType.TYPE_HORI_STOCK

    override fun setupEmptyView() {
        mBinding.tvDataEmpty.setText(R.string.market_follow_list_empty)
        mBinding.tvCreateStockList.visibility = View.GONE
    }

    override fun createHeaderView(): View {
        setHeaderMenu(HoriStockHeaderMenu(viewBinding.root as ViewGroup))
        return getHeaderMenu()!!.getMenuView()
    }

    override fun createAdapter(): HoriStockWatchListAdapter {
        return HoriStockWatchListAdapter(getStockGroup(), getStockList(), getScrollHelper(), getStockList(), childFragmentManager)
    }

    override fun initListener() {
        super.initListener()
        getHeaderMenu()?.getBackView()?.setOnClickListener {
            (activity as? HorizontalWatchListActivity)?.takeIf { !it.isDestroyed }?.let {
                OrientationManager.portraitFlag = true
                it.goBack()
            }
        }
        getHeaderMenu()?.getGroupNameView()?.setOnClickListener {
            (activity as? HorizontalWatchListActivity)?.takeIf { !it.isDestroyed }?.openDrawer()
        }
        updateGroupHeader()
    }

    override fun updateGroupHeader() {
        getHeaderMenu()?.getGroupNameView()?.text = getCurrentGroup()?.show_name?.let { "$it" } ?: ""
        getHeaderMenu()?.getGroupCountView()?.text = "(${getCurrentGroup()?.counter_ids?.size ?: 0})"
    }

    /** The page now shows [group]: its id replaces the page's, and its stocks are read. */
    override fun refreshGroup(group: StockGroup) {
        arguments?.putString("groupId", group.id)
        onDataRefresh(false, true)
    }
}
