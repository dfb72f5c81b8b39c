package com.melritec.watchlist.ui.fragment.adapter

import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.StockGroup
import com.melritec.watchlist.R
import com.melritec.watchlist.databinding.WatchlistItemStockBinding
import global.longbridge.libpierui.adapter.BaseBindingAdapter

/**
 * The stock rows of one watchlist group (StockWatchListItemView each). With markers shown the rows
 * are the sample rows of the icon settings: the second one shows the hold marker as set.
 */
class StockWatchListAdapter(
    private val group: StockGroup?,
    data: MutableList<BaseStock>,
    synchronizer: ScrollSynchronizer?,
    allStocks: List<BaseStock>,
    fragmentManager: FragmentManager?
) : BaseBindingAdapter<WatchlistItemStockBinding, BaseStock>(data) {
    private var showMarkers = false

    fun setShowMarkers(show: Boolean) {
        showMarkers = show
    }

    override fun getLayoutResId(viewType: Int): Int = R.layout.watchlist_item_stock

    override fun onBindItem(binding: WatchlistItemStockBinding?, item: BaseStock?, position: Int, holder: BaseViewHolder?) {
        val row = binding?.itemView ?: return
        row.isDemo = showMarkers
        row.isOptionGroup = group?.isOptions == true
        row.position = position
        row.setBgView(binding.bgView)
        row.setData(item, false)
    }
}
