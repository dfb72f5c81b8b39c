package com.melritec.market.mvp.ui.fragment.market.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.NetworkRequest
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankConfig
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankFirstTag
import config.MarketConfig

/**
 * The rank page's state: the market's rankings (categories, each with sub-categories), the selected pair, and the
 * pager's flat pages (one per sub-category, category by category).
 */
class MarketRankDetailViewModel : ViewModel() {
    private var marketConfig: MarketConfig? = null
    private var firstTags: List<MarketRankFirstTag> = emptyList()
    private var firstIndex = 0
    private var secIndex = 0
    private var onInitTabs: (() -> Unit)? = null
    private var request: NetworkRequest<MarketRankConfig>? = null
    private var keyword = ""

    /** Bumped by reloadData: the shown page loads its list again. */
    val reload = MutableLiveData(0)

    /** Set while a reload is asked for (true) and by the page once its list is in (false). */
    val refreshing = MutableLiveData<Boolean?>()

    fun bindMarketConfig(config: MarketConfig) {
        marketConfig = config
    }

    fun getMarket(): String = marketConfig?.getCurrentMarket() ?: ""

    fun setOnInitTabs(callback: () -> Unit) {
        onInitTabs = callback
    }

    /** Asks the server for the market's rankings; the tabs are set up once they are in (not on a failure). */
    fun loadMarketData() {
        request = MarketApi2.StockRankApi.getRankConfig(getMarket()).enqueue(object : RequestCallback<MarketRankConfig>() {
            override fun onReqSuccess(result: MarketRankConfig?) {
                if (result?.first_categories.isNullOrEmpty()) return
                firstTags = result!!.first_categories
                onInitTabs?.invoke()
            }
        })
    }

    fun getFirstTags(): List<MarketRankFirstTag> = firstTags

    /** The category with the key [key]; 0 when none has it. */
    fun findFirstIndex(key: String): Int = maxOf(0, firstTags.indexOfFirst { it.key == key })

    /** The sub-category with the key [key] in the category at [firstIndex]; 0 when none has it. */
    fun findSecIndex(key: String, firstIndex: Int): Int =
        maxOf(0, firstTags.getOrNull(firstIndex)?.sec_categories?.indexOfFirst { it.key == key } ?: 0)

    fun setFirstIndex(index: Int) {
        firstIndex = index
    }

    fun getFirstIndex(): Int = firstIndex

    fun setSecIndex(index: Int) {
        secIndex = index
    }

    fun getSecIndex(): Int = secIndex

    /** The page of the sub-category [secIndex] of the category [firstIndex]. */
    fun getPageIndex(firstIndex: Int, secIndex: Int): Int =
        firstTags.take(firstIndex).sumOf { it.sec_categories.size } + secIndex

    /** The category and sub-category of [page]. */
    fun getTagIndexes(page: Int): IntArray {
        var rest = page
        firstTags.forEachIndexed { index, tag ->
            if (rest < tag.sec_categories.size) return intArrayOf(index, rest)
            rest -= tag.sec_categories.size
        }
        return intArrayOf(0, 0)
    }

    fun reloadData() {
        reload.value = (reload.value ?: 0) + 1
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setRefreshing(refreshing: Boolean?) {
        this.refreshing.value = refreshing
    }

    override fun onCleared() {
        request?.cancel()
    }
}
