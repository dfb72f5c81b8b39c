/*
 * Shows the shared-group watch list type; its empty state has only an image and a message.
 */
package com.melritec.watchlist.ui.fragment

import android.view.View
import com.melritec.common.eventbus.BindEventBus
import com.melritec.watchlist.R
import skin.support.content.res.SkinCompatResources

/**
 * desc:自选股共享分组
 */
@BindEventBus
class CollectWatchListFragment : StockWatchListFragment() {
    override fun getListType() = WatchListType.TYPE_COLLECT

    override fun setupEmptyView() {
        mBinding.ivDataEmpty.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.common_list_empty))
        mBinding.tvDataEmpty.setText(R.string.market_share_group_empty)
        // GONE hides the create-stock button and removes it from the layout.
        mBinding.tvCreateStockList.visibility = View.GONE
    }
}
