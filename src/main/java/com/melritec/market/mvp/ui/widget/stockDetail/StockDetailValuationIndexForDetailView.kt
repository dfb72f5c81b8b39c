/*
 * Adapts the valuation index view for use inside a detail page. It hides the title bar and segment
 * tab and removes padding. Instead of navigating to the ranking, it posts a DetailRankTabEvent on
 * the default EventBus.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import event.DetailRankTabEvent
import org.greenrobot.eventbus.EventBus

class StockDetailValuationIndexForDetailView(context: Context, attrs: AttributeSet) : StockDetailValuationIndexView(context, attrs) {
    var extra: String? = null

    override fun initTitleBar() {
        titleBarView?.visibility = View.GONE
    }

    override fun initView() {
        super.initView()
        showOrHideSegmentTab(false)
        setPadding(0, 0, 0, 0)
    }

    /**
     * Only the subtab goes into the event; extra is dropped.
     */
    override fun goDetailRank(subtab: Int, extra: String?) {
        EventBus.getDefault().post(DetailRankTabEvent(subtab))
    }

    fun showOrHideSegmentTab(show: Boolean) {
        if (segmentTab == null) return
        segmentTab?.visibility = if (show) VISIBLE else GONE
    }
}
