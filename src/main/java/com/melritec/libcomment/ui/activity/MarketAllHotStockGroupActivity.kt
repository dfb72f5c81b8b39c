/*
 * Shows a screen of hot stock groups fetched from NewsStockApi through ApiRequestHelper's cached
 * request, with an empty view, a tail footer and a retry status view. initViews attaches the
 * adapter, which is built on the stockGroups list, and calls refreshData. Each successful result
 * is added to that list, and the adapter is told to redraw. Page start and end are reported to
 * LbTrackerManager on resume and pause.
 */
package com.melritec.libcomment.ui.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.StockGroupCollect
import com.melritec.common.global.entity.StockListInfo
import com.melritec.common.kotlin.extends_.addInSafe
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.libcomment.R
import com.melritec.libcomment.adapter.MarketAllHotStockGroupAdapter
import com.melritec.libcomment.databinding.MarketActivityAllHotStockGroupBinding
import api.NewsStockApi
import callback.RequestCallback2

@Route(path = "/community/sharelist_hot_list")
class MarketAllHotStockGroupActivity : MBaseActivity<MarketActivityAllHotStockGroupBinding>() {

    /**
     * The adapter is built on this same list, so new data reaches the screen by adding to this
     * list and calling notifyDataSetChanged.
     */
    private val stockGroups: MutableList<StockListInfo> = mutableListOf()

    private val adapter by lazy {
        MarketAllHotStockGroupAdapter(stockGroups)
    }
    /**
     * Created once and reused whenever a result leaves the list empty.
     */
    private val emptyView by lazy {
        DataEmptyView(context).apply {
            this.setDataEmpty(R.mipmap.common_list_empty, R.string.market_hot_stock_group_empty)
        }
    }

    /**
     * Inflated without a parent; refreshData adds it to the adapter as a footer.
     */
    private fun createFooterView(): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.common_list_tail_with_transparent, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.market_activity_all_hot_stock_group
    }

    override fun getSensorPageName(): String {
        return "lb_share_list_details"
    }

    override fun initDataBinding() {
        mBinding.setActivity(this)
        mBinding.setLifecycleOwner(this)
    }

    override fun initViews() {
        mBinding.titleBar.setTitle(getString(R.string.market_hot_stock_group_title))
        mBinding.recyclerView.adapter = adapter
        mBinding.statusView.setOnErrorClickListener { refreshData() }
        refreshData()
    }

    override fun onPause() {
        super.onPause()
        // Ends the page timing that onResume started under the same page id.
        LbTrackerManager.trackPageEnd("20060", null)
    }

    override fun onResume() {
        super.onResume()
        LbTrackerManager.trackPageStart("20060", null)

    }

    /**
     * Each success adds the returned sharelists to the existing list rather than replacing it;
     * isCache marks a result served from the cache. A null result or null sharelists only ends the
     * refresh.
     */
    fun refreshData() {
        ApiRequestHelper.requestWithCache(
            3,
            NewsStockApi.instance.hotStockGroupList().bindLifecycle(this),
            object : RequestCallback2<StockGroupCollect>() {
                override fun onReqSuccess(isCache: Boolean, result: StockGroupCollect?) {
                    mBinding.refreshLayout.finishRefresh()
                    result?.sharelists?.let {
                        stockGroups.addInSafe(it)
                        if (stockGroups.isEmpty()) {
                            adapter.setEmptyView(emptyView)
                        } else if (adapter.footerLayoutCount == 0) {
                            adapter.addFooterView(
                                createFooterView()
                            )
                        }
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onReqFailed(code: Int, message: String?) {
                    mBinding.refreshLayout.finishRefresh()
                    // The status view appears only when there is nothing to show, so data already
                    // on screen stays visible after a failed request. Tapping the status view
                    // calls refreshData again.
                    if (stockGroups.isEmpty()) {
                        mBinding.statusView.show()
                    }
                }
            })
    }

    companion object {
        /**
         * With a null context the intent is still built, but nothing is started.
         */
        fun start(context: Context?) {
            val intent = Intent(context, MarketAllHotStockGroupActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
