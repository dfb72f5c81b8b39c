/*
 * Shows the custom-group watch list type. Its empty state offers a button that opens the stock
 * group search for the selected group and records the click.
 */
package com.melritec.watchlist.ui.fragment

import android.view.View
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.watchlist.R
import com.melritec.common.router.ServiceRouter
import skin.support.content.res.SkinCompatResources

/**
 * desc:自选股用户分组
 */
@BindEventBus
class CustomWatchListFragment : StockWatchListFragment() {
    override fun getListType() = WatchListType.TYPE_CUSTOM

    override fun setupEmptyView() {
        mBinding.ivDataEmpty.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.common_list_empty))
        mBinding.tvDataEmpty.setText(R.string.market_follow_list_empty)
        mBinding.tvCreateStockList.setText(R.string.common_add_self_select_stock)
        mBinding.tvCreateStockList.visibility = View.VISIBLE
        mBinding.tvCreateStockList.setOnClickListener {
            // This passes selectedGroup, where the all-stocks list passes targetGroup, under the
            // stockGroup key. The click is tracked as page 10000, module 13.
            ServiceRouter.build("/market/stock_group_search").withSerializable("stockGroup", selectedGroup).navigation()
            LbTrackerManager.trackClick(
                page = "10000", module = 13
            )
        }
    }
}
