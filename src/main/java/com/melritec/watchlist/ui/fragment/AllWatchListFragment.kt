/*
 * Shows the stock list of the all-stocks watch list type and decides, on each data refresh,
 * whether a MarketUnNestMayFollowView footer replaces the adapter's empty view. The host first
 * supplies a footer callback through setFooterCallback. After that, refreshEmptyState builds or
 * attaches the footer and reloads its data, using group counts from WatchListManager and a limit
 * from ConfigManager. A flag posted on the event bus turns pull-to-refresh off or on.
 */
package com.melritec.watchlist.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.manager.ConfigManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.watchlist.R
import com.melritec.watchlist.ui.widget.MarketUnNestMayFollowView
import com.melritec.watchlist.utils.WatchListManager
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import com.melritec.common.router.ServiceRouter
import skin.support.content.res.SkinCompatResources
import unnamed.removeFromParent
import unnamed.setVisible

/**
 * desc:自选股分组
 */
@BindEventBus
class AllWatchListFragment : StockWatchListFragment() {
    override fun getListType(): WatchListType {
        return WatchListType.TYPE_ALL
    }

    /**
     * Built lazily by addFooterView and reused afterwards; it stays null until the first refresh
     * that needs a footer.
     */
    private var addStockView: MarketUnNestMayFollowView? = null
    /**
     * Host-supplied function that places a view into the list footer; while it is null the footer
     * view is never attached.
     */
    private var footerCallback: ((v: View) -> Unit)? = null
    override fun setFooterCallback(call: (v: View) -> Unit) {
        super.setFooterCallback(call)
        footerCallback = call
        // Re-evaluates at once, reloading footer data, so the footer can be placed as soon as a
        // way to place it exists.
        refreshEmptyState(true, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is bound to this fragment's lifecycle, so it stops receiving events once
        // the fragment is destroyed.
        LiveEventBus.get("follow_slogan_marketmayfollowview_show", Boolean::class.javaObjectType)
            .observe(this, Observer {
                applyFollowSloganVisible(it)
            })
    }

    override fun onDataRefresh(resume: Boolean, stockChange: Boolean) {
        super.onDataRefresh(resume, stockChange)
        refreshEmptyState(resume, stockChange)
    }


    /**
     * Chooses between the footer and the plain empty view. && binds tighter than ||, so the footer
     * shows when the group is empty and either a US group has stocks or a custom group exists, or
     * whenever the group holds fewer stocks than the limit. Example: limit 5 and index 3 give the
     * footer with its add-stock list hidden. Limit 0, index 0, no US stocks and no custom group
     * fall through to the empty view.
     */
    private fun refreshEmptyState(resume: Boolean, refreshData: Boolean) {
        val limit = ConfigManager.getInstance().getMayFollowLimit()
        val index = WatchListManager.getInstance().getGroupCounterCount(selectedGroup?.id)
        val us = WatchListManager.getInstance().getGroups().firstOrNull { QuoteUtils.isUsGroup(it.name) }
        val current = us?.counter_ids?.size ?: 0
        val hasAddWatchList = current > 0 || WatchListManager.getInstance().getGroups().filter { it.isCustom }.count() > 0
        if (index <= 0 && hasAddWatchList || index < limit) {
            addFooterView()
            if (refreshData) {
                addStockView?.loadData()
            }
            // The footer and the empty view are exclusive, so the empty view is turned off while
            // the footer shows.
            mCommonAdapter?.isUseEmpty(false)
            addStockView?.setAddStockListVisible(index <= 0 && hasAddWatchList)
            addStockView?.setVisible(true)
        } else {
            mCommonAdapter?.isUseEmpty(true)
            addStockView?.setVisible(false)
        }
    }

    override fun setupEmptyView() {
        mBinding.ivDataEmpty.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.common_list_empty))
        mBinding.tvDataEmpty.setText(R.string.market_follow_list_empty)
        mBinding.tvCreateStockList.setText(R.string.common_add_self_select_stock)
        mBinding.tvCreateStockList.setVisible(true)
        mBinding.tvCreateStockList.setOnClickListener {
            ServiceRouter.build("/market/stock_group_search").withSerializable("stockGroup", targetGroup).navigation()
            LbTrackerManager.trackClick(
                page = "10000", module = 13
            )
        }
    }

    override fun createAdapter(): BaseBindingAdapter<out ViewDataBinding, BaseStock> {
        val adapter = super.createAdapter()
        adapter.setHeaderFooterEmpty(true, true)
        return adapter
    }

    private fun addFooterView() {
        addStockView?.let {
            if (footerCallback != null) {
                // The list has no footer layout until its first footer view is added.
                val footerLayout = mCommonAdapter?.footerLayout
                // Returns early when the view is already inside the footer layout, so a repeated
                // refresh does not add it twice.
                if (footerLayout != null && footerLayout.indexOfChild(it) != -1) {
                    return
                }
                // Detaches the view from any earlier parent first, because Android will not add a
                // view that still has one.
                addStockView?.removeFromParent()
                footerCallback?.invoke(addStockView!!)
            }
            return
        }
        // When the view does not exist yet, this call only builds it and wires its click.
        // Attaching it through footerCallback happens on a later call.
        addStockView = MarketUnNestMayFollowView(context)
        addStockView?.setOnAddStockClickListener {
            // Does nothing without a current groupId. Otherwise it passes that group's stocks to
            // doAddSelfStock, then opens the group search for targetGroup.
            groupId?.let { id ->
                doAddSelfStock(WatchListManager.getInstance().getStockListByGroup(WatchListManager.getInstance().getGroupById(id), false))
                ServiceRouter.build("/market/stock_group_search").withSerializable("stockGroup", targetGroup).navigation()
            }
        }
    }

    private fun applyFollowSloganVisible(isVisible: Boolean) {
        // Pull-to-refresh is disabled while the slogan is visible and enabled again when it hides.
        setRefreshEnable(!isVisible)
        refreshLayoutState()
    }
}
