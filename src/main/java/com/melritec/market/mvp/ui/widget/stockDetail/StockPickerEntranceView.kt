/*
 * Shows one clickable title that opens the simple stock picker for the screener entrance matching
 * this view's location. setLocationAndMarket stores the location, requests entrances if the
 * current language has none cached, then redraws from the cache. Entrance lists live in a
 * companion map keyed by language and shared by every instance. EntranceLoadCallback fills that
 * map and redraws the view only while it is attached.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.databinding.MarketItemStockPickerEntranceViewBinding
import com.melritec.market.mvvm.entity.ScreenerEntrance
import com.melritec.market.mvvm.entity.ScreenerEntrances
import com.melritec.market.mvvm.ui.activity.SimpleStockPickerActivity
import callback.RequestCallback
import skin.support.constraint.SkinCompatConstraintLayout
import unnamed.setVisible
import viewstyle.applyTextStyle

/**
 * 选股入口视图
 */
class StockPickerEntranceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SkinCompatConstraintLayout(context, attrs) {

    companion object {
        // 缓存
        private var entranceCache = LinkedHashMap<String, List<ScreenerEntrance>?>()

        private fun onEntranceClick(stockPickerEntranceView: StockPickerEntranceView, entrance: ScreenerEntrance) {
            SimpleStockPickerActivity.start(
                stockPickerEntranceView.context,
                entrance.theme_id,
                entrance.entrance_title,
                stockPickerEntranceView.market
            )
        }
    }

    private var location: String? = null
    private var market: String? = null

    private val binding: MarketItemStockPickerEntranceViewBinding =
        MarketItemStockPickerEntranceViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.tvTitle.applyTextStyle()
        // The attribute array is recycled before setLocationAndMarket runs, and market stays null
        // here, so an inflated view only gets a market from a later call.
        context.obtainStyledAttributes(attrs, R.styleable.StockPickerEntranceView).apply {
            val location = getString(R.styleable.StockPickerEntranceView_location)
            this.recycle()
            setLocationAndMarket(location)
        }
    }

    // 获取当前的选股入口
    private fun updateEntranceView() {
        if (location.isNullOrEmpty()) {
            // 没有展示位置，就不显示这个View了
            setVisible(false)
            return
        }
        val currentLanguage = LanguageUtils.getCurrentLanguage()
        // With nothing cached for this language, visibility is left as it was; the response
        // callback calls this again if the view is attached.
        val list = entranceCache[currentLanguage] ?: return
        val entrance = list.find {
            it.location == location
        }
        // When no entrance matches the location, visibility and any earlier title stay as they
        // were.
        if (entrance != null) {
            // 为当前的语言找到对应的入口
            // 去显示
            setVisible(true)
            binding.tvTitle.text = entrance.entrance_title
            setOnClickListener {
                // 进入选股列表 SimpleStockPickerActivity
                // 根据这个ScreenerEntrance，提供：1) 选股标题。 2) 选股ID
                onEntranceClick(this, entrance)
            }
        }
    }

    /**
     * 用于网络请求
     */
    private fun getApiLocationParam(): String {
        return "overview_dividend_yield" + "," +
            "financials_dividend_column" + "," +
            "summary_dividend_column" + "," +
            "overview_pe" + "," +
            "financials_profit_roe" + "," +
            "financials_liabilities_turnover" + "," +
            "financials_latest_report" + "," +
            "financials_profit_eps" + "," +
            "financials_liabilities_asset"
    }

    private class EntranceLoadCallback(
        private val currentLanguage: String,
        private val view: StockPickerEntranceView
    ) : RequestCallback<ScreenerEntrances>() {
        override fun onReqFailed(code: Int, message: String) {
        }

        override fun onReqSuccess(data: ScreenerEntrances?) {
            // 缓存数据
            entranceCache[currentLanguage] = data?.lists
            if (view.isAttachedToWindow.not()) {
                // 不可见，不需要更新。
                return
            }
            view.updateEntranceView()
        }
    }

    private fun loadData() {
        val currentLanguage = LanguageUtils.getCurrentLanguage()
        // Only a non-empty cached list skips the request; an absent, null or empty list is fetched
        // again, and every call made before the first reply sends its own request.
        if (entranceCache[currentLanguage]?.isNotEmpty() == true) {
            return
        }
        MarketApi2.RelatedStockApi.getScreenerEntrances(getApiLocationParam()).enqueue(EntranceLoadCallback(currentLanguage, this))
    }

    /**
     * 展示位置
     * @param location 参考服务器提供的 ScreenEntrance
     * @param market 市场
     */
    fun setLocationAndMarket(location: String?, market: String? = null) {
        this.location = location
        this.market = market
        loadData()
        updateEntranceView()
    }
}
