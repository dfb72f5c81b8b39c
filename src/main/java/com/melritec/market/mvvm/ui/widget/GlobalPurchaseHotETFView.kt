/*
 * Shows the hot ETFs for the market given in arguments, asking for 5 per request. The view hides
 * itself when the request fails or returns a null or empty list. Tapping the title reports the
 * click and opens the ETF rank detail. unBind cancels a pending request and also runs on detach.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import callback.RequestCallback
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.network.NetworkRequest
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.databinding.MarketViewGlobalMarketHotEtfBinding
import com.melritec.market.mvp.ui.fragment.market.MarketETFRankDetailActivity
import com.melritec.market.mvvm.adapter.GlobalHotETFAdapter
import com.melritec.market.mvvm.entity.GlobalHotETFData
import com.melritec.market.mvvm.ui.baseview.BaseFeatureView

class GlobalPurchaseHotETFView(context: Context?, attrs: AttributeSet?) :
    BaseFeatureView(context, attrs) {

    /**
     * Both binding and adapter are assigned in init.
     */
    private val binding: MarketViewGlobalMarketHotEtfBinding
    private val adapter: GlobalHotETFAdapter

    private var request: NetworkRequest<FPageResult<GlobalHotETFData>>? = null

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.market_view_global_market_hot_etf, this, false
        )
        addView(binding.root)
        adapter = GlobalHotETFAdapter()
        // Renders the title bold through the paint, not through a typeface.
        binding.titleView.paint.isFakeBoldText = true
        binding.titleView.setOnClickListener { onEtfClick(it) }
    }

    override fun getModuleName(): String? {
        return "热门ETF"
    }

    override fun needTrackData(): Boolean {
        return true
    }

    private fun onEtfClick(view: View) {
        LbTrackerManager.trackElementClick("70013", 40)
        // Opens the rank detail with the fixed market "US" and 0, whatever the market argument is.
        MarketETFRankDetailActivity.openRankDetail(context, "US", 0, null)
    }

    override fun loadData() {
        // The adapter is attached here on each load, not in init.
        binding.recyclerView.adapter = adapter
        val market = arguments.getString("market")
        // The 5 is the number of ETFs requested; the result is shown as returned.
        request = MarketApi2.RelatedStockApi.getHotEtfList(market, 5)
        request?.enqueue(object : RequestCallback<FPageResult<GlobalHotETFData>>() {
            override fun onReqSuccess(result: FPageResult<GlobalHotETFData>?) {
                // A null result, a null list and an empty list all take the GONE branch.
                if (result?.list != null && !result.list.isEmpty()) {
                    adapter.setNewData(result.list)
                } else {
                    visibility = GONE
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
                visibility = GONE
            }

        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unBind()
    }

    /**
     * Cancels only when a request exists and is not already cancelled.
     */
    override fun unBind() {
        if (request != null && request?.isCanceled() == false) {
            request?.cancel()
        }
    }

}
