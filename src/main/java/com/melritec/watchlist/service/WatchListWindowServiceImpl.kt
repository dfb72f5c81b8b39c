/*
 * Maps a StockGroup to the watchlist fragment that shows it, either as a class or as a new
 * instance with the group id in its arguments, and supplies the view for the may-follow window.
 * getFragmentClass and createFragment run the same checks in the same order, and the first match
 * wins: the "all", fund and holding name checks, then the options, system and collect flags, with
 * custom fragments as the default. The two lists must stay in the same order, or the class
 * reported for a group would differ from the fragment actually built.
 */
package com.melritec.watchlist.service

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.BaseBindingFragment
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.watchlist.export.router.WatchListWindowService
import com.melritec.watchlist.export.widget.MayFollowView
import com.melritec.watchlist.ui.fragment.AllWatchListFragment
import com.melritec.watchlist.ui.fragment.BaseWatchListFragment
import com.melritec.watchlist.ui.fragment.CollectWatchListFragment
import com.melritec.watchlist.ui.fragment.CustomWatchListFragment
import com.melritec.watchlist.ui.fragment.FundWatchListFragment
import com.melritec.watchlist.ui.fragment.HoldingWatchListFragment
import com.melritec.watchlist.ui.fragment.OptionWatchListFragment
import com.melritec.watchlist.ui.fragment.SystemWatchListFragment
import com.melritec.watchlist.ui.widget.MarketMayFollowView

@Route(path = "/watchlist/window/service")
class WatchListWindowServiceImpl : WatchListWindowService {
    override fun init(context: Context?) {
    }

    override fun getFragmentClass(group: StockGroup): Class<*> {
        return when {
            QuoteUtils.isAllGroup(group.name) -> {
                AllWatchListFragment::class.java
            }
            QuoteUtils.isFundGroup(group.name) -> {
                FundWatchListFragment::class.java
            }
            QuoteUtils.isHoldingGroup(group.name) -> {
                HoldingWatchListFragment::class.java
            }
            // Flag checks come after the name checks, so a group named as the "all" group is shown
            // by AllWatchListFragment even if isOptions is set.
            group.isOptions -> {
                OptionWatchListFragment::class.java
            }
            // A group that is both options and system reaches the options branch first and gets
            // OptionWatchListFragment.
            group.checkIsSystem() -> {
                SystemWatchListFragment::class.java
            }
            group.isCollect -> {
                CollectWatchListFragment::class.java
            }
            else -> {
                // Any group matching none of the checks is treated as a custom group.
                CustomWatchListFragment::class.java
            }
        }
    }

    override fun createFragment(group: StockGroup): BaseBindingFragment<*> {
        val fragment: BaseWatchListFragment<*> = when {
            QuoteUtils.isAllGroup(group.name) -> {
                AllWatchListFragment()
            }
            QuoteUtils.isFundGroup(group.name) -> {
                FundWatchListFragment()
            }
            QuoteUtils.isHoldingGroup(group.name) -> {
                HoldingWatchListFragment()
            }
            group.isOptions -> {
                OptionWatchListFragment()
            }
            group.checkIsSystem() -> {
                SystemWatchListFragment()
            }
            group.isCollect -> {
                CollectWatchListFragment()
            }
            else -> {
                CustomWatchListFragment()
            }
        }
        // Arguments are set before the fragment is returned, so it can read its group id once it
        // is attached.
        fragment.arguments = buildArguments(group)
        return fragment
    }

    override fun buildArguments(group: StockGroup): Bundle {
        val args = Bundle()
        // Only the group id is stored, under the key "groupId"; the fragment gets no other group
        // fields from these arguments.
        args.putString("groupId", group.id)
        return args
    }

    override fun createWindowView(context: Context): MayFollowView {
        // Always builds a new MarketMayFollowView for the given context on each call.
        return MarketMayFollowView(context)
    }
}
