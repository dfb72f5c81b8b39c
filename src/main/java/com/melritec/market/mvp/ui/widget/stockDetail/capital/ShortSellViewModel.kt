/*
 * Keeps two separately paged short-sell lists, deal and hold, each with its market type, as
 * LiveData the page's views observe. Both public request methods hand their own pair of LiveData
 * to one shared request, which fetches a page of the given type and writes the pair only when the
 * request succeeds.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.capital

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.market.api.MarketApi
import com.melritec.market.mvp.model.entity.ShortSellData
import com.melritec.market.mvp.model.entity.ShortSellList

/** The short-sell module's lists (deal and hold) and their market tips, shared by the page's views. */
class ShortSellViewModel : ViewModel() {
    val dealList = MutableLiveData<List<ShortSellData>>()
    val holdList = MutableLiveData<List<ShortSellData>>()
    val dealMarketType = MutableLiveData<Int>()
    val holdMarketType = MutableLiveData<Int>()

    fun requestDealList(symbol: String?, page: String?, size: String?, append: Boolean, owner: LifecycleOwner?) =
        request(symbol, "deal", page, size, append, owner, dealList, dealMarketType)

    fun requestHoldList(symbol: String?, page: String?, size: String?, append: Boolean, owner: LifecycleOwner?) =
        request(symbol, "hold", page, size, append, owner, holdList, holdMarketType)

    /** append adds the page to the rows shown; else it replaces them. */
    private fun request(
        symbol: String?, type: String, page: String?, size: String?, append: Boolean, owner: LifecycleOwner?,
        list: MutableLiveData<List<ShortSellData>>, marketType: MutableLiveData<Int>
    ) {
        MarketApi.api.getShortSellList(symbol, type, page, size).bindLifecycle(owner)
            .enqueue(object : RequestCallback<ShortSellList>() {
                override fun onReqSuccess(result: ShortSellList?) {
                    val items = result?.items.orEmpty()
                    // Appending a page of 3 rows to 10 shown gives 13. An empty or missing result
                    // keeps the rows when appending and clears them when replacing.
                    list.value = if (append) list.value.orEmpty() + items else items
                    // A missing result or market type posts 0, so observers still get a value.
                    marketType.value = result?.market_type ?: 0
                }
            })
    }
}
