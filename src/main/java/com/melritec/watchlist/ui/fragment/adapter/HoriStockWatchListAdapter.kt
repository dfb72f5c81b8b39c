/*
 * Landscape watchlist row adapters. HoriStockWatchListAdapter inflates item_hori_stock_group for
 * each stock and leaves all binding to the onBind callback the page installs. The fund and options
 * adapters take the same arguments and bind their rows the same way.
 */
package com.melritec.watchlist.ui.fragment.adapter

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.StockGroup
import com.melritec.watchlist.R
import com.melritec.watchlist.databinding.ItemHoriStockGroupBinding
import global.longbridge.libpierui.adapter.BaseBindingAdapter

/**
 * The rows of a group in the landscape watchlist (StockWatchListItemView in its horizontal form). The page binds
 * each row (onBind, its bindStockItem).
 */
open class HoriStockWatchListAdapter(
    group: StockGroup?,
    data: MutableList<BaseStock>,
    synchronizer: ScrollSynchronizer?,
    allStocks: List<BaseStock>,
    fragmentManager: FragmentManager?
) : BaseBindingAdapter<ItemHoriStockGroupBinding, BaseStock>(R.layout.item_hori_stock_group, data) {
    /**
     * Set to the page's bindStockItem in StockWatchListFragment.initViews; while it is null, rows
     * are inflated but left unbound.
     */
    var onBind: ((RecyclerView.ViewHolder, Int, BaseStock?) -> Unit)? = null

    override fun onBindItem(binding: ItemHoriStockGroupBinding?, item: BaseStock?, position: Int, holder: BaseViewHolder?) {
        // The callback finds the row through the holder's item view, so a row without a holder is
        // skipped.
        holder ?: return
        onBind?.invoke(holder, position, item)
    }
}

/** A fund group's landscape rows. */
class HoriFundWatchListAdapter(
    group: StockGroup?, data: MutableList<BaseStock>, synchronizer: ScrollSynchronizer?, allStocks: List<BaseStock>,
    fragmentManager: FragmentManager?
) : HoriStockWatchListAdapter(group, data, synchronizer, allStocks, fragmentManager)

/** The options group's landscape rows. */
class HoriOptionsWatchListAdapter(
    group: StockGroup?, data: MutableList<BaseStock>, synchronizer: ScrollSynchronizer?, allStocks: List<BaseStock>,
    fragmentManager: FragmentManager?
) : HoriStockWatchListAdapter(group, data, synchronizer, allStocks, fragmentManager)
