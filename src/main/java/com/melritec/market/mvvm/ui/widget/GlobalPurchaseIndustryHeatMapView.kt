/*
 * Shows a two-tab module for one market: one tab lists leading industries and the other shows a
 * heat map, each filled by its own network request. loadData reads the market from arguments and
 * loads only the currently selected tab, and onTabChanged loads the other tab the first time it is
 * shown. The two loaded flags are set only after a non-empty response, so an empty or failed load
 * is requested again on the next switch to that tab. Header clicks and item clicks are sent to
 * LbTrackerManager with the current market, and any pending requests are cancelled when the view
 * is detached.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.network.NetworkRequest
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.databinding.MarketViewGlobalMarketIndustryBinding
import com.melritec.market.mvp.model.MarketIndustryItem
import com.melritec.market.mvp.ui.activity.NewMarketIndustryActivity
import com.melritec.market.mvp.ui.widget.market.MarketLedIndustryView
import com.melritec.market.mvvm.adapter.GlobalHeatMapAdapter
import com.melritec.market.mvvm.entity.GlobalIndustryData
import com.melritec.market.mvvm.ui.baseview.BaseFeatureView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import callback.RequestCallback
import callback.RequestCallback2

class GlobalPurchaseIndustryHeatMapView constructor(context: Context?, attrs: AttributeSet?) :
    BaseFeatureView(context, attrs) {

    private val binding: MarketViewGlobalMarketIndustryBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.market_view_global_market_industry, this, false
    )
    /**
     * Created once with an empty list and reused; each non-empty heat map response replaces its
     * data through setNewData.
     */
    private val heatMapAdapter = GlobalHeatMapAdapter(mutableListOf(), 30)

    private var leadingIndustryRequest: NetworkRequest<FPageResult<MarketIndustryItem>>? = null
    private var heatMapRequest: NetworkRequest<FPageResult<GlobalIndustryData>>? = null
    /**
     * Index of the shown tab. loadData and onHeaderClick treat 0 as leading industries and any
     * other value as the heat map.
     */
    private var selectedTab = 0
    /**
     * Becomes true only after a non-empty response; while it is false, selecting the tab sends a
     * new request.
     */
    private var leadingIndustriesLoaded = false
    private var heatMapLoaded = false
    /**
     * Empty until loadData reads it from arguments. Every request and tracking call uses this
     * value, and an empty value stops loadData and skips navigation in onHeaderClick.
     */
    private var market: String? = ""

    init {
        addView(binding.root)
        binding.a.setOnClickListener { v: View ->
            onHeaderClick(v)
        }
        // The title order fixes the tab indices that onTabChanged relies on: 0 for leading
        // industries and 1 for the heat map.
        binding.e.setPagerAdapter(arrayOf<CharSequence?>(
            context?.getString(R.string.market_leading_industries),
            context?.getString(R.string.market_heat_map)
        ))
        binding.e.setOnTabChangeListener { index ->
            onTabChanged(index)
        }
        // Item clicks in either list only send a tracking event with the counter id and the
        // current market; this list uses 31 and the heat map adapter uses 32.
        binding.d.setOnItemClickListener(object : MarketLedIndustryView.OnItemClickListener {
            override fun onItemClick(counterId: String?) {
                val temp: ArrayMap<String, String?> = ArrayMap()
                temp["market"] = market
                //埋点
                LbTrackerManager.trackClick("70013", 31, counterId, temp)
            }
        })
        heatMapAdapter.onItemClickListener = object : GlobalHeatMapAdapter.OnItemClickListener {
            override fun onItemClick(counterId: String?) {
                val temp: ArrayMap<String, String?> = ArrayMap()
                temp["market"] = market
                //埋点
                LbTrackerManager.trackClick("70013", 32, counterId, temp)
            }
        }
    }

    /**
     * Cancels whichever request still exists and is not already cancelled, so neither request
     * stays pending after the view is detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (heatMapRequest != null && !heatMapRequest!!.isCanceled) {
            heatMapRequest!!.cancel()
        }
        if (leadingIndustryRequest != null && !leadingIndustryRequest!!.isCanceled) {
            leadingIndustryRequest!!.cancel()
        }
    }

    override fun getModuleName(): String {
        return "领涨行业/热力图"
    }

    /**
     * Reads market again on every call, then reloads the selected tab whatever its loaded flag
     * says; the other tab waits for onTabChanged.
     */
    override fun loadData() {
        market = arguments.getString("market")
        if (arguments == null || TextUtils.isEmpty(market)) {
            return
        }
        if (selectedTab == 0) {
            loadLeadingIndustries(market)
        } else {
            loadHeatMap(market)
        }
    }

    override fun needTrackData(): Boolean {
        return true
    }

    /**
     * Logs the click with the selected tab's label, then opens NewMarketIndustryActivity in
     * "industry" mode for tab 0 and in "heating_power" mode otherwise. When there is no market it
     * skips logging and navigation. trackViewOnClick runs on both paths, so each click is recorded
     * exactly once.
     */
    @SensorsDataInstrumented
    private fun onHeaderClick(view: View) {
        if (TextUtils.isEmpty(market)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        val temp: ArrayMap<String, String?> = ArrayMap()
        temp["market"] = market
        //埋点
        LbTrackerManager.trackClick("70013", 30, if (selectedTab == 0) "领涨行业" else "热力图", temp)
        if (selectedTab == 0) {
            NewMarketIndustryActivity.start(context, market, "", "industry")
        } else {
            NewMarketIndustryActivity.start(context, market, "", "heating_power")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Stores the index first, so a later loadData or header click follows the new tab. binding.f
     * is hidden on every switch, and data is requested only while the tab's flag is false. For
     * example, switching 0 to 1 to 0 after both tabs have loaded sends no request.
     */
    private fun onTabChanged(index: Int) {
        selectedTab = index
        binding.f.visibility = GONE
        when (index) {
            0 -> {
                binding.d.visibility = VISIBLE
                binding.c.visibility = GONE
                if (!leadingIndustriesLoaded) {
                    loadLeadingIndustries(market)
                }
            }

            1 -> {
                binding.d.visibility = GONE
                binding.c.visibility = VISIBLE
                if (!heatMapLoaded) {
                    loadHeatMap(market)
                }
            }

            else -> {}
        }
    }

    /**
     * Stores the new request in heatMapRequest, so onDetachedFromWindow cancels the latest one. On
     * a non-empty list the adapter gets the data and is set on binding.c, and then
     * binding.c.loadData(0) is called. An empty list or a failure changes nothing and leaves
     * heatMapLoaded false.
     */
    private fun loadHeatMap(market: String?) {
        heatMapRequest = MarketApi2.RelatedStockApi.getGlobalIndustryHeatMap(market)
        heatMapRequest?.enqueue(object : RequestCallback<FPageResult<GlobalIndustryData>>() {
            override fun onReqSuccess(result: FPageResult<GlobalIndustryData>?) {
                if (result?.list != null && result.list.isNotEmpty()) {
                    heatMapLoaded = true
                    heatMapAdapter.setNewData(result.list)
                    binding.c.setAdapter(heatMapAdapter)
                    binding.c.loadData(0)
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
            }
        })
    }

    /**
     * Sent through ApiRequestHelper. The isCache flag passed to onReqSuccess is ignored, so any
     * non-empty result, cached or not, sets the loaded flag. Only the lists of the first element
     * of the page are shown.
     */
    private fun loadLeadingIndustries(market: String?) {
        leadingIndustryRequest = MarketApi2.RelatedStockApi.getLeadingIndustries(market)
        ApiRequestHelper.request(leadingIndustryRequest, object : RequestCallback2<FPageResult<MarketIndustryItem>>() {
            override fun onReqSuccess(isCache: Boolean, result: FPageResult<MarketIndustryItem>?) {
                if (result?.list != null && result.list.isNotEmpty()) {
                    leadingIndustriesLoaded = true
                    binding.d.setItemsList(result.list[0].lists)
                }
            }
        })
    }
}
