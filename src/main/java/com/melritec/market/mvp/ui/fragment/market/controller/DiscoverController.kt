package com.melritec.market.mvp.ui.fragment.market.controller

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.IdUtils

/**
 * Controller of the market discover feed: the modules add their models to it in buildModels. Each
 * module's first model takes the module's class name as its id, so a module can be found in the list.
 */
abstract class DiscoverController(val context: Context) : EpoxyController() {
    private var recyclerView: RecyclerView? = null

    /** How many builds have finished. */
    var buildCount = 0
        private set

    fun bindRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    init {
        addModelBuildListener { buildCount++ }
    }

    /** Position of the stock screener module, or 0 while it isn't in the list. */
    fun getMarketStockFilterPoxyViewModelPosition(): Int = modulePosition(STOCK_FILTER_MODULE)

    fun modulePosition(moduleName: String): Int {
        val id = IdUtils.hashString64Bit(moduleName)
        return adapter.copyOfModels.indexOfFirst { it.id() == id }.coerceAtLeast(0)
    }

    companion object {
        const val STOCK_FILTER_MODULE = "MarketStockFilterPoxyViewModel"
    }
}
