/*
 * Hosts stock-detail modules as child views and keeps them in a list, in the order they were
 * attached. Websocket binding, start, stop, scroll, lay-off and refresh calls are forwarded to
 * each module in that order. onViewDestroy destroys every module, clears both collections, calls
 * the base teardown and drops the detail interface. loadData does nothing here.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockDetailBase

class StockDetailModuleContainerNew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockDetailView(context, attrs, defStyleAttr) {

    private val detailModuleViews = mutableListOf<StockDetailBase>()
    /**
     * Exposed as a mutable map for callers to fill and read; this class only clears it on destroy.
     */
    private val moduleVisibleStatus = HashMap<String, Int>()

    /**
     * The order of attachment is the order in which every forwarded call reaches the modules.
     */
    fun attachView(stockDetailComponentView: StockDetailBase) {
        addView(stockDetailComponentView.getView())
        detailModuleViews.add(stockDetailComponentView)
    }

    override fun getDetailModuleViews(): List<StockDetailBase> {
        return detailModuleViews
    }

    fun getDetailModuleViewsVisibleStatus(): MutableMap<String, Int> {
        return moduleVisibleStatus
    }

    override fun unbindWs() {
        if (!CollectionUtils.isEmpty(detailModuleViews)) {
            detailModuleViews.forEach { it.unbindWs() }
        }
    }

    override fun bindWs() {
        if (!CollectionUtils.isEmpty(detailModuleViews)) {
            detailModuleViews.forEach { it.bindWs() }
        }
    }

    override fun loadData(counterID: String?) {
    }

    override fun onStart() {
        detailModuleViews.forEach { it.onStart() }
    }

    override fun onStop() {
        detailModuleViews.forEach { it.onStop() }
    }

    override fun onScroll() {
        // Scroll events, like refreshes, reach the modules only while iStockDetailInterface is
        // set.
        if (!CollectionUtils.isEmpty(detailModuleViews) && iStockDetailInterface != null) {
            detailModuleViews.forEach { it.onScroll() }
        }
    }

    override fun onLayOff () {
        if (!CollectionUtils.isEmpty(detailModuleViews)) {
            detailModuleViews.forEach {
                // An exception from one module is swallowed so the remaining modules still receive
                // onLayOff.
                try {
                    it.onLayOff()
                } catch (e: Exception) {
                }
            }
        }
    }

    fun onRefresh() {
        if (iStockDetailInterface != null && !CollectionUtils.isEmpty(detailModuleViews)) {
            detailModuleViews.forEach { it.refreshData() }
        }
    }

    override fun onViewDestroy() {
        // The whole teardown sits inside the non-empty check. With no modules attached,
        // super.onViewDestroy is not called and the interface is kept.
        if (!CollectionUtils.isEmpty(detailModuleViews)) {
            detailModuleViews.forEach {
                it.onViewDestroy()
            }
            detailModuleViews.clear()
            moduleVisibleStatus.clear()
            super.onViewDestroy()
            iStockDetailInterface = null
        }
    }
}
