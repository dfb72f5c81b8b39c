/*
 * Shows the followed funds by reusing the stock watchlist page with the fund list type and its own
 * empty state.
 */
package com.melritec.watchlist.ui.fragment

import android.view.View
import com.melritec.watchlist.R

/**
 * Watchlist page of the followed funds.
 */
open class FundWatchListFragment : StockWatchListFragment() {
    override fun getListType() = WatchListType.TYPE_FUND

    override fun setupEmptyView() {
        mBinding.tvDataEmpty.setText(R.string.market_follow_list_empty)
        mBinding.tvCreateStockList.visibility = View.GONE
    }
}
